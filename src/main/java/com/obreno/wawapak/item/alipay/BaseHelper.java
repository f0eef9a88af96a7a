package com.obreno.wawapak.item.alipay;

import android.util.Log;

/**
 * Logging for the Alipay secure-pay helpers.
 */
public class BaseHelper {
	public static void log(String tag, String info) {
		Log.i(tag, info);
	}
}
