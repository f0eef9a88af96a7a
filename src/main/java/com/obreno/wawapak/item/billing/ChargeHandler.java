package com.obreno.wawapak.item.billing;

/**
 * Passes billing answers to the registered ChargeObserver. Purchase-state changes go through
 * ChargeObserver.postPurchaseStateChange, so they reach the observer on its handler's thread.
 */
public class ChargeHandler {
	private static ChargeObserver sObserver;

	public static synchronized void register(ChargeObserver observer) {
		sObserver = observer;
	}

	static synchronized void checkBillingSupportedResponse(boolean supported) {
		if (sObserver != null) {
			sObserver.onBillingSupported(supported);
		}
	}

	static synchronized void purchaseResponse(ChargeConsts.PurchaseState purchaseState,
			String productId, long purchaseTime, String developerPayload) {
		if (sObserver != null) {
			sObserver.postPurchaseStateChange(purchaseState, productId, 1,
					purchaseTime, developerPayload);
		}
	}
}
