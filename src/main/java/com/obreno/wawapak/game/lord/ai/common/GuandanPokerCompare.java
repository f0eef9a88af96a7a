/*
 * Ranks two card tables of the same play type for the GuanDan AI after taking the red trump card
 * out of copies of each. compare routes by PokerType to a three-with-two, a run or a plain
 * highest-card ranking, returning true only when the first table ranks strictly higher; the nested
 * Comparator classes apply the same rankings but return the difference for sorting. Each entry
 * point reloads the static free from the game context, and getMax_x3_2 reads it, so it is only
 * reached after such a reload.
 */
package com.obreno.wawapak.game.lord.ai.common;

import com.obreno.wawapak.game.lord.logic.impl.GuanDanGameManager;
import com.obreno.wawapak.game.lord.model.Poker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GuandanPokerCompare {
	/**
	 * Trump point shared by every method and comparator here; each entry point overwrites it from
	 * the game start data, so the initial 2 only holds until the first call.
	 */
	public static int free = 2;
	public static int COLOR_RED = 2;

	public static boolean compare(PokerTable pokerTable1, PokerTable pokerTable2, PokerType pokerType) {
		PokerTable p1 = new PokerTable(pokerTable1.getList());
		PokerTable p2 = new PokerTable(pokerTable2.getList());
		free = GuanDanGameManager.getInstance().getGameContext().getGameStartData().trump;
		// 去掉红桃癞子
		List<Poker> tmpList = new ArrayList<Poker>();
		Poker poker = new Poker(free, COLOR_RED);
		tmpList.add(poker);
		// delete is given the one-card table of the red trump card twice on each copy, matching
		// the inline note that red wild cards are taken out before ranking.
		p1.delete(new PokerTable(tmpList));
		p1.delete(new PokerTable(tmpList));
		p2.delete(new PokerTable(tmpList));
		p2.delete(new PokerTable(tmpList));

		// Type_x3_2 goes to compare_x3_2, the four run types to compareLink, and any other type to
		// compareNomal; the copies passed on are stripped again there.
		switch (pokerType) {

		case Type_x3_2:
			return compare_x3_2(p1, p2);

		case ThreeLink:
		case PairLink:
		case SingleLink:
		case SingleLink_SC:
			return compareLink(p1, p2);

		default:
			return compareNomal(p1, p2);
		}
	}

	/**
	 * 比较普通牌型
	 */
	public static boolean compareNomal(PokerTable pokerTable1,
			PokerTable pokerTable2) {
		PokerTable p1 = new PokerTable(pokerTable1.getList());
		PokerTable p2 = new PokerTable(pokerTable2.getList());
		free = GuanDanGameManager.getInstance().getGameContext()
				.getGameStartData().trump;
		List<Poker> tmpList = new ArrayList<Poker>();
		Poker poker = new Poker(free, COLOR_RED);
		tmpList.add(poker);
		p1.delete(new PokerTable(tmpList));
		p1.delete(new PokerTable(tmpList));
		p2.delete(new PokerTable(tmpList));
		p2.delete(new PokerTable(tmpList));
		int max1 = -1;
		int max2 = -1;
		// 取出最大的一项
		for (int i = 0; i < 15; i++) {
			for (int color = 0; color < 4; color++) {
				if (p1.getItemCount(color, i) > 0 && i != 12) {
					max1 = i;
				}
				if (p2.getItemCount(color, i) > 0 && i != 12) {
					max2 = i;
				}
			}
		}
		// A card of the trump point in any color lifts a max below 13 to 12; a table holding a
		// card at 13 or 14 keeps that higher value.
		for (int color = 0; color < 4; color++) {
			if (p1.getItemCount(color, free) > 0 && max1 < 13) {
				max1 = 12;
			}
			if (p2.getItemCount(color, free) > 0 && max2 < 13) {
				max2 = 12;
			}
		}

		if (max1 > max2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 比较3带2
	 */
	public static boolean compare_x3_2(PokerTable pokerTable1,
			PokerTable pokerTable2) {
		PokerTable p1 = new PokerTable(pokerTable1.getList());
		PokerTable p2 = new PokerTable(pokerTable2.getList());
		free = GuanDanGameManager.getInstance().getGameContext()
				.getGameStartData().trump;
		List<Poker> tmpList = new ArrayList<Poker>();
		Poker poker = new Poker(free, COLOR_RED);
		tmpList.add(poker);
		p1.delete(new PokerTable(tmpList));
		p1.delete(new PokerTable(tmpList));
		p2.delete(new PokerTable(tmpList));
		p2.delete(new PokerTable(tmpList));

		int max1 = getMax_x3_2(p1);
		int max2 = getMax_x3_2(p2);
		if (max1 > max2) {
			return true;
		} else {
			return false;
		}
	}

	private static int getMax_x3_2(PokerTable p) {
		int max = -1;

		// j is the total count of point i over the four colors. A pair or more outside point 12
		// moves max up, and the first triple fixes max and stops the scan. Example: triple at 4
		// with pair at 9 gives 4; pair at 2 with triple at 6 gives 6.
		for (int i = 0; i < 13; i++) {
			int j = 0;
			for (int color = 0; color < 4; color++) {
				j += p.getItemCount(color, i);
			}
			if (j >= 2 && i != 12) {
				max = i;
			}
			if (j == 3) {
				max = i;
				break;
			}
		}
		// When exactly three cards of the trump point remain and max is below 13, the result
		// becomes 12.
		for (int color = 0; color < 4; color++) {
			int j = 0;
			for (int tmpColor = 0; tmpColor < 4; tmpColor++) {
				j += p.getItemCount(tmpColor, free);
			}
			if (j == 3 && max < 13) {
				max = 12;
			}
		}
		return max;
	}

	/**
	 * 比较单顺连对三顺
	 */
	public static boolean compareLink(PokerTable pokerTable1,
			PokerTable pokerTable2) {
		PokerTable p1 = new PokerTable(pokerTable1.getList());
		PokerTable p2 = new PokerTable(pokerTable2.getList());
		free = GuanDanGameManager.getInstance().getGameContext()
				.getGameStartData().trump;
		List<Poker> tmpList = new ArrayList<Poker>();
		Poker poker = new Poker(free, COLOR_RED);
		tmpList.add(poker);
		p1.delete(new PokerTable(tmpList));
		p1.delete(new PokerTable(tmpList));
		p2.delete(new PokerTable(tmpList));
		p2.delete(new PokerTable(tmpList));
		int max1 = getLinkMax(p1);
		int max2 = getLinkMax(p2);
		if (max1 > max2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取连子的最大值
	 */
	public static int getLinkMax(PokerTable p) {
		int max = 0;
		int j;
		for (int i = 0; i < 13; i++) {
			j = 0;
			for (int color = 0; color < 4; color++) {
				j += p.getItemCount(color, i);
				if (j > 0) {
					max = i;
				}
			}
			// 含A的顺子按低位取最大值
			if (i == 12 && j > 0) {
				// Example: cards at points 0, 1, 2, 3 and 12 return 3; if nothing from 5 down to 0
				// holds a card, the scan goes on and the result stays 12.
				for (int tmpPokerNum = 5; tmpPokerNum >= 0; tmpPokerNum--) {
					for (int color = 0; color < 4; color++) {
						if (p.getItemCount(color, tmpPokerNum) > 0) {
							return tmpPokerNum;
						}
					}
				}
			}
		}
		// A top of 11 is reconsidered: the highest of points 0 to 2 present replaces it, and if
		// points 7 to 10 are all empty the result drops to 0. Example: points 0, 1 and 11 give 0;
		// points 7 to 11 stay 11.
		if (max == 11) {
			for (int i = 0; i < 3; i++) {
				for (int color = 0; color < 4; color++) {
					if (p.getItemCount(color, i) > 0) {
						max = i;
					}
				}
			}
			j = 0;
			for (int i = 10; i >= 7; i--) {
				for (int color = 0; color < 4; color++) {
					j += p.getItemCount(color, i);
				}
			}
			if (j == 0) {
				max = 0;
			}
		}
		return max;
	}

	public static class TableComparator__x3_2 implements Comparator<PokerTable> {

		@Override
		public int compare(PokerTable pokerTable1, PokerTable pokerTable2) {

			PokerTable p1 = new PokerTable(pokerTable1.getList());
			PokerTable p2 = new PokerTable(pokerTable2.getList());
			free = GuanDanGameManager.getInstance().getGameContext()
					.getGameStartData().trump;
			List<Poker> tmpList = new ArrayList<Poker>();
			Poker poker = new Poker(free, COLOR_RED);
			tmpList.add(poker);
			p1.delete(new PokerTable(tmpList));
			p1.delete(new PokerTable(tmpList));
			p2.delete(new PokerTable(tmpList));
			p2.delete(new PokerTable(tmpList));

			int max1 = getMax_x3_2(p1);
			int max2 = getMax_x3_2(p2);

			// Negative puts pokerTable1 first, so sorting with this comparator orders tables from
			// lowest to highest rank.
			return max1 - max2;
		}

	}

	public static class TableComparator__Link implements Comparator<PokerTable> {

		@Override
		public int compare(PokerTable pokerTable1, PokerTable pokerTable2) {

			PokerTable p1 = new PokerTable(pokerTable1.getList());
			PokerTable p2 = new PokerTable(pokerTable2.getList());
			free = GuanDanGameManager.getInstance().getGameContext()
					.getGameStartData().trump;
			List<Poker> tmpList = new ArrayList<Poker>();
			Poker poker = new Poker(free, COLOR_RED);
			tmpList.add(poker);

			p1.delete(new PokerTable(tmpList));
			p1.delete(new PokerTable(tmpList));
			p2.delete(new PokerTable(tmpList));
			p2.delete(new PokerTable(tmpList));
			int max1 = getLinkMax(p1);
			int max2 = getLinkMax(p2);
			return max1 - max2;

		}

	}

	public static class TableComparator_Nomal implements Comparator<PokerTable> {

		@Override
		public int compare(PokerTable pokerTable1, PokerTable pokerTable2) {

			PokerTable p1 = new PokerTable(pokerTable1.getList());
			PokerTable p2 = new PokerTable(pokerTable2.getList());
			free = GuanDanGameManager.getInstance().getGameContext()
					.getGameStartData().trump;
			List<Poker> tmpList = new ArrayList<Poker>();
			Poker poker = new Poker(free, COLOR_RED);
			tmpList.add(poker);
			p1.delete(new PokerTable(tmpList));
			p1.delete(new PokerTable(tmpList));
			p2.delete(new PokerTable(tmpList));
			p2.delete(new PokerTable(tmpList));
			int max1 = -1;
			int max2 = -1;
			// 取出最大的一项
			for (int i = 0; i < 15; i++) {
				for (int color = 0; color < 4; color++) {
					if (p1.getItemCount(color, i) > 0 && i != 12) {
						max1 = i;
					}
					if (p2.getItemCount(color, i) > 0 && i != 12) {
						max2 = i;
					}
				}
			}
			for (int color = 0; color < 4; color++) {
				if (p1.getItemCount(color, free) > 0 && max1 < 13) {
					max1 = 12;
				}
				if (p2.getItemCount(color, free) > 0 && max2 < 13) {
					max2 = 12;
				}
			}
			// Mirrors compareNomal but returns the rank difference, so equal ranks compare as 0
			// rather than false.
			return max1 - max2;
		}

	}
}
