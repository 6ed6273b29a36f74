package in.qualerix.flashcards.support;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import in.qualerix.flashcards.Constants;

/**
 * GoogleAnalytics Tracker class - Google Analytics Tracker Wrapper -
 * 
 * Accessible from Class Package to all other classes. Every tracked path is
 * prefixed with the app version 2.13.
 * 
 */
public class GoogleAnalytics {
	/**
	 * This must be assigned before tracking works. While it is null, every call below throws
	 * inside its try and is silently dropped.
	 */
	public static GoogleAnalyticsTracker Tracker;

	/* Page View Tracker with Category, Options and content */

	public static void Track(String Page, String Package, String Attr) {
		try {
			// Example: Track("Cards", "A", "Pron") records the page "2.13/Cards/A/Pron".
			Tracker.trackPageView(Constants.VersionCode + "/" + Page + "/" + Package + "/" + Attr);
		} catch (Exception e) {
		}
	}

	/* Page View Tracker with Category */

	public static void Track(String Page) {
		try {
			Tracker.trackPageView(Constants.VersionCode + "/" + Page);
		} catch (Exception e) {
		}
	}

	/* Page View Tracker with Category, Options */

	public static void Track(String Page, String Package) {
		try {
			Tracker.trackPageView(Constants.VersionCode + "/" + Page + "/" + Package);
		} catch (Exception e) {
		}
	}

	/* Event Tracker with the app version as category */

	public static void TrackEvent(String Source, String Object, int Type) {
		try {
			// Here the version is the category, Object the action, Source the label and Type the
			// value.
			Tracker.trackEvent(Constants.VersionCode, Object, Source, Type);
		} catch (Exception e) {
		}
	}
}
