/*
 * Extends the four-seat context with three round flags, which initData clears after the parent's
 * reset. The direct-finish flag widens isSelfFirstTurnPoker so that any cards may be led.
 * isPlayPokerOver ends play once both seats of one team, 0 and 2 or 1 and 3, hold no cards.
 */
package com.obreno.wawapak.game.lord.logic.impl;

import com.obreno.wawapak.game.lord.logic.FourGuyGameContext;
import com.obreno.wawapak.game.lord.model.Player;

/**
 * 双扣游戏上下文环境
 * <p/>
 * 座位 0、2 一家，1、3 一家；一家两人都出完牌，本局出牌结束。
 */
public class ShuangKouGameContext extends FourGuyGameContext {

	private boolean isJieFenging;// 有玩家出完牌后，轮到他时的结粉状态
	private boolean isDirectjieFenging;// 对家出完、另两家都不要时直接结粉，下个动作可出任意牌
	private boolean isShowingKouResult;// 显示扣底结果

	@Override
	public void initData() {
		super.initData();
		isJieFenging = false;
		isDirectjieFenging = false;
		isShowingKouResult = false;
	}

	public boolean isJieFenging() {
		return isJieFenging;
	}

	public void setJieFenging(boolean isJieFenging) {
		this.isJieFenging = isJieFenging;
	}

	public boolean isDirectjieFenging() {
		return isDirectjieFenging;
	}

	public void setDirectjieFenging(boolean isDirectjieFenging) {
		this.isDirectjieFenging = isDirectjieFenging;
	}

	public void setShowingKouResult(boolean isShowingKouResult) {
		this.isShowingKouResult = isShowingKouResult;
	}

	/**
	 * 直接结粉时自己也可以任意出牌
	 */
	@Override
	public boolean isSelfFirstTurnPoker() {
		return super.isSelfFirstTurnPoker() || isDirectjieFenging;
	}

	/**
	 * 是否已有两位玩家出完了牌
	 */
	public boolean hadTwoPlayerTurnOver() {
		int count = 0;
		for (Player p : getPlayers()) {
			if (p.getPokers().size() == 0) {
				count++;
			}
		}
		// Counts empty hands across all seats regardless of team, so seats 0 and 1 both done gives
		// true while isPlayPokerOver is still false.
		return count >= 2;
	}

	@Override
	public boolean isPlayPokerOver() {
		return (players[0].getPokers().size() == 0 && players[2].getPokers().size() == 0)
				|| (players[1].getPokers().size() == 0 && players[3].getPokers().size() == 0);
	}
}
