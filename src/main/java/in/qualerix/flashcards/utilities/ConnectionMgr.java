package in.qualerix.flashcards.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ConnectionMgr - Checks for the state of the active network info. If
 * Active, then the current state of the connectivity will be reported.
 * 
 * 
 */
public class ConnectionMgr {
	/**
	 * Holds the result of the most recent check only. It is not refreshed until CheckConnectivity
	 * runs again.
	 */
	public static boolean State = false;

	public static boolean CheckConnectivity(Context AppC, boolean Toast) {
		final ConnectivityManager cm = (ConnectivityManager) AppC
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check Active NetworkInfo
		final NetworkInfo ActNwkInfo = cm.getActiveNetworkInfo();

		// A null active network means no interface is up, such as airplane mode. It is treated
		// like a disconnected one.
		if (ActNwkInfo == null || !ActNwkInfo.isConnected()) {
			State = false;
			// The empty text is replaced by the fixed connectivity message in CustomToast.
			if (Toast)
				CustomToast.Toast(AppC, "",
						CustomToast.TCategory_E.CONNECTION_ERROR,
						CustomToast.TDuration_E.SHORT,
						CustomToast.TPosition_E.CENTER);
		} else
			State = true;
		return State;
	}
}
