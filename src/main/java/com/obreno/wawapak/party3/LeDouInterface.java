/*
 * Contract for a payment SDK with separate setup, login and charge calls.
 */
package com.obreno.wawapak.party3;

import android.content.Context;

public interface LeDouInterface {
	/**
	 * 初始化支付SDK
	 * */
	public void initApp();
	
	/**
	 * 登录游戏
	 * */
	public void logon(Context context);
	
	/**
	 * 充值
	 * */
	public void charge();
}
