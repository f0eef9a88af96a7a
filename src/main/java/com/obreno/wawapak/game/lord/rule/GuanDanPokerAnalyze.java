/*
 * Classifies a set of played cards for this variant by setting type, span and big card. The
 * constructor builds a PokerTable and pushes it into the shared GuanDanFreeControl singleton
 * before running analyze_guandan. It must do so first, because the big-card helpers read that
 * singleton: each copies the table, deletes getOneFreeTable's result from the copy twice, and then
 * scans the remaining counts by number and color. getReplaceList repeats the classification to
 * fetch replacement lists.
 */
package com.obreno.wawapak.game.lord.rule;

import android.util.Log;

import com.obreno.wawapak.game.lord.ai.common.GuanDanFreeControl;
import com.obreno.wawapak.game.lord.ai.common.GuandanPokerSearch;
import com.obreno.wawapak.game.lord.ai.common.PokerTable;
import com.obreno.wawapak.game.lord.model.Poker;

import java.util.List;

public class GuanDanPokerAnalyze extends PokerAnalyze {
	PokerTable table;
	GuandanPokerSearch manager;

	public GuanDanPokerAnalyze(List<Poker> pokerlist) {
		super(pokerlist);
		table = new PokerTable(pokerlist);
		GuanDanFreeControl.getInstance().update(table);
		manager = new GuandanPokerSearch();

		isRightful = analyze_guandan();
	}

	@Override
	protected boolean analyze() {
		return false;
	}

	
	/**
	 * 判断所出牌是否合法,并设置牌型、跨度和最大牌
	 */
	protected boolean analyze_guandan() {

		length = poker.size();

		// Within each length the first search that succeeds wins, so the order sets the type: five
		// cards are tried as type 126, then 7, then a bomb, then 122. Lengths 7 to 10 can only be
		// bombs; a length of 0 or above 10 sets type 0. A length whose searches all fail returns
		// false and leaves type unchanged.
		switch (length) {
		case 1:
			if (manager.find_1(table) != null) {
				type = 1;
				setNumSpan(1);
				bigPoker = getMaxPokerNomal();
				return true;
			}
			break;
		case 2:
			if (manager.find_1x2(table) != null) {
				type = 2;
				setNumSpan(1);
				bigPoker = getMaxPokerNomal();
				return true;
			}
			break;
		case 3:
			if (manager.find_1x3(table) != null) {
				type = 3;
				setNumSpan(1);
				bigPoker = getMaxPokerNomal();
				return true;
			}
			break;
		case 4:
			if (manager.findBomb(table, length) != null) {
				type = 4;
				setNumSpan(1);
				bigPoker = getMaxPokerNomal();
				return true;
			}
			if (manager.find_King4(table) != null) {
				bigPoker = new Poker(14, 0);
				type = 123;
				setNumSpan(1);
				return true;
			}
			break;
		case 5:
			if (manager.findSingleLink(table, length) != null) {
				type = 126;
				setNumSpan(5);
				bigPoker = getMaxPokerLink();
				return true;
			}
			if (manager.findLinkType(table, length) != null) {
				type = 7;
				setNumSpan(5);
				bigPoker = getMaxPokerLink();
				return true;
			}
			if (manager.findBomb(table, length) != null) {
				type = 4;
				setNumSpan(1);
				bigPoker = getMaxPokerNomal();
				return true;
			}
			if (manager.find_1x3_1x2(table) != null) {
				type = 122;
				setNumSpan(1);
				bigPoker = getMaxPoker3x2();
				return true;
			}
			break;
		case 6:
			if (manager.findLinkType_x2(table, length / 2) != null) {
				type = 8;
				setNumSpan(length / 2);
				bigPoker = getMaxPokerLink();
				return true;
			}
			if (manager.findLinkType_x3(table, length / 3) != null) {
				type = 9;
				setNumSpan(length / 3);
				bigPoker = getMaxPokerLink();
				return true;
			}
			if (manager.findBomb(table, length) != null) {
				type = 4;
				setNumSpan(1);
				bigPoker = getMaxPokerNomal();
				return true;
			}
			break;
		case 7:
		case 8:
		case 9:
		case 10:
			if (manager.findBomb(table, length) != null) {
				type = 4;
				setNumSpan(1);
				bigPoker = getMaxPokerNomal();
				return true;
			}
			break;
		default:
			type = 0;
			return false;
		}
		return false;
	}
	
	/**找到普通的最大值 因为是一般牌型排除百搭牌(红桃级牌)*/
	private Poker getMaxPokerNomal() {
		Poker p = null;
		PokerTable tempTable = new PokerTable(table.getList());
		tempTable.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
		tempTable.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
		
		// Later hits overwrite p, so the result is the highest number present and, within that
		// number, the highest color; it is null when no cards remain after the deletions.
		for (int j = 0; j < 15; j++) {
			for (int i = 0; i < 4; i++) {
				if (tempTable.getItemCount(i, j) > 0) {
					p = new Poker(j, i);
				}
			}
		}
		return p;
	}
	
	/**找到三带二的最大值*/
	private Poker getMaxPoker3x2() {
		Poker p = null;
		PokerTable tempTable = new PokerTable(table.getList());
		tempTable.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
		tempTable.delete(GuanDanFreeControl.getInstance().getOneFreeTable());

		for (int j = 0; j < 13; j++) {
			int times = 0;
			for (int i = 0; i < 4; i++) {
				times += tempTable.getItemCount(i, j);
				// Records the color at which the running count for a number reaches exactly 3. For
				// example, one card each in colors 0, 1 and 2 of number 5 gives 5*2, and a fourth
				// card does not move it. Numbers 13 and 14 are never scanned, and if no number
				// reaches 3 the highest card among numbers 0 to 12 is used instead.
				if (times == 3 && tempTable.getItemCount(i, j) > 0) {
					p = new Poker(j, i);
				}
			}
		}
		if (p == null) {
			for (int j = 0; j < 13; j++) {
				for (int i = 0; i < 4; i++) {
					if (tempTable.getItemCount(i, j) > 0) {
						p = new Poker(j, i);
					}
				}
			}
		}
		return p;
	}

	//找出顺子,连对,三顺里面的最大的那个,只需要考虑变幻牌
	private Poker getMaxPokerLink() {
		Poker p = null;
		int times;
		PokerTable tempTable = new PokerTable(table.getList());
		tempTable.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
		tempTable.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
		// 去掉变换牌

		for (int j = 0; j < 12; j++) {
			times = 0;
			for (int i = 0; i < 4; i++) {
				times += tempTable.getItemCount(i, j);
				if (tempTable.getItemCount(i, j) > 0) {
					p = new Poker(j, i);
				}
			}
			if (j == 12 && times > 0) {
				for (int m = 5; m >= 0; m--) {
					for (int n = 0; n < 4; n++) {
						if (tempTable.getItemCount(n, m) > 0) {
							p = new Poker(m, n);
							return p;
						}

					}
				}
			}
		}

		// When the top card found is 11, the highest card among numbers 0 to 2 is taken instead,
		// and if numbers 7 to 10 are all empty the result becomes 0*0. For example, remaining
		// numbers 0, 1, 2 and 11 give 0*0.
		if (p.getPokerNum() == 11) {
			for (int j = 0; j < 3; j++) {
				for (int i = 0; i < 4; i++) {
					if (tempTable.getItemCount(i, j) > 0) {
						p = new Poker(j, i);
					}
				}
			}
			times = 0;
			for (int j = 10; j >= 7; j--) {
				for (int i = 0; i < 4; i++) {
					times += tempTable.getItemCount(i, j);
				}
			}
			if (times == 0) {
				p = new Poker(0, 0);
			}
		}

		return p;
	}

	@Override
	public Poker getBigPoker() {
		if(bigPoker!=null){
			Log.w("Guandan PokerAnalyze", "big Poker"+bigPoker.getPokerNum());
		}
		// Falls back to the first card of the list while bigPoker is null.
		return (bigPoker == null) ? poker.get(0) : bigPoker;
	}
	
	/**
	 * Returns null unless the cards classify. Constructing the analyzer also updates the shared
	 * GuanDanFreeControl state, and only then does findPoker run on a fresh table with the type
	 * and length that were found.
	 */
	public static List<List<Poker>> getReplaceList(List<Poker> choosePokers){
		List<List<Poker>> replaceList = null;
		GuandanPokerSearch manager = new GuandanPokerSearch();
		GuanDanPokerAnalyze analyze = new  GuanDanPokerAnalyze(choosePokers);
		if(analyze.isRightful){
			PokerTable table = new PokerTable(choosePokers);
			manager.findPoker(table, analyze.getType(), analyze.getLength());
			replaceList = manager.getReplaceList();
		}
		return replaceList;
	}

	
	
	
	
}
