package com.obreno.wawapak.run;

import android.app.Activity;
import android.content.Intent;

import com.obreno.wawapak.lephone.pay.LenovoPaySignature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import server.GameServer;

/**
 * Starts the stand-in game server on a free loopback port, points the app at it and starts the
 * launcher activity; then reads commands from standard input, one a line, and prints the screen
 * after each: click ID, type ID TEXT, pick ID N, touch X Y, back, wait MS, show, start CLASS (an activity
 * of the app by its class name, e.g. hall.BagActivity), server TEXT (a command line for the stand-in
 * server, e.g. server drop), quit. -Dplatform=NAME, -Dregion=NAME and -Dsim=OPERATOR|none run it as
 * another platform, region or phone (see Variant); -Dextra.NAME=VALUE puts an extra on the launch intent
 * (a number as an int); -Dinstall=PACKAGE,... installs those packages on the phone; -Dstandin.user=PASSWORD
 * registers an account with that password on the stand-in before the launch (100001 on a fresh one); -Dlenovo.key=KEY
 * puts the user's own key (Base64 PKCS#8 DSA) in LenovoPaySignature.PRIVATE_KEY. On the card
 * table "touch TEXT" touches the table object whose line shows TEXT (e.g. touch 出牌).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() throws Exception {
		AppDriver app = new AppDriver(System.out);
		int port = StandIn.start();
		System.out.println("stand-in game server on 127.0.0.1:" + port);
		Variant.use(System.getProperty("platform"), System.getProperty("region"));
		Variant.sim(System.getProperty("sim"));
		Variant.install(System.getProperty("install"));
		if (System.getProperty("standin.user") != null) {
			System.out.println("stand-in user " + GameServer.lobby().addUser(System.getProperty("standin.user"), null)
					+ ", password " + System.getProperty("standin.user"));
		}
		if (System.getProperty("lenovo.key") != null) {
			LenovoPaySignature.PRIVATE_KEY = System.getProperty("lenovo.key");
		}
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (String name : System.getProperties().stringPropertyNames()) {
			String value = System.getProperty(name);
			if (name.startsWith("extra.") && value.matches("-?[0-9]+")) {
				launch.putExtra(name.substring(6), Integer.parseInt(value));
			} else if (name.startsWith("extra.")) {
				launch.putExtra(name.substring(6), value);
			}
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		app.start(cls, launch);
		app.show();
		app.idle(4600);
		app.show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+", 3);
			try {
				if (w[0].equals("quit")) {
					break;
				} else if (w[0].equals("click")) {
					app.click(w[1]);
				} else if (w[0].equals("type")) {
					app.type(w[1], w.length > 2 ? w[2] : "");
				} else if (w[0].equals("pick")) {
					app.pick(w[1], Integer.parseInt(w[2]));
				} else if (w[0].equals("touch") && w.length == 2) {
					app.touch(w[1]);
				} else if (w[0].equals("touch")) {
					app.touch(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				} else if (w[0].equals("start")) {
					String name = w[1].startsWith("com.") ? w[1] : "com.obreno.wawapak." + w[1];
					@SuppressWarnings("unchecked")
					Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(name);
					app.start(c, new Intent(RuntimeEnvironment.getApplication(), c));
				} else if (w[0].equals("server")) {
					GameServer.command(line.trim().substring(6));
				} else if (w[0].equals("back")) {
					app.back();
				} else if (w[0].equals("wait")) {
					app.idle(Long.parseLong(w[1]));
				} else if (!w[0].equals("show") && w[0].length() > 0) {
					System.out.println("? commands: click ID, type ID TEXT, pick ID N, touch X Y, touch TEXT, back, wait MS, show, start CLASS, server TEXT, quit");
					continue;
				}
				StandIn.deliverSms();
				app.idle(300);
				app.show();
			} catch (Exception e) {
				System.out.println("! " + e);
			}
		}
		StandIn.stop();
	}
}
