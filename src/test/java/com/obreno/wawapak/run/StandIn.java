package com.obreno.wawapak.run;

import android.telephony.SmsManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;

import server.Charge;
import server.GameServer;

/**
 * Starts the stand-in game server on a free loopback port and points the app's server-address
 * setting ("serverurls" in the "setting" preferences) and the operator-portal setting ("portalurl") at it.
 */
public class StandIn {
	public static int start() throws Exception {
		int port = GameServer.start(0);
		String url = "socket://127.0.0.1:" + port;
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
				.putString("serverurls", url + "," + url).putString("portalurl", "http://127.0.0.1:" + port).commit();
		return port;
	}

	/** Hands the last text the app sent (Robolectric records it) to the stand-in's SMS gateway, once. */
	public static void deliverSms() {
		ShadowSmsManager sms = Shadows.shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextSmsParams text = sms.getLastSentTextMessageParams();
		if (text != null) {
			sms.clearLastSentTextMessageParams();
			Charge.sms(text.getDestinationAddress(), text.getText());
		}
	}

	public static void stop() {
		GameServer.stop();
	}
}
