/*
 * Contract for a charging SDK that keeps an account session, which callers can check, open or
 * close, and that charges a pay code against a ChargeMenu.
 */
package com.obreno.wawapak.party3;

import android.content.Context;

import com.obreno.wawapak.scene.ChargeMenu;

public interface Nd91Interface {
	/**
	 * 初始化充值SDK
	 * */
	public void initApp(Context context);
	
	/**
	 * 登录账户
	 * */
	public void logon(Context context);
	
	/**
	 * 是否已登录
	 * */
	public boolean isLogon(Context context);
	
	/**
	 * 登出已登录账户
	 * */
	public void logout(Context context);
	
	/**
	 * 充值
	 * */
	public void charge(Context context, String payCode, ChargeMenu menu);
	
	/**
	 * 进入充值中心
	 * */
	public void enterCenter(Context context);

}
