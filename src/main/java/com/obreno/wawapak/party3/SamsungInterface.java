/*
 * Contract for a billing helper that is set up with an Activity and takes each order's parameters
 * from a ChargeMenu.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

import com.obreno.wawapak.scene.ChargeMenu;

public interface SamsungInterface {
	/**
	 * 初始化计费SDK
	 * */
	public void initApp(Activity activity);
	
	/**
	 * 发起一笔该计费点的订单
	 * @param menu 计费所需要的参数，让SDK自行管理
	 * */
	public void purchase(ChargeMenu menu);
}
