package com.obreno.wawapak.party3;

import android.app.Activity;

/**
 * Billing starts from an Intent launched by the given Activity, keyed by cmd.
 */
public interface TCLInterface {
	/**
	 * 启动Intent
	 * @param activity 启动Intent的Activity
	 * @param cmd 充值档次指令
	 * */
	public void startTCLIntent(Activity activity, String cmd);
}
