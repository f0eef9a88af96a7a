package com.obreno.wawapak.item.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.obreno.wawapak.activity.GameHelp;

/**
 * Checks for the Alipay secure-pay plugin, an outside package that cannot be had in this build: it
 * is looked up among the installed packages, and when it is missing the user is told so.
 */
public class MobileSecurePayHelper {
	private static final String TAG = "MobileSecurePayHelper";

	/** The secure-pay plugin's package. */
	static final String PLUGIN_PACKAGE = "com.alipay.android.app";

	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	public boolean detectMobile_sp() {
		try {
			mContext.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			BaseHelper.log(TAG, AliPayHelp.ALIPAY_PLUGIN_NAME + " not installed");
		}
		if (mContext instanceof Activity) {
			GameHelp.basicDialog((Activity) mContext, "未安装支付宝安全支付服务，无法使用支付宝支付");
		}
		return false;
	}
}
