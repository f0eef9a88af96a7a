package com.obreno.wawapak.game.lord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obreno.wawapak.game.lord.logic.GameContext;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.logic.impl.HappyGameManager;
import com.obreno.wawapak.game.lord.logic.impl.LaiziGameContext;
import com.obreno.wawapak.game.lord.logic.impl.LaiziGameManager;
import com.obreno.wawapak.game.lord.logic.impl.SiChuanGameManager;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.hall.HallActivity;
import com.obreno.wawapak.run.AppDriver;
import com.obreno.wawapak.run.StandIn;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A whole hand of happy, laizi and Sichuan landlord from the hall to the game-over window, each room
 * on its own manager against the stand-in server, the player bidding and playing with the hint.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTypesJobsTest {
	private static final Pattern HAND_CARD = Pattern.compile("PokerChild \\[poker\\] \\((-?\\d+),3\\d\\d\\)");
	private static final Pattern SELF_PLAYED = Pattern.compile("PokerChild \\[\\] \\(\\d+,2\\d\\d\\)-\\(\\d+,\\d+\\) (\\S+)\\.\\d");
	private static final Pattern READING = Pattern.compile("ItemPokerList \\[\\] \\((-?\\d+),(-?\\d+)\\)-\\((-?\\d+),(-?\\d+)\\)");
	private static final String[] RANKS = { "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2" };
	private AppDriver ui;
	/** Laizi: the wildcard's rank was shown; a play went out with a wildcard standing for another rank, by the player [0] or by another seat [1] */
	private boolean wildcardShown;
	/** Laizi: a play was picked from two readings */
	private boolean picked;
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
		while (!(button("叫地主") != null && ui.menuClosed())) {
			assertTrue("no bid", System.currentTimeMillis() < end);
			ui.idle(200);
		}
	}

	/** Grabs and shows the hand when asked; each turn plays what the hint raises (the hint passes when nothing beats). */
	private void playToTheEnd() {
		long end = System.currentTimeMillis() + 150000;
		while (ui.dialog() == null) {
			assertTrue("no game over", System.currentTimeMillis() < end);
			watchWildcards(); // a seat's play stays shown only until the player's next move lets that seat play again
			if (Boolean.TRUE.equals(button("抢地主"))) {
				tap("抢地主");
			} else if (Boolean.TRUE.equals(button("明牌"))) {
				tap("明牌");
			} else if (!picked && Boolean.FALSE.equals(button("不出")) && context() instanceof LaiziGameContext && playAReadingOfTwo()) {
				picked = true;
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

	/**
	 * Laizi, on the player's lead: two pairs and a wildcard, raised by touch, read two ways; 出牌 opens the
	 * readings and the first one touched (the larger) is what the table shows played. False when the hand holds no such cards.
	 */
	private boolean playAReadingOfTwo() {
		List<Poker> hand = context().getSelftPokers();
		int laizi = context().getLaizi();
		int[] count = new int[15];
		for (Poker p : hand) {
			count[p.getPokerNum()]++;
		}
		List<Integer> ranks = new ArrayList<Integer>();
		for (int r = 0; r < 13 && ranks.size() < 2; r++) {
			if (r != laizi && count[r] >= 2) {
				ranks.add(r);
			}
		}
		if (ranks.size() < 2 || count[laizi] == 0) {
			return false;
		}
		int[] taken = new int[15];
		List<Integer> pick = new ArrayList<Integer>();
		for (int i = 0; i < hand.size(); i++) {
			int n = hand.get(i).getPokerNum();
			if (n == laizi ? taken[n] == 0 : ranks.contains(n) && taken[n] < 2) {
				taken[n]++;
				pick.add(i);
			}
		}
		Matcher card = HAND_CARD.matcher(ui.table());
		List<Integer> xs = new ArrayList<Integer>();
		while (card.find()) {
			xs.add(Integer.parseInt(card.group(1)));
		}
		for (int i : pick) {
			ui.touch(Math.max(xs.get(i), 0) + 8, 420);
		}
		tap("出牌");
		Matcher item;
		long end = System.currentTimeMillis() + 5000;
		while (!(item = READING.matcher(ui.table())).find()) {
			assertTrue("no readings to pick from", System.currentTimeMillis() < end);
			ui.idle(200);
		}
		assertEquals(2, ui.table().split("ItemPokerList").length - 1);
		GameServer.lobby().setRobotDelay(5000); // the next seat's play would clear it from the table
		ui.touch((Integer.parseInt(item.group(1)) + Integer.parseInt(item.group(3))) / 2, (Integer.parseInt(item.group(2)) + Integer.parseInt(item.group(4))) / 2);
		// the table shows the play as read: the wildcard as the third card of the higher pair
		List<String> reading = Arrays.asList(RANKS[ranks.get(1)], RANKS[ranks.get(1)], RANKS[ranks.get(1)], RANKS[ranks.get(0)],
				RANKS[ranks.get(0)]);
		end = System.currentTimeMillis() + 4000;
		while (!playedBySelf().equals(reading)) {
			assertTrue("the table does not show the chosen reading", System.currentTimeMillis() < end);
			ui.idle(200);
		}
		GameServer.lobby().setRobotDelay(300);
		return true;
	}

	/** Ranks of the cards the table shows played by the player (in the middle of the table), as shown */
	private List<String> playedBySelf() {
		List<String> ranks = new ArrayList<String>();
		Matcher card = SELF_PLAYED.matcher(ui.table());
		while (card.find()) {
			ranks.add(card.group(1));
		}
		return ranks;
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

	/** Happy landlord: call, grab and show the hand, each doubling the multiple; play; game over; leave. */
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

	/**
	 * Laizi landlord: the wildcard's rank is shown; plays with wildcards go out and show their
	 * readings, the player's and the robots'; a play read two ways goes out as picked; game over; leave.
	 */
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
		assertTrue("no play was picked from two readings", picked);
		leave();
	}

	/**
	 * Sichuan landlord: the player's first 不叫 is 看牌 (nothing sent, the bid list comes back), then
	 * 叫地主 is 叫牌 and makes him the landlord; the farmers' 倒/不倒 end the bidding; play; game over; leave.
	 */
	@Test
	public void aSiChuanHand() throws Exception {
		room(true, 4, 1);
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

	/**
	 * Sichuan landlord, a later bidder: a robot bids first and passes (不叫); the bid list and the clock come to
	 * the player, whose 叫地主 is 闷抓: he becomes the landlord and the multiple doubles.
	 */
	@Test
	public void aSiChuanLaterBidder() throws Exception {
		room(true, 4, 11);
		waitForTheBid();
		assertTrue(context().getFirstPlayer() != 0);
		assertEquals(0, GameManager.mainActivity.clock.getSite());
		tap("叫地主");
		long end = System.currentTimeMillis() + 10000;
		while (button("提示") == null && System.currentTimeMillis() < end) {
			ui.idle(200);
		}
		assertEquals(0, context().getLordSite());
		assertEquals(2, context().getTotalMultiple());
	}
}
