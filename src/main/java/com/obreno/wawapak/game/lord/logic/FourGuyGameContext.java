/*
 * Keeps four-seat game state for the four-player variants. initData sizes every per-seat array for
 * four seats and 33 raised-card slots. The overrides decide round end and who leads from the
 * seat-indexed hands and played lists.
 */
package com.obreno.wawapak.game.lord.logic;

import com.obreno.wawapak.game.lord.model.Player;

import java.util.ArrayList;

/**
 * 四人游戏上下文环境（四人斗地主、掼蛋、双扣共用）
 * <p/>
 * 座位 0 自己，1 下家，2 对家，3 上家
 */
public class FourGuyGameContext extends GameContext {

	/** 自己手牌展开时居中的那张牌的序号，-1 表示未定 */
	private int spreadPokerMiddleIndex;

	public FourGuyGameContext() {
		super();
	}

	@Override
	public void initData() {
		super.initData();
		// 四个座位；手牌最多是四人斗地主地主的 33 张
		players = new Player[4];
		pokerPop = new boolean[33];
		turnedPoker = new ArrayList[4];
		bottomPokers = new ArrayList<>(8);
		hadReportRemainPoker = new boolean[4];
		forbidSpeadMark = new boolean[4];
		spreadPokerMiddleIndex = NULL;
	}

	/**
	 * 当前是否出牌完成
	 *
	 * @return boolean 是否有玩家手牌已经出完
	 */
	@Override
	public boolean isPlayPokerOver() {
		// Expects all four players to be set before it is called, since each entry's hand is read.
		for (Player p : players) {
			if (p.getPokers().size() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 其他三家在本轮都还没有出牌时，自己是顶头牌
	 */
	@Override
	public boolean isSelfFirstTurnPoker() {
		// Only seats 1 to 3 are checked; a null or empty played list counts as not having played
		// yet.
		for (int i = 1; i < 4; i++) {
			if (turnedPoker[i] != null && turnedPoker[i].size() > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 出牌后手牌变少，展开的中间位置重新取手牌的中间
	 */
	public void resetSpreadPokerMiddleIndex() {
		// For example, 13 cards left gives index 6; with 12 cards integer division also gives 6,
		// the upper of the two middle cards.
		spreadPokerMiddleIndex = players[0] == null ? NULL : getSelftPokers().size() / 2;
	}
}
