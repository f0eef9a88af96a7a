/*
 * Ranks two card tables of one play type for the Laizi AI with the wild cards taken out. compare
 * routes by PokerType to a with-kicker, a run or a plain highest-card ranking, each returning true
 * only when the first table ranks strictly higher; the nested Comparator classes return the rank
 * difference for sorting. Each entry point sets this class's own free from the game context, but
 * removal goes through LaiziFreeControl.clearFree, which uses LaiziFreeControl's point, so that
 * must be updated first.
 */
package com.obreno.wawapak.game.lord.ai.common;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.game.lord.logic.impl.LaiziGameManager;
import com.obreno.wawapak.game.lord.model.Poker;

import java.util.Comparator;

public class LaiziPokerCompare {
	public static int free = 2;
	public static int COLOR_RED = 2;

	public static boolean compare(PokerTable pokerTable1, PokerTable pokerTable2, PokerType pokerType) {
		PokerTable p1 = new PokerTable(pokerTable1.getList());
		PokerTable p2 = new PokerTable(pokerTable2.getList());
		free = LaiziGameManager.getInstance().getGameContext().getLaizi();
		// The cleared copies built here are not passed on; each routed method receives the
		// original tables and clears its own copies.
		LaiziFreeControl.clearFree(p1);
		LaiziFreeControl.clearFree(p2);
		switch (pokerType) {

		case Type_x3_1:
		case Type_x3_2:
			return compare_xn_n(pokerTable1, pokerTable2);

		case ThreeLink:
		case PairLink:
		case SingleLink:
		case SingleLink_SC:
			return compareLink(pokerTable1, pokerTable2);

		default:
			return compareNomal(pokerTable1, pokerTable2);
		}
	}

	/**
	 * 比较普通牌型
	 */
	public static boolean compareNomal(PokerTable pokerTable1, PokerTable pokerTable2) {
		PokerTable p1 = new PokerTable(pokerTable1.getList());
		PokerTable p2 = new PokerTable(pokerTable2.getList());
		free = LaiziGameManager.getInstance().getGameContext().getLaizi();
		LaiziFreeControl.clearFree(p1);
		LaiziFreeControl.clearFree(p2);
		int max1 = -1;
		int max2 = -1;
		// 取出最大的一项，大小王再加一
		for (int i = 0; i < 15; i++) {
			for (int color = 0; color < 4; color++) {
				if (p1.getItemCount(color, i) > 0) {
					if (i >= 13) {
						max1 = i + 1;
					} else {
						max1 = i;
					}
				}
				if (p2.getItemCount(color, i) > 0) {
					if (i >= 13) {
						max2 = i + 1;
					} else {
						max2 = i;
					}
				}
			}
		}
		// 四张癞子单独成炸
		if (LaiziFreeControl.getFreeList(pokerTable1).size() == 4 && pokerTable1.getList().size() == 4) {
			max1 = 13;
		}
		if (LaiziFreeControl.getFreeList(pokerTable2).size() == 4 && pokerTable2.getList().size() == 4) {
			max2 = 13;
		}

		// A table emptied by clearing, meaning it held only wild cards, falls back to the point of
		// its first card, so the table must hold at least one card.
		if (max1 == -1)
			max1 = pokerTable1.getList().get(0).getPokerNum();
		if (max2 == -1)
			max2 = pokerTable2.getList().get(0).getPokerNum();
		LogWawa.i("maxA = " + max1 + "  maxB = " + max2);
		if (max1 > max2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 比较带牌牌型(xn_n)
	 */
	public static boolean compare_xn_n(PokerTable pokerTable1, PokerTable pokerTable2) {
		PokerTable pA = new PokerTable(pokerTable1.getList());
		PokerTable pB = new PokerTable(pokerTable2.getList());
		free = LaiziGameManager.getInstance().getGameContext().getLaizi();
		LaiziFreeControl.clearFree(pA);
		LaiziFreeControl.clearFree(pB);

		int max1 = getMax_1xn_n(pA);
		int max2 = getMax_1xn_n(pB);

		// 癞子不少于三张时按癞子点数算
		if ((pokerTable1.getList().size() - pA.getList().size()) >= 3) {
			max1 = free;
		}
		if ((pokerTable2.getList().size() - pB.getList().size()) >= 3) {
			max2 = free;
		}

		if (max1 > max2) {
			return true;
		} else {
			return false;
		}
	}

	// 取出张数最多的点数中最大的一项
	private static int getMax_1xn_n(PokerTable pokerTable) {
		PokerTable p = new PokerTable(pokerTable.getList());
		LaiziFreeControl.clearFree(p);
		int one = -1;
		int two = -1;
		int three = -1;
		int bomb = -1;

		// For each count from one to four, records the highest point 0 to 12 with exactly that
		// many cards, then prefers bomb, triple, pair, single. Example: triple at 4 and pair at 9
		// give 4; an empty table gives 0.
		for (int i = 0; i < 13; i++) {
			int j = 0;
			for (int color = 0; color < 4; color++) {
				j += p.getItemCount(color, i);
			}
			switch (j) {
			case 1:
				one = i;
				break;
			case 2:
				two = i;
				break;
			case 3:
				three = i;
				break;
			case 4:
				bomb = i;
				break;
			default:
				break;
			}
		}
		if (bomb >= 0) {
			return bomb;
		} else if (three >= 0) {
			return three;
		} else if (two >= 0) {
			return two;
		} else if (one >= 0) {
			return one;
		} else {
			return 0;
		}
	}

	/**
	 * 比较单顺连对三顺
	 */
	public static boolean compareLink(PokerTable pokerTable1, PokerTable pokerTable2) {
		PokerTable p1 = new PokerTable(pokerTable1.getList());
		PokerTable p2 = new PokerTable(pokerTable2.getList());
		free = LaiziGameManager.getInstance().getGameContext().getLaizi();
		LaiziFreeControl.clearFree(p1);
		LaiziFreeControl.clearFree(p2);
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
		// Returns the highest point 0 to 12 holding any card, or 0 when none does.
		for (int i = 0; i < 13; i++) {
			int j = 0;
			for (int color = 0; color < 4; color++) {
				j += p.getItemCount(color, i);
				if (j > 0) {
					max = i;
				}
			}

		}

		return max;
	}

	public static class TableComparator_xn_n implements Comparator<PokerTable> {

		@Override
		public int compare(PokerTable pokerTable1, PokerTable pokerTable2) {

			PokerTable pA = new PokerTable(pokerTable1.getList());
			PokerTable pB = new PokerTable(pokerTable2.getList());
			free = LaiziGameManager.getInstance().getGameContext().getLaizi();
			LaiziFreeControl.clearFree(pA);
			LaiziFreeControl.clearFree(pB);

			// Ranks by getMax_1xn_n only; the three-wild override in compare_xn_n does not apply
			// when sorting.
			int max1 = getMax_1xn_n(pA);
			int max2 = getMax_1xn_n(pB);

			return max1 - max2;

		}

	}

	public static class TableComparator__Link implements Comparator<PokerTable> {

		@Override
		public int compare(PokerTable pokerTable1, PokerTable pokerTable2) {

			PokerTable p1 = new PokerTable(pokerTable1.getList());
			PokerTable p2 = new PokerTable(pokerTable2.getList());
			free = LaiziGameManager.getInstance().getGameContext().getLaizi();
			LaiziFreeControl.clearFree(p1);
			LaiziFreeControl.clearFree(p2);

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
			free = LaiziGameManager.getInstance().getGameContext().getLaizi();
			LaiziFreeControl.clearFree(p1);
			LaiziFreeControl.clearFree(p2);

			int max1 = -1;
			int max2 = -1;
			// 取出最大的一项，大小王再加一
			for (int i = 0; i < 15; i++) {
				for (int color = 0; color < 4; color++) {
					if (p1.getItemCount(color, i) > 0) {
						if (i >= 13) {
							max1 = i + 1;
						} else {
							max1 = i;
						}
					}
					if (p2.getItemCount(color, i) > 0) {
						if (i >= 13) {
							max2 = i + 1;
						} else {
							max2 = i;
						}
					}
				}
			}
			if (LaiziFreeControl.getFreeList(pokerTable1).size() == 4
					&& pokerTable1.getList().size() == 4) {
				max1 = 13;
			}
			if (LaiziFreeControl.getFreeList(pokerTable2).size() == 4
					&& pokerTable2.getList().size() == 4) {
				max2 = 13;
			}
			if (max1 == -1)
				max1 = pokerTable1.getList().get(0).getPokerNum();
			if (max2 == -1)
				max2 = pokerTable2.getList().get(0).getPokerNum();

			// Same ranking as compareNomal, returned as a difference so an ascending sort puts the
			// lower table first.
			return max1 - max2;
		}

	}

}
