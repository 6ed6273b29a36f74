package in.qualerix.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDebug;
import android.os.Environment;
import android.widget.CheckBox;

import in.qualerix.flashcards.db.UserStarsDB;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The word databases: copy on first start, backup, restore, the configuration test, upgrade. */
public class DatabaseTest extends AppTest {
	private AppHome home;

	@Before
	public void mountCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private UserStarsDB backup() {
		return Constants.getUserStarDB(app);
	}

	private static File userStarsFile() {
		return new File(Environment.getExternalStorageDirectory(), "flashcards/UserStars.sqlite");
	}

	/** Both databases are copied while "Loading Cards..." shows; the splash follows. */
	@Test
	public void firstStartCopiesBothDatabases() {
		home = start(AppHome.class, new Intent(app, AppHome.class));
		assertTrue(home.PD.isShowing());
		assertEquals(app.getString(R.string.SplashMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		settle();

		assertFalse(home.PD.isShowing());
		assertTrue(app.getDatabasePath("WordPrep.sqlite").isFile());
		assertTrue(userStarsFile().isFile());
		assertEquals(4943, words().getWordId("zygotic"));
	}

	/** Turning the device while the cards load takes the old screen's dialog with it. */
	@Test
	public void turnWhileLoadingClosesTheOldDialog() {
		ActivityController<AppHome> turned = Robolectric.buildActivity(AppHome.class, new Intent(app, AppHome.class)).setup();
		ProgressDialog loading = turned.get().PD;
		turned.recreate();
		assertFalse(loading.isShowing());
		settle();
		assertFalse(turned.get().PD.isShowing());
	}

	/** Backup copies the stars, also for a word that the backup has no row for yet. */
	@Test
	public void backupCopiesStarsToUserStars() {
		home = startHome();
		words().setStarred(words().getWordId("denizen"), 2);
		SQLiteDatabase card = backup().getWritableDatabase();
		card.delete("UserStars", "word = ?", new String[] { "denizen" });
		card.close();

		choose(home, R.id.menu_backup);

		assertEquals(2, backup().getWordStars("denizen"));
		assertEquals("Backing-up Stars - Success", ShadowToast.getTextOfLatestToast());
		for (SQLiteDebug.DbStats open : SQLiteDebug.getDatabaseInfo().dbStats)
			assertFalse(open.dbName, open.dbName.contains("UserStars"));
	}

	/** Restore copies the stars back, and fails without the backup file. */
	@Test
	public void restoreCopiesStarsToWordPrep() {
		home = startHome();
		backup().setStarred("inchoate", 3);

		choose(home, R.id.menu_restore);
		assertEquals(3, words().getWordStars("inchoate"));
		assertEquals("Restoring Stars - Success", ShadowToast.getTextOfLatestToast());

		assertTrue(userStarsFile().delete());
		choose(home, R.id.menu_restore);
		assertEquals("Restoring Stars - FAILED", ShadowToast.getTextOfLatestToast());
	}

	/** A fresh copy of WordPrep, as after a reinstall, takes back the stars kept on the SD card. */
	@Test
	public void freshCopyRestoresBackedUpStars() throws Exception {
		home = startHome();
		backup().setStarred("untenable", 2);
		home.finish();
		assertTrue(app.getDatabasePath("WordPrep.sqlite").delete());
		freshProcess();

		home = startHome();
		assertEquals(2, words().getWordStars("untenable"));
	}

	/** A later start keeps the stars of the copied database instead of copying it again. */
	@Test
	public void laterStartKeepsTheCopiedDatabase() throws Exception {
		home = startHome();
		words().setStarred(7, 1);
		home.finish();
		freshProcess();

		home = startHome();
		assertEquals("1", words().getCardDetails(7).get("stars"));
	}

	/** The splash's OK runs the three steps; the probe word ends at 0 stars. */
	@Test
	public void splashOkTestsTheConfiguration() {
		home = startHome();
		AlertDialog splash = ShadowAlertDialog.getLatestAlertDialog();
		splash.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		AlertDialog config = ShadowAlertDialog.getLatestAlertDialog();

		for (int box : new int[] { R.id.skip1, R.id.skip2, R.id.skip3 })
			assertTrue(((CheckBox) config.findViewById(box)).isChecked());
		assertFalse(config.isShowing());
		assertTrue(ShadowToast.showedToast("Application Configuration Completed"));
		assertEquals(0, words().getWordStars("abacinate"));
		assertEquals(0, backup().getWordStars("abacinate"));
	}

	/** The configuration test from the home menu, with the SD card gone: the error dialog. */
	@Test
	public void configurationTestWithoutSdCardShowsError() {
		home = startHome();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

		choose(home, R.id.menu_test);

		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your SDCard is not writable. Stars cannot be carried across App Updates",
				shadowOf(error).getMessage());
	}

	/** The copied version 3 database is upgraded to 4 with onUpgrade's meanings. */
	@Test
	public void firstOpenUpgradesTheWordList() {
		home = startHome();

		assertEquals(4, words().getReadableDatabase().getVersion());
		String[][] mended = { { "abdicate", "renounce; give up (position, right, or responsibility)" },
				{ "denizen", "(animal, person, or plant) inhabitant or resident of a particular place; regular visitor" },
				{ "untenable", "(of a position, esp. in an argument) indefensible; not able to be maintained" },
				{ "inchoate", "(of desire, wish, plan) recently begun; at the beginning of development;" } };
		for (String[] word : mended)
			assertEquals(word[1], words().getCardDetails(words().getWordId(word[0])).get("meaning"));
	}
}
