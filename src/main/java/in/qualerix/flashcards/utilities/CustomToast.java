package in.qualerix.flashcards.utilities;

import android.content.Context;
import android.widget.Toast;

/**
 * Customised Toast methods, will have different category of error handling
 * reusable logic.
 * 
 */
public final class CustomToast {

	/**
	 * Warnings / Category
	 */
	private static final String Critical_Error = "A critical error was encountered.\nIf problem persists, Restart WordPrep Flashcards.";
	private static final String Connection_Error = "Check Internet Connectivity.";
	private static final String Service_Error = "WordPrep Flashcards - Fatal Error. Restart Application.";
	private static final String Network_Error = "Network Connection is intermittent. Data fetching failed. Try Again.";

	/**
	 * Categories allowed, which are handled by CustomToast
	 * 
	 * 
	 */
	public enum TCategory_E {
		DEFAULT, ERROR, CRITICAL_ERROR, CONNECTION_ERROR, SERVICE_ERROR, NETWORK_ERROR;
	};

	public enum TDuration_E {
		SHORT, LONG;
	};

	public enum TPosition_E {
		DEFAULT, CENTER;
	};

    /**
     * Wrapper to standard Android Toast.
     *
     * @param <code>AppC</code>
     *            -> Context of Method Reference
     * @param <code>Text</code>
     *            -> Text for Toast
     * @param <code>Category</code>
     *            -> Category of Toast (Simple text / Critical Error / Connection Error)
     * @param <code>Duration</code>
     *            -> Duration of Toast (Short / Long)
     * @param <code>Position</code>
     *            -> Position of Toast (currently ignored)
     */
    public static void Toast(Context AppC, String Text, TCategory_E Category,
                             TDuration_E Duration, TPosition_E Position) {
        // Anything other than SHORT, including null, gives the long duration.
        final int duration = (Duration == TDuration_E.SHORT) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        // These categories discard the caller's Text and show their fixed message. DEFAULT and
        // ERROR show Text as given.
        switch (Category) {
            case CRITICAL_ERROR:
                Text = Critical_Error;
                break;
            case CONNECTION_ERROR:
                Text = Connection_Error;
                break;
            case SERVICE_ERROR:
                Text = Service_Error;
                break;
            case NETWORK_ERROR:
                Text = Network_Error;
                break;
            default:
                break;
        }

        // Failures in building or showing the toast are swallowed, so a toast never raises an
        // exception to its caller.
        try {
            final Toast toast = Toast.makeText(AppC, Text, duration);

            toast.show();
        } catch (Exception e) {
        }
    }
}
