/*
 * Drives the happy lord game through call, grab, show and play. handleJiaoPai and handleQiangDiZhu
 * record each seat's answer and move the clock. They hand over to setLord once the server delivers
 * the bottom cards or ends grabbing. setLord gives the bottom cards to the lord and opens the show
 * choice. Seat 0 enters play through selfMingPaiChoose; other seats enter it in handleMingPai or
 * on the first play through isWaitingToPlay. Each grab and each show doubles the shared total
 * multiple in setScrollMultiple.
 */
package com.obreno.wawapak.game.lord.logic.impl;

import android.os.Message;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.ai.bean.PokerList;
import com.obreno.wawapak.game.lord.ai.prompt.PokerListAdapter;
import com.obreno.wawapak.game.lord.ai.prompt.PokerTypeUnit;
import com.obreno.wawapak.game.lord.event.MessageSender;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.logic.GameStatus;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.ui.AnimationType;
import com.obreno.wawapak.game.lord.util.PokerUtil;
import com.obreno.wawapak.scene.WaWaSystem;

import java.util.Collections;
import java.util.List;

/**
 * 欢乐斗地主的游戏控制逻辑
 * <p/>
 * 叫地主(0x7010D) 之后其他人可以抢地主(0x7010E)，每抢一次倍数翻倍；抢完后 nextPlayer 为地主，拿底牌。
 * 地主可以明牌(0x7010F)，明牌倍数翻倍。地主选完明牌后进入出牌；其他人在明牌消息或第一手出牌时进入出牌。
 * 牌型规则同经典斗地主。
 */
public class HappyGameManager extends GameManager {

	/**
	 * This is the same object as super.mGameContext, typed for the call, grab and show flags.
	 */
	HappyGameContext mGameContext = null;

	/**
	 * Sets lord type 2 for this game; subclasses pass their own context through the protected
	 * constructor instead.
	 */
	public HappyGameManager() {
		this(new HappyGameContext());
		mGameContext.setLordType(2);
	}

	protected HappyGameManager(HappyGameContext gameContext) {
		super();
		mGameContext = gameContext;
		// Both fields must name one object, or base-class code would update a different context
		// from the one this class reads.
		super.mGameContext = mGameContext;
	}

	@Override
	public void enterCallScore() {
		// Only seat 0 is the local player, so the call buttons (list 0) appear only when this
		// device calls first.
		if (mGameContext.getFirstPlayer() == 0) {
			mainActivity.mActionListManager.showActionList(0);
		}
		//修改游戏状态
		mGameContext.setGameStatus(GameStatus.JIAO_DI_ZHU);
		mGameContext.setSiteTransfer(mGameContext.getFirstPlayer());
	}

	/**
	 * 叫地主。有人叫了以后，后面的人是抢地主；带着底牌时 nextPlayer 直接成为地主。
	 */
	@Override
	public void handleJiaoPai(int playerId, int isJiaoPai, int nextPlayer, List<Poker> bottomPokers) {
		//清除上一个轮转位置
		if (mGameContext.getSiteTransfer() != -1) {
			mGameContext.setSiteTransfer(-1);
		}
		int currPlayerSite = mGameContext.getPlayerIndex(playerId);
		int nextPlayerSite = mGameContext.getPlayerIndex(nextPlayer);
		mGameContext.setIsJiaoPai(currPlayerSite, isJiaoPai == 1);
		mGameContext.setTurnOrder(currPlayerSite);
		mGameContext.setCallScoreTimes(mGameContext.getCallScoreTimes() + 1);
		// The first call switches to grabbing and sets hadJiaoPai, which later decides whether
		// seat 0 is shown the call list (0) or the grab list (1).
		if (isJiaoPai == 1) {
			mGameContext.setHadJiaoPai(true);
			mGameContext.setGameStatus(GameStatus.QIANG_DI_ZHU);
		}
		SoundManager.playCallScoreSound(isJiaoPai, SoundManager.SOUND_TYPE_JIAODIZHU);

		// Non-empty bottom cards mean the server has settled the lord, so setLord runs instead of
		// passing the turn on.
		if (bottomPokers != null && bottomPokers.size() > 0) {
			setLord(nextPlayerSite, bottomPokers);
		} else {
			mainActivity.clock.changePosition(nextPlayerSite);
			if (nextPlayerSite == 0) {
				mGameContext.setIsSelfChoosing(true);
				// 已有人叫地主时轮到自己抢地主
				mainActivity.mActionListManager.showActionList(mGameContext.isHadJiaoPai() ? 1 : 0);
			}
		}
	}

	/**
	 * 抢地主。抢一次倍数翻倍；isQiangDiZhuOver 为 1（或带着底牌）时 nextPlayer 成为地主。
	 */
	@Override
	public void handleQiangDiZhu(int userId, int isGrab, int flagQiangDiZhu, int nextFirstPlay, List<Poker> bottomPokers) {
		if (mGameContext.getSiteTransfer() != -1) {
			mGameContext.setSiteTransfer(-1);
		}
		int currPlayerSite = mGameContext.getPlayerIndex(userId);
		int nextPlayerSite = mGameContext.getPlayerIndex(nextFirstPlay);
		mGameContext.setTurnOrder(currPlayerSite);
		mGameContext.setGameStatus(GameStatus.QIANG_DI_ZHU);
		// An unknown user id gives -1; then no flag or doubling is applied, but the sound plays
		// and the turn still moves on.
		if (currPlayerSite != -1) {
			mGameContext.setIsQiangDiZhu(currPlayerSite, isGrab == 1);
			if (isGrab == 1) {
				mGameContext.getPlayers()[currPlayerSite].setQiangdizhu(true);
				showAnim(currPlayerSite, AnimationType.X2);
				setScrollMultiple();
			}
		}
		SoundManager.playCallScoreSound(isGrab, SoundManager.SOUND_TYPE_QIANGDIZHU);

		// Either the end flag or delivered bottom cards ends grabbing; setLord accepts null bottom
		// cards and then only assigns the lord.
		if (flagQiangDiZhu == 1 || (bottomPokers != null && bottomPokers.size() > 0)) {
			setLord(nextPlayerSite, bottomPokers);
		} else {
			mainActivity.clock.changePosition(nextPlayerSite);
			if (nextPlayerSite == 0) {
				mGameContext.setIsSelfChoosing(true);
				mainActivity.mActionListManager.showActionList(1);
			}
		}
	}

	/**
	 * 地主已定：拿底牌，然后地主选择是否明牌
	 */
	protected void setLord(int lordSite, List<Poker> bottomPokers) {
		// Bottom cards join the lord's hand and it is re-sorted in descending order, the order the
		// hand is kept in elsewhere.
		if (bottomPokers != null && bottomPokers.size() > 0) {
			mGameContext.setBottomPokers(bottomPokers);
			mGameContext.getPlayerPoker(lordSite).addAll(bottomPokers);
			Collections.sort(mGameContext.getPlayerPoker(lordSite), new Poker.DescPokerComparator());
		}
		mGameContext.setLordSite(lordSite);
		//设置首发者
		mGameContext.setFirstPlayer(lordSite);
		mGameContext.setSiteTransfer(lordSite);
		// From here isWaitingToPlay is true, since the lord site is set and the status is not
		// PLAYING_POKER.
		mGameContext.setGameStatus(GameStatus.HAPPY_MING_PAI);
		mainActivity.clock.changePosition(lordSite);
		mainActivity.mPokerManager.showBottomPokers();
		int lordId = mGameContext.getPlayers()[lordSite].getId();
		mainActivity.mManManager.showManFigure(lordId);
		int vipColor = mGameContext.getPlayers()[lordSite].getVipColor();
		// Seat 0 gets the show choice (list 2); other players see a waiting banner with the lord's
		// nickname.
		if (lordSite == 0) {
			// 轮到自己明牌
			mGameContext.setSelfMingPaiChoosing(true);
			mGameContext.setIsSelfChoosing(true);
			mainActivity.mActionListManager.showActionList(2);
			mainActivity.mAnimalManager.showUserWaitInfo(new String[] { mainActivity.getString(R.string.shifou), "",
					mainActivity.getString(R.string.mingpai) }, vipColor, true);
		} else {
			mainActivity.mAnimalManager.showUserWaitInfo(new String[] { mainActivity.getString(R.string.wait),
					mGameContext.getPlayers()[lordSite].getNickName(), mainActivity.getString(R.string.mingpai) }, vipColor,
					false);
		}
	}

	@Override
	public void sendSelfJiaoPai(boolean isJiao) {
		MessageSender.sendSelfJiaoPai(isJiao);
		mGameContext.setIsSelfChoosing(false);
	}

	@Override
	public void sendSelfQiangDiZhu(boolean isQiang) {
		MessageSender.sendSelfQiangDiZhu(isQiang);
		mGameContext.setIsSelfChoosing(false);
	}

	/**
	 * 地主选择是否明牌，选完进入出牌
	 */
	@Override
	public void selfMingPaiChoose(boolean isMingPai) {
		// Ignores a repeated tap or one outside the show phase; the flag is set only in setLord
		// for seat 0.
		if (!mGameContext.isSelfMingPaiChoosing()) {
			return;
		}
		mGameContext.setSelfMingPaiChoosing(false);
		mGameContext.setSelfMingChoose(isMingPai ? HappyGameContext.MING_PAI : HappyGameContext.BU_MING_PAI);
		if (isMingPai) {
			// Showing sends the whole hand as bytes so the other seats can display it.
			MessageSender.sendSelfMingPai(true, PokerUtil.transformPokerToByte(mGameContext.getSelftPokers()));
		} else {
			MessageSender.sendSelfNoMingPai();
		}
		mGameContext.setIsSelfChoosing(false);
		// Posted after either choice; the lord moves on to play here, because handleMingPai does
		// not start play for seat 0.
		sysMessageHandler.sendMessage(Message.obtain(sysMessageHandler, 2));
	}

	/**
	 * 有人明牌：记下明牌玩家，可以查看他的牌，倍数翻倍
	 */
	@Override
	public void handleMingPai(int userId) {
		int site = mGameContext.getPlayerIndex(userId);
		// Unknown user ids are ignored, so they cause no doubling.
		if (site == -1) {
			return;
		}
		mGameContext.setMingPaiPlayer(site);
		mGameContext.getPlayers()[site].setMingpai(true);
		mainActivity.openMingPaiIcon();
		SoundManager.play(SoundManager.Sound_Call_MingPai);
		showAnim(site, AnimationType.X2);
		setScrollMultiple();
		// When someone shows, other seats enter play here; seat 0 is left to selfMingPaiChoose.
		if (site != 0 && isWaitingToPlay()) {
			enterPlayingPoker();
		}
	}

	/**
	 * 地主不明牌时，其他人在第一手出牌到来时进入出牌
	 */
	@Override
	public void handleTurnPoker(int userId, byte[] playCards, int nextPlay) {
		// Play is entered before the base handling, so that when the lord did not show, the first
		// play finds the game in the play state.
		if (isWaitingToPlay()) {
			enterPlayingPoker();
		}
		super.handleTurnPoker(userId, playCards, nextPlay);
	}

	/**
	 * 地主已定、还没进入出牌
	 */
	protected boolean isWaitingToPlay() {
		return mGameContext.getLordSite() != -1 && mGameContext.getGameStatus() != GameStatus.PLAYING_POKER;
	}

	@Override
	public void setScrollMultiple() {
		LogWawa.i();
		// Each grab or show doubles the total. The bar shows the point base when zoneWinType is 1,
		// otherwise the fortune base.
		int curMultiple = mGameContext.getTotalMultiple() * 2;
		mGameContext.setTotalMultiple(curMultiple);
		if (MainActivity.zoneWinType == 1) {
			mainActivity.setBottomBarResult(WaWaSystem.gameRoomInfo.pointBase, mGameContext.getTotalMultiple());
		} else {
			mainActivity.setBottomBarResult(WaWaSystem.gameRoomInfo.fortuneBase, mGameContext.getTotalMultiple());
		}
	}

	/****
	 * 处理提示牌的大小
	 *
	 * @param targetPokers 等待去提示的那方的牌
	 * @param turnedPokers 已经出过的牌
	 */
	@Override
	public void handlePrompt(List<Poker> targetPokers, List<Poker> turnedPokers, boolean isSendPoker) {
		mGameContext.resetPokerPop();
		PokerList selfPokerList = PokerListAdapter.transIntformToChar(targetPokers);
		PokerList tmpPokerList;
		if (isSendPoker) {
			// Uses the three-player PokerTypeUnit rules, unlike the four-player manager.
			tmpPokerList = PokerTypeUnit.findSendPokers(selfPokerList);
		} else {
			tmpPokerList = PokerTypeUnit.getTurnPoker(selfPokerList, PokerListAdapter.transIntformToChar(turnedPokers));
		}
		if (tmpPokerList != null) {
			popPokers(targetPokers, PokerListAdapter.transCharformToInt(tmpPokerList));
			checkSelfCanTurnPoker();
			mainActivity.mPokerManager.promptTurnPokers(mGameContext.getPokerPop());
		} else {
			// No hint means nothing in hand beats the played cards, so the player passes.
			selfNotTurnOut();
		}
	}
}
