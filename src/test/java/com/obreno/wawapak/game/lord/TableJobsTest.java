package com.obreno.wawapak.game.lord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.obreno.wawapak.game.lord.chat.ChatInfoStore;
import com.obreno.wawapak.game.lord.logic.GameContext;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.logic.GameStatus;
import com.obreno.wawapak.game.lord.logic.impl.ClassicGameManager;
import com.obreno.wawapak.game.lord.logic.impl.FortuneClassicGameManager;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.hall.HallActivity;
import com.obreno.wawapak.run.AppDriver;
import com.obreno.wawapak.run.StandIn;
import com.obreno.wawapak.scene.WaWaSystem;

import server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The card table's jobs against the stand-in server, through the table as a person touches it: the
 * classic room (经典场, a wadou room) and the classic points room (经典积分场) from the hall, the deal,
 * calling the landlord, hints, plays and passes, the game-over window, continue and leave, auto-play,
 * chat, props, the treasure box, a revealed hand, day and night, and a hand resumed after leaving it.
 * The shuffle is fixed: in the first hand the robot on the left bids first and passes, in the second
 * the player bids first.
 */
@RunWith(RobolectricTestRunner.class)
public class TableJobsTest {
	private static final Pattern HAND_UP = Pattern.compile("PokerChild \\[poker\\] \\(-?\\d+,(-?\\d+)\\).* up");

	private AppDriver ui;
	private String balance;

	@Before
	public void toTheHall() throws Exception {
		ui = AppDriver.toTheHall();
		GameServer.lobby().setSeed(7);
		balance = AppDriver.texts(ui.find("txt_hall_money_type"));
	}

	/** Opens room n of the happy tab: 0 新手场 (happy), 3 经典场, 6 经典积分场. */
	private void enter(int room) {
		ui.click("btn_hall_title_right");
		ui.idle(800);
		ui.pick("grid_hall_room_1", room);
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
			if (shows(button) && ui.menuClosed()) {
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
		return raisedCards().size();
	}

	private List<String> raisedCards() {
		List<String> cards = new ArrayList<String>();
		Matcher card = HAND_UP.matcher(ui.table());
		while (card.find()) {
			if (Integer.parseInt(card.group(1)) > 240) {
				cards.add(card.group());
			}
		}
		return cards;
	}

	/**
	 * Touches item n of the game menu, whose lower edge shows at the top of the table: 0 props,
	 * 1 auto-play, 2 magic, 3 chat. The menu then slides open and closes by itself after 5 s.
	 */
	private void menu(int item) {
		ui.touch("game_list_menu.png[" + item + "]");
		ui.idle(800);
	}

	/** Waits for the menu, which slides open when a hand is dealt or resumed, to slide up again 5 s later. */
	private void menuOpensAndCloses() {
		long end = System.currentTimeMillis() + 30000;
		while ((ui.dialog() != null || !ui.table().contains("[poker]") || ui.menuClosed()) && System.currentTimeMillis() < end) {
			ui.idle(200);
		}
		while (!ui.menuClosed() && System.currentTimeMillis() < end) {
			ui.idle(200);
		}
	}

	/** Waits until the hand holds n cards (a play is taken off when the server passes it round). */
	private int hand(int n, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (hand() != n && System.currentTimeMillis() < end) {
			ui.idle(100);
		}
		return hand();
	}

	/** The room deals a hand; calling the landlord gives the bottom cards and the lead. */
	@Test
	public void theRoomDealsAndCallingMakesTheLandlord() {
		enter(3);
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
	 * Each turn the hint raises a play and 出牌 plays it (or the hint passes when nothing
	 * beats, and a second press offers the next play that beats); one turn that may pass passes.
	 * Continue brings a new deal; leaving returns to the hall with the balance changed.
	 */
	@Test
	public void aHandIsPlayedWithHintsThenContinuedAndLeft() {
		enter(3);
		assertTrue(waitForButton("叫地主", 20000));
		tap("叫地主");
		int played = 0;
		int others = 0;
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
					List<String> hinted = raisedCards();
					if (hinted.size() > 0 && on("不出")) {
						tap("提示");
						others += hinted.equals(raisedCards()) ? 0 : 1;
					}
					int up = raised();
					if (up == 0) {
						assertFalse(shows("出牌"));
						assertEquals(before, hand());
					} else {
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
		assertTrue(others > 0);
		ui.idle(1000);
		ui.click("continue_button");
		assertTrue(waitForButton("叫地主", 20000));
		assertEquals(17, hand());
		ui.back();
		ui.click("match");
		assertTrue(ui.waitFor(HallActivity.class, 15000));
		assertNotEquals(balance, AppDriver.texts(ui.find("txt_hall_money_type")));
	}

	/** In the points room the player calls after the robot before him passes: 3 points, the bottom cards, the lead. */
	@Test
	public void aPointsRoomCallsThreePoints() {
		enter(6);
		assertTrue(waitForButton("叫地主", 20000));
		assertTrue(GameManager.getInstance() instanceof ClassicGameManager);
		tap("叫地主");
		assertTrue(waitForButton("出牌", 10000));
		assertEquals(20, hand());
		assertEquals(3, GameManager.getInstance().getGameContext().getTotalMultiple());
	}

	/** Auto-play on: the server plays the player's turns; touching the robot turns it off and the player plays again. */
	@Test
	public void autoPlayPlaysForThePlayerUntilTheRobotIsTouched() {
		enter(3);
		assertTrue(waitForButton("叫地主", 20000));
		tap("叫地主");
		assertTrue(waitForButton("出牌", 10000));
		menu(1);
		long end = System.currentTimeMillis() + 15000;
		while (hand() == 20 && System.currentTimeMillis() < end) {
			ui.idle(200);
		}
		assertTrue(hand() < 20);
		while (!ui.menuClosed()) {
			ui.idle(200);
		}
		// the robot's top edge shows above the bottom bar, which lies over the rest of it
		Matcher robot = Pattern.compile("\\((\\d+),(\\d+)\\)-\\((\\d+),\\d+\\) game_bg_robot").matcher(ui.table());
		assertTrue(robot.find());
		ui.touch((Integer.parseInt(robot.group(1)) + Integer.parseInt(robot.group(3))) / 2, Integer.parseInt(robot.group(2)) + 4);
		ui.idle(1500);
		assertFalse(GameManager.getInstance().getGameContext().isSubstituted(0));
		assertTrue(waitForButton("出牌", 20000));
		int before = hand();
		ui.idle(3000);
		assertEquals(before, hand());
	}

	/** A phrase and a typed line go out and come back as bubbles; a robot answers; the history keeps them. */
	@Test
	public void chatSendsPhrasesAndLinesAndShowsTheOtherSeats() {
		enter(6);
		assertTrue(waitForButton("叫地主", 20000));
		menu(3);
		ui.click("chat_btn_state_send");
		ui.pick("list_content", 0);
		ui.idle(3000);
		menu(3);
		ui.click("chat_btn_state_send");
		ui.type("content", "这把我来");
		ui.click("send");
		ui.idle(3000);
		String history = ChatInfoStore.GetChatHistory().toString();
		assertTrue(history, history.contains("大家好") && history.contains("这把我来") && history.contains("机器人"));
		assertTrue(ui.table().contains("ChatChild"));
	}

	/** The price list shows; a gag bought for 30 wabi silences the robot it aims at. */
	@Test
	public void aPropIsBoughtAndSilencesItsTarget() {
		enter(3);
		assertTrue(waitForButton("叫地主", 20000));
		int cash = WaWaSystem.sysUser.getIntValue(49);
		menu(0);
		assertTrue(AppDriver.texts(ui.find("props_desc")).contains("20"));
		ui.click("no_speak");
		assertTrue(AppDriver.texts(ui.find("props_desc")).contains("30"));
		ui.click("submit");
		ui.idle(2000);
		assertEquals(cash - 30, WaWaSystem.sysUser.getIntValue(49));
		assertTrue(GameManager.getInstance().getGameContext().getForbidSpeadMark(2));
		assertTrue(line("game_icon_nospeak").length() > 0);
	}

	/**
	 * Every 20th hand in a room brings a treasure box (the stand-in told 19 were played): the tip
	 * names its 500 wadou, the box flies and opens, and when the reward has faded the hand ends with its
	 * game-over window, 20 hands to the next box, whose continue deals the next hand.
	 */
	@Test
	public void theTwentiethHandOpensATreasureBoxAndEndsWithItsGameOver() {
		GameServer.lobby().setRobotDelay(200);
		GameServer.command("played " + WaWaSystem.sysUser.getIntValue(0) + " 19");
		enter(3);
		menuOpensAndCloses();
		assertEquals(20, GameManager.getInstance().getGameContext().getGameStartData().playedNum4Award);
		menu(1);
		String tip = "";
		long end = System.currentTimeMillis() + 150000;
		while (!tip.contains("500") && System.currentTimeMillis() < end) {
			ui.idle(300);
			try {
				tip = AppDriver.texts(ui.find("description"));
			} catch (IllegalArgumentException notYet) {
			}
		}
		assertTrue(tip, tip.contains("500"));
		ui.click("match");
		String left = "";
		for (end = System.currentTimeMillis() + 20000; left.isEmpty() && System.currentTimeMillis() < end; ui.idle(300)) {
			try {
				left = AppDriver.texts(ui.find("game_number"));
			} catch (IllegalArgumentException notYet) {
			}
		}
		assertEquals("20", left.trim());
		ui.click("continue_button");
		menuOpensAndCloses();
		assertEquals(17, hand());
	}

	/** The landlord of a happy hand reveals his cards; the revealed-hand icon shows them. */
	@Test
	public void aRevealedHandShowsItsCards() {
		GameServer.lobby().setSeed(1);
		enter(0);
		assertTrue(waitForButton("叫地主", 20000));
		tap("叫地主");
		assertTrue(waitForButton("明牌", 15000));
		tap("明牌");
		ui.idle(2000);
		ui.touch("[mingPai]");
		ui.idle(1500);
		// the window lays the lord's twenty cards out beside the hand's (tagged) and the three bottom cards
		Matcher shown = Pattern.compile("PokerChild \\[\\] ").matcher(ui.table());
		int cards = 0;
		while (shown.find()) {
			cards++;
		}
		assertEquals(23, cards);
	}

	/** The table is day between backgroundChangeDayTime and backgroundChangeNightTime; shaking does nothing while isShakeChange is false. */
	@Test
	public void theTableFollowsDayAndNight() {
		enter(3);
		assertTrue(waitForButton("叫地主", 20000));
		MainActivity table = (MainActivity) ui.current();
		// the app runs on the machine's time of day; the clock only goes forward: tomorrow at 12 and at 22
		Calendar clock = Calendar.getInstance();
		clock.add(Calendar.DATE, 1);
		clock.set(Calendar.HOUR_OF_DAY, 12);
		SystemClock.setCurrentTimeMillis(clock.getTimeInMillis());
		table.changeBackgroundByTime();
		assertTrue(table.isDay());
		clock.set(Calendar.HOUR_OF_DAY, 22);
		SystemClock.setCurrentTimeMillis(clock.getTimeInMillis());
		table.changeBackgroundByTime();
		assertFalse(table.isDay());
		table.sensorChange();
		assertFalse(table.isDay());
	}

	/**
	 * The player leaves a hand when his bid is due; when the app comes back the hall reopens the
	 * table with the same hand and his bid still due.
	 */
	@Test
	public void aHandLeftHalfWayIsResumed() {
		enter(3);
		assertTrue(waitForButton("叫地主", 20000));
		List<Poker> cards = new ArrayList<Poker>(GameManager.getInstance().getGameContext().getSelftPokers());
		ui.back();
		// the exit window opens on the table's own thread
		for (long end = System.currentTimeMillis() + 5000;; ui.idle(200)) {
			try {
				ui.click("match");
				break;
			} catch (IllegalArgumentException notYet) {
				if (System.currentTimeMillis() > end) {
					throw notYet;
				}
			}
		}
		assertTrue(ui.waitFor(HallActivity.class, 15000));
		ui = AppDriver.launch();
		assertTrue(ui.waitFor(MainActivity.class, 20000));
		menuOpensAndCloses();
		assertTrue(waitForButton("叫地主", 20000));
		assertEquals(cards, GameManager.getInstance().getGameContext().getSelftPokers());
		// the resumed hand's grab flags come in the server's seat order; each goes to its own player
		GameContext context = GameManager.getInstance().getGameContext();
		GameContext.GameStartData data = context.getGameStartData();
		for (int k = 0; k < data.playerCount; k++) {
			data.qiangdizhus[k] = data.playerIds[k] == WaWaSystem.sysUser.getIntValue(0);
		}
		context.initGameStartData(data);
		assertTrue(context.getPlayers()[0].isQiangdizhu());
		assertFalse(context.getPlayers()[1].isQiangdizhu() || context.getPlayers()[2].isQiangdizhu());
	}
}
