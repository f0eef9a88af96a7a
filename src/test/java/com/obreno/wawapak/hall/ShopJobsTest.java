package com.obreno.wawapak.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;

import com.obreno.wawapak.run.AppDriver;
import com.obreno.wawapak.run.StandIn;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Shop;

/** The shop against the stand-in server: the portrait pages, a purchase and a purchase above the balance. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
	private AppDriver ui;

	@Before
	public void toTheShop() throws Exception {
		ui = AppDriver.toTheHall();
		ui.click("btn_hall_menu");
		ui.idle(300);
		ui.click("btn_hall_menu_e");
		assertTrue(ui.waitFor(ShopActivity.class, 4000));
		ui.idle(1500);
	}

	@After
	public void stop() {
		WaWaSystem.stopCommunication();
		StandIn.stop();
	}

	/** The item view at position in the male portrait grid, filled by the grid's adapter. */
	private View item(int position) {
		AdapterView<?> grid = (AdapterView<?>) ui.find("grid_shop_portraitA");
		return grid.getAdapter().getView(position, null, grid);
	}

	private void buy(int position) {
		item(position).performClick();
		ui.idle(300);
		ui.click("btn_shop_introduce_buy");
		ui.idle(1500);
	}

	@Test
	public void listsTheServersPortraitsAndBuysWithinTheBalance() {
		AdapterView<?> grid = (AdapterView<?>) ui.find("grid_shop_portraitA");
		assertEquals(3, grid.getAdapter().getCount());
		String text = AppDriver.texts(item(1));
		assertTrue(text, text.contains("侠客") && text.contains("300哇币"));

		int userID = WaWaSystem.sysUser.getIntValue(0);
		int cash = WaWaSystem.sysUser.getIntValue(49);
		assertEquals(cash, Shop.cash(userID));
		buy(1);
		assertEquals(cash - 300, WaWaSystem.sysUser.getIntValue(49));
		assertEquals(cash - 300, Shop.cash(userID));
		assertTrue(Shop.owned(userID).contains(2002));
		String shown = AppDriver.texts(ui.dialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("侠客"));
	}

	@Test
	public void aPurchaseAboveTheBalanceIsRefused() {
		int userID = WaWaSystem.sysUser.getIntValue(0);
		int cash = WaWaSystem.sysUser.getIntValue(49);
		assertTrue(AppDriver.texts(item(2)).contains("2000哇币") && cash < 2000);
		buy(2);
		String shown = AppDriver.texts(ui.dialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("余额不足，购买失败。"));
		assertEquals(cash, WaWaSystem.sysUser.getIntValue(49));
		assertEquals(cash, Shop.cash(userID));
		assertFalse(Shop.owned(userID).contains(2003));
	}
}
