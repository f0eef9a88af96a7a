package com.obreno.wawapak.game.lord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obreno.wawapak.game.lord.ai.common.PokerTable;
import com.obreno.wawapak.game.lord.ai.common.PokerTableUtil;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.model.PokerHand;
import com.obreno.wawapak.game.lord.rule.LaiziPokerAnalyze;
import com.obreno.wawapak.game.lord.rule.PokerAnalyze;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Laizi game (lordType 4): the wildcard ("癞子", here number 9, the Q) stands in for any rank from 3 to 2. */
@RunWith(RobolectricTestRunner.class)
public class LaiziRulesTest {

	static final int L = 9;

	@Before
	public void laiziGame() {
		MainActivity.lordType = 4;
		GameManager.initGameManager(null, 4, 1);
		GameManager.getInstance().getGameContext().setLaizi(L);
	}

	@After
	public void endGame() {
		GameManager.getInstance().destory();
		MainActivity.lordType = 1;
	}

	static LaiziPokerAnalyze analyze(int... nums) {
		return new LaiziPokerAnalyze(PromptRulesTest.hand(nums));
	}

	static List<Integer> nums(List<Poker> pokers) {
		List<Integer> result = new ArrayList<Integer>();
		for (Poker p : pokers) {
			result.add(p.getPokerNum());
		}
		Collections.sort(result);
		return result;
	}

	@Test
	public void wildcardCompletesAHand() {
		LaiziPokerAnalyze three = analyze(3, 3, L);
		assertTrue(three.isRightful());
		assertEquals(PokerAnalyze.T_THREE, three.getType());
		assertEquals(Arrays.asList(3, 3, 3), nums(three.getReplacedPokers()));

		// 4-5-6-7 and a wildcard: a straight from 3 or from 4; the bigger one comes first
		LaiziPokerAnalyze straight = analyze(1, 2, 3, 4, L);
		assertEquals(PokerAnalyze.T_SHUNZI_1, straight.getType());
		assertEquals(2, straight.getHands().size());
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), nums(straight.getReplacedPokers()));
		assertEquals(5, straight.getBigPoker().getPokerNum());
		assertEquals(Arrays.asList(0, 1, 2, 3, 4), nums(straight.getHands().get(1).replace));

		LaiziPokerAnalyze threeWithTwo = analyze(5, 5, 5, 7, L);
		assertEquals(PokerAnalyze.T_THREE_2, threeWithTwo.getType());
		assertEquals(Arrays.asList(5, 5, 5, 7, 7), nums(threeWithTwo.getReplacedPokers()));
	}

	@Test
	public void wildcardKeepsItsOwnCardWhenItStandsForItself() {
		// alone the wildcard is only itself, and no card is substituted
		LaiziPokerAnalyze single = analyze(L);
		assertEquals(1, single.getHands().size());
		PokerHand hand = single.getHands().get(0);
		assertEquals(PokerAnalyze.T_ONE, hand.type);
		assertTrue(hand.replace.get(0) == hand.choose.get(0));
	}

	@Test
	public void bombsWithAndWithoutWildcards() {
		assertEquals(PokerAnalyze.T_BOMB, analyze(6, 6, 6, 6).getType());
		assertEquals(PokerAnalyze.T_BOMB_SOFT, analyze(6, 6, 6, L).getType());
		assertEquals(PokerAnalyze.T_BOMB_LAIZI, analyze(L, L, L, L).getType());
		assertEquals(PokerAnalyze.T_ROCKET_2, analyze(13, 14).getType());
		// the strongest reading comes first: soft bomb of 6s before anything else
		assertEquals(6, analyze(6, 6, 6, L).getBigPoker().getPokerNum());
	}

	@Test
	public void noReadingMeansNotLegal() {
		assertFalse(analyze(1, 5).isRightful());
		assertFalse(analyze(1, 3, L).isRightful());
		assertEquals(0, analyze(1, 3, L).getType());
		// no rank may be used more than four times
		assertFalse(analyze(6, 6, 6, 6, L).isRightful());
	}

	/** The hint's answer to the last play (LaiziPokerSearch finds, LaiziPokerCompare orders), or null. */
	static List<Integer> answer(int[] last, int... self) {
		PokerTable table = PokerTableUtil.getAcceptTable(PromptRulesTest.hand(self), PromptRulesTest.hand(last), -1);
		return table == null ? null : nums(table.getList());
	}

	@Test
	public void answersUseTheWildcardWhereItHelps() {
		// a 7 and the wildcard make a pair of 7s over the 5s
		assertEquals(Arrays.asList(4, L), answer(new int[] { 2, 2 }, 0, 4, L));
		// 5-6-7-(8)-9 over 3 to 7
		assertEquals(Arrays.asList(2, 3, 4, 6, L), answer(new int[] { 0, 1, 2, 3, 4 }, 2, 3, 4, 6, L, 12));
	}

	@Test
	public void bombsOnlyWhenNothingOfTheShapeBeats() {
		// nothing beats the single 2 but bombs: the hard bomb before the soft one
		assertEquals(Arrays.asList(3, 3, 3, 3), answer(new int[] { 12 }, 0, 2, 2, 2, 3, 3, 3, 3, L));
		// no pair over the 2s and no bomb: no answer
		assertNull(answer(new int[] { 12, 12 }, 0, 1, L));
		// nothing beats the rocket
		assertNull(answer(new int[] { 13, 14 }, 3, 3, 3, 3));
	}
}
