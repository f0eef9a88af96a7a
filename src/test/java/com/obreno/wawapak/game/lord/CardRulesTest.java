/*
 * Tests the card rules directly, with no UI. PokerAnalyze decides whether a list of cards is a
 * legal play and what type it is, PokerCompare decides whether one play beats another of a given
 * PokerType, PokerSearch lists the candidate plays in a hand, and PokerUtil converts between cards
 * and bytes. Hands are built from rank numbers by hand(), and type() turns an illegal play into 0,
 * so legal and illegal cases are checked the same way. One test sets the static
 * MainActivity.lordType before searching, and being static it stays set for later tests in the
 * same JVM.
 */
package com.obreno.wawapak.game.lord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obreno.wawapak.game.lord.ai.common.PokerCompare;
import com.obreno.wawapak.game.lord.ai.common.PokerSearch;
import com.obreno.wawapak.game.lord.ai.common.PokerTable;
import com.obreno.wawapak.game.lord.ai.common.PokerType;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.rule.PokerAnalyze;
import com.obreno.wawapak.game.lord.util.PokerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Classify a hand, compare plays, card bytes. Card numbers: 0 is "3", 11 "A", 12 "2", 13/14 jokers. */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {

	/**
	 * Suits cycle 0, 1, 2, 3, 0 by position, so hand(6, 6, 6, 6) gives four different suits, while
	 * a fifth card of the same rank would repeat suit 0.
	 */
	static List<Poker> hand(int... nums) {
		List<Poker> list = new ArrayList<Poker>();
		int color = 0;
		for (int n : nums) {
			list.add(new Poker(n, color++ % 4));
		}
		return list;
	}

	static int type(int... nums) {
		PokerAnalyze pa = new PokerAnalyze(hand(nums));
		return pa.isRightful() ? pa.getType() : 0;
	}

	@Test
	public void classifiesEveryClassicHand() {
		assertEquals(PokerAnalyze.T_ONE, type(5));
		assertEquals(PokerAnalyze.T_TWO, type(5, 5));
		assertEquals(PokerAnalyze.T_THREE, type(5, 5, 5));
		// The kicker is listed before the triple, so the classification must not depend on the
		// order of the input.
		assertEquals(PokerAnalyze.THREE_ONE, type(0, 5, 5, 5));
		assertEquals(PokerAnalyze.THREE_TWO, type(5, 5, 5, 8, 8));
		assertEquals(PokerAnalyze.T_SHUNZI_1, type(3, 4, 5, 6, 7));
		assertEquals(PokerAnalyze.T_SHUNZI_2, type(3, 3, 4, 4, 5, 5));
		assertEquals(PokerAnalyze.T_SHUNZI_3, type(3, 3, 3, 4, 4, 4));
		assertEquals(PokerAnalyze.PLANE_WING, type(3, 3, 3, 4, 4, 4, 7, 9));
		assertEquals(PokerAnalyze.PLANE_WING, type(3, 3, 3, 4, 4, 4, 7, 7, 9, 9));
		// Four of a kind takes either two single kickers (1 and 9) or two pairs (1,1 and 9,9).
		assertEquals(PokerAnalyze.FOUR_TWO, type(6, 6, 6, 6, 1, 9));
		assertEquals(PokerAnalyze.FOUR_TWO, type(6, 6, 6, 6, 1, 1, 9, 9));
		assertEquals(PokerAnalyze.T_BOMB, type(6, 6, 6, 6));
		assertEquals(PokerAnalyze.ROCKET, type(13, 14));
	}

	@Test
	public void wrongHandsAreNotLegal() {
		// An empty hand is not a legal play.
		assertEquals(0, type());
		assertEquals(0, type(5, 6));
		assertEquals(0, type(3, 4, 5, 6));
		// a straight or a plane may not reach the "2", nor a straight have a gap
		assertEquals(0, type(8, 9, 10, 11, 12));
		assertEquals(0, type(11, 11, 11, 12, 12, 12));
		assertEquals(0, type(11, 11, 11, 12, 12, 12, 3, 5));
		assertEquals(0, type(3, 4, 5, 7, 8));
		// Pairs 3, 4 and 6 skip rank 5, and below that the triples 3 and 5 skip rank 4.
		assertEquals(0, type(3, 3, 4, 4, 6, 6));
		assertEquals(0, type(3, 3, 3, 5, 5, 5, 7, 9));
		// The wings 7, 7, 9, 10 are neither two singles nor two pairs, so the plane is rejected;
		// the four of a kind below fails the same way.
		assertEquals(0, type(3, 3, 3, 4, 4, 4, 7, 7, 9, 10));
		assertEquals(0, type(6, 6, 6, 6, 1, 1, 9, 10));
	}

	@Test
	public void higherKeyRankBeatsTheLastPlay() {
		assertTrue(PokerCompare.compare(new PokerTable(hand(9)), new PokerTable(hand(8)), PokerType.Single));
		// An equal rank does not beat the last play; the new play must be strictly higher.
		assertFalse(PokerCompare.compare(new PokerTable(hand(8)), new PokerTable(hand(8)), PokerType.Single));
		assertTrue(PokerCompare.compare(new PokerTable(hand(4, 5, 6, 7, 8)), new PokerTable(hand(3, 4, 5, 6, 7)), PokerType.SingleLink));
		// three with one: the triple counts, not the kicker
		assertTrue(PokerCompare.compare(new PokerTable(hand(0, 6, 6, 6)), new PokerTable(hand(5, 5, 5, 12)), PokerType.Type_x3_1));
		// The triple of 4s loses to the 5s even though its kicker, a "2", is the higher card.
		assertFalse(PokerCompare.compare(new PokerTable(hand(4, 4, 4, 12)), new PokerTable(hand(0, 5, 5, 5)), PokerType.Type_x3_1));
		// four with two: the four counts
		assertTrue(PokerCompare.compare(new PokerTable(hand(7, 7, 7, 7, 0, 1)), new PokerTable(hand(6, 6, 6, 6, 11, 12)), PokerType.Type_x4_2));
	}

	@Test
	public void findsThePlaysInAHandThatBeatTheLastPlay() {
		// In the classic game: search the hand for the last play's type, keep what beats it
		MainActivity.lordType = 1;
		PokerAnalyze last = new PokerAnalyze(hand(5, 5));
		// The hand holds pairs of 3, 7 and 11 and a triple of 9; comparing each result with 5,5
		// drops the 3s, which leaves 7 and 11 in search order.
		List<PokerTable> found = new PokerSearch().findPoker(new PokerTable(hand(3, 3, 7, 7, 9, 9, 9, 11, 11)),
				last.getType(), last.getLength());
		List<Integer> beating = new ArrayList<Integer>();
		for (PokerTable table : found) {
			if (PokerCompare.compare(table, new PokerTable(hand(5, 5)), PokerType.Pair)) {
				// The first card's number stands for the rank of the whole pair.
				beating.add(table.getList().get(0).getPokerNum());
			}
		}
		// the 9s are a triple, which the pair search does not split
		assertEquals(Arrays.asList(7, 11), beating);
	}

	@Test
	public void cardBytesRoundTrip() {
		byte[] bytes = {0x11, 0x2d, 0x43, 0x51, 0x52};
		List<Poker> pokers = PokerUtil.transformByteToPoker(bytes);
		assertEquals(new Poker(0, 0), pokers.get(0));
		assertEquals(new Poker(12, 1), pokers.get(1));
		assertEquals(new Poker(2, 3), pokers.get(2));
		assertEquals(13, pokers.get(3).getPokerNum());
		assertEquals(14, pokers.get(4).getPokerNum());
		// Converting back must give the exact input array, including the two joker bytes whose
		// suit was not checked on the way in.
		assertArrayEquals(bytes, PokerUtil.transformPokerToByte(pokers));
	}
}
