/*
 * Connects the mm.purchasesdk Purchase singleton to one IAPListener. initApp builds the listener
 * with the pay code and menu and starts SDK init, whose success callback places the first order.
 * purchase later reorders with the same listener and SDK instance, so initApp must run first.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.obreno.wawapak.scene.ChargeMenu;

import mm.purchasesdk.Purchase;

public class MMIAPHelp implements MMIAPInterface {
	/**
	 * Static, so all instances share the listener and SDK set up by the latest initApp.
	 */
	private static IAPListener listener;
	private static Purchase purchase;
	@Override
	public void initApp(Activity activity,Context mContext, String APP_ID, String APP_KEY, String payCode, ChargeMenu menu) {
		ChargeMenu.MMInitFlag = true;
		IAPHandler iapHandler = new IAPHandler(activity);
		listener = new IAPListener(mContext, iapHandler);
		listener.setMenu(menu);
		listener.setPayCode(payCode);
		
		purchase = Purchase.getInstance();
		try {
			purchase.setAppInfo(APP_ID, APP_KEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			purchase.init(mContext, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void purchase(Context mContext,String payCode, ChargeMenu menu) {
		Log.i("Tag", "payCode=" + payCode + " listener" + listener + " purchase=" + purchase);
		listener.setMenu(menu);
		try {
			purchase.order(mContext, payCode, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
