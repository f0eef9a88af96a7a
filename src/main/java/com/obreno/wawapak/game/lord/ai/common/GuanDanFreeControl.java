/*
 * Holds the current GuanDan trump point and the count of red cards of that point in a given hand,
 * through a single lazily built instance. Calling update copies the trump from the game start data
 * and recounts; getOneFreeTable then wraps one card of that point in color COLOR_RED as a table,
 * so it depends on update or setFree having run first.
 */
package com.obreno.wawapak.game.lord.ai.common;

import com.obreno.wawapak.game.lord.logic.impl.GuanDanGameManager;
import com.obreno.wawapak.game.lord.model.Poker;

import java.util.ArrayList;
import java.util.List;

/**
 * 癞子控制类
 */
public class GuanDanFreeControl {
	private static GuanDanFreeControl instance = null;

	/** 当前牌型中的癞子 */
	private int free = 0;
	private int redFreeCount = 0;

	private GuanDanFreeControl() {

	}

	public static GuanDanFreeControl getInstance() {
		if (instance == null) {
			instance = new GuanDanFreeControl();
		}
		return instance;
	}

	// 只对红桃癞子做判断
	public void update(PokerTable allhandPokerTable) {
		setFree(GuanDanGameManager.getInstance().getGameContext()
				.getGameStartData().trump);
		allhandPokerTable.getItemCount(COLOR_RED, free);
		redFreeCount = allhandPokerTable.getItemCount(COLOR_RED, free);

	}

	public void setFree(int free) {
		this.free = free;
	}

	public int getFree() {
		return free;
	}

	public int getRedFreeCount() {
		return redFreeCount;
	}

	public final static int COLOR_RED = 2;

	/**
	 * 获取到一张癞子牌的table
	 */
	public PokerTable getOneFreeTable() {
		List<Poker> tmpList = new ArrayList<Poker>();
		int pokerColor = COLOR_RED;
		int pokerNum = free;
		Poker addPoker = new Poker(pokerNum, pokerColor);
		tmpList.add(addPoker);
		return new PokerTable(tmpList);
	}
}
