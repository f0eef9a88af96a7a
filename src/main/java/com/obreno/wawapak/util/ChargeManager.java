/*
 * Each menu-driven method that sends a charge sets ChargeCenterActivity.isChargeing, and most also
 * show the wait indicator. SMS and WAP charges go through a ChargeTask. Card, store, Alipay and HK
 * charges send a server order, and the server's reply drives the next step. The point requests are
 * built directly with BytesWriter and sent through AllMessage. Menu prices are divided by 100
 * before sending. The two public static fields are shared with the in-game charge flow.
 */
package com.obreno.wawapak.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.ChargeCardActivity;
import com.obreno.wawapak.activity.ChargeCenterActivity;
import com.obreno.wawapak.activity.CommonDialog;
import com.obreno.wawapak.communication.ChargeTask;
import com.obreno.wawapak.item.alipay.AliPayHelp;
import com.obreno.wawapak.item.billing.ChargeSecurity;
import com.obreno.wawapak.scene.CMCCInterface;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;

/**
 * 充值入口：确认充值后按渠道（短信、点数、充值卡、支付宝、商店内购、香港三网）发出充值请求，
 * 点数专区的查询请求，以及游戏内“充值后等待继续”对话框的状态。
 * 单项菜单（CommonDialog 传来的）只读下标 0。
 */
public class ChargeManager {
	private static final String Tag = "ChargeManager";

	// sendRequestRequestLXMoney 的下单类型（91=0、三星=4、TCL=6、MM=7、电信=8 由各自的调用者发）
	private static final int ORDER_GOOGLE = 1;
	private static final int ORDER_ALIPAY = 2;
	private static final int ORDER_HK = 3;

	/**
	 * 游戏内确认充值时置为 true，10 秒后仍为 true 才弹出等待继续对话框；充值成功（0x640103）时清除。
	 */
	public static boolean showWaitContinueDialog;

	/**
	 * 正在显示的等待继续对话框（CommonDialog 888 自己登记），充值成功后由 AllMessage 关闭。
	 */
	public static CommonDialog waitContinueDialog;

	// 充值类型：0 蛙币，1 蛙豆
	private static int moneyType() {
		// Any clickType other than TYPE_CASH counts as type 1.
		return ChargeCenterActivity.clickType == ChargeCenterActivity.TYPE_CASH ? 0 : 1;
	}

	/**
	 * 短信充值：把指令发到计费号码（发送结果由 ChargeTask 提示），充值结果由服务器以 0x640103 通知。
	 */
	public static void smsCharge(ChargeMenu menu, Activity mContext) {
		Log.i(Tag, "smsCharge sendTo=" + menu.sendTo[0] + " command=" + menu.command[0]);
		ChargeCenterActivity.isChargeing = true;
		ChargeTask sms = new ChargeTask(mContext);
		sms.initSmsInfo(menu.sendTo[0], menu.command[0], 0);
	}

	/**
	 * 移动点数充值（CMWAP）：按菜单的地址发起 WAP 请求。
	 */
	public static void cmcc2Charge(ChargeMenu menu, Activity mContext) {
		Log.i(Tag, "cmcc2Charge url=" + menu.sendTo[0]);
		ChargeCenterActivity.isChargeing = true;
		ChargeTask task = new ChargeTask(mContext);
		// When a command is present, it becomes the request body through getBytes() in the
		// platform default charset.
		task.initWapInfo(menu.sendTo[0], true, menu.command[0] == null ? null : menu.command[0].getBytes());
		task.start();
	}

	/**
	 * 充值卡充值：bundle 由充值卡界面填好卡号、密码和面额；没有 bundle 时先打开充值卡界面。
	 * 结果由服务器以 0x640103 通知。
	 */
	public static void cardCharge(Bundle bundle, ChargeMenu menu) {
		Activity activity = WaWaSystem.getActivity();
		// With no bundle, only the card screen opens. Nothing is sent, and isChargeing is left
		// unchanged.
		if (bundle == null) {
			Intent intent = new Intent(activity, ChargeCardActivity.class);
			intent.putExtra("chargeMenu", menu);
			activity.startActivity(intent);
			return;
		}
		ChargeCenterActivity.isChargeing = true;
		WaWaSystem.showWait(activity, null, null);
		// money[0] is divided by 100 and sent as text, so 1000 becomes "10". Integer division
		// drops the rest, so 1050 also gives "10".
		AllMessage.sendRequestShenZhouXingMoneyInfo(WaWaSystem.sysUser.getIntValue(0), moneyType(),
				String.valueOf(menu.money[0] / 100), bundle.getString("cardNumber"),
				bundle.getString("cardPasswd"), bundle.getString("cardMoney"), menu.itemID[0], menu.sp[0]);
	}

	/**
	 * 商店内购：先向服务器下单，服务器回的随机数（0x640112）到达后再向计费服务请求商品。
	 */
	public static void googleCharge(ChargeMenu menu, Activity mContext) {
		ChargeCenterActivity.flag = menu.flag[0];
		ChargeCenterActivity.isChargeing = true;
		// Stored before the order is sent, so it is already set when the 0x640112 reply leads to
		// the billing request.
		ChargeSecurity.productID = menu.menuData[0];
		WaWaSystem.showWait(mContext, null, null);
		AllMessage.sendRequestRequestLXMoney(0, menu.money[0] / 100, menu.sp[0],
				String.valueOf(menu.spServiceId[0]), moneyType(), ORDER_GOOGLE, menu.menuData[0], null);
	}

	/**
	 * 支付宝：记下订单的商品信息并向服务器下单，服务器回签名后的订单（0x640112），交给支付宝安全支付。
	 */
	public static void aliPayCharge(ChargeMenu menu, Activity mContext) {
		ChargeCenterActivity.flag = menu.flag[0];
		ChargeCenterActivity.isChargeing = true;
		int money = menu.money[0] / 100;
		// Example: name "Coins", desc "100 coins" and money 10 give subject="Coins"&body="100
		// coins"&total_fee="10". The same string is also sent as the order data.
		AliPayHelp.strOrderInfo = "subject=\"" + menu.name[0] + "\"&body=\"" + menu.desc[0]
				+ "\"&total_fee=\"" + money + "\"";
		WaWaSystem.showWait(mContext, null, null);
		AllMessage.sendRequestRequestLXMoney(0, money, menu.sp[0], String.valueOf(menu.spServiceId[0]),
				moneyType(), ORDER_ALIPAY, AliPayHelp.strOrderInfo, null);
	}

	/**
	 * 香港充值：给自己，或（菜单为代充时）给 ChargeCenterActivity.toUserID 指定的好友充值。
	 */
	public static void hkCharge(ChargeMenu menu, Activity mContext) {
		int uid = 0;
		// Either marker makes this a charge for another user. If toUserID is null, uid stays 0,
		// the same as charging oneself.
		boolean toOther = menu.flag[0] == ChargeMenu.FLAG_OTHER || menu.toUser[0] == 2;
		if (toOther && ChargeCenterActivity.toUserID != null) {
			uid = Integer.parseInt(ChargeCenterActivity.toUserID);
		}
		sendHKCharge(menu, mContext, uid);
	}

	/**
	 * 香港三网合一充值，给自己。
	 */
	public static void hk_threeCharge(ChargeMenu menu, Activity mContext) {
		sendHKCharge(menu, mContext, 0);
	}

	private static void sendHKCharge(ChargeMenu menu, Activity mContext, int uid) {
		ChargeCenterActivity.flag = menu.flag[0];
		ChargeCenterActivity.isChargeing = true;
		WaWaSystem.showWait(mContext, null, null);
		// Besides the uid and order type 3, the HK order passes sendTo[0] where the other orders
		// pass product or order text.
		AllMessage.sendRequestRequestLXMoney(uid, menu.money[0] / 100, menu.sp[0],
				String.valueOf(menu.spServiceId[0]), moneyType(), ORDER_HK, menu.sendTo[0], null);
	}

	/**
	 * 点数充值，回复 0x640202。
	 */
	public static void pointCharge(int point) {
		BytesWriter out = new BytesWriter();
		// The type bytes are followed by the user ID, the point amount and the ID from
		// CMCCInterface.getUserID(0).
		out.write(new byte[]{0x64, 0x02, 0x01});
		out.writeInt(WaWaSystem.sysUser.getIntValue(0));
		out.writeInt(point);
		out.writeUTF(CMCCInterface.getUserID(0));
		AllMessage.send(out.toByteArray());
	}

	/**
	 * 点数余额查询，回复 0x640206。
	 */
	public static void sendBalanceReq() {
		BytesWriter out = new BytesWriter();
		out.write(new byte[]{0x64, 0x02, 0x05});
		out.writeInt(WaWaSystem.sysUser.getIntValue(0));
		out.writeUTF(CMCCInterface.getUserID(0));
		AllMessage.send(out.toByteArray());
	}

	/**
	 * 点数明细查询，回复 0x640208（首字节回送 queryType）。
	 */
	public static void sendPointDetailReq(int queryType, int feeType, String queryMonth, int queryRange) {
		BytesWriter out = new BytesWriter();
		out.write(new byte[]{0x64, 0x02, 0x07});
		out.writeInt(WaWaSystem.sysUser.getIntValue(0));
		// writeByte keeps only the low 8 bits of queryType, feeType and queryRange. queryMonth
		// goes as a length-prefixed string, and null is written as length 0.
		out.writeByte(queryType);
		out.writeByte(feeType);
		out.writeUTF(queryMonth);
		out.writeByte(queryRange);
		out.writeUTF(CMCCInterface.getUserID(0));
		AllMessage.send(out.toByteArray());
	}
}
