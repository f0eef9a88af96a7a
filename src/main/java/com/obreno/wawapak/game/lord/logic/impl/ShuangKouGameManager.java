/*
 * Handles the four-player 双扣 game on top of the shared four-player manager, using one
 * ShuangKouGameContext that both this class and the base class point to. After each play reported
 * by the server, handleTurnPoker lets the base class apply it, then clears table cards of players
 * who have emptied their hands and sets the flags that pick between the two 结粉 animations. Self
 * play and pass are sent as byte arrays through MessageSender. showAnim sends an animation either
 * from the lord to every other seat or from any other seat to the lord only.
 */
package com.obreno.wawapak.game.lord.logic.impl;

import com.obreno.wawapak.game.lord.event.MessageSender;
import com.obreno.wawapak.game.lord.logic.FourGuyGameManager;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.rule.LordKnowledge;
import com.obreno.wawapak.game.lord.rule.PokerAnalyze;
import com.obreno.wawapak.game.lord.rule.ShuangKouPokerAnalyze;
import com.obreno.wawapak.game.lord.ui.AnimationType;
import com.obreno.wawapak.game.lord.util.PokerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 双扣游戏管理类
 */

public class ShuangKouGameManager extends FourGuyGameManager {

	/**
	 * Typed view of the context; the constructor also stores it in the base field, so both classes
	 * read and write the same state.
	 */
	ShuangKouGameContext mGameContext = null;

	public ShuangKouGameManager() {
		mGameContext = new ShuangKouGameContext();
		mGameContext.setLordType(99);
		super.mGameContext = mGameContext;
	}

	@Override
	public void handleTurnPoker(int userId, byte[] turnedPokerByte,
			int nextPlayer) {
		// The base class must apply the play first, because the checks below read the hand and
		// table-card counts it leaves behind.
		super.handleTurnPoker(userId, turnedPokerByte, nextPlayer);
		mainActivity.mManManager
				.setCurrentPlaySite(mGameContext.getPlayerIndex(nextPlayer));
		// Converts the server user id to a local seat index, then walks two seats on to find the
		// next two players.
		int currUserId = mGameContext.getPlayerIndex(userId);
		int next1Player = LordKnowledge.getNextPlayerIndex(currUserId, true);
		int next2Player = LordKnowledge.getNextPlayerIndex(next1Player, true);
		// An empty hand means that player has finished, so cards still shown in front of them are
		// cleared. If they have none shown, the player after them is checked the same way.
		if (mGameContext.getPlayerPoker(next1Player).size() == 0) {
			List<Poker> turnedPoker = mGameContext.getTurnedPoker(next1Player);
			if (turnedPoker.size() > 0) {
				mGameContext.setTurnedPoker(next1Player, new ArrayList<Poker>());
			} else {
				int otherSitePokerSize = mGameContext.getPlayerPoker(
						next2Player).size();
				if (otherSitePokerSize == 0) {
					List<Poker> turnedPoker2 = mGameContext
							.getTurnedPoker(next2Player);
					if (turnedPoker2.size() > 0) {
						mGameContext.setTurnedPoker(next2Player,
								new ArrayList<Poker>());
					}
				}
			}
		}

		// 判断是否为结粉动画
		if (mGameContext.getPlayerPoker(next1Player).size() == 0
				&& mGameContext.isPlayerFirstTurnPoker(next1Player)) { // 轮到某个玩家时成为结粉状态
																		// 将该次要显示的扣边牌 先做假删除 显示结粉动画后再做真删除
			mGameContext.setJieFenging(true);
			// The next player's shown cards are cleared now, before the animation, instead of
			// waiting until it ends.
			mGameContext.setTurnedPoker(next1Player, new ArrayList<Poker>());
		} else {
			if (mGameContext.isJieFenging()) {
				mGameContext.setJieFenging(false);
			}
		}
		// 判断是否为直接结粉动画 双方都没出的动画
		int oppoPlayer = LordKnowledge.getOppositePlayerIndex(next1Player);
		// A null turnedPokerByte means this turn was a pass. The direct animation needs that, the
		// opposite seat to be empty and leading, and two players to have passed.
		if (mGameContext.getPlayerPoker(oppoPlayer).size() == 0
				&& mGameContext.hadTwoPlayerTurnOver()
				&& turnedPokerByte == null
				&& mGameContext.isPlayerFirstTurnPoker(oppoPlayer)) {
			mGameContext.setDirectjieFenging(true);
		} else {
			if (mGameContext.isDirectjieFenging()) {
				mGameContext.setDirectjieFenging(false);
			}
		}

	}

	@Override
	public void selfTurnOut() {
		// Nothing is sent unless the chosen cards are currently allowed.
		if (mGameContext.isSelfCanTurnPoker()) {
			List<Poker> selfPoker = mGameContext.getSelfChoosedPoker();
			byte[] pokerBytes = PokerUtil.transformPokerToByte(selfPoker);
			MessageSender.sendShuangKouTurnOutPoker(pokerBytes);
			mGameContext.setIsSelfChoosing(false);
		}

	}

	@Override
	public void selfNotTurnOut() {
		// A player who leads may not pass, so nothing is sent.
		if (mGameContext.isSelfFirstTurnPoker()) {
			return;
		} else {
			// A one-byte array holding 0 is sent as the pass message.
			byte[] temp = new byte[1];
			temp[0] = 0;
			MessageSender.sendShuangKouTurnOutPoker(temp);
			mGameContext.setIsSelfChoosing(false);
		}
	}

	@Override
	public PokerAnalyze getPokerAnalyzeInstance(List<Poker> poker) {
		return new ShuangKouPokerAnalyze(poker);
	}

	@Override
	public void enterPlayingPoker() {
		// Set before the base call so the base class sees the first player as the seat to show.
		mGameContext.setSiteTransfer(mGameContext.getFirstPlayer());
		super.enterPlayingPoker();
	}

	@Override
	public void showAnim(int currSite, AnimationType type) {
		int currentLordSite = mGameContext.getLordSite();

		// Example with four players and the lord on seat 2: currSite 2 gives targets [0, 1, 3],
		// and currSite 1 gives [2]. When no seat equals the lord site, the list stays empty.
		boolean isSelfLord = (currSite == currentLordSite);
		int playerCount = GameManager.getInstance().getGameContext()
				.getPlayerCount();
		List<Integer> seatsTo = new ArrayList<Integer>();
		for (int i = 0; i < playerCount; i++) {
			if (isSelfLord) {
				if (i != currSite)
					seatsTo.add(i);
			} else {
				if (i == currentLordSite) {
					seatsTo.add(i);
					break;
				}
			}
		}
		mainActivity.mAnimalManager.showAnimation(seatsTo, type);
	}

}
