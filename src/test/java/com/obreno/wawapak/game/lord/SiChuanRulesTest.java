/*
 * Runs the Sichuan mode through GameManager with lordType 7, a SiChuanGameContext given start
 * data, and a communication object whose write records one byte of each outgoing message in sent.
 * The bid tests set the context's status, seen-cards flag, call count or next doubling action,
 * then press the two buttons through sendSelfJiaoPai and compare the recorded actions in order.
 * The last test checks that the manager's analyzer is the Sichuan one. Setup and teardown change
 * static fields of MainActivity and WaWaSystem, so teardown resets them for later tests.
 */
package com.obreno.wawapak.game.lord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obreno.wawapak.communication.AbstractCommunication;
import com.obreno.wawapak.game.lord.logic.GameContext;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.logic.GameStatus;
import com.obreno.wawapak.game.lord.logic.impl.SiChuanGameContext;
import com.obreno.wawapak.game.lord.rule.PokerAnalyze;
import com.obreno.wawapak.game.lord.rule.SiChuanPokerAnalyze;
import com.obreno.wawapak.scene.Component;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sichuan landlord (lordType 7): the bid list's two buttons (叫地主, 不叫) as SiChuanGameManager reads them from
 * the context, by the action each sends in 0x07010D; its plays judged by SiChuanPokerAnalyze.
 */
@RunWith(RobolectricTestRunner.class)
public class SiChuanRulesTest {
	/**
	 * Each test gets a new instance, so this list starts empty every time.
	 */
	private final List<Integer> sent = new ArrayList<Integer>();
	private GameManager manager;
	private SiChuanGameContext context;

	@Before
	public void siChuanGame() {
		MainActivity.lordType = 7;
		manager = GameManager.initGameManager(null, 7, 1);
		context = (SiChuanGameContext) manager.getGameContext();
		WaWaSystem.sysUser = new Component(RuntimeEnvironment.getApplication());
		// The start data has an empty playerIds array instead of null before it goes to the
		// context.
		GameContext.GameStartData start = context.new GameStartData();
		start.playerIds = new int[0];
		context.initGameStartData(start);
		WaWaSystem.communication = new AbstractCommunication("") {
			@Override
			public void write(byte[] message) {
				// Index 3 + 4 + 4 = 11 is read, so each written message adds exactly one entry.
				sent.add((int) message[3 + 4 + 4]); // after the type, the hand and the user
			}

			@Override
			public void stop() {
			}

			@Override
			public void run() {
			}
		};
	}

	@After
	public void endGame() {
		WaWaSystem.communication = null;
		WaWaSystem.sysUser = null;
		manager.destory();
		// lordType is static and shared, so it goes back to the classic value 1 for later tests.
		MainActivity.lordType = 1;
	}

	@Test
	public void unseenCardsAreTakenBlindOrLookedAt() {
		// Before the cards are seen, the call button sends only ACTION_MENZHUA.
		manager.sendSelfJiaoPai(true);
		assertEquals(Arrays.asList(SiChuanGameContext.ACTION_MENZHUA), sent);
		assertFalse(context.isHadSeenPoker());

		// 看牌 sends nothing; the same buttons then call or pass
		manager.sendSelfJiaoPai(false);
		assertTrue(context.isHadSeenPoker());
		// In the JIAO_DI_ZHU status the same two buttons send JIAOPAI and BUJIAO.
		context.setGameStatus(GameStatus.JIAO_DI_ZHU);
		manager.sendSelfJiaoPai(true);
		manager.sendSelfJiaoPai(false);
		assertEquals(Arrays.asList(SiChuanGameContext.ACTION_MENZHUA, SiChuanGameContext.ACTION_JIAOPAI,
				SiChuanGameContext.ACTION_BUJIAO), sent);
		// after two passes the last seat may not pass
		context.setCallScoreTimes(2);
		manager.sendSelfJiaoPai(false);
		assertEquals(3, sent.size());
	}

	@Test
	public void afterTheCallTheButtonsTakeOrRefuseTheOfferedDoubling() {
		context.setHadSeenPoker(true);
		// In DLWL the first button sends the offered action set here, and the second sends BUDAO.
		context.setGameStatus(GameStatus.DLWL);
		context.setSelfNextDLWLAction(SiChuanGameContext.ACTION_DAO);
		manager.sendSelfJiaoPai(true);
		manager.sendSelfJiaoPai(false);
		assertEquals(Arrays.asList(SiChuanGameContext.ACTION_DAO, SiChuanGameContext.ACTION_BUDAO), sent);
	}

	@Test
	public void playsAreJudgedBySiChuanPokerAnalyze() {
		// Three 5s with a 0 read as THREE_ONE, and the big card is the triple's 5, not the kicker.
		PokerAnalyze three = manager.getPokerAnalyzeInstance(PromptRulesTest.hand(5, 5, 5, 0));
		assertTrue(three instanceof SiChuanPokerAnalyze);
		assertEquals(PokerAnalyze.THREE_ONE, three.getType());
		assertEquals(5, three.getBigPoker().getPokerNum());
		assertFalse(manager.getPokerAnalyzeInstance(PromptRulesTest.hand(0, 1, 2, 3)).isRightful());
	}
}
