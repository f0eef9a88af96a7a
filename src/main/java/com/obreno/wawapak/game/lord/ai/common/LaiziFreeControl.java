/*
 * Tracks the wild point of a Laizi game and how many cards of it a hand holds, through one lazily
 * built instance plus static helpers. The point lives in a static field that only setFree and
 * update change, so getFreeList and clearFree use whatever point was last set there, not the one
 * stored in LaiziPokerCompare.
 */
package com.obreno.wawapak.game.lord.ai.common;

import com.obreno.wawapak.game.lord.logic.impl.LaiziGameManager;
import com.obreno.wawapak.game.lord.model.Poker;

import java.util.ArrayList;
import java.util.List;

/**
 * 癞子控制类
 */
public class LaiziFreeControl {
	private static LaiziFreeControl instance = null;

	/** 当前癞子点数 */
	private static int free = 0;
	private int freeCount = 0;

	private LaiziFreeControl() {

	}

	public static LaiziFreeControl getInstance() {
		if (instance == null) {
			instance = new LaiziFreeControl();
		}
		return instance;
	}

	/**
	 * 更新癞子及手牌中癞子的数量
	 */
	public void update(PokerTable allhandPokerTable) {

		setFree(LaiziGameManager.getInstance().getGameContext().getLaizi());
		freeCount = 0;
		for (int color = 0; color < 4; color++) {
			// All four colors are counted, so getRedFreeCount returns every wild card in the hand,
			// not only red ones.
			freeCount += allhandPokerTable.getItemCount(color, free);
		}
	}

	public void setFree(int laizi) {
		free = laizi;
	}

	public int getFree() {
		return free;
	}

	public int getRedFreeCount() {
		return freeCount;
	}

	/**
	 * 获取牌中的癞子列表
	 */
	public static List<Poker> getFreeList(PokerTable pDesPokerTable) {
		List<Poker> tmpList = new ArrayList<Poker>();
		for (int color = 0; color < 4; color++) {
			for (int j = 0; j < pDesPokerTable.getItemCount(color, free); j++) {
				tmpList.add(new Poker(free, color));
			}
		}
		return tmpList;

	}

	public static void clearFree(PokerTable pokerTable) {
		for (int color = 0; color < 4; color++) {
			pokerTable.setTableItemValue(color, free, 0);
		}
	}

}
