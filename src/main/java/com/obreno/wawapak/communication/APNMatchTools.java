/*
 * Answers network and SIM questions through ConnectivityManager and TelephonyManager, mostly using
 * SystemManager.getActivity() as the context. Each call queries the system afresh and nothing is
 * cached. A null context or manager yields none or an empty operator, and every operator check is
 * then false.
 */
package com.obreno.wawapak.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.obreno.wawapak.scene.SystemManager;

/**
 * 网络和运营商识别：当前连接方式（wifi / 手机接入点名）和 SIM 卡运营商（移动、联通、电信、香港）。
 */
public class APNMatchTools {

	/** 接入点类型：中国移动 CMWAP */
	public static final int CMWAP = 1;
	/** 电信 CTNET 接入点名 */
	public static final String CTNET = "ctnet";

	private static final String[] YD = { "46000", "46002", "46007", "46008" };
	private static final String[] LT = { "46001", "46006", "46009" };
	private static final String[] DX = { "46003", "46005", "46011" };

	private static NetworkInfo getActiveNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 当前连接：wifi、mobile 或 none
	 */
	public static String checkNetState() {
		// A connected network is required here, unlike getApnName, which does not check
		// isConnected.
		NetworkInfo info = getActiveNetwork(SystemManager.getActivity());
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/**
	 * 当前接入方式：wifi，手机网络时为接入点名（如 cmwap、cmnet），没有网络时为 none
	 */
	public static String getNetworkName() {
		return getApnName(SystemManager.getActivity());
	}

	/**
	 * 电信卡的接入点类型（ctnet / ctwap）
	 */
	public static String getCTApnType(Context context) {
		// Returns the same lowercased name as getNetworkName, only using the caller's context.
		return getApnName(context);
	}

	private static String getApnName(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// On mobile, extra info carries the access point name, and the type name is used when it
		// is absent. Lowercasing makes CMWAP and cmwap equal.
		String apn = info.getExtraInfo() != null ? info.getExtraInfo() : info.getTypeName();
		return apn == null ? "none" : apn.toLowerCase();
	}

	/**
	 * 当前是否通过给定类型的接入点上网
	 */
	public static boolean isNetworkCMWAPAvailable(int type) {
		// True only for type CMWAP while the access point is exactly cmwap; any other type gives
		// false.
		return type == CMWAP && "cmwap".equals(getNetworkName());
	}

	private static String getSimOperator() {
		Context context = SystemManager.getActivity();
		if (context == null) {
			return "";
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		// No SIM operator gives an empty string, which matches none of the code lists and has no
		// 454 prefix.
		return op == null ? "" : op;
	}

	private static boolean isOperator(String[] codes) {
		String op = getSimOperator();
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equals(op)) {
				return true;
			}
		}
		return false;
	}

	/** 中国移动 */
	public static boolean isYDOperator() {
		return isOperator(YD);
	}

	/** 中国联通 */
	public static boolean isLTOperator() {
		return isOperator(LT);
	}

	/** 中国电信 */
	public static boolean isDXOperator() {
		return isOperator(DX);
	}

	public static boolean isChinaOperator() {
		// Each check reads the SIM operator again, so there can be up to three reads.
		return isYDOperator() || isLTOperator() || isDXOperator();
	}

	/** 香港运营商（MCC 454） */
	public static boolean isHKOperator() {
		return getSimOperator().startsWith("454");
	}
}
