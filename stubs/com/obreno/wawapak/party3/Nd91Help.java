package com.obreno.wawapak.party3;

import android.app.Activity;
import android.content.Context;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.activity.LogonActivity;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;

/**
 * 91 SDK 登录和充值的替身（真正的 91 SDK 无法取得）：没有 91 账号服务，登录就用这台手机上的游戏账号
 * 登录游戏服务器（没有账号时注册一个，同“立即进入”）；充值一律不成功。
 */
public class Nd91Help implements Nd91Interface {

	public void initApp(Context context) {
	}

	public void logon(Context context) {
		LogonActivity.imediatelyLogon(context);
	}

	public boolean isLogon(Context context) {
		return WaWaSystem.getCommunication() != null && WaWaSystem.sysUser.getIntValue(0) > 0;
	}

	public void logout(Context context) {
		WaWaSystem.sendLogout();
	}

	public void charge(Context context, String payCode, ChargeMenu menu) {
		WaWaSystem.ignoreWait();
		GameHelp.basicDialog((Activity) context, context.getString(R.string.billing_not_supported_message));
	}

	public void enterCenter(Context context) {
	}
}
