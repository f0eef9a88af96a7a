package com.samsungapps.plasma;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Samsung Apps in-app purchase (Plasma) SDK, which cannot be had here. There is no
 * store to buy from, so every purchase request is answered, on the main thread, with a failure
 * status: a purchase never succeeds.
 */
public class Plasma {
	private static final String TAG = "Plasma";

	/** The only status this stand-in reports: the purchase service is unavailable. */
	private static final int STATUS_SERVICE_UNAVAILABLE = 1;

	private final String itemGroupId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlasmaListener listener;
	private int developerFlag;

	public Plasma(String itemGroupId, Activity activity) {
		this.itemGroupId = itemGroupId;
	}

	public void setPlasmaListener(PlasmaListener listener) {
		this.listener = listener;
	}

	public void setDeveloperFlag(int flag) {
		developerFlag = flag;
	}

	public void requestPurchaseItem(final int transactionId, String itemId) {
		Log.i(TAG, "requestPurchaseItem group=" + itemGroupId + " item=" + itemId
				+ " developerFlag=" + developerFlag + ": service unavailable");
		final PlasmaListener l = listener;
		if (l == null) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				l.onPurchaseItemFinished(transactionId, STATUS_SERVICE_UNAVAILABLE, null);
			}
		});
	}
}
