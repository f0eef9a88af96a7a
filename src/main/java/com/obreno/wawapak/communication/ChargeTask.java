/*
 * Two independent paths. initSmsInfo sends at once on the calling thread and can report the result
 * in a dialog. The WAP path needs initWapInfo first; start then runs run on a new thread, which
 * only logs the reply or the error.
 */
package com.obreno.wawapak.communication;

import android.app.Activity;
import android.telephony.SmsManager;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.scene.SystemManager;

/**
 * 短信 / WAP 计费任务。initSmsInfo 立即发出一条短信（超过 70 个字的分条）；
 * initWapInfo 记下 WAP 地址和数据，start() 在后台线程发出这个请求。
 */
public class ChargeTask implements Runnable {

	private static final String Tag = "ChargeTask";

	private final Activity mContext;
	/** 神州行充值卡的 WAP 请求 */
	public boolean isShenzhou;
	private String wapURL;
	private boolean isPost;
	private byte[] wapData;

	public ChargeTask(Activity context) {
		mContext = context;
	}

	/**
	 * 发送短信。tipType 为 0 时由这里提示发送结果并收起等待框，其他值由调用者自己提示。
	 */
	public void initSmsInfo(String sendTo, String content, int tipType) {
		LogUitl.i(Tag, "sms to " + sendTo + ": " + content);
		boolean sent = false;
		// Any Throwable, such as a missing SMS permission, leaves sent false and selects the
		// failure message.
		try {
			SmsManager sms = SmsManager.getDefault();
			// 一条短信最多 70 个字，更长的分条发
			if (content.length() <= 70) {
				sms.sendTextMessage(sendTo, null, content, null, null);
			} else {
				sms.sendMultipartTextMessage(sendTo, null, sms.divideMessage(content), null, null);
			}
			sent = true;
		} catch (Throwable t) {
			LogUitl.e(Tag, "sms failed: " + t);
		}
		if (tipType == 0 && mContext != null) {
			// Every address> fragment is removed from the success text before display.
			final String tip = sent ? mContext.getString(R.string.ID_ChargeTask_19).replaceAll("address>", "")
					: mContext.getString(R.string.ID_ChargeTask_17);
			// This is posted to the UI thread because the dialog may be requested from a
			// background thread; the wait indicator is dismissed first.
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					SystemManager.ignoreWait();
					GameHelp.basicDialog(mContext, tip);
				}
			});
		}
	}

	/**
	 * 记下 WAP 计费请求：地址、是否 POST、请求数据
	 */
	public void initWapInfo(String url, boolean isPost, byte[] data) {
		wapURL = url;
		this.isPost = isPost;
		wapData = data;
	}

	public void start() {
		new Thread(this).start();
	}

	public void run() {
		try {
			byte[] reply = ConnectorHelper.sendHttpRequest(new HttpRequest(wapURL, isPost ? "POST" : "GET", wapData, null));
			// isShenzhou only changes the log line here.
			LogUitl.i(Tag, "wap charge " + (isShenzhou ? "(shenzhou) " : "") + wapURL + " reply " + new String(reply, "UTF-8"));
		} catch (Exception e) {
			LogUitl.e(Tag, "wap charge " + wapURL + " failed: " + e);
		}
	}
}
