/*
 * Checks the home screen as the launcher opens it. It also checks that page hits logged under the
 * tracker's tag arrive, and that leaving home ends the log with a dispatch and then a stop.
 */
package in.qualerix.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AppHomeTest extends AppTest {

	/** The manifest's launcher is AppHome, with its title, tiles and purchase text. */
	@Test
	public void launcherOpensHome() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher's class is loaded by name, and asSubclass throws if it is not AppHome
		// before any screen starts.
		Class<?> screen = Class.forName(launch.getComponent().getClassName());
		AppHome home = (AppHome) start(screen.asSubclass(AppHome.class), launch);

		assertEquals("WordPrep FlashCards", title(home));
		for (int tile : new int[] { R.id.LL_AtoZ, R.id.LL_StarWords, R.id.LL_Jump, R.id.LL_Shuffle, R.id.LL_Store })
			assertTrue(home.findViewById(tile).getVisibility() == View.VISIBLE);
		assertEquals("Add Thesaurus, Pronunciation and Sentence Usage to FlashCards.", text(home, R.id.TV_Purchase));
	}

	/** Once AppHome starts the tracker, screens' hits reach it; leaving home dispatches and stops it. */
	@Test
	public void analyticsHitsReachTheTracker() {
		AppHome home = startHome();
		home.findViewById(R.id.LL_AtoZ).performClick();
		Alphabetical atoz = follow(home, Alphabetical.class);
		((ViewGroup) ((ViewGroup) atoz.findViewById(R.id.TL_alpha_grid)).getChildAt(0)).getChildAt(1).performClick();
		// Home is left after the B tile's click, so its dispatch and stop are the last two log
		// entries checked below.
		leave(home);

		List<String> hits = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker"))
			hits.add(item.msg);
		assertTrue(hits.contains("page 2.13/AppHome/Alphabetical"));
		assertTrue(hits.contains("page 2.13/A2Z/Alpha-B"));
		// Order matters here: the second-to-last message need only start with dispatch, while the
		// last must equal stop exactly.
		assertTrue(hits.get(hits.size() - 2).startsWith("dispatch"));
		assertEquals("stop", hits.get(hits.size() - 1));
	}
}
