package com.samsungapps.plasma;

/**
 * Stand-in for the Samsung Apps in-app purchase (Plasma) SDK, which cannot be had here: a finished
 * purchase.
 */
public class PurchasedItemInformation {
	private final String paymentId;

	public PurchasedItemInformation(String paymentId) {
		this.paymentId = paymentId;
	}

	public String getPaymentId() {
		return paymentId;
	}
}
