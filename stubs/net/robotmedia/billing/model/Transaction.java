/*
 * Stand-in for the in-app billing library's transaction record (see BillingController).
 */
package net.robotmedia.billing.model;

public class Transaction {
	public enum PurchaseState {
		PURCHASED, CANCELLED
	}

	public String productId;
	public PurchaseState purchaseState;
}
