package com.obreno.wawapak.game.lord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obreno.wawapak.game.lord.logic.GameContext;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.logic.impl.HappyGameManager;
import com.obreno.wawapak.game.lord.logic.impl.LaiziGameContext;
import com.obreno.wawapak.game.lord.logic.impl.LaiziGameManager;
import com.obreno.wawapak.game.lord.logic.impl.SiChuanGameManager;
import com.obreno.wawapak.hall.HallActivity;
import com.obreno.wawapak.run.AppDriver;
import com.obreno.wawapak.run.StandIn;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

/**
 * A whole hand of happy, laizi and Sichuan landlord from the hall to the game-over window, each room
 * on its own manager against the stand-in server, the player bidding and playing with the hint.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTypesJobsTest {
	private static final String[] RANKS = { "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2" };
	private AppDriver ui;
	/** Laizi: the wildcard's rank was shown; a play went out with a wildcard standing for another rank, by the player [0] or by another seat [1] */
	private boolean wildcardShown;
	private final boolean[] wildcardPlays = new boolean[2];

	@After
	public void stop() {
		WaWaSystem.stopCommunication();
		StandIn.stop();
	}

	/** From the hall into room n of the laizi tab (left) or of the happy tab (right), with a fixed shuffle. */
	private void room(boolean happyTab, int n, long seed) throws Exception {
		ui = AppDriver.toTheHall();
		GameServer.lobby().setSeed(seed);
		GameServer.lobby().setRobotDelay(300);
		if (happyTab) {
			ui.click("btn_hall_title_right");
			ui.idle(800);
		}
		ui.pick("grid_hall_room_1", n);
		assertTrue(ui.waitFor(MainActivity.class, 5000));
	}

	/** The state of a table button: null when not shown, else whether it takes a touch. */
	private Boolean button(String word) {
		for (String l : ui.table().split("\n")) {
			if (l.contains("\"" + word + "\"")) {
				return !l.contains("(off)");
			}
		}
		return null;
	}

	private void tap(String word) {
		ui.touch("\"" + word + "\"");
		ui.idle(500);
	}

	/** Waits for the deal, with the game menu (which slides open with each deal and takes every touch) closed again. */
	private void waitForTheBid() {
		long end = System.currentTimeMillis() + 20000;
		while (!(button("叫地主") != null && ui.table().matches("(?s).*\\[menu_List\\] \\(-?\\d+,-\\d+\\).*"))) {
			assertTrue("no bid", System.currentTimeMillis() < end);
			ui.idle(200);
		}
	}

	/** Grabs and shows the hand when asked; each turn plays what the hint raises (the hint passes when nothing beats). */
	private void playToTheEnd() {
		long end = System.currentTimeMillis() + 150000;
		while (ui.dialog() == null) {
			assertTrue("no game over", System.currentTimeMillis() < end);
			if (Boolean.TRUE.equals(button("抢地主"))) {
				tap("抢地主");
			} else if (Boolean.TRUE.equals(button("明牌"))) {
				tap("明牌");
			} else if (button("提示") != null) {
				tap("提示");
				if (Boolean.TRUE.equals(button("出牌"))) {
					tap("出牌");
				}
			}
			watchWildcards();
			ui.idle(300);
		}
	}

	/** From the game-over window to the hall. */
	private void leave() {
		ui.idle(1000);
		ui.click("leave_button");
		assertTrue(ui.waitFor(HallActivity.class, 15000));
	}

	private void watchWildcards() {
		if (context() instanceof LaiziGameContext) {
			LaiziGameContext c = (LaiziGameContext) context();
			wildcardShown |= ui.table().contains(") " + RANKS[c.getLaizi()] + ".4\n");
			for (int site = 0; site < 3; site++) {
				if (c.getTurnedPoker(site) != null
						&& !LaiziRulesTest.nums(c.getTurnedPoker(site)).equals(LaiziRulesTest.nums(c.getTurnReplaceds(site)))) {
					wildcardPlays[site == 0 ? 0 : 1] = true;
				}
			}
		}
	}

	private GameContext context() {
		return GameManager.getInstance().getGameContext();
	}

	/** J-happy: call, the robots grab, the player grabs back and shows the hand, each doubling; play; game over. */
	@Test
	public void aHappyHand() throws Exception {
		room(true, 0, 3);
		waitForTheBid();
		assertTrue(GameManager.getInstance() instanceof HappyGameManager);
		int multiple = context().getTotalMultiple();
		tap("叫地主");
		playToTheEnd();
		assertTrue(context().getTotalMultiple() > multiple);
		leave();
	}

	/** J-laizi: the wildcard rank is shown after the deal; plays with wildcards go out with their readings; game over. */
	@Test
	public void aLaiziHand() throws Exception {
		room(false, 0, 5);
		waitForTheBid();
		assertTrue(GameManager.getInstance() instanceof LaiziGameManager);
		tap("叫地主");
		playToTheEnd();
		assertTrue("the wildcard's rank is not shown", wildcardShown);
		assertTrue("no wildcard play of the player went out with its reading", wildcardPlays[0]);
		assertTrue("no other seat's wildcard play shows its reading", wildcardPlays[1]);
		leave();
	}

	/**
	 * J-sichuan: the player's first 不叫 is 看牌 (nothing sent, the bid list comes back), then 叫地主 is 叫牌 and
	 * makes him the landlord; the farmers' 倒/不倒 end the bidding; play; game over.
	 */
	@Test
	public void aSiChuanHand() throws Exception {
		room(true, 4, 3);
		waitForTheBid();
		assertTrue(GameManager.getInstance() instanceof SiChuanGameManager);
		tap("不叫");
		ui.idle(500);
		assertEquals(Boolean.TRUE, button("叫地主"));
		tap("叫地主");
		long end = System.currentTimeMillis() + 10000;
		while (button("提示") == null && System.currentTimeMillis() < end) {
			ui.idle(200);
		}
		assertEquals(0, context().getLordSite());
		assertEquals(20, context().getSelftPokers().size());
		playToTheEnd();
		leave();
	}
}
