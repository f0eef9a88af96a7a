/*
 * Tests the shop. Before each test it reaches the hall and opens the shop from the hall menu. Grid
 * items are built through their adapters. A purchase taps an item, then the introduction dialog's
 * buy button, then waits for a dialog reporting success or failure. Balances are checked on both
 * sides, sysUser field 49 in the client and Shop.cash on the server, and ownership through
 * Shop.owned. After each test, region is reset to "cn" before communication and StandIn are
 * stopped.
 */
package com.obreno.wawapak.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obreno.wawapak.run.AppDriver;
import com.obreno.wawapak.run.StandIn;
import com.obreno.wawapak.scene.RemoteImage;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import server.Shop;

/**
 * The shop against the stand-in server: the portrait pages, a purchase and a purchase above the balance; the props
 * and VIP pages with their pictures, a prop bought and a VIP refused above the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
	private AppDriver ui;

	@Before
	public void toTheShop() throws Exception {
		ui = AppDriver.toTheHall();
		openTheShop();
	}

	private void openTheShop() {
		ui.click("btn_hall_menu");
		ui.idle(300);
		ui.click("btn_hall_menu_e");
		// Up to 4 s for the activity, then 1.5 s so the first page can fill from the server.
		assertTrue(ui.waitFor(ShopActivity.class, 4000));
		ui.idle(1500);
	}

	@After
	public void stop() {
		// region is a static field, so the "hk" set by the VIP test would otherwise carry into
		// later tests in the same process.
		WaWaSystem.region = "cn";
		WaWaSystem.stopCommunication();
		StandIn.stop();
	}

	/** The item view at position in the male portrait grid, filled by the grid's adapter. */
	private View item(int position) {
		return item("grid_shop_portraitA", position);
	}

	private View item(String grid, int position) {
		AdapterView<?> g = (AdapterView<?>) ui.find(grid);
		// A fresh view from the adapter each call, so it reflects the adapter's current data and
		// cached pictures.
		return g.getAdapter().getView(position, null, g);
	}

	private void buy(int position) {
		buy("grid_shop_portraitA", position);
	}

	private void buy(String grid, int position) {
		// Tapping an item opens its introduction dialog, whose buy button sends the purchase.
		item(grid, position).performClick();
		ui.idle(300);
		ui.click("btn_shop_introduce_buy");
		waitForTheResult();
	}

	/** The result can come behind the pictures. */
	private void waitForTheResult() {
		// Stops on a dialog whose texts contain either the bought or the failed wording, so
		// success and refusal end the wait alike. (?s) lets .* cross the line breaks in the joined
		// texts. The limit is 150 × 100 ms, about 15 s.
		for (int i = 0; i < 150 && !(ui.dialog() != null && AppDriver.texts(ui.dialog().getWindow().getDecorView()).matches("(?s).*购买(了|失败).*")); i++) {
			ui.idle(100);
		}
	}

	@Test
	public void listsTheServersPortraitsAndBuysWithinTheBalance() {
		AdapterView<?> grid = (AdapterView<?>) ui.find("grid_shop_portraitA");
		assertEquals(3, grid.getAdapter().getCount());
		String text = AppDriver.texts(item(1));
		assertTrue(text, text.contains("侠客") && text.contains("300哇币"));

		int userID = WaWaSystem.sysUser.getIntValue(0);
		int cash = WaWaSystem.sysUser.getIntValue(49);
		// Client and server balances agree before the purchase, so both can be checked against the
		// same figure afterwards; for example 1000 falls to 700.
		assertEquals(cash, Shop.cash(userID));
		buy(1);
		assertEquals(cash - 300, WaWaSystem.sysUser.getIntValue(49));
		assertEquals(cash - 300, Shop.cash(userID));
		// Goods id 2002 is the portrait at position 1 of this grid.
		assertTrue(Shop.owned(userID).contains(2002));
		String shown = AppDriver.texts(ui.dialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("侠客"));
	}

	@Test
	public void aPurchaseAboveTheBalanceIsRefused() {
		int userID = WaWaSystem.sysUser.getIntValue(0);
		int cash = WaWaSystem.sysUser.getIntValue(49);
		// Guards the premise: if the balance reached 2000, the test would no longer exercise a
		// refusal.
		assertTrue(AppDriver.texts(item(2)).contains("2000哇币") && cash < 2000);
		buy(2);
		String shown = AppDriver.texts(ui.dialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("余额不足，购买失败。"));
		assertEquals(cash, WaWaSystem.sysUser.getIntValue(49));
		assertEquals(cash, Shop.cash(userID));
		assertFalse(Shop.owned(userID).contains(2003));
	}

	/** The grid once the server's page has come (the client handles one message from the server each 500 ms). */
	private AdapterView<?> filled(String id) {
		AdapterView<?> grid = (AdapterView<?>) ui.find(id);
		// An empty adapter means the server's page has not been handled yet; polls up to about 15
		// s.
		for (int i = 0; i < 150 && grid.getAdapter().getCount() == 0; i++) {
			ui.idle(100);
		}
		return grid;
	}

	/** Waits until the item's picture is the one the server sent for the goods id (not the loading picture). */
	private boolean showsThePicture(String grid, int position, String image, int id) {
		for (int i = 0; i < 150; i++) {
			// The view is rebuilt on each round, because a cached picture shows only in views
			// built after it arrives.
			ImageView v = (ImageView) item(grid, position).findViewById(ui.current().getResources().getIdentifier(image, "id",
					ui.current().getPackageName()));
			Bitmap shown = v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
			// Iterates over a copy, since pictures may still be added to the shared map while
			// loading. The match is by identity: the shown bitmap must be the very one stored
			// under a key ending in "-" plus the goods id.
			for (Map.Entry<?, ?> e : new HashMap<Object, Object>(RemoteImage.remoteImageHash).entrySet()) {
				if (e.getKey().toString().endsWith("-" + id) && e.getValue() == shown) {
					return true;
				}
			}
			ui.idle(100);
		}
		return false;
	}

	@Test
	public void thePropsPageListsTheServersPropsWithPicturesAndBuysOne() {
		// Checks a portrait picture before switching tabs, then the first prop's picture.
		assertTrue(showsThePicture("grid_shop_portraitA", 0, "img_shop_portrait_item", 2001));
		ui.click("btn_shop_property_tab");
		assertEquals(2, filled("grid_shop_property").getAdapter().getCount());
		String text = AppDriver.texts(item("grid_shop_property", 0));
		assertTrue(text, text.contains("记牌器") && text.contains("100哇币"));
		assertTrue(showsThePicture("grid_shop_property", 0, "img_shop_property_item", 1001));

		int userID = WaWaSystem.sysUser.getIntValue(0);
		int cash = WaWaSystem.sysUser.getIntValue(49);
		item("grid_shop_property", 0).performClick();
		ui.idle(300);
		// The introduction dialog carries the prop's description before anything is bought.
		String shown = AppDriver.texts(ui.dialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("牌局中显示还没出的牌"));
		ui.click("btn_shop_introduce_buy");
		waitForTheResult();
		assertEquals(cash - 100, WaWaSystem.sysUser.getIntValue(49));
		assertEquals(cash - 100, Shop.cash(userID));
		shown = AppDriver.texts(ui.dialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("您花费100购买了记牌器。"));
	}

	@Test
	public void theVipPageOfTheHkRegionListsTheServersVipAndRefusesItAboveTheBalance() {
		// The VIP tab's visibility is set when the shop opens, so the test returns to the hall,
		// changes the region and opens the shop again.
		ui.back();
		assertTrue(ui.waitFor(HallActivity.class, 2000));
		WaWaSystem.region = "hk";
		openTheShop();
		assertEquals(View.VISIBLE, ui.find("btn_shop_vip_tab").getVisibility());
		ui.click("btn_shop_vip_tab");
		assertEquals(1, filled("grid_shop_vip").getAdapter().getCount());
		assertTrue(AppDriver.texts(item("grid_shop_vip", 0)).contains("1500哇币"));
		assertTrue(showsThePicture("grid_shop_vip", 0, "img_shop_property_item", 3001));

		int userID = WaWaSystem.sysUser.getIntValue(0);
		int cash = WaWaSystem.sysUser.getIntValue(49);
		buy("grid_shop_vip", 0);
		String shown = AppDriver.texts(ui.dialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("余额不足，购买失败。"));
		assertEquals(cash, WaWaSystem.sysUser.getIntValue(49));
		assertEquals(cash, Shop.cash(userID));
		assertFalse(Shop.owned(userID).contains(3001));
	}
}
