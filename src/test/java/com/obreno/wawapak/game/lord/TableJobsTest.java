package com.obreno.wawapak.game.lord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.logic.impl.FortuneClassicGameManager;
import com.obreno.wawapak.hall.HallActivity;
import com.obreno.wawapak.run.AppDriver;
import com.obreno.wawapak.run.StandIn;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The card table's jobs against the stand-in server, through the table as a person touches it: the
 * classic room (经典场, a wadou room) from the hall, the deal, calling the landlord, hints, plays and
 * passes, the game-over window, continue and leave.
 */
@RunWith(RobolectricTestRunner.class)
public class TableJobsTest {
	private static final Pattern MENU = Pattern.compile("\\[menu_List\\] \\(-?\\d+,(-?\\d+)\\)");
	private static final Pattern HAND_UP = Pattern.compile("PokerChild \\[poker\\] \\(-?\\d+,(-?\\d+)\\).* up");

	private AppDriver ui;
	private String balance;

	@Before
	public void toTheClassicRoom() throws Exception {
		ui = AppDriver.toTheHall();
		balance = AppDriver.texts(ui.find("txt_hall_money_type"));
		ui.click("btn_hall_title_right");
		ui.idle(800);
		ui.pick("grid_hall_room_1", 3);
		assertTrue(ui.waitFor(MainActivity.class, 5000));
	}

	@After
	public void stop() {
		WaWaSystem.stopCommunication();
		StandIn.stop();
	}

	/** The line of the table that shows what, or "" when nothing does. */
	private String line(String what) {
		for (String l : ui.table().split("\n")) {
			if (l.contains(what)) {
				return l;
			}
		}
		return "";
	}

	private boolean shows(String button) {
		return line("\"" + button + "\"").length() > 0;
	}

	private boolean on(String button) {
		return shows(button) && !line("\"" + button + "\"").contains("(off)");
	}

	private void tap(String button) {
		ui.touch("\"" + button + "\"");
		ui.idle(500);
	}

	/**
	 * Waits for a button once the deal is on the table and the game menu, which slides open with each
	 * deal and catches every touch while it is open, has closed again.
	 */
	private boolean waitForButton(String button, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Matcher menu = MENU.matcher(ui.table());
			if (shows(button) && menu.find() && Integer.parseInt(menu.group(1)) < 0) {
				return true;
			}
			ui.idle(200);
		}
		return false;
	}

	private int hand() {
		return GameManager.getInstance().getGameContext().getSelftPokers().size();
	}

	/** Cards raised in the hand (the lower half of the screen; played cards lie higher). */
	private int raised() {
		int n = 0;
		Matcher card = HAND_UP.matcher(ui.table());
		while (card.find()) {
			n += Integer.parseInt(card.group(1)) > 240 ? 1 : 0;
		}
		return n;
	}

	/** Waits until the hand holds n cards (a play is taken off when the server passes it round). */
	private int hand(int n, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (hand() != n && System.currentTimeMillis() < end) {
			ui.idle(100);
		}
		return hand();
	}

	/** J20, J43, J44: the room deals a hand; calling the landlord gives the bottom cards and the lead. */
	@Test
	public void theRoomDealsAndCallingMakesTheLandlord() {
		assertTrue(waitForButton("叫地主", 20000));
		assertTrue(GameManager.getInstance() instanceof FortuneClassicGameManager);
		assertEquals(17, hand());
		assertTrue(on("不叫"));
		tap("叫地主");
		assertTrue(waitForButton("出牌", 10000));
		assertEquals(20, hand());
		assertFalse(on("不出"));
		assertFalse(on("出牌"));
		assertTrue(on("提示"));
	}

	/**
	 * J45, J46, J52: each turn the hint raises a play and 出牌 plays it (or the hint passes when nothing
	 * beats); one turn that may pass passes. Continue brings a new deal; leaving returns to the hall
	 * with the balance changed.
	 */
	@Test
	public void aHandIsPlayedWithHintsThenContinuedAndLeft() {
		assertTrue(waitForButton("叫地主", 20000));
		tap("叫地主");
		int played = 0;
		boolean passed = false;
		long end = System.currentTimeMillis() + 150000;
		while (ui.dialog() == null && System.currentTimeMillis() < end) {
			if (shows("出牌")) {
				int before = hand();
				if (!passed && on("不出")) {
					tap("不出");
					passed = true;
					assertFalse(on("不出"));
					assertEquals(before, hand());
				} else {
					tap("提示");
					int up = raised();
					if (up > 0) {
						assertTrue(on("出牌"));
						tap("出牌");
						assertEquals(before - up, hand(before - up, 5000));
						played++;
					}
				}
			}
			ui.idle(300);
		}
		assertTrue(played > 0);
		ui.idle(1000);
		ui.click("continue_button");
		assertTrue(waitForButton("叫地主", 20000));
		assertEquals(17, hand());
		ui.back();
		ui.click("match");
		assertTrue(ui.waitFor(HallActivity.class, 15000));
		assertNotEquals(balance, AppDriver.texts(ui.find("txt_hall_money_type")));
	}
}
