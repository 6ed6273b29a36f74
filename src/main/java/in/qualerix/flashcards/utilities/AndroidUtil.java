package in.qualerix.flashcards.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import in.qualerix.flashcards.Constants;
import in.qualerix.flashcards.db.UserStarsDB;
import in.qualerix.flashcards.db.WordPrepDB;

/**
 * The lint suppression applies to the whole class.
 */
@SuppressLint("ParserError")
/**
 * Android Utility - Contains basic list of functions
 * used in the basic functioning of application
 * 
 *
 */
public class AndroidUtil {

	/* Application's String Constants */

	private static final String ShareTxt = "I have been using WordPrep FlashCards for my GRE/CAT prep and I think you will like it. Check it out from your Android Device: "
			+ "\nhttp://market.android.com/search?q=pname:in.qualerix.flashcards";
	private static final String MarketDevURL = "market://search?q=pub:Example Developer";
	private static final String MarketAppURL = "market://details?id=in.qualerix.flashcards";

	private static final String PREF_NAME = "WP";


	/**
	 * Share Application through Standard Android Intent.
	 * 
	 * @param AppC
	 */
	public static void ShareApp(Context AppC) {
		Intent AppShare = new Intent(Intent.ACTION_SEND);
		AppShare.setType("text/plain").putExtra(Intent.EXTRA_TEXT, ShareTxt);
		try {
			// If no app can take the intent, the exception is caught and an error toast shows
			// instead.
			AppC.startActivity(Intent.createChooser(AppShare, ""));
		} catch (Exception e) {
			CustomToast.Toast(AppC, "Share App Unavailable",
					CustomToast.TCategory_E.ERROR,
					CustomToast.TDuration_E.SHORT,
					CustomToast.TPosition_E.CENTER);
		}

	}

	/**
	 * Send Feedback through Standard Android Email
	 * 
	 * @param AppC
	 */
	public static void SendFeedback(Context AppC) {
		Intent Feedback = new Intent(Intent.ACTION_SEND);
		Feedback.setType("text/plain").putExtra(Intent.EXTRA_TEXT, ShareTxt);
		Feedback.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@app.example" });
		Feedback.putExtra(Intent.EXTRA_SUBJECT,
				"Need Assistance / My Feedback - WordPrep Flashcards");
		// This put replaces the ShareTxt set two lines above, so the mail body holds only the
		// version line.
		Feedback.putExtra(Intent.EXTRA_TEXT, "App Version: " + Constants.VersionCode
				+ "\n\n");
		try {
			AppC.startActivity(Intent.createChooser(Feedback, ""));
		} catch (Exception e) {
			CustomToast.Toast(AppC, "Share App Unavailable",
					CustomToast.TCategory_E.ERROR,
					CustomToast.TDuration_E.SHORT,
					CustomToast.TPosition_E.CENTER);
		}

	}

	/**
	 * Commit the current position of the word in a given category.
	 * Stored in a Preference, so that it can be restored on the next use.
	 * 
	 * @param C
	 * @param Alpha
	 * @param CardNo
	 */

	public static void commitPreference(Context C, char Alpha, int CardNo) {
		final SharedPreferences settings = C.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		// One key per category. For example, Alpha 'A' with CardNo 12 stores "WPA" = 12 in the
		// "WP" file.
		editor.putInt(PREF_NAME + Alpha, CardNo);
		// commit writes synchronously on the calling thread and returns only after the file is
		// saved.
		editor.commit();
	}

	/**
	 * Read the preference stored for the given category.
	 * 
	 * @param C
	 * @param Alpha
	 * @return the stored card position, or -1 if none is stored
	 */

	public static int readPreference(Context C, char Alpha) {
		final SharedPreferences settings = C.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// -1 means no position has been saved for this category, so callers must not use it as an
		// index.
		return settings.getInt(PREF_NAME + Alpha, -1);
	}

	/**
	 * Loading Application in Android Market application
	 * 
	 * @param AppC
	 * @param Dev
	 */
	public static void MarketApp(Context AppC, boolean Dev) {

		try {
			Intent I = new Intent(Intent.ACTION_VIEW);
			if (Dev)
				I.setData(Uri.parse(MarketDevURL));
			else
				I.setData(Uri.parse(MarketAppURL));
			// NO_HISTORY keeps the market screen off the back stack, and returning leads back to
			// this app.
			I.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			// The loading toast appears before the launch is tried, so a failure shows it and then
			// the unavailable toast.
			CustomToast.Toast(AppC, "Loading Android Market",
					CustomToast.TCategory_E.DEFAULT,
					CustomToast.TDuration_E.SHORT,
					CustomToast.TPosition_E.CENTER);
			AppC.startActivity(I);
		} catch (Exception e) {
			CustomToast.Toast(AppC, "Android Market Unavailable",
					CustomToast.TCategory_E.ERROR,
					CustomToast.TDuration_E.SHORT,
					CustomToast.TPosition_E.CENTER);
		}
	}

	/**
	 * Backing-up user Star Rating to an External FlashCards Stars Database
	 */
	public static class BackupToDB extends AsyncTask<Context, Boolean, Boolean> {

		/**
		 * Kept so onPostExecute, on the UI thread, has a Context for its toast.
		 */
		private Context context;

		/**
		 * Checks the status of the WordPrep database and syncs its Star
		 * Ratings.
		 */

		@Override
		protected synchronized Boolean doInBackground(Context... context) {

			// The caller must pass at least one Context. Only the first is used.
			this.context = context[0];

			try {
				/*
				 * Get WordPrep DB Instance and check the status of the Database
				 */
				final WordPrepDB WPDB = Constants.getWordPrepDB(this.context);

				if (!WPDB.checkDatabase())
					return false;

				/*
				 * Re-sync DB Ratings; a negative result means failure.
				 */

				if (WPDB.syncRatings(this.context) < 0)
					return false;
			} catch (Exception e) {
				// Any failure, including a missing database, becomes false and shows the FAILED
				// toast. Nothing is rethrown.
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result)
				Toast.makeText(context, "Backing-up Stars - Success",
						Toast.LENGTH_LONG).show();
			else
				Toast.makeText(context, "Backing-up Stars - FAILED",
						Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Restoring user Star Rating from an External FlashCards Stars Database.
	 * 
	 */
	public static class RestoreDB extends
			AsyncTask<Context, Boolean, Boolean> {

		private Context context;

		/**
		 * Checks the status of the User Stars database and syncs its Star
		 * Ratings.
		 */

		@Override
		protected synchronized Boolean doInBackground(Context... context) {

			// Same contract as BackupToDB: only the first Context is used and kept for the toast.
			this.context = context[0];

			try {

				final UserStarsDB USDB = Constants.getUserStarDB(this.context);
				if (!USDB.checkDatabase())
					return false;
				/*
				 * Re-sync Stars; a negative result means failure.
				 */

				if (USDB.syncRatings(this.context) < 0) {
					return false;
				}
			} catch (Exception e) {
				// Exceptions map to the same FAILED toast as a bad database or negative sync
				// result.
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result)
				Toast.makeText(context, "Restoring Stars - Success",
						Toast.LENGTH_LONG).show();
			else
				Toast.makeText(context, "Restoring Stars - FAILED",
						Toast.LENGTH_LONG).show();
		}
	}
	
}
