/*
 * Handles the hint button for the four-player games. It clears the raised flags and converts the
 * hand into the AI list form. It then asks FourGuyPokerTypeUnit for either a lead or a hand that
 * beats the played cards. The cards found are raised and the selection is revalidated; when
 * nothing is found the player passes.
 */
package com.obreno.wawapak.game.lord.logic;

import com.obreno.wawapak.game.lord.ai.bean.PokerList;
import com.obreno.wawapak.game.lord.ai.prompt.FourGuyPokerTypeUnit;
import com.obreno.wawapak.game.lord.ai.prompt.PokerListAdapter;
import com.obreno.wawapak.game.lord.model.Poker;

import java.util.List;

/**
 * 四人游戏（四人斗地主、掼蛋、双扣）的共同控制逻辑：出牌提示按四人规则（FourGuyPokerTypeUnit）。
 */
public class FourGuyGameManager extends GameManager {

	protected FourGuyGameManager() {
		super();
	}

	/****
	 * 处理提示牌的大小
	 *
	 * @param targetPokers 等待去提示的那方的牌
	 * @param turnedPokers 已经出过的牌
	 */
	@Override
	public void handlePrompt(List<Poker> targetPokers, List<Poker> turnedPokers, boolean isSendPoker) {
		// Reset first so cards raised before the hint do not mix with the suggested ones.
		mGameContext.resetPokerPop();
		PokerList selfPokerList = PokerListAdapter.transIntformToChar(targetPokers);
		PokerList tmpPokerList;
		if (isSendPoker) {
			tmpPokerList = FourGuyPokerTypeUnit.findSendPokers(selfPokerList);
		} else {
			tmpPokerList = FourGuyPokerTypeUnit.getTurnPoker(selfPokerList,
					PokerListAdapter.transIntformToChar(turnedPokers));
		}
		// 没有提示的牌时不出
		if (tmpPokerList != null) {
			popPokers(targetPokers, PokerListAdapter.transCharformToInt(tmpPokerList));
			// Revalidate after raising so the play state matches the hinted cards before the view
			// redraws them.
			checkSelfCanTurnPoker();
			mainActivity.mPokerManager.promptTurnPokers(mGameContext.getPokerPop());
		} else {
			selfNotTurnOut();
		}
	}
}
