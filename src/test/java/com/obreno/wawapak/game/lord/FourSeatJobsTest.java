package com.obreno.wawapak.game.lord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.logic.GameStatus;
import com.obreno.wawapak.game.lord.logic.impl.FortuneFourGuyGameManager;
import com.obreno.wawapak.game.lord.logic.impl.GeneralFourGuyGameManager;
import com.obreno.wawapak.game.lord.logic.impl.GuanDanGameManager;
import com.obreno.wawapak.game.lord.logic.impl.ShuangKouGameManager;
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
 * The four-seat tables from the hall against the stand-in server, each a whole hand to the game-over
 * window: four-player landlord in a wadou room and in a points room (happy tab), ShuangKou and GuanDan
 * (the stand-in lists them on the hall's two tabs when standin.games is set), GuanDan's second hand with
 * a tribute.
 */
@RunWith(RobolectricTestRunner.class)
public class FourSeatJobsTest {
	private AppDriver ui;

	@After
	public void stop() {
		System.clearProperty("standin.games");
		WaWaSystem.stopCommunication();
		StandIn.stop();
	}

	/** Opens room n of the hall's tab (0 left, 1 right) and waits for the deal. */
	private void enter(int tab, int room) throws Exception {
		ui = AppDriver.toTheHall();
		GameServer.lobby().setSeed(3);
		GameServer.lobby().setRobotDelay(150);
		if (tab == 1) {
			ui.click("btn_hall_title_right");
			ui.idle(800);
		}
		ui.pick("grid_hall_room_1", room);
		assertTrue(ui.waitFor(MainActivity.class, 5000));
	}

	/** Whether the button shows, enabled, once the game menu (which catches touches while open) is closed. */
	private boolean on(String button) {
		if (!ui.menuClosed()) {
			return false;
		}
		for (String l : ui.table().split("\n")) {
			if (l.contains("\"" + button + "\"")) {
				return !l.contains("(off)");
			}
		}
		return false;
	}

	private boolean waitFor(String button, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!on(button) && System.currentTimeMillis() < end) {
			ui.idle(200);
		}
		return on(button);
	}

	private void tap(String button) {
		ui.touch("\"" + button + "\"");
		ui.idle(400);
	}

	/**
	 * Plays each turn by the hint (or passes, when pass and one may) until the hand is over: the game-over
	 * window, or for ShuangKou and GuanDan, which open none, the results on the table.
	 */
	private void playToTheEnd(boolean pass) {
		String[] act = act();
		long end = System.currentTimeMillis() + 300000;
		while (!over() && System.currentTimeMillis() < end) {
			ui.idle(300);
			if (GameManager.getInstance().getGameContext().isSelfChoosing() && on(act[1])) {
				if (pass && on(act[0])) {
					tap(act[0]);
				} else {
					tap(act[1]);
					if (on(act[3])) {
						tap(act[3]);
					}
				}
			}
		}
		assertTrue("the hand did not end", over());
	}

	/**
	 * The words the play buttons (不出, 提示, 重选, 出牌) show: the act image's cells 6 to 9; GuanDan's list asks
	 * for cells 0 to 3 of the same image (its tribute list for cells 4 and 5), which show 叫地主, 不叫, 抢地主, 不抢.
	 */
	private static String[] act() {
		return MainActivity.lordType == 98 ? new String[] { "叫地主", "不叫", "抢地主", "不抢" } : new String[] { "不出", "提示", "重选", "出牌" };
	}

	private boolean over() {
		int type = MainActivity.lordType;
		return type == 98 || type == 99 ? GameManager.getInstance().getGameContext().getGameStatus() == GameStatus.GAME_OVER
				: ui.dialog() != null;
	}

	private int figures() {
		int n = 0;
		for (String l : ui.table().split("\n")) {
			n += l.trim().startsWith("ManBody") ? 1 : 0;
		}
		return n;
	}

	private int hand() {
		return GameManager.getInstance().getGameContext().getSelftPokers().size();
	}

	/** Four-player landlord in a wadou room: 25 cards, the call brings 8 bottom cards, three other figures. */
	@Test
	public void fourPlayerFortuneRoom() throws Exception {
		enter(1, 5);
		assertTrue(waitFor("叫地主", 20000));
		assertTrue(GameManager.getInstance() instanceof FortuneFourGuyGameManager);
		assertEquals(25, hand());
		tap("叫地主");
		assertTrue(waitFor("提示", 10000));
		assertEquals(33, hand());
		playToTheEnd(false);
		assertEquals(3, figures());
	}

	/** Four-player landlord in a points room: the bid buttons send the call score. */
	@Test
	public void fourPlayerPointsRoom() throws Exception {
		enter(1, 7);
		assertTrue(waitFor("叫地主", 20000));
		assertTrue(GameManager.getInstance() instanceof GeneralFourGuyGameManager);
		tap("叫地主");
		assertTrue(waitFor("提示", 10000));
		assertEquals(33, hand());
		playToTheEnd(false);
	}

	/** ShuangKou (gameId 1010, playType 1) from the hall's left tab: 27 cards, a hand with partners. */
	@Test
	public void shuangKouHand() throws Exception {
		System.setProperty("standin.games", "1010,1017");
		enter(0, 0);
		assertTrue(waitFor("提示", 20000));
		assertTrue(GameManager.getInstance() instanceof ShuangKouGameManager);
		assertEquals(27, hand());
		playToTheEnd(false);
	}

	/**
	 * GuanDan (gameId 1017) from the right tab: a hand; the client opens no window and has no continue for
	 * GuanDan, so the player leaves and enters again, and the next hand opens with the tribute: the last of
	 * the losing side (here the player, who passes whenever he may) gives his biggest card to the first and
	 * gets one back.
	 */
	@Test
	public void guanDanHandsWithATribute() throws Exception {
		System.setProperty("standin.games", "1010,1017");
		enter(1, 0);
		assertTrue(waitFor(act()[1], 20000));
		assertTrue(GameManager.getInstance() instanceof GuanDanGameManager);
		assertEquals(27, hand());
		playToTheEnd(true);
		ui.idle(3000);
		ui.back();
		ui.click("match");
		assertTrue(ui.waitFor(HallActivity.class, 15000));
		ui.pick("grid_hall_room_1", 0);
		assertTrue(ui.waitFor(MainActivity.class, 5000));
		// the tribute list shows the act image's cells 4 and 5 (明牌, 不明); the second pays the tribute, the
		// first (resisting) is off unless the hand may resist
		assertTrue(waitFor("不明", 60000));
		tap("不明");
		assertTrue(waitFor(act()[1], 20000));
		assertEquals(27, hand());
		playToTheEnd(false);
	}

}
