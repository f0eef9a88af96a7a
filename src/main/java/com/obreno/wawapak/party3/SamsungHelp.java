/*
 * Links a ChargeMenu to the Plasma in-app purchase library. initApp must run first: it creates the
 * Plasma client for a fixed item group and registers this object as its listener. purchase then
 * requests the selected menu item with a rising transaction id. The init callback stores the
 * ticket's purchase id and params. On status 0 the finish callback joins those values with the
 * payment id and reports the charge through AllMessage. Any status other than 0 or 100 shows an
 * error dialog.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.ChargeCenterActivity;
import com.obreno.wawapak.scene.ChargeMenu;
import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.util.ArrayList;

public class SamsungHelp implements SamsungInterface, PlasmaListener {
	private Plasma plasma = null;
	private Context mContext = null;
	private static final String ITEM_GROUP_ID = "100000027392";
	private ChargeMenu menu;
	/**
	 * Post-incremented on each request, so ids run 0, 1, 2 for the life of the instance. initApp
	 * does not reset it.
	 */
	private int transactionId = 0;
	/**
	 * Written by onPurchaseItemInitialized and read by onPurchaseItemFinished, so the finish
	 * report uses the last ticket that initialized with status 0.
	 */
	String purchaseID, param1, param2, param3;
	
	private static String Tag = "SamsungHelp";

	public SamsungHelp() {

	}

	/* **************************************************************** */
	/* Samsung接口 */
	/* ***************************************************************** */
	public void initApp(Activity mActivity) {
		mContext = mActivity;
		ChargeMenu.SamsungInitFlag = true;
		plasma = new Plasma(ITEM_GROUP_ID, mActivity);
		plasma.setPlasmaListener(this);
		plasma.setDeveloperFlag(0);
	}

	public void purchase(ChargeMenu menu) {
		this.menu = menu;
		Log.i(Tag, "transactionId=" + transactionId + " menuData="
				+ menu.menuData[menu.currSelect]);
		// The menuData entry at currSelect is the item id sent to Plasma. The post-increment
		// passes the current id and then advances it.
		plasma.requestPurchaseItem(transactionId++,
				menu.menuData[menu.currSelect]);
	}

	/* ****************************************************************** */
	/* 支付回调 */
	/* ******************************************************************* */
	public void onItemInformationListReceived(int transactionId, int statusCode,
			ArrayList<ItemInformation> itemInformationlist) {
	}

	public void onPurchaseItemInitialized(int transactionId, int statusCode,
			PurchaseTicket purchaseTicket) {
		// Only status 0 updates the stored ticket fields; on any other status the earlier values
		// remain.
		if (statusCode == 0) {
			purchaseID = purchaseTicket.getPurchaseId();
			param1 = purchaseTicket.getParam1();
			param2 = purchaseTicket.getParam2();
			param3 = purchaseTicket.getParam3();
			String purchaseInfo = "param1=" + param1 + "&param2=" + param2
					+ "&param3=" + param3 + "&purchaseID=" + purchaseID;
			Log.i(Tag, purchaseInfo);
		}
	}

	public void onPurchaseItemFinished(int transactionId, int statusCode,
			PurchasedItemInformation purchasedItemInformation) {
		Log.i(Tag, "onPurchaseItemFinished transactionId=" + transactionId
				+ " statusCode=" + statusCode + " "
				+ purchasedItemInformation);
		new AlertDialog.Builder(mContext);
		String msg;
		switch (statusCode) {
		case 0:
			int type = 0;
			// Same rule as IAPListener: type 0 for clickType 12, otherwise 1.
			if(ChargeCenterActivity.clickType == 12){
				type = 0;
			}else{
				type = 1;
			}
			// Builds "paymentId,purchaseId,param1,param2,param3" from the finished item and the
			// stored ticket.
			String purchasedID = purchasedItemInformation.getPaymentId() + ","
					+ purchaseID + "," + param1 + "," + param2 + "," + param3;
			// The command entry at currSelect must parse as an int price, or NumberFormatException
			// is thrown. The loopTimes entry fills the sp slot, and 4 is the build type.
			AllMessage.sendRequestRequestLXMoney(0,
					Integer.parseInt(menu.command[menu.currSelect]), // 价格
					menu.loopTimes[menu.currSelect], // sp
					menu.spServiceID[menu.currSelect], // sp服务id
					type, // 充值类型
					4,
					purchasedID, purchasedItemInformation.getPaymentId());
			break;
		// Status 100 produces neither a report nor a dialog.
		case 100:
			break;
		default:
			msg = "Failed to purchase the item";
			showErrorDialog(statusCode, msg);
			break;
		}
	}

	public void onPurchasedItemInformationListReceived(int transactionId,
			int statusCode,
			ArrayList<PurchasedItemInformation> purchasedItemlist) {
	}

	private void showErrorDialog(int status, String message) {
		// For example, status 3 with "Failed to purchase the item" shows "Failed to purchase the
		// item (3)".
		String errorMessage = String.format("%s (%d)", message, status);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				mContext);
		alertDialogBuilder.setTitle("Error");
		alertDialogBuilder.setMessage(errorMessage);
		alertDialogBuilder.show();
	}

	/**
	 * Uses two decimals when the currency has pennies and none otherwise, then puts the unit
	 * before or after the number. For example, 1.5 with a leading "$" gives "$1.50".
	 */
	private String getPriceStringWithCurrencyUnit(ItemInformation item) {
		String numberFormat = item.getCurrencyUnitHasPenny() ? "%.2f" : "%.0f";
		String price = String.format(numberFormat, item.getItemPrice());
		StringBuffer sbPrice = new StringBuffer();
		if (item.getCurrencyUnitPrecedes()) {
			sbPrice.append(item.getCurrencyUnit());
			sbPrice.append(price);
		} else {
			sbPrice.append(price);
			sbPrice.append(item.getCurrencyUnit());
		}
		return sbPrice.toString();
	}

}
