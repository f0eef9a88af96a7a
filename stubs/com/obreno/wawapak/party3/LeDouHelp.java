package com.obreno.wawapak.party3;

import android.content.Context;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.activity.LogonActivity;
import com.obreno.wawapak.scene.WaWaSystem;

/**
 * 乐逗 SDK 登录和支付的替身（真正的乐逗 SDK 无法取得）：没有乐逗账号服务，登录就用这台手机上的游戏账号
 * 登录游戏服务器（没有账号时注册一个，同“立即进入”）；支付一律不成功。
 */
public class LeDouHelp implements LeDouInterface {

	public void initApp() {
	}

	public void logon(Context context) {
		LogonActivity.imediatelyLogon(context);
	}

	public void charge() {
		WaWaSystem.ignoreWait();
		GameHelp.basicDialog(WaWaSystem.getActivity(), WaWaSystem.getActivity().getString(R.string.billing_not_supported_message));
	}
}
