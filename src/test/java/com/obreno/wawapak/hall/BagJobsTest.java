/*
 * Tests the bag screen. It reaches the hall through AppDriver and opens BagActivity directly. It
 * checks that exactly two owned entries are listed and that only the VIP card shows a use button.
 * It then uses the card, polls for the result dialog, and reopens the bag to check that the button
 * is hidden while the entry count stays at two. After each test, communication is stopped before
 * StandIn, so no connection outlives the server.
 */
package com.obreno.wawapak.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.run.AppDriver;
import com.obreno.wawapak.run.StandIn;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bag (reached by its intent, as nothing in the app opens it) against the stand-in server: the items listed, a VIP card used. */
@RunWith(RobolectricTestRunner.class)
public class BagJobsTest {
	private AppDriver ui;

	@After
	public void stop() {
		WaWaSystem.stopCommunication();
		StandIn.stop();
	}

	/** Opens the bag and waits for its props and VIP lists; returns the grid. */
	private AdapterView<?> openTheBag() {
		// The current activity serves only as the Context for the explicit intent.
		ui.start(BagActivity.class, new Intent(ui.current(), BagActivity.class));
		AdapterView<?> grid = (AdapterView<?>) ui.find("grid_bag_content");
		// Polls up to 100 times at 100 ms, about 10 s, until both lists have filled the grid. On
		// timeout it still returns the grid, and the caller's count assertion reports the failure.
		for (int i = 0; i < 100 && grid.getAdapter().getCount() < 2; i++) {
			ui.idle(100);
		}
		return grid;
	}

	/**
	 * Builds each entry through the adapter rather than reading on-screen children, so entries
	 * that were never laid out are still searched. The first view whose texts contain the name
	 * wins.
	 */
	private View item(AdapterView<?> grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			if (AppDriver.texts(v).contains(name)) {
				return v;
			}
		}
		throw new AssertionError("no " + name + " in the bag");
	}

	@Test
	public void listsTheOwnedItemsAndUsesAStoredVipCard() throws Exception {
		ui = AppDriver.toTheHall();
		AdapterView<?> grid = openTheBag();
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.GONE, item(grid, "记牌器").findViewById(R.id.btn_bag_use).getVisibility());
		assertEquals(View.VISIBLE, item(grid, "VIP体验卡（3天）").findViewById(R.id.btn_bag_use).getVisibility());

		ui.click("btn_bag_use");
		String shown = "";
		// Polls up to about 10 s; a missing dialog counts as empty text so the loop keeps waiting.
		for (int i = 0; i < 100 && !shown.contains("使用成功"); i++) {
			ui.idle(100);
			shown = ui.dialog() == null ? "" : AppDriver.texts(ui.dialog().getWindow().getDecorView());
		}
		assertTrue(shown, shown.contains("使用成功：VIP体验卡（3天），您已成为VIP会员。"));
		ui.back();
		ui.back();
		// Reopening reads the lists again, so the hidden button reflects the card's new state
		// while the count stays 2.
		grid = openTheBag();
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.GONE, item(grid, "VIP体验卡（3天）").findViewById(R.id.btn_bag_use).getVisibility());
	}
}
