/*
 * Stand-in for the analytics service's tracker (com.google.android.apps.analytics), which no
 * registry serves. It keeps the hits it is given while started and writes each to the log under
 * its class name; dispatch only logs and drops them. Nothing is sent anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker Instance;
	private final List<String> Hits = new ArrayList<String>();
	private String Account;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (Instance == null)
			Instance = new GoogleAnalyticsTracker();
		return Instance;
	}

	public synchronized void start(String accountId, int dispatchPeriod, Context context) {
		Account = accountId;
		Log.i(TAG, "start " + accountId + ", dispatch every " + dispatchPeriod + " s");
	}

	public void trackPageView(String page) {
		hit("page " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		hit("event " + category + " / " + action + " / " + label + " / " + value);
	}

	/** Hits given while the tracker is stopped are dropped. */
	private synchronized void hit(String Hit) {
		if (Account == null)
			return;
		Hits.add(Hit);
		Log.i(TAG, Hit);
	}

	public synchronized void dispatch() {
		Log.i(TAG, "dispatch " + Hits.size() + " hits (kept here, not sent)");
		Hits.clear();
	}

	public synchronized void stop() {
		Account = null;
		Log.i(TAG, "stop");
	}
}
