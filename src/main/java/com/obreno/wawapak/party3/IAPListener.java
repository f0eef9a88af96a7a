/*
 * Receives callbacks from the mm.purchasesdk Purchase SDK and turns them into game actions. When
 * initialization reports code 100 it places the order at once through the helper registered as
 * "MMIAP", using the stored pay code and menu. Other init codes are sent to the IAPHandler as
 * message 10000 with the SDK's reason text. A billing code of 102 or 104 reports the charge to the
 * server through AllMessage.sendRequestRequestLXMoney, using index 0 of the menu's arrays. setMenu
 * and setPayCode must run before the init callback arrives.
 */
package com.obreno.wawapak.party3;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.ChargeCenterActivity;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private Context mContext = null;
	private IAPHandler iapHandler;
	/**
	 * Only index 0 of its money, command, sp and spServiceID arrays is read. MMIAPHelp.purchase
	 * replaces it before each order.
	 */
	private ChargeMenu menu;
	/**
	 * Used only by the automatic order in onInitFinish; MMIAPHelp.initApp sets it.
	 */
	private String payCode;

	public IAPListener(Context context, IAPHandler iapHandler) {
		mContext = context;
		this.iapHandler = iapHandler;
	}

	public void setMenu(ChargeMenu m) {
		menu = m;
	}

	public void setPayCode(String pc) {
		payCode = pc;
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}
	/***
	 * 初始化结果回调
	 */
	@Override
	public void onInitFinish(int code) {
		Log.i(TAG, "Init finish, status code = " + code);

		String result = "Initialization success";

		Message message = iapHandler.obtainMessage(10000);

		switch (code) {
		case 100:
			// 初始化成功后直接发起订购
			MMIAPInterface iapHelp = (MMIAPInterface) WaWaSystem.getMMIAPHelp("MMIAP");
			iapHelp.purchase(mContext, payCode, menu);
			break;
		default:
			// The SDK's reason for the code is appended to a fixed prefix and posted to the
			// handler as message 10000.
			result = "\u521d\u59cb\u5316\u7ed3\u679c:" + Purchase.getReason(code);
			message.obj = result;
			message.sendToTarget();
			break;
		}
	}
	/***
	 * 计费返回结果
	 */
	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		Log.i(TAG, "billing finish, status code = " + code);

		String result = "\u8ba2\u8d2d\u7ed3\u679c\uff1a\u8ba2\u8d2d\u6210\u529f";
		iapHandler.obtainMessage(10001);
		// 商品订购成功
		if (code == 102
				|| code == 104) {
			Log.i("Tag", "money=" + menu.money[0] + " command="
					+ menu.command[0]);
			String spServiceID = menu.spServiceID[0];
			int sp = menu.sp[0];
			// spServiceID may hold an sp number and an id joined by a comma or a dot. For example,
			// "12,abc" gives sp 12 and id "abc", and the comma is checked first. With neither
			// separator, menu.sp[0] and the whole string are used.
			if (menu.spServiceID[0].indexOf(",") != -1) {
				sp = Integer.parseInt(menu.spServiceID[0].split(",")[0]);
				spServiceID = menu.spServiceID[0].split(",")[1];
			} else if (menu.spServiceID[0].indexOf(".") != -1) {
				// split takes a regular expression, so the dot must be escaped.
				sp = Integer.parseInt(menu.spServiceID[0].split("\\.")[0]);
				spServiceID = menu.spServiceID[0].split("\\.")[1];
				Log.i("Tag", "spServiceArr=" + spServiceID);
			}
			String dataStr = (String) arg1.get("OrderId");
			String[] appStr = menu.command[0].split(",");
			// Swaps the middle field of the command for the order id, so command "a,b,c" with
			// order "X" gives "a,X,c". The command needs at least three comma-separated fields.
			dataStr = appStr[0] + "," + dataStr + "," + appStr[2];
			int type = 0;
			// Charge type is 0 when the charge center was opened with clickType 12, and 1
			// otherwise.
			if (ChargeCenterActivity.clickType == 12) {
				type = 0;
			} else {
				type = 1;
			}
			Log.i("Tag", "spServiceID=" + spServiceID + " type=" + type);
			int buildType = 7;
			// Integer division drops the remainder, so 1050 becomes 10. When isDrectFull is set,
			// the raw value is sent instead.
			int money = menu.money[0] / 100;
			if (menu.isDrectFull) {
				money = menu.money[0];
			}

			AllMessage.sendRequestRequestLXMoney(0, money,
					sp, // sp
					spServiceID, // sp服务id
					type, // 充值类型
					buildType, dataStr, "false");
			// Each non-blank detail field is appended to the printed summary.
			if (arg1 != null) {
				String leftDay = (String) arg1.get("LeftDay");
				if (leftDay != null && leftDay.trim().length() != 0)
					result = result + ",LeftTime: " + leftDay;
				String orderID = (String) arg1.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0)
					result = result + ",OrderID: " + orderID;
				String paycode = (String) arg1.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0)
					result = result + ",Paycode:" + paycode;
				String tradeID = (String) arg1.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0)
					result = result + ",tradeID:" + tradeID;
			}
		} else {
			result = "Order result:" + Purchase.getReason(code);
		}
		// The summary only goes to standard output.
		System.out.println(result);
	}
	/***
	 * 查询返回结果
	 */
	@Override
	public void onQueryFinish(int code, HashMap arg1) {

		Log.i(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);
		String result = "\u67e5\u8be2\u6210\u529f,\u8be5\u5546\u54c1\u5df2\u8d2d\u4e70";

		// Only code 101 takes the detail branch; every other code prints the SDK's reason text.
		if (code != 101) {
			result = "\u67e5\u8be2\u7ed3\u679c\uff1a" + Purchase.getReason(code);
		} else {
			String leftDay = (String) arg1.get("LeftDay");
			if (leftDay != null && leftDay.trim().length() != 0)
				result = result + ",\u5269\u4f59\u65f6\u95f4 \uff1a " + leftDay;
			String orderID = (String) arg1.get("OrderId");
			if (orderID != null && orderID.trim().length() != 0)
				result = result + ",OrderID \uff1a " + orderID;
			String paycode = (String) arg1.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0)
				result = result + ",Paycode:" + paycode;
		}
		System.out.println(result);

	}

}
