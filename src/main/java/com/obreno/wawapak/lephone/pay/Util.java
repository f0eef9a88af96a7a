/*
 * Static helpers for the payment screens: a network check, a toast, an exit confirmation dialog,
 * and info logging gated by DEBUG. It also stores and reads an agreement flag in private
 * SharedPreferences.
 */
package com.obreno.wawapak.lephone.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class Util {
	private static final String TAG = "Util";
	private static boolean DEBUG = true;

	
	/**
	 * Returns false when there is no active network, otherwise whether the active network reports
	 * itself as available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows an "exit?" dialog with OK and Cancel buttons. OK calls exitApplicationWeb, and Cancel
	 * only dismisses the dialog.
	 */
	public static void showExitDialog(final Context context) {
		final Context mContext = context;
		new AlertDialog.Builder(context).setTitle("确定退出吗")
				.setMessage("点击确定退出程序").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Util.exitApplicationWeb(mContext);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create().show();
	}

	/**
	 * Both overloads log at info level only while DEBUG is true; the one-argument form uses this
	 * class's TAG.
	 */
	public static void printLog(String TAG, String message) {
		if (DEBUG)
			Log.i(TAG, message);
	}

	public static void printLog(String message) {
		if (DEBUG)
			Log.i(TAG, message);
	}

	public static void exitApplicationWeb(Context context) {
	}

	/**
	 * Writes "yes" under isAgree. commit writes synchronously, so checkIsAgree can read the flag
	 * right after this returns.
	 */
	public static void saveLawStatus(Context context) {
		SharedPreferences prefrence = context.getSharedPreferences(
				"com.lenovo.lepub.law", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefrence.edit();
		editor.putString("isAgree", "yes");
		editor.commit();
	}

	public static boolean checkIsAgree(Context context) {
		SharedPreferences prefrence = context.getSharedPreferences(
				"com.lenovo.lepub.law", Context.MODE_PRIVATE);
		// The default "" means this returns false until saveLawStatus has been called.
		return prefrence.getString("isAgree", "").equals("yes");
	}

}
