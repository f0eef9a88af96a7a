package com.samsungapps.plasma;

/**
 * Stand-in for the Samsung Apps in-app purchase (Plasma) SDK, which cannot be had here: the
 * callback the stand-in Plasma answers with.
 */
public interface PlasmaListener {
	void onPurchaseItemFinished(int transactionId, int statusCode,
			PurchasedItemInformation purchasedItemInformation);
}
