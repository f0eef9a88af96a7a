/*
 * Timer task that asks the portal for account-recovery SMS details and acts on the answer, all on
 * the timer thread. run posts the HKAuth parameters plus sp and motype, then extractCheckStr reads
 * the mo, recvmdn and note values from the response into fields. On wifi only a hint is shown.
 * Otherwise a note leads to a match or plain dialog; without a note, mo is sent as an SMS to
 * recvmdn, or a failure hint appears. The task cancels itself after one run.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.os.Looper;
import android.telephony.SmsManager;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.communication.APNMatchTools;
import com.obreno.wawapak.scene.HKAuth;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.MobileUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.TimerTask;

public class HKFindAccountTask extends TimerTask {
	private Activity mContext;
	/**
	 * Sent as motype; nothing in this class changes it.
	 */
	private String motyp = "0";
	private static final String findAccountUrl = "http://portal.example:9566/openportal/openportal_getmo.jsp";

	/**
	 * Set by extractCheckStr; each stays null when its key is absent from the response.
	 */
	private String mo, mdn, note;

	public HKFindAccountTask(Activity activity) {
		mContext = activity;
	}

	@Override
	public void run() {
		// Gives the timer thread a message queue, which Android requires for the Handler-based
		// dialog code called below.
		Looper.prepare();
		String parameter = HKAuth.getParameter();
		StringBuffer reqUrlBuf = new StringBuffer().append(parameter).append(
				"&sp=").append(WaWaSystem.getSP()).append("&motype=")
				.append(this.motyp);
		String data = HKAuth.httpRequestPost(WaWaSystem.getPortalURL(findAccountUrl),
				reqUrlBuf.toString());
		// The wait dialog is dismissed as soon as the request returns, whether or not data came
		// back.
		WaWaSystem.ignoreWait();

		System.out.println("enter findCount.");

		if (data != null) {
			System.out.println("null!=data.");

			extractCheckStr(data);

			String netType = APNMatchTools.checkNetState();
			// On wifi the hint is shown whatever the response held; the SMS path runs only on
			// other networks.
			if (netType.equals("wifi")) {
				String info = mContext.getString(R.string.findpasswd_wifi_hint);
				System.out.println("net type = " + netType);
				GameHelp.basicDialog(mContext, info);
			} else {
				// A note takes precedence. With mdn "1234" and mo "ABC", matchDialog receives code
				// 25 and "1234,ABC".
				if (note != null && note.length() > 0) {
					if (mdn != null && mdn.length() > 0 && mo != null
							&& mo.length() > 0) {
						LogWawa.i("mdn:" + mdn + " mo:" + mo);
						GameHelp.matchDialog(mContext, 25, note, mdn + ","
								+ mo);
					} else {
						GameHelp.basicDialog(mContext, note);
					}
				} else {
					// With no note, the SMS is sent straight away when both number and content are
					// present.
					if (mdn != null && mdn.length() > 0 && mo != null
							&& mo.length() > 0) {
						LogWawa.i("mdn:" + mdn + " mo:" + mo);
						sendSMSMessage(mdn, mo);
					} else {
						String info = "";
						if (netType.equals("wifi")) {
							info = mContext
									.getString(R.string.findpasswd_wifi_hint);
						} else {
							info = mContext
									.getString(R.string.findpasswd_faile_hint);
						}
						System.out.println("net type = " + netType);
						GameHelp.basicDialog(mContext, info);
					}
				}
			}
		} else {
			String info = "";
			String netType = APNMatchTools.checkNetState();
			if (netType.equals("wifi")) {
				info = mContext.getString(R.string.findpasswd_wifi_hint);
			} else {
				info = mContext.getString(R.string.findpasswd_faile_hint);
			}
			System.out.println("net type = " + netType);
			GameHelp.basicDialog(mContext, info);
		}
		// cancel stops further scheduled runs; Looper.loop then keeps this thread serving messages
		// for the dialogs it opened.
		this.cancel();
		Looper.loop();
	}

	/**
	 * 发送SMS短信
	 * 
	 * @param smsAddress
	 *            发送地址
	 * @param smsContent
	 *            发送内容
	 * @return 发送成功true，发送失败false
	 */
	public static boolean sendSMSMessage(String smsAddress, String smsContent) {
		System.out.println("sendMessage smsAddress=" + smsAddress
				+ ",smsContent=" + smsContent);
		boolean flag = false;

		try {
			SmsManager sm = SmsManager.getDefault();
			// divideMessage splits over-long content into SMS-sized parts, each sent separately
			// with no sent or delivery intents, so true only means no exception was thrown.
			List<String> texts = sm.divideMessage(smsContent);
			LogWawa.i("texts:" + texts);
			for (String text : texts) {
				sm.sendTextMessage(smsAddress, null, text, null, null);
			}
			String tip = WaWaSystem.getActivity().getString(
					R.string.send_message_success_tip);
			GameHelp.basicDialog(WaWaSystem.getActivity(), tip);
			System.out.println("sucess send sms message[" + smsContent
					+ "] to " + smsAddress);
			flag = true;
		} catch (Throwable t) {
			System.out.println("Send sms caught: ");

			t.printStackTrace();
			GameHelp.basicDialog(WaWaSystem.getActivity(), WaWaSystem
					.getActivity().getString(R.string.send_message_fail_tip));
		}
		return flag;
	}

	/**
	 * Reads the mo, recvmdn and note values from the server response,
	 * whose lines are separated by "&lt;br/&gt;".
	 * 
	 * @param data
	 */
	private void extractCheckStr(String data) {

		// Each "<br/>"-separated line is trimmed and tested for "mo=", then "recvmdn=", then
		// "note="; the first match wins, and the value is the text after the key. " mo=ABC " gives
		// mo "ABC", and a later line with the same key overwrites it.
		String[] result = MobileUtil.split(data, "<br/>");
		for (int i = 0; i < result.length; i++) {
			String temp = result[i].trim();
			int index;
			if ((index = temp.indexOf("mo=")) != -1) {
				mo = temp.substring(index + 3);
			} else if ((index = temp.indexOf("recvmdn=")) != -1) {
				mdn = temp.substring(index + 8);
			} else if ((index = temp.indexOf("note=")) != -1) {
				try {
					// Only the note is URL-decoded as UTF-8; if decoding throws, note keeps its
					// earlier value.
					note = URLDecoder.decode(temp.substring(index + 5), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
