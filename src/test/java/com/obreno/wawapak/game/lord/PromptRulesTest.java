package com.obreno.wawapak.game.lord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obreno.wawapak.game.lord.ai.bean.Hand;
import com.obreno.wawapak.game.lord.ai.bean.PokerList;
import com.obreno.wawapak.game.lord.ai.bean.PokerType;
import com.obreno.wawapak.game.lord.ai.common.PokerSearch;
import com.obreno.wawapak.game.lord.ai.common.PokerTable;
import com.obreno.wawapak.game.lord.ai.common.PokerTableUtil;
import com.obreno.wawapak.game.lord.ai.prompt.PokerListAdapter;
import com.obreno.wawapak.game.lord.ai.prompt.PokerTypeUnit;
import com.obreno.wawapak.game.lord.ai.prompt.PromptChosePokerUnit;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.model.Poker;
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

/** Hint in the classic game (lordType 1): lead, answer, bombs; PokerSearch/PokerTableUtil in classic mode. */
@RunWith(RobolectricTestRunner.class)
public class PromptRulesTest {

	@Before
	public void classicGame() {
		MainActivity.lordType = 1;
		GameManager.initGameManager(null, 1, 1);
	}

	@After
	public void endGame() {
		GameManager.getInstance().destory();
	}

	/** cards of the given numbers; jokers get colour 4 as PokerUtil gives them */
	static List<Poker> hand(int... nums) {
		List<Poker> list = new ArrayList<Poker>();
		int color = 0;
		for (int n : nums) {
			list.add(new Poker(n, n >= 13 ? 4 : color++ % 4));
		}
		return list;
	}

	static PokerList list(int... nums) {
		return PokerListAdapter.transIntformToChar(hand(nums));
	}

	static List<Integer> nums(PokerList list) {
		List<Integer> result = new ArrayList<Integer>();
		for (Poker p : PokerListAdapter.transCharformToInt(list)) {
			result.add(p.getPokerNum());
		}
		Collections.sort(result);
		return result;
	}

	static PokerAnalyze analyze(PokerList list) {
		return new PokerAnalyze(PokerListAdapter.transCharformToInt(list));
	}

	/** the rule of GameManager.checkSelfCanTurnPoker */
	static boolean beats(PokerList play, PokerList last) {
		PokerAnalyze cur = analyze(play);
		PokerAnalyze prev = analyze(last);
		if (!cur.isRightful()) {
			return false;
		}
		if (cur.getType() == PokerAnalyze.ROCKET) {
			return true;
		}
		if (cur.getType() == PokerAnalyze.T_BOMB && prev.getType() != PokerAnalyze.T_BOMB) {
			return true;
		}
		return cur.getType() == prev.getType() && cur.getLength() == prev.getLength()
				&& cur.getBigPoker().getPokerNum() > prev.getBigPoker().getPokerNum();
	}

	@Test
	public void leadIsALegalPlayOfTheLowestCards() {
		PokerList hand = list(0, 0, 4, 6, 6, 6, 9, 11, 12, 13, 14);
		PokerList lead = PokerTypeUnit.findSendPokers(hand);
		assertNotNull(lead);
		assertTrue(analyze(lead).isRightful());
		assertEquals(Arrays.asList(0, 0), nums(lead));
		// a triple takes the lowest single with it, the rocket stays whole
		assertEquals(Arrays.asList(4, 4, 4, 6), nums(PokerTypeUnit.findSendPokers(list(4, 4, 4, 6, 9, 13, 14))));
		// singles that run on make a straight
		assertEquals(Arrays.asList(2, 3, 4, 5, 6, 7), nums(PokerTypeUnit.findSendPokers(list(2, 3, 4, 5, 6, 7, 10, 10))));
		// a hand that is one legal play goes out whole
		assertEquals(Arrays.asList(5, 5, 5, 9, 9), nums(PokerTypeUnit.findSendPokers(list(5, 5, 5, 9, 9))));
	}

	@Test
	public void answerBeatsTheLastPlayWithTheSameShape() {
		PokerList hand = list(1, 3, 3, 6, 6, 6, 10);
		PokerList single = list(5);
		PokerList answer = PokerTypeUnit.getTurnPoker(hand, single);
		assertTrue(beats(answer, single));
		// a card held alone comes before one taken from a pair or triple
		assertEquals(Arrays.asList(10), nums(answer));

		PokerList pair = list(4, 4);
		assertEquals(Arrays.asList(6, 6), nums(PokerTypeUnit.getTurnPoker(hand, pair)));

		PokerList threeWithOne = list(0, 5, 5, 5);
		answer = PokerTypeUnit.getTurnPoker(list(1, 8, 8, 8, 12), threeWithOne);
		assertTrue(beats(answer, threeWithOne));
		assertEquals(PokerAnalyze.THREE_ONE, analyze(answer).getType());

		PokerList straight = list(0, 1, 2, 3, 4);
		answer = PokerTypeUnit.getTurnPoker(list(1, 2, 3, 4, 5, 9), straight);
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), nums(answer));
	}

	@Test
	public void askingAgainOffersTheNextAnswerAndThenTheFirstAgain() {
		PokerList hand = list(1, 3, 3, 6, 6, 6, 10);
		PokerList single = list(5);
		assertEquals(Arrays.asList(10), nums(PokerTypeUnit.getTurnPoker(hand, single)));
		assertEquals(Arrays.asList(6), nums(PokerTypeUnit.getTurnPoker(hand, single)));
		assertEquals(Arrays.asList(10), nums(PokerTypeUnit.getTurnPoker(hand, single)));
		// another question starts from its first answer
		assertEquals(Arrays.asList(6, 6), nums(PokerTypeUnit.getTurnPoker(hand, list(4, 4))));
	}

	@Test
	public void noAnswerWhenNothingBeatsTheLastPlay() {
		assertNull(PokerTypeUnit.getTurnPoker(list(0, 3, 7, 11), list(12)));
		// the same rank is not bigger
		assertNull(PokerTypeUnit.getTurnPoker(list(4, 7, 7), list(7, 7)));
		assertNull(PokerTypeUnit.getTurnPoker(list(3, 3, 3, 5, 5), list(9, 9, 9, 2, 2)));
		// a shorter straight does not beat a longer one, even with higher cards
		assertNull(PokerTypeUnit.getTurnPoker(list(6, 7, 8, 9, 10), list(0, 1, 2, 3, 4, 5)));
		// nothing beats the rocket, not even a bomb
		assertNull(PokerTypeUnit.getTurnPoker(list(6, 6, 6, 6, 2), list(13, 14)));
	}

	@Test
	public void bombAndRocketOnlyWhenTheRulesLetThem() {
		// a bomb is not used while a plain answer exists, and is used when none does
		assertEquals(Arrays.asList(11), nums(PokerTypeUnit.getTurnPoker(list(2, 2, 2, 2, 11), list(9))));
		assertEquals(Arrays.asList(2, 2, 2, 2), nums(PokerTypeUnit.getTurnPoker(list(2, 2, 2, 2, 11), list(12, 12))));
		// a bomb beats a straight
		assertEquals(Arrays.asList(2, 2, 2, 2), nums(PokerTypeUnit.getTurnPoker(list(2, 2, 2, 2), list(3, 4, 5, 6, 7))));
		// a bomb beats a smaller bomb only; otherwise the rocket is the answer
		PokerList bomb = list(5, 5, 5, 5);
		assertEquals(Arrays.asList(8, 8, 8, 8), nums(PokerTypeUnit.getTurnPoker(list(3, 3, 3, 3, 8, 8, 8, 8), bomb)));
		assertEquals(Arrays.asList(13, 14), nums(PokerTypeUnit.getTurnPoker(list(3, 3, 3, 3, 13, 14), bomb)));
		assertNull(PokerTypeUnit.getTurnPoker(list(3, 3, 3, 3, 12), bomb));
		// a plain answer does not break the bomb or the rocket
		assertEquals(Arrays.asList(13, 14), nums(PokerTypeUnit.getTurnPoker(list(0, 13, 14), list(12))));
	}

	@Test
	public void chosenCardsAreCompletedToAPlay() {
		// answering a pair, a chosen 9 becomes the pair of 9s although the 6s are the smaller answer;
		// a chosen card no answer holds gives nothing
		Hand last = new Hand(list(4, 4), PokerType.Pair);
		assertEquals(Arrays.asList(9, 9),
				nums(PromptChosePokerUnit.contactPrompt(list(2, 6, 6, 9, 9, 9), last, list(9), 1)));
		assertNull(PromptChosePokerUnit.contactPrompt(list(2, 6, 6, 9, 9, 9), last, list(2), 1));
		// leading: two cards of a straight become the whole straight
		assertEquals(Arrays.asList(0, 1, 2, 3, 4),
				nums(PromptChosePokerUnit.deliverPrompt(list(0, 1, 2, 3, 4, 7, 7), list(1, 3), false)));
	}

	@Test
	public void searchAndAcceptTableInClassicMode() {
		PokerSearch search = new PokerSearch();
		PokerTable self = new PokerTable(hand(2, 2, 4, 4, 4, 4, 6, 6, 9, 9, 9, 10, 10, 10, 13, 14));
		// type 124: six cards are four with a pair, eight cards four with two pairs, other lengths triples
		assertEquals(2, search.findPoker(self, 124, 6).size());
		assertEquals(1, search.findPoker(self, 124, 8).size());
		assertEquals(3, search.findPoker(self, 124, 3).size());
		assertEquals(Arrays.asList(4, 4, 4), numsOf(search.findPoker(self, 124, 3).get(0)));
		// type 123: length 4 needs both jokers twice, any other length is the rocket
		assertNull(search.findPoker(self, 123, 4));
		assertEquals(Arrays.asList(13, 14), numsOf(search.findPoker(self, 123, 2).get(0)));
		// a type code the search does not know finds nothing
		assertNull(search.findPoker(self, 99, 1));
		// the accept table serves GuanDan and Laizi only
		assertNull(PokerTableUtil.getAcceptTable(hand(12), hand(0), -1));
	}

	static List<Integer> numsOf(PokerTable table) {
		List<Integer> result = new ArrayList<Integer>();
		for (Poker p : table.getList()) {
			result.add(p.getPokerNum());
		}
		return result;
	}
}
