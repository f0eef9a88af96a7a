/*
 * Contract for the billing helper that IAPListener looks up under "MMIAP" and calls after init
 * succeeds.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;
import android.content.Context;

import com.obreno.wawapak.scene.ChargeMenu;

public interface MMIAPInterface {
	public void initApp(Activity activity,Context mContext, String APP_ID, String APP_KEY, String payCode, ChargeMenu menu);
	public void purchase(Context mContext, String payCode, ChargeMenu menu);
}
