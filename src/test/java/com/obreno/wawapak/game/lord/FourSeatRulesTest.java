package com.obreno.wawapak.game.lord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obreno.wawapak.game.lord.ai.common.PokerTable;
import com.obreno.wawapak.game.lord.ai.common.PokerTableUtil;
import com.obreno.wawapak.game.lord.logic.GameContext;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.rule.FourGuyPokerAnalyze;
import com.obreno.wawapak.game.lord.rule.GuanDanPokerAnalyze;
import com.obreno.wawapak.game.lord.rule.PokerAnalyze;
import com.obreno.wawapak.game.lord.rule.ShuangKouPokerAnalyze;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the four-seat tables rest on: four-player landlord (FourGuyPokerAnalyze), ShuangKou
 * (ShuangKouPokerAnalyze), GuanDan (GuanDanPokerAnalyze with the heart level card as a wildcard, and the
 * answer search PokerTableUtil / GuandanPokerSearch / GuandanPokerCompare). Cards are Poker(number, colour):
 * number 0 is a 3, 12 a 2, 13 and 14 the jokers; colour 2 is hearts.
 */
@RunWith(RobolectricTestRunner.class)
public class FourSeatRulesTest {

	private static List<Poker> cards(int... numColour) {
		List<Poker> list = new ArrayList<Poker>();
		for (int i = 0; i < numColour.length; i += 2) {
			list.add(new Poker(numColour[i], numColour[i + 1]));
		}
		return list;
	}

	/** A GuanDan game whose level card (the deal's trump) is number level. */
	private static void guanDan(int level) throws Exception {
		MainActivity.lordType = 98;
		GameManager.initGameManager(null, 98, 5);
		GameContext context = GameManager.getInstance().getGameContext();
		GameContext.GameStartData gsd = context.new GameStartData();
		gsd.trump = level;
		Field f = GameContext.class.getDeclaredField("gameStartData");
		f.setAccessible(true);
		f.set(context, gsd);
	}

	@After
	public void endGame() {
		if (MainActivity.lordType == 98) {
			GameManager.getInstance().destory();
		}
		MainActivity.lordType = 1;
	}

	/** Four-player landlord: the four jokers are the rocket (123); no three-with-one or four-with-two. */
	@Test
	public void fourPlayerRocketIsFourJokersAndNoSingleWings() {
		FourGuyPokerAnalyze rocket = new FourGuyPokerAnalyze(cards(13, 4, 13, 4, 14, 4, 14, 4));
		assertTrue(rocket.isRightful());
		assertEquals(123, rocket.getType());
		assertFalse(new FourGuyPokerAnalyze(cards(13, 4, 14, 4)).isRightful());
		assertFalse(new FourGuyPokerAnalyze(cards(5, 0, 5, 1, 5, 2, 7, 0)).isRightful());
		assertFalse(new FourGuyPokerAnalyze(cards(5, 0, 5, 1, 5, 2, 5, 3, 7, 0, 8, 0)).isRightful());
		FourGuyPokerAnalyze bomb = new FourGuyPokerAnalyze(cards(5, 0, 5, 1, 5, 2, 5, 3, 5, 0, 5, 1));
		assertTrue(bomb.isRightful());
		assertEquals(PokerAnalyze.T_BOMB, bomb.getType());
		assertEquals(6, bomb.getLength());
	}

	/** The two decks give pairs of jokers: a played pair of 小王 or 大王 sounds as its joker, first or in reply. */
	@Test
	public void aPairOfJokersSoundsAsItsJoker() {
		for (int joker = 13; joker <= 14; joker++) {
			PokerAnalyze pair = new PokerAnalyze(cards(joker, 4, joker, 4));
			int sound = joker == 13 ? SoundManager.Sound_Play_XiaoWang : SoundManager.Sound_Play_DaWang;
			assertEquals(sound, PokerSoundController.getSoundType(pair.getType(), joker, 2, true));
			assertEquals(sound, PokerSoundController.getSoundType(pair.getType(), joker, 2, false));
		}
	}

	/** ShuangKou: no triples with wings at all; a plane needs three triples; the four jokers are the rocket. */
	@Test
	public void shuangKouHasNoWingsAndLongPlanes() {
		assertFalse(new ShuangKouPokerAnalyze(cards(5, 0, 5, 1, 5, 2, 7, 0, 7, 1)).isRightful());
		assertFalse(new ShuangKouPokerAnalyze(cards(5, 0, 5, 1, 5, 2, 6, 0, 6, 1, 6, 2)).isRightful());
		assertTrue(new ShuangKouPokerAnalyze(cards(5, 0, 5, 1, 5, 2, 6, 0, 6, 1, 6, 2, 7, 0, 7, 1, 7, 2)).isRightful());
		assertTrue(new ShuangKouPokerAnalyze(cards(5, 0, 5, 1, 5, 2)).isRightful());
		ShuangKouPokerAnalyze rocket = new ShuangKouPokerAnalyze(cards(14, 4, 13, 4, 14, 4, 13, 4));
		assertEquals(PokerAnalyze.ROCKET, rocket.getType());
	}

	/** GuanDan: the heart level card stands in for a missing card; any other level card does not. */
	@Test
	public void guanDanHeartLevelCardIsAWildcard() throws Exception {
		guanDan(12);
		GuanDanPokerAnalyze pair = new GuanDanPokerAnalyze(cards(4, 0, 12, 2));
		assertTrue(pair.isRightful());
		assertEquals(2, pair.getType());
		assertFalse(new GuanDanPokerAnalyze(cards(4, 0, 12, 1)).isRightful());
		GuanDanPokerAnalyze bomb = new GuanDanPokerAnalyze(cards(6, 0, 6, 1, 6, 3, 12, 2));
		assertTrue(bomb.isRightful());
		assertEquals(PokerAnalyze.T_BOMB, bomb.getType());
		List<List<Poker>> readings = GuanDanPokerAnalyze.getReplaceList(cards(6, 0, 6, 1, 6, 3, 12, 2));
		assertNotNull(readings);
		boolean allSixes = false;
		for (List<Poker> r : readings) {
			int sixes = 0;
			for (Poker p : r) {
				sixes += p.getPokerNum() == 6 ? 1 : 0;
			}
			allSixes |= sixes == 4;
		}
		assertTrue("the wildcard reads as the fourth 9", allSixes);
		// three of a kind with a pair: the wildcard fills the pair
		GuanDanPokerAnalyze full = new GuanDanPokerAnalyze(cards(3, 0, 3, 1, 3, 3, 9, 0, 12, 2));
		assertTrue(full.isRightful());
		assertEquals(122, full.getType());
	}

	/**
	 * GuanDan answers: a straight flush (126) beats a bomb of five but not one of six, where a bigger bomb
	 * is needed; a pair is answered by a bigger pair before any bomb.
	 */
	@Test
	public void guanDanStraightFlushOverAFiveBomb() throws Exception {
		guanDan(12);
		List<Poker> flush = cards(2, 0, 3, 0, 4, 0, 5, 0, 6, 0);
		GuanDanPokerAnalyze sf = new GuanDanPokerAnalyze(flush);
		assertTrue(sf.isRightful());
		assertEquals(126, sf.getType());
		List<Poker> hand = new ArrayList<Poker>(flush);
		hand.addAll(cards(10, 1, 10, 3));
		List<Poker> fiveBomb = cards(1, 0, 1, 1, 1, 2, 1, 3, 1, 0);
		assertEquals(PokerAnalyze.T_BOMB, new GuanDanPokerAnalyze(fiveBomb).getType());
		PokerTable answer = PokerTableUtil.getGuandanAcceptTable(new ArrayList<Poker>(hand), fiveBomb);
		assertNotNull(answer);
		assertEquals(126, new GuanDanPokerAnalyze(answer.getList()).getType());
		List<Poker> sixBomb = cards(1, 0, 1, 1, 1, 2, 1, 3, 1, 0, 1, 1);
		assertNull(PokerTableUtil.getGuandanAcceptTable(new ArrayList<Poker>(hand), sixBomb));
		List<Poker> pair = PokerTableUtil.getGuandanAcceptTable(new ArrayList<Poker>(hand), cards(7, 0, 7, 1)).getList();
		assertEquals(Arrays.asList(10, 10), Arrays.asList(pair.get(0).getPokerNum(), pair.get(1).getPokerNum()));
	}
}
