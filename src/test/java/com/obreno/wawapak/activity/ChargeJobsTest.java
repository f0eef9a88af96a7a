/*
 * Opens the charge center from the hall before each test and reads the grid by rendering every
 * adapter cell, comparing the joined texts with the server's menu. It also checks the static state
 * ChargeCenterActivity keeps (clickType and menu). Finally it checks that a card charge leaves
 * both the client's and the server's balances unchanged.
 */
package com.obreno.wawapak.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** The charge center against the stand-in server: the wadou/wabi menus, the (empty) records and an unpaid card charge. */
@RunWith(RobolectricTestRunner.class)
public class ChargeJobsTest {
	/** The stand-in's first-level menu on both tabs */
	private static final String CHANNELS = "充值卡充值|短信充值|短信充值II|电信短信充值|移动点数充值|网页充值|商店购买|支付宝充值|移动MM购买|给好友充值|三网合一代充|";

	private AppDriver ui;

	@Before
	public void toTheChargeCenter() throws Exception {
		ui = AppDriver.toTheHall();
		ui.click("btn_hall_charge");
		assertTrue(ui.waitFor(ChargeCenterActivity.class, 4000));
		ui.idle(1500);
	}

	@After
	public void stop() {
		WaWaSystem.stopCommunication();
		StandIn.stop();
	}

	/** The texts of the charge grid's cells. */
	private String cells() {
		AdapterView<?> grid = (AdapterView<?>) ui.find("gv_charge_center");
		String text = "";
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// getView with no view to reuse builds each cell fresh, even one off screen. Each text
			// is trimmed and followed by "|", so cells A and B give "A|B|".
			text += AppDriver.texts(grid.getAdapter().getView(i, null, grid)).trim() + "|";
		}
		return text;
	}

	@Test
	public void listsTheServersItemsForBothTabsAndTheEmptyRecords() {
		assertEquals(ChargeCenterActivity.TYPE_BEAN, ChargeCenterActivity.clickType);
		assertEquals(CHANNELS, cells());
		ui.pick("gv_charge_center", 0);
		ui.idle(1500);
		assertEquals("10元充值卡|30元充值卡|", cells());
		// itemID[0] is the first card's id as the server sent it.
		assertEquals(130101, ChargeCenterActivity.menu.itemID[0]);

		ui.click("imageButton_WaBi");
		ui.idle(1500);
		assertEquals(ChargeCenterActivity.TYPE_CASH, ChargeCenterActivity.clickType);
		assertEquals(CHANNELS, cells());
		// After switching to the wabi tab, the menu's parent id is 12.
		assertEquals(12, ChargeCenterActivity.menu.itemIDParent);

		ui.click("btn_charge_list");
		ui.idle(1500);
		String shown = AppDriver.texts(ui.dialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("没有任何充值记录"));
	}

	@Test
	public void aCardChargeEndsUnpaid() {
		int userID = WaWaSystem.sysUser.getIntValue(0);
		int cash = WaWaSystem.sysUser.getIntValue(49);
		int bean = WaWaSystem.sysUser.getIntValue(58);
		ui.pick("gv_charge_center", 0);
		ui.idle(1500);
		ui.pick("gv_charge_center", 0);
		assertTrue(ui.waitFor(ChargeCardActivity.class, 4000));
		ui.type("text1", "1234567890");
		ui.type("text2", "654321");
		ui.click("button1");
		// Submitting the card returns to the charge center, where the charge's confirm dialog
		// waits.
		assertTrue(ui.waitFor(ChargeCenterActivity.class, 4000));
		ui.idle(1000);
		ui.click("ibtnYes");
		ui.idle(1500);
		String shown = AppDriver.texts(ui.dialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("充值失败"));
		assertEquals(cash, WaWaSystem.sysUser.getIntValue(49));
		assertEquals(bean, WaWaSystem.sysUser.getIntValue(58));
		// Shop.cash reads the server's own balance, so the charge is checked as unpaid on both
		// sides.
		assertEquals(cash, Shop.cash(userID));
	}
}
