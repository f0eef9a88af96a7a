package com.obreno.wawapak.item.alipay;

import android.app.Activity;
import android.os.Handler;

/**
 * Hands an order to the Alipay secure-pay plugin. The plugin cannot be had in this build, so no
 * order is ever taken: pay returns false and the handler gets no result.
 */
public class MobileSecurePayer {
	private static final String TAG = "MobileSecurePayer";

	public boolean pay(String strOrderInfo, Handler callback, int myWhat, Activity activity) {
		BaseHelper.log(TAG, "pay refused, secure-pay plugin not installed");
		return false;
	}
}
