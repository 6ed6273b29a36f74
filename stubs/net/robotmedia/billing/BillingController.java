/*
 * Stand-in for the in-app billing library (net.robotmedia.billing), which no registry serves. It
 * answers as a store where nothing is paid: billing and subscriptions are not supported, a purchase
 * request is answered RESULT_BILLING_UNAVAILABLE and never completes, and getTransactions holds
 * only what a test recorded with its own call to recordTransaction.
 */
package net.robotmedia.billing;

import android.content.Context;

import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

import java.util.ArrayList;
import java.util.List;

public class BillingController {
	private static final List<AbstractBillingObserver> Observers = new ArrayList<AbstractBillingObserver>();
	private static final List<Transaction> Transactions = new ArrayList<Transaction>();

	public static synchronized void registerObserver(AbstractBillingObserver observer) {
		Observers.add(observer);
	}

	public static synchronized void unregisterObserver(AbstractBillingObserver observer) {
		Observers.remove(observer);
	}

	private static synchronized List<AbstractBillingObserver> observers() {
		return new ArrayList<AbstractBillingObserver>(Observers);
	}

	public static void checkBillingSupported(Context context) {
		for (AbstractBillingObserver O : observers())
			O.onBillingChecked(false);
	}

	public static void checkSubscriptionSupported(Context context) {
		for (AbstractBillingObserver O : observers())
			O.onSubscriptionChecked(false);
	}

	/** Without billing there is nothing to restore. */
	public static void restoreTransactions(Context context) {
	}

	public static void requestPurchase(Context context, String itemId, boolean confirm, String developerPayload) {
		for (AbstractBillingObserver O : observers())
			O.onRequestPurchaseResponse(itemId, BillingRequest.ResponseCode.RESULT_BILLING_UNAVAILABLE);
	}

	public static synchronized List<Transaction> getTransactions(Context context) {
		return new ArrayList<Transaction>(Transactions);
	}

	/** Only a test calls this, standing in for a purchase the store would have completed. */
	public static void recordTransaction(Transaction transaction) {
		synchronized (BillingController.class) {
			Transactions.add(transaction);
		}
		for (AbstractBillingObserver O : observers())
			O.onPurchaseStateChanged(transaction.productId, transaction.purchaseState);
	}
}
