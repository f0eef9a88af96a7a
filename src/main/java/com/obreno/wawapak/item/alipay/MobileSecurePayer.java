package com.obreno.wawapak.item.alipay;

import android.app.Activity;
import android.os.Handler;

/**
 * Hands an order to the Alipay secure-pay plugin. The plugin's pay service cannot be had in this
 * build, so no order is ever paid: pay takes the order and answers the callback with the plugin's
 * failure result (resultStatus 4000, the order was not paid).
 */
public class MobileSecurePayer {
	private static final String TAG = "MobileSecurePayer";

	public boolean pay(String strOrderInfo, Handler callback, int myWhat, Activity activity) {
		BaseHelper.log(TAG, "pay " + strOrderInfo + ": not paid");
		callback.obtainMessage(myWhat, "resultStatus={4000};memo={订单支付失败};result={}").sendToTarget();
		return true;
	}
}
