/*
 * Receives the results of in-app billing requests, logs them, and shows a dialog when a purchase
 * request is cancelled or fails. It launches the purchase page from a PendingIntent. The
 * constructor looks up Activity.startIntentSender by reflection once, and startBuyPageActivity
 * uses that method when it exists or falls back to PendingIntent.send otherwise.
 * postPurchaseStateChange hands a state change to the Handler, so onPurchaseStateChange runs on
 * that Handler's thread rather than the caller's.
 */
package com.obreno.wawapak.item.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;

import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.scene.WaWaSystem;

import java.lang.reflect.Method;

public class ChargeObserver {
	private Handler mHandler;
	/**
	 * Parameter types of startIntentSender(IntentSender, Intent, int flagsMask, int flagsValues,
	 * int extraFlags); getMethod must match this list exactly.
	 */
	private static final Class[] START_INTENT_SENDER_SIG = new Class[] {
			IntentSender.class, Intent.class, int.class, int.class, int.class };
	private static final String TAG = "ChargeObserver";

	private final Activity mActivity;
	private Method mStartIntentSender;
	/**
	 * One array is reused by every startBuyPageActivity call, so each call overwrites the
	 * arguments of the previous one.
	 */
	private Object[] mStartIntentSenderArgs;

	public ChargeObserver(Handler aHandler) {

		mStartIntentSenderArgs = new Object[5];
		mHandler = aHandler;
		mActivity = WaWaSystem.getActivity();
		// Must come after mActivity is assigned, because the lookup is done on that activity's
		// class.
		initCompatibilityLayer();
	}

	public void onBillingSupported(boolean supported) {
		Log.i(TAG, "supported: " + supported);
	}

	public void onPurchaseStateChange(ChargeConsts.PurchaseState purchaseState,
			String itemId, int quantity, long purchaseTime,
			String developerPayload) {
		Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " "
				+ purchaseState);

		// When a payload is present, it is logged on a second, tab-indented line after the state.
		if (developerPayload == null) {
			logProductActivity(itemId, purchaseState.toString());
		} else {
			logProductActivity(itemId, purchaseState + "\n\t"
					+ developerPayload);


		}
	}

	public void onRequestPurchaseResponse(ChargeService.RequestPurchase request,
			ChargeConsts.ResponseCode responseCode) {
		Log.i(TAG, request.mProductId + ": " + responseCode);
		// Only RESULT_OK counts as sent. User cancel shows a "recharge cancelled" dialog, and
		// every other code shows a "recharge failed" dialog.
		if (responseCode == ChargeConsts.ResponseCode.RESULT_OK) {
			Log.i(TAG, "purchase was successfully sent to server " + request);
			logProductActivity(request.mProductId, "sending purchase request");
		} else if (responseCode == ChargeConsts.ResponseCode.RESULT_USER_CANCELED) {
			Log.i(TAG, "user canceled purchase");
			logProductActivity(request.mProductId, "dismissed purchase dialog");
			GameHelp.basicDialog(WaWaSystem.getActivity(), "充值取消");
		} else {
			Log.i(TAG, "purchase failed");
			GameHelp.basicDialog(WaWaSystem.getActivity(), "充值失败");
		}
	}

	public void onRestoreTransactionsResponse(ChargeService.RestoreTransactions request,
			ChargeConsts.ResponseCode responseCode) {
		if (responseCode == ChargeConsts.ResponseCode.RESULT_OK) {
			Log.i(TAG, "completed RestoreTransactions request");
		} else {
			Log.i(TAG, "RestoreTransactions error: " + responseCode);
		}
	}

	/**
	 * getMethod finds public methods, inherited ones included. A missing method or a security
	 * refusal leaves the field null, which switches startBuyPageActivity to its fallback.
	 */
	private void initCompatibilityLayer() {
		try {
			mStartIntentSender = mActivity.getClass().getMethod(
					"startIntentSender", START_INTENT_SENDER_SIG);
		} catch (SecurityException e) {
			mStartIntentSender = null;
		} catch (NoSuchMethodException e) {
			mStartIntentSender = null;
		}
	}

	/**
	 * On the reflective path all three flag arguments are 0. Any exception from invoke is logged
	 * and swallowed, and the fallback is not tried after it.
	 */
	void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
		if (mStartIntentSender != null) {

			try {
				mStartIntentSenderArgs[0] = pendingIntent.getIntentSender();
				mStartIntentSenderArgs[1] = intent;
				mStartIntentSenderArgs[2] = Integer.valueOf(0);
				mStartIntentSenderArgs[3] = Integer.valueOf(0);
				mStartIntentSenderArgs[4] = Integer.valueOf(0);
				mStartIntentSender.invoke(mActivity, mStartIntentSenderArgs);
			} catch (Exception e) {
				Log.e(TAG, "error starting activity", e);
			}
		} else {
			try {
				// Fallback: sends the pending intent with request code 0, using intent to fill in
				// its extras.
				pendingIntent.send(mActivity, 0 , intent);
			} catch (PendingIntent.CanceledException e) {
				Log.e(TAG, "error starting activity", e);
			}
		}
	}

	void postPurchaseStateChange(final ChargeConsts.PurchaseState purchaseState,
			final String itemId, final int quantity, final long purchaseTime,
			final String developerPayload) {
		// The parameters are final so the Runnable can capture them. The callback then runs later,
		// on the Handler's looper thread.
		mHandler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity,
						purchaseTime, developerPayload);
			}
		});
	}

	private void logProductActivity(String product, String activity) {
		SpannableStringBuilder contents = new SpannableStringBuilder();
		// The product name is wrapped in bold HTML and turned into styled text, and the plain
		// activity text follows it.
		contents.append(Html.fromHtml("<b>" + product + "</b>: "));
		contents.append(activity);
		prependLogEntry(contents);
	}

	private void prependLogEntry(CharSequence cs) {
		SpannableStringBuilder contents = new SpannableStringBuilder(cs);
		contents.append('\n');
	}
}
