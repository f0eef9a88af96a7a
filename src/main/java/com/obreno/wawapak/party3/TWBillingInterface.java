package com.obreno.wawapak.party3;

import android.app.Activity;
import android.content.Intent;

import com.obreno.wawapak.scene.ChargeMenu;

/**
 * handleTWChargeReturn takes the same three values as Activity.onActivityResult, plus the
 * ChargeMenu in effect when the result arrives.
 */
public interface TWBillingInterface {
	/**
	 * 初始化台湾计费SDK
	 * */
	public void initApp(Activity activity);
	
	/**
	 * 发起台湾计费
	 * @param mActivity 当前游戏主Activity
	 * @param chargeMenu 计费菜单类指针，其中的参数由SDK自行掌握
	 * */
	public void handleTWCharge(Activity mActivity, ChargeMenu chargeMenu);
	
	/**
	 * 台湾计费回调
	 * @param requestCode 请求代码，SDK谁调起，谁返回
	 * @param resultCode 计费结果
	 * @param data 计费返回的数据
	 * @param chargeMenu 收到计费回调返回后的计费菜单类指针，参数由SDK自行掌握
	 * */
	public void handleTWChargeReturn(int requestCode, int resultCode, Intent data,
			ChargeMenu chargeMenu);
	
}
