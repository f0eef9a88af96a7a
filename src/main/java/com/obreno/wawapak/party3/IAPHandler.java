package com.obreno.wawapak.party3;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obreno.wawapak.activity.GameHelp;

/**
 * Shows the MM purchase SDK results that IAPListener sends here. Only the init result (10000,
 * text in obj) is sent.
 */
public class IAPHandler extends Handler {
	private static final int INIT_FINISH = 10000;

	private Activity mActivity;

	public IAPHandler(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == INIT_FINISH) {
			GameHelp.basicDialog(mActivity, (String) msg.obj);
		}
	}
}
