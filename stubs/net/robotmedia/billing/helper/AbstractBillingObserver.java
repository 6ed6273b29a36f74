/*
 * Stand-in for the in-app billing library's observer (see BillingController): what the billing
 * stand-in calls back.
 */
package net.robotmedia.billing.helper;

import android.app.Activity;

import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.model.Transaction;

public abstract class AbstractBillingObserver {

	public AbstractBillingObserver(Activity activity) {
	}

	/** A store where nothing is paid never restores transactions. */
	public boolean isTransactionsRestored() {
		return false;
	}

	public abstract void onBillingChecked(boolean supported);

	public abstract void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state);

	public abstract void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response);

	public abstract void onSubscriptionChecked(boolean supported);
}
