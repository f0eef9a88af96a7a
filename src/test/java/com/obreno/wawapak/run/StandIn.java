package com.obreno.wawapak.run;

import org.robolectric.RuntimeEnvironment;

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

	public static void stop() {
		GameServer.stop();
	}
}
