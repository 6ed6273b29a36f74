package in.qualerix.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

public class AppHomeTest extends AppTest {

	/** Job 1: the manifest's launcher is AppHome, with its title, tiles and purchase text. */
	@Test
	public void launcherOpensHome() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> screen = Class.forName(launch.getComponent().getClassName());
		AppHome home = (AppHome) start(screen.asSubclass(AppHome.class), launch);

		assertEquals("WordPrep FlashCards", title(home));
		for (int tile : new int[] { R.id.LL_AtoZ, R.id.LL_StarWords, R.id.LL_Jump, R.id.LL_Shuffle, R.id.LL_Store })
			assertTrue(home.findViewById(tile).getVisibility() == View.VISIBLE);
		assertEquals("Add Thesaurus, Pronunciation and Sentence Usage to FlashCards.", text(home, R.id.TV_Purchase));
	}
}
