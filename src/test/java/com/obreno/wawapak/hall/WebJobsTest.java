/*
 * Tests the in-app web page and user location. Before launch, StandIn is started and the app's
 * "setting" preferences point the wap and location addresses at its port, so the app reads them
 * from the start. toHall launches the app and logs in through imbtn_1. One test opens the game
 * page from the hall menu and fetches the address the WebView was given. The other fakes Wi-Fi off
 * and a GPS fix, then waits for WaWaSystem.systemLocation to fill.
 */
package com.obreno.wawapak.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.WapExplorer;
import com.obreno.wawapak.run.AppDriver;
import com.obreno.wawapak.run.StandIn;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** In-app web page and locating the user, against the stand-in server's web page and address services. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private AppDriver ui;
	private String wapUrl;

	@Before
	public void start() throws Exception {
		// The port StandIn listens on goes into both addresses.
		int port = StandIn.start();
		wapUrl = "http://127.0.0.1:" + port + "/wap";
		// commit writes synchronously, so the values are stored before the app starts.
		app.getSharedPreferences("setting", 0).edit().putString("wapurl", wapUrl)
				.putString("locationurl", "http://127.0.0.1:" + port + "/loc/json").commit();
		// systemLocation is static, so it is cleared; otherwise a value from an earlier test would
		// end the wait loop at once.
		WaWaSystem.systemLocation = "";
	}

	@After
	public void stop() {
		WaWaSystem.stopCommunication();
		StandIn.stop();
	}

	private void toHall() {
		ui = AppDriver.launch();
		ui.click("imbtn_1");
		assertTrue(ui.waitFor(HallActivity.class, 8000));
	}

	@Test
	public void hallMenuGameWapOpensTheUsersGamePage() throws Exception {
		toHall();
		ui.click("btn_hall_menu");
		// The menu is a PopupWindow, so its item is reached through the latest popup Robolectric
		// recorded.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.btn_hall_menu_c).performClick();
		assertTrue(ui.waitFor(WapExplorer.class, 2000));
		assertFalse(menu.isShowing());

		// Robolectric's WebView only records the address it is told to load; fetch it as the WebView would
		String url = shadowOf((WebView) ui.find("webview")).getLastLoadedUrl();
		assertEquals(wapUrl + "?page=10&userid=" + WaWaSystem.sysUser.getIntValue(0), url);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("Accept", "*/*");
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getContentType().startsWith("text/html"));
		String page = read(c.getInputStream());
		// The page must carry field 1 of sysUser, so the server built it for this user.
		assertTrue(page, page.contains((String) WaWaSystem.sysUser.getObjectValue(1)));
		assertTrue(page, page.contains("欢乐斗地主"));
	}

	@Test
	public void hallLocationSearchOffWifiTurnsTheGpsFixIntoAnAddress() {
		// Wi-Fi is reported disconnected and GPS is enabled before launch, so the hall's search
		// takes the GPS path.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		toHall();

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.66);
		fix.setLongitude(104.08);
		fix.setTime(System.currentTimeMillis());
		shadowOf(gps).simulateLocation(fix);
		// Up to 50 × 100 ms for the fix to be turned into an address through the location address.
		for (int i = 0; i < 50 && WaWaSystem.systemLocation.equals(""); i++) {
			ui.idle(100);
		}
		assertEquals("四川省成都市", WaWaSystem.systemLocation);
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		// read returns -1 at the end of the stream. Bytes are gathered first and decoded once, so
		// a multibyte character split across reads is decoded whole.
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
