/*
 * Checks the info screen's tiles by the intents they start, and checks the version handling. A
 * small local HTTP server publishes a version text before home starts. The test then reads which
 * icon the home button got and what the info screen offers.
 */
package in.qualerix.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** App info's tiles, and the version check that can turn its tile into the update tile. */
public class InfoAndVersionTest extends AppTest {

	/**
	 * Clicks the tile and returns the intent it started, or null when it started nothing.
	 */
	private Intent started(AppInfo info, int tile) {
		info.findViewById(tile).performClick();
		return shadowOf(info).getNextStartedActivity();
	}

	/** Rate, more apps, share and support; no network, no market. */
	@Test
	public void infoTilesStartTheirIntents() {
		AppInfo info = start(AppInfo.class, new Intent(app, AppInfo.class));
		assertEquals("About The App", title(info));

		assertEquals(Uri.parse("market://details?id=in.qualerix.flashcards"), started(info, R.id.LL_RateUs).getData());
		assertEquals("search", started(info, R.id.LL_MoreApps).getData().getHost());
		Intent share = started(info, R.id.LL_Share);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("I have been using WordPrep FlashCards for my GRE/CAT prep and I think you will like it. Check it out from your Android Device: \nhttp://market.android.com/search?q=pname:in.qualerix.flashcards",
				shared.getStringExtra(Intent.EXTRA_TEXT));
		// Support also starts a chooser; the mail intent inside it carries the recipient list.
		Intent mail = started(info, R.id.LL_Support).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// With no active network, rating starts nothing and a toast asks the user to check the
		// connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(started(info, R.id.LL_RateUs));
		assertEquals("Check Internet Connectivity.", ShadowToast.getTextOfLatestToast());
	}

	private static HttpServer serve(String version) throws Exception {
		// Binds the loopback address on port 80 and answers the version path with the given text
		// as UTF-8, sending its byte length as the content length.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/flashcards/version.txt", exchange -> {
			byte[] body = version.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	private static int homeIcon(AppHome home) {
		// Reads the resource id the home button's drawable was created from, which tells the info
		// icon from the update icon.
		return shadowOf(((android.widget.ImageButton) home.findViewById(R.id.actionbar_home_btn)).getDrawable()).getCreatedFromResId();
	}

	/** A published version other than 2.13 shows the update icon, text and tile. */
	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		HttpServer server = serve("2.13");
		AppHome home = startHome();
		// startHome has already settled the queued work, so whatever home queued has run before
		// the server stops.
		server.stop(0);
		// When 2.13 is published, it is stored in the preferences and the plain info icon stays.
		assertEquals("2.13", home.getSharedPreferences("WordPrep Flashcards", Context.MODE_PRIVATE).getString("Version", null));
		assertEquals(R.drawable.ic_app_info, homeIcon(home));
		leave(home);

		server = serve("2.14");
		home = startHome();
		server.stop(0);
		assertEquals(R.drawable.ic_app_update, homeIcon(home));
		home.findViewById(R.id.actionbar_home_btn).performClick();
		AppInfo info = follow(home, AppInfo.class);
		assertEquals("Update for WordPrep FlashCards is available at Google Play Store", text(info, R.id.TV_desc1));
		assertEquals(Uri.parse("market://details?id=in.qualerix.flashcards"), started(info, R.id.LL_AppUpdate).getData());
	}
}
