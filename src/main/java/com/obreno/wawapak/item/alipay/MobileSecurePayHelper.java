package com.obreno.wawapak.item.alipay;

import android.app.Activity;
import android.content.Context;

import com.obreno.wawapak.activity.GameHelp;

/**
 * Checks for the Alipay secure-pay plugin. The plugin is an outside package that cannot be had in
 * this build, so the check always reports it as not installed and tells the user so.
 */
public class MobileSecurePayHelper {
	private static final String TAG = "MobileSecurePayHelper";

	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	public boolean detectMobile_sp() {
		BaseHelper.log(TAG, AliPayHelp.ALIPAY_PLUGIN_NAME + " not installed");
		if (mContext instanceof Activity) {
			GameHelp.basicDialog((Activity) mContext, "未安装支付宝安全支付服务，无法使用支付宝支付");
		}
		return false;
	}
}
