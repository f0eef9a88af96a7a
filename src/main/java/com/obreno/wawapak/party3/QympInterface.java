/*
 * Contract for a charging SDK that exposes only an initialization call.
 */
package com.obreno.wawapak.party3;

import android.content.Context;

public interface QympInterface {
	/**
	 * 初始化充值SDK
	 * */
	public void initApp(Context context);
	
	
}
