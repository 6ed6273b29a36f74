/*
 * Shows a notice once per app version and, when the user accepts it, runs a three-step
 * configuration check inside a progress dialog. show() reads a preference keyed by the version
 * code. testConfiguration() opens the dialog and starts CheckWordsDB, whose success starts
 * CopyBackUpDB, whose success starts SyncDB, so each step runs only after the one before has
 * passed and ticked its checkbox. The steps share the dialog, the checkboxes and TestWord, a word
 * starred in the backup database and then looked for in the word database. Any result other than 1
 * dismisses the dialog and passes the code to showErrorDialog.
 */
package in.qualerix.flashcards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Toast;

import in.qualerix.flashcards.db.UserStarsDB;
import in.qualerix.flashcards.db.WordPrepDB;
import in.qualerix.flashcards.utilities.AndroidUtil;

public class SplashMessage {
    private Activity activity;
    private String TestWord;
    private View configLayout;
    private CheckBox C1, C2, C3;
    private ProgressBar PBConfig;
    private AlertDialog.Builder ADB;
    private AlertDialog dialog;

    public SplashMessage(Activity context) {
        activity = context;
        // The layout is inflated once here and reused by testConfiguration; the three checkboxes
        // mark the three steps in the order they run.
        configLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_config, null);
        C1 = (CheckBox) configLayout.findViewById(R.id.skip1);
        C2 = (CheckBox) configLayout.findViewById(R.id.skip2);
        C3 = (CheckBox) configLayout.findViewById(R.id.skip3);
        PBConfig = (ProgressBar) configLayout.findViewById(R.id.PB_config);
    }

    /**
     * Looks up this app's own package and returns null on NameNotFoundException; its versionCode
     * is the preference key used by show() and CheckWordsDB.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo PI = null;
        try {
            PI = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return PI;
    }

    /**
     * Must run on the UI thread: it shows the dialog and then starts the chain, and each step's
     * onPostExecute uses the dialog and views set up here.
     */
    void testConfiguration() {
        ADB = new AlertDialog.Builder(activity);
        ADB.setView(configLayout);
        ADB.setTitle("Configuring WordPrep Flashcards");
        dialog = ADB.show();

        new CheckWordsDB().execute(activity);
    }

    private class CheckWordsDB extends AsyncTask<Context, Integer, Integer> {
        /**
         * Built when the task object is created in testConfiguration, so it is the same key show()
         * reads; for example, versionCode 12 gives the key "12".
         */
        final String SplashKey = "" + getPackageInfo().versionCode;
        final SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(activity);

        /**
         * Gives 1 if the word database passes checkDatabase, otherwise -1
         * (WORDPREP_DB_NOT_INITIALIZED).
         */
        protected Integer doInBackground(Context... context) {
            return Constants.getWordPrepDB(context[0]).checkDatabase() ?
                    1 : ErrorCodes.WORDPREP_DB_NOT_INITIALIZED.getCode();
        }

        protected void onPostExecute(Integer result) {
            switch (result) {
                case 1:
                    C1.setChecked(true);
                    // The notice is marked as shown for this version as soon as the word database
                    // checks out, so show() stays silent on later launches even if a later step
                    // fails.
                    final SharedPreferences.Editor Edit = SP.edit();
                    Edit.putBoolean(SplashKey, true);
                    Edit.commit();

                    new CopyBackUpDB().execute(activity);
                    break;
                default:
                    dialog.dismiss();
                    showErrorDialog(result);
                    break;
            }
        }
    }

    private class CopyBackUpDB extends AsyncTask<Context, Integer, Integer> {
        /**
         * Needs a backup database that passes its check and mounted external storage; it then
         * stars the first unstarred backup word with 1 and keeps that word in TestWord as a probe
         * for SyncDB, giving -3 if the check fails and -2 if storage is not mounted.
         */
        protected Integer doInBackground(Context... context) {
            UserStarsDB DB = Constants.getUserStarDB(context[0]);
            int ReturnCode;
            if (DB.checkDatabase()) {
                // Boot up Correct but needs loading backup!
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    TestWord = DB.getFirstZeroStarred(); // Can't start with Stars
                    DB.setStarred(TestWord, 1);
                    ReturnCode = 1;
                } else
                    ReturnCode = ErrorCodes.EXTERNAL_DB_NOT_WRITABLE.getCode();
            } else /* DB Not Moved To External */
                ReturnCode = ErrorCodes.EXTERNAL_DB_NOT_TRANSFERRED.getCode();
            return ReturnCode;
        }

        protected void onPostExecute(Integer result) {
            switch (result) {
                case 1:
                    C2.setChecked(true);
                    // TestWord was set in doInBackground before this callback runs, so SyncDB
                    // reads it only after it has been written.
                    new SyncDB().execute(activity);
                    break;
                default:
                    dialog.dismiss();
                    showErrorDialog(result);
                    break;
            }
        }
    }

    private class SyncDB extends AsyncTask<Context, Integer, Integer> {
        Context C;

        /**
         * After syncRatings, a star of 1 on TestWord in the word database shows the probe crossed
         * over from the backup; both copies are then set back to 0 and the backup is reread,
         * giving 1 only if it reads 0 and -5 otherwise. The other branches clear the probe star
         * where they know it was set, giving -2 if storage is no longer mounted and -4 if the star
         * never arrived.
         */
        protected Integer doInBackground(Context... context) {
            // Kept in a field because onPostExecute passes it on to AndroidUtil.BackupToDB.
            C = context[0];
            UserStarsDB DB = Constants.getUserStarDB(C);
            DB.syncRatings(C);
            WordPrepDB WP = Constants.getWordPrepDB(C);
            int ReturnCode;
            if (1 == WP.getWordStars(TestWord)) {
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    WP.setStarred(WP.getWordId(TestWord), 0);
                    DB.setStarred(TestWord, 0);
                    // Reset Done!
                    ReturnCode = DB.getWordStars(TestWord) == 0 ? 1 : ErrorCodes.BACKUP_DB_WRITE_FAILURE.getCode();
                } else {
                    // The probe star reached WordPrep but the backup can no longer be written.
                    WP.setStarred(WP.getWordId(TestWord), 0);
                    ReturnCode = ErrorCodes.EXTERNAL_DB_NOT_WRITABLE.getCode();
                }
            } else {
                // The probe star stayed in the backup only.
                DB.setStarred(TestWord, 0);
                ReturnCode = ErrorCodes.BACKUP_SYNC_FAILURE.getCode();
            }
            return ReturnCode;
        }

        protected void onPostExecute(Integer result) {
            // Hidden before the switch, so the spinner stops on success and on failure alike.
            PBConfig.setVisibility(View.GONE);
            switch (result) {
                case 1:
                    C3.setChecked(true);
                    dialog.dismiss();
                    Toast.makeText(activity, "Application Configuration Completed", Toast.LENGTH_LONG).show();
                    new AndroidUtil.BackupToDB().execute(C);
                    break;
                default:
                    dialog.dismiss();
                    showErrorDialog(result);
                    break;
            }
        }
    }

    /**
     * Only -1 gets the word-list message; every other code, for example -4 from a failed sync,
     * falls through to the storage message.
     */
    private void showErrorDialog(int result) {
        String error;
        if (result == ErrorCodes.WORDPREP_DB_NOT_INITIALIZED.getCode())
            error = "Unable to initialize WordsList. WordPrep FlashCards may not be supported on your device. Try Restarting App. If problem persists reach us at contact@flashcardsapp.example";
        else
            error = "Your SDCard is not writable. Stars cannot be carried across App Updates";

        ADB = new AlertDialog.Builder(activity);
        ADB.setTitle("Error");
        ADB.setMessage(error);
        ADB.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ADB.show();
    }

    /**
     * Reads the flag that CheckWordsDB writes; until that flag is true for the current version
     * code, each call shows the notice again, and pressing OK starts testConfiguration.
     */
    public void show() {
        final String SplashKey = "" + getPackageInfo().versionCode;
        boolean isDisplayed = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(SplashKey, false);
        if (!isDisplayed) {

            final String Title = "Apologies From Team Lexicon";
            final String Message = activity.getString(R.string.SplashMessage);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(Title)
                    .setMessage(Message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface DI, int I) {
                            DI.dismiss();
                            testConfiguration();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Every code is negative, so none can equal 1, the value each step returns on success;
     * showErrorDialog compares results against getCode().
     */
    public enum ErrorCodes {
        WORDPREP_DB_NOT_INITIALIZED(-1),
        EXTERNAL_DB_NOT_WRITABLE(-2),                         // Unable to Write to External DB
        EXTERNAL_DB_NOT_TRANSFERRED(-3),
        BACKUP_SYNC_FAILURE(-4),                         // Sync Failed
        BACKUP_DB_WRITE_FAILURE(-5);      // BackUp Failed

        private final int code;

        private ErrorCodes(int c) {
            code = c;
        }

        public int getCode() { return code; }
    }
}
