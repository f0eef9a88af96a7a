package com.obreno.wawapak.item.billing;

import android.util.Log;

import com.obreno.wawapak.activity.ChargeCenterActivity;

import java.util.ArrayList;

/**
 * The store's in-app billing service, as this build has it: the store's own billing service is an
 * outside SDK that cannot be had here, so billing is reported unsupported and every purchase
 * request is refused (a purchase never succeeds). Purchase states the game server has verified are
 * still passed on to the observer.
 */
public class ChargeService {
	private static final String TAG = "ChargeService";

	/**
	 * Nothing to bind: the store's billing service is not part of this build.
	 */
	public void setContext(ChargeCenterActivity context) {
	}

	public void checkBillingSupported() {
		ChargeHandler.checkBillingSupportedResponse(false);
	}

	/**
	 * Returns false: the request cannot be handed to a billing service, and the caller shows the
	 * not-supported message.
	 */
	public boolean requestPurchase(String productId, String developerPayload) {
		Log.i(TAG, "requestPurchase " + productId + ": billing not supported");
		return false;
	}

	public void handlePurchaseStateChanged(ArrayList<ChargeSecurity.VerifiedPurchase> purchases) {
		for (ChargeSecurity.VerifiedPurchase vp : purchases) {
			ChargeHandler.purchaseResponse(vp.purchaseState, vp.productId,
					vp.purchaseTime, vp.developerPayload);
		}
	}

	public static class RequestPurchase {
		public String mProductId;
	}

	public static class RestoreTransactions {
	}
}
