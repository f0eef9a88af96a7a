/*
 * Runs the local player's side of a four-player GuanDan round, with seat index 0 treated as the
 * local player. startGame loads the start data and deals the hands. handleTribute applies tribute
 * and return-tribute messages until the server marks them finished. handleTurnPoker applies each
 * reported play and decides whether the local player passes, plays automatically or chooses.
 * checkSelfCanTurnPoker and isCanTurnOut check the selected cards against the current biggest hand
 * before selfTurnOut sends them. All of this state lives in one GuanDanGameContext that the
 * superclass also uses.
 */
package com.obreno.wawapak.game.lord.logic.impl;

import android.os.Message;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.ai.common.GuandanPokerSearch;
import com.obreno.wawapak.game.lord.ai.common.PokerSearch;
import com.obreno.wawapak.game.lord.ai.common.PokerTable;
import com.obreno.wawapak.game.lord.ai.common.PokerTableUtil;
import com.obreno.wawapak.game.lord.event.MessageSender;
import com.obreno.wawapak.game.lord.logic.FourGuyGameManager;
import com.obreno.wawapak.game.lord.logic.GameContext;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.logic.GameStatus;
import com.obreno.wawapak.game.lord.model.Player;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.rule.GuanDanPokerAnalyze;
import com.obreno.wawapak.game.lord.rule.LordKnowledge;
import com.obreno.wawapak.game.lord.rule.PokerAnalyze;
import com.obreno.wawapak.game.lord.ui.AnimationType;
import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.game.lord.util.PokerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GuanDanGameManager extends FourGuyGameManager {
	private static final String TAG = "GuanDanGameManager";
	/**
	 * Hides the superclass field of the same name; the constructor points both at one object so
	 * inherited logic reads and writes the same GuanDan state.
	 */
	GuanDanGameContext mGameContext = null;

	public GuanDanGameManager() {
		mGameContext = new GuanDanGameContext();
		mGameContext.setLordType(98);
		// Without this assignment, superclass methods would work on a different context from the
		// one this class updates.
		super.mGameContext = mGameContext;
	}

	private boolean debug = false;

	@Override
	public void startGame(GameContext.GameStartData gsd) {
		try {
			GameHelp.vibrator();
			showTreasureBoxNews();
			mGameContext.initGameStartData(gsd);
			mGameContext.setCanclePrompt(true);
			// Each player's hand gets its extra values computed before sorting, because
			// ExtraPokerComparator orders cards by extra.
			for (int i = 0; i < mGameContext.getPlayerCount(); i++) {
				List<Poker> pokers = mGameContext.getPlayerPoker(i);
				mGameContext.setPokersExtra(pokers);
				Collections.sort(pokers, new GuanDanGameContext.ExtraPokerComparator());
				System.out.println("Extra [" + i + "] = ");
				for (Poker p : pokers) {
					System.out.print(" " + p.getExtra());
				}
			}
			// The local hand is given extras and sorted separately from the per-player loop above.
			List<Poker> pokers = mGameContext.getSelftPokers();
			mGameContext.setPokersExtra(pokers);
			Collections.sort(pokers, new GuanDanGameContext.ExtraPokerComparator());
			mGameContext.setGameStatus(GameStatus.SEND_POKER);
			// The server names the first player by user id; getPlayerIndex turns that into a seat
			// index for the clock and the context.
			int firstPlayerIndex = mGameContext.getPlayerIndex(gsd.firstPlayer);
			mainActivity.clock.changePosition(firstPlayerIndex);
			mGameContext.setFirstPlayer(firstPlayerIndex);
			// The local player may act at once only when it leads and jingGong is 0; otherwise
			// handleTribute turns choosing on later.
			if (firstPlayerIndex == 0 && gsd.jingGong == 0)
				mGameContext.setIsSelfChoosing(true);
			// request head image
			for (Player p : mGameContext.getPlayers()) {
				MessageSender.sendHeadImageRequest(2, p.getHeadImgId());
				MessageSender.sendLevelIconRequest(9, p.getJiFenLevel());
				MessageSender.sendRequestInfo(p.getId(), 11, MainActivity.gameId,MainActivity.playTypeID);
				LogUitl.i(TAG, "request HeadImage " + p.getNickName() + ":" + p.getHeadImgId());
			}
			// The game screen is started before the cards are added and the deal animation runs,
			// and the player heads come after that.
			mainActivity.startGame();
			mainActivity.mPokerManager.addPokers();
			mainActivity.mPokerManager.faPai();
			mainActivity.mManManager.addUserHeads();
			// 底条的余额取自开局消息里自己的财富
			mainActivity.setBottomBarCash(mGameContext.getPlayers()[0].getCash());
			initScrollMultiple();
			GCs();
			// playLevels[0] and playLevels[1] go to the left board; the trump and the zone
			// multiplier go to the right board.
			mainActivity.showGuandanLeftScoreBoard(gsd.playLevels[0], gsd.playLevels[1]);
			mainActivity.showGuandanRightScoreBoard(gsd.trump, MainActivity.zoneMulti);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles one tribute-phase message, where Type picks the step. Type 1 asks the addressed
	 * player to pick a card. Type 2 moves a card from FromUserID to ToUserID and makes the
	 * receiver return one. Type 5 moves the returned card back. Any other type only updates the
	 * shared fields. Finish == 1 ends the phase and hands the lead to NextPlayerID.
	 */
	public void handleTribute(int GamePlayID, byte Type, int FromUserID, int ToUserID, byte card, byte Resist,
			byte Finish, int NextPlayerID) {

		LogUitl.e(TAG, "Enter HandleTribute. From " + FromUserID + " ToUserID " + ToUserID + " next= " + NextPlayerID);
		// The card is decoded here only for logging, and only when the byte is positive.
		if (card > 0) {
			Poker pp = PokerUtil.transformByteToPoker(new byte[] { card }).get(0);
			System.out.println("card = " + pp.getPokerNum() + " color = " + pp.getPokerColor());
		}
		// The tribute site is the seat of ToUserID; PlayerSite below is computed only for the log
		// line.
		int nextPlayerSite = mGameContext.getPlayerIndex(ToUserID);
		int PlayerSite = LordKnowledge.getLastPlayerIndex(nextPlayerSite, true);
		System.out.println("nextSite =" + nextPlayerSite + " PlayerSiet = " + PlayerSite);
		mGameContext.setFromUserID(FromUserID);
		mGameContext.setToUserID(ToUserID);
		mGameContext.setGameStatus(GameStatus.JIN_GONG);
		mGameContext.setTributeState(Type);
		mGameContext.setTributeSite(nextPlayerSite);
		// Choosing and resist are cleared on every message, so only a branch below that targets
		// the local player turns choosing back on.
		mGameContext.setIsSelfChoosing(false);
		mGameContext.setTributeResist(false);
		switch (Type) {
		case 1:
			// When the local player is addressed, its hand gets fresh extras and its candidate
			// cards are marked with setCanBeTributeNum before action list 4 is shown.
			if (ToUserID == mGameContext.getSelfUserId()) {
				mGameContext.setIsSelfChoosing(true);
				mGameContext.setNeedTribute(true);
				mGameContext.setFromUserID(FromUserID);
				mGameContext.setPokersExtra(mGameContext.getSelftPokers());
				mGameContext.setCanBeTributeNum(mGameContext.getSelftPokers());
				if (Resist == 1) {
					mGameContext.setTributeResist(true);
				}
				mainActivity.mActionListManager.showActionList(4);
			}
			break;
		case 2:
			List<Poker> poker = PokerUtil.transformByteToPoker(new byte[] { card });
			mGameContext.setTributeFeedbackPoker(poker.get(0));
			// The sender drops the card from its hand, using List.remove(Object), which takes out
			// the first element equal to it. The receiver adds the card and must then choose a
			// card to return.
			if (mGameContext.getSelfUserId() == FromUserID) {
				mGameContext.resetPokerPop();
				mGameContext.getSelftPokers().remove(poker.get(0));
				System.out.println("selfPoker.size = " + mGameContext.getSelftPokers().size());
				mGameContext.setNeedTribute(false);
			} else if (mGameContext.getSelfUserId() == ToUserID) {
				mGameContext.setIsSelfChoosing(true);
				mGameContext.setNeedFeedBack(true);
				mGameContext.getSelftPokers().add(poker.get(0));
				System.out.println("selfPoker.size = " + mGameContext.getSelftPokers().size());
				// The hand is given fresh extras and re-sorted after the insert so the added card
				// takes its ranked place.
				mGameContext.setPokersExtra(mGameContext.getSelftPokers());
				Collections.sort(mGameContext.getSelftPokers(), new GuanDanGameContext.ExtraPokerComparator());
				for (Poker p : mGameContext.getSelftPokers()) {
					System.out.print("| " + p.getExtra());
				}
				System.out.println();
			}
			break;
		case 5:
			List<Poker> pokerr = PokerUtil.transformByteToPoker(new byte[] { card });
			mGameContext.setTributeFeedbackPoker(pokerr.get(0));
			// The sender of the returned card ends its feedback step here and shows action list 6.
			if (mGameContext.getSelfUserId() == FromUserID) {
				mGameContext.resetPokerPop();
				mGameContext.getSelftPokers().remove(pokerr.get(0));
				System.out.println("selfPoker.size = " + mGameContext.getSelftPokers().size());
				mGameContext.setNeedFeedBack(false);
				mGameContext.setIsSelfChoosing(false);
				mainActivity.mActionListManager.showActionList(6);
			} else if (mGameContext.getSelfUserId() == ToUserID) {
				mGameContext.getSelftPokers().add(pokerr.get(0));
				System.out.println("selfPoker.size = " + mGameContext.getSelftPokers().size());
				mGameContext.setPokersExtra(mGameContext.getSelftPokers());
				Collections.sort(mGameContext.getSelftPokers(), new GuanDanGameContext.ExtraPokerComparator());
				for (Poker p : mGameContext.getSelftPokers()) {
					System.out.print("|| " + p.getExtra());
				}
				System.out.println();
			}
			break;
		default:
			break;
		}
		// Finishing moves the game to playing, sets both first and next seat to NextPlayerID's
		// seat, and posts message 2 to sysMessageHandler one second later.
		if (Finish == 1) {
			nextPlayerSite = mGameContext.getPlayerIndex(NextPlayerID);
			mGameContext.setFirstPlayer(nextPlayerSite);
			mGameContext.setGameStatus(GameStatus.PLAYING_POKER);
			mGameContext.setNextSite(nextPlayerSite);
			LogUitl.e(TAG, "Tribute finished!");
			sysMessageHandler.sendMessageDelayed(Message.obtain(sysMessageHandler, 2), 1000);
			// siteTransfer keeps the leading seat until the first play arrives; handleTurnPoker
			// resets it to -1.
			mGameContext.setSiteTransfer(nextPlayerSite);
			if (nextPlayerSite == 0)
				mGameContext.setIsSelfChoosing(true);
		}
	}

	@Override
	public void handlePrompt(List<Poker> selfPokers, List<Poker> lastHand, boolean isChuPai) {
		System.out.println("*****************************************handlePrompt!!!!");
		mGameContext.resetPokerPop();
		PokerTable result = null;
		PokerSearch manager = new GuandanPokerSearch();
		if (isChuPai || mGameContext.getCurrBiggestHandReplaced() == null
				|| mGameContext.getCurrBiggestHandReplaced().size() == 0) {
			// Each finder is called twice, once to test for null and once to take element 0, on a
			// fresh PokerTable each time.
			if (manager.find_1(new PokerTable(selfPokers)) != null) {
				result = manager.find_1(new PokerTable(selfPokers)).get(0);
			} else if (manager.find_1x2(new PokerTable(selfPokers)) != null) {
				result = manager.find_1x2(new PokerTable(selfPokers)).get(0);
			} else if (manager.find_1x3(new PokerTable(selfPokers)) != null) {
				result = manager.find_1x3(new PokerTable(selfPokers)).get(0);
			} else if (manager.find_1x3_1x2(new PokerTable(selfPokers)) != null) {
				result = manager.find_1x3_1x2(new PokerTable(selfPokers)).get(0);
			} else if (manager.findSingleLink(new PokerTable(selfPokers), 5) != null) {
				result = manager.findSingleLink(new PokerTable(selfPokers), 5).get(0);
			} else if (manager.findLinkType(new PokerTable(selfPokers), 5) != null) {
				result = manager.findLinkType(new PokerTable(selfPokers), 5).get(0);
			} else if (manager.findLinkType_x2(new PokerTable(selfPokers), 3) != null) {
				result = manager.findLinkType_x2(new PokerTable(selfPokers), 3).get(0);
			} else if (manager.findLinkType_x3(new PokerTable(selfPokers), 2) != null) {
				result = manager.findLinkType_x3(new PokerTable(selfPokers), 2).get(0);
			} else {
				// Every size from 4 to 9 is tried and a later hit overwrites an earlier one, so
				// the largest size found wins.
				for (int x = 4; x < 10; ++x) {
					if (manager.findBomb(new PokerTable(selfPokers), x) != null) {
						result = manager.findBomb(new PokerTable(selfPokers), x).get(0);
					}
				}
			}
		} else {
			result = PokerTableUtil.getAcceptTable(selfPokers, lastHand, -1);
		}
		if (result != null) {
			List<Poker> pokers = result.getList();
			for (Poker p : pokers) {
				System.out.print("  " + p.getPokerNum());
			}
			System.out.println();
			List<String> pokerInfos = new ArrayList<String>();
			List<String> selfPokerInfos = new ArrayList<String>();
			for (Poker p : pokers) {
				// For numbers 13 and 14, a key with color 4 is searched before the card's own
				// number+color key.
				if (p.getPokerNum() == 13 || p.getPokerNum() == 14) {
					pokerInfos.add(p.getPokerNum() + "+4");
				}
				pokerInfos.add(p.getPokerNum() + "+" + p.getPokerColor());
			}
			for (Poker p : selfPokers) {
				selfPokerInfos.add(p.getPokerNum() + "+" + p.getPokerColor());
			}
			System.out.println("self size=" + selfPokerInfos.size());
			boolean[] pokerPop = mGameContext.getPokerPop();
			// indexOf returns the first matching slot. If that slot is already popped, the loop
			// steps to the next one, so a duplicate card pops its twin. For example, two copies at
			// indices 3 and 4 pop 3, then 4. This works only when identical cards sit next to each
			// other in selfPokers.
			for (String str : pokerInfos) {
				int found = selfPokerInfos.indexOf(str);
				if (found > -1) {
					while (pokerPop[found])
						found++;
					pokerPop[found] = true;
				}
				System.out.println("found=" + found);
			}
			// The popped cards are checked with the same rules as a manual selection before the UI
			// raises them.
			checkSelfCanTurnPoker();
			mainActivity.mPokerManager.promptTurnPokers(mGameContext.getPokerPop());
		} else
			selfNotTurnOut();
	}

	@Override
	public void enterPlayingPoker() {
		try {
			// The lead seat is stored as siteTransfer before the superclass starts play, so it is
			// set while play begins.
			mGameContext.setSiteTransfer(mGameContext.getFirstPlayer());
			mainActivity.mManManager.showManFigure(-1);
			super.enterPlayingPoker();
			GCs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleTurnPoker(int userId, byte[] playCards, byte[] replacedCards, int nextPlayUserID) {
		LogUitl.e(TAG, "Enter GuanDan handleTurnPoker.nextPlayerUserSite = " + mGameContext.getPlayerIndex(nextPlayUserID));
		// 如果有动画则先消除动画
		mainActivity.mAnimalManager.closeHopper();
		// 清除动画
		mainActivity.mAnimalManager.clearActionAllResultObject();
		// 隐藏下一家上一轮出过的牌
		mainActivity.mPokerManager.removeTurnedPokers(mGameContext.getPlayerIndex(nextPlayUserID));
		// 移动时钟位置
		mainActivity.clock.changePosition(mGameContext.getPlayerIndex(nextPlayUserID));
		mainActivity.mManManager.setCurrentPlaySite(mGameContext.getPlayerIndex(nextPlayUserID));
		mGameContext.setNextSite(mGameContext.getPlayerIndex(nextPlayUserID));
		List<Poker> replaced;
		// A missing replacement list becomes empty, so the extras, sort and storage below always
		// get a list.
		if (replacedCards != null) {
			replaced = PokerUtil.transformByteToPoker(replacedCards);
		} else {
			replaced = new ArrayList<Poker>();
		}
		LogUitl.i(TAG, "last replaced biggest = " + replaced.toString());
		// The lead marker from enterPlayingPoker or handleTribute is dropped once any play
		// arrives.
		if (mGameContext.getSiteTransfer() != -1)
			mGameContext.setSiteTransfer(-1);
		int currPlayerSite = mGameContext.getPlayerIndex(userId);
		// An unknown user id gives seat -1; every known id is logged to help match them up.
		if (currPlayerSite == -1) {
			LogUitl.e(TAG, "currUserId=" + userId);
			for (int i = 0; i < mGameContext.getPlayerCount(); i++) {
				LogUitl.e(TAG, i + "=" + mGameContext.getPlayers()[i].getId());
			}
		} else if (currPlayerSite == 0) {
			mainActivity.mActionListManager.clear();
		}
		List<Poker> turnedPokers;
		// A null playCards means a pass: action text 7 is shown and an empty list is recorded as
		// the turn.
		if (playCards == null) {// bu chu pai
			mainActivity.mAnimalManager.showActionResultText(currPlayerSite, 7);
			turnedPokers = new ArrayList<Poker>();
		} else {
			mGameContext.setLastTurnedUserID(userId);
			turnedPokers = PokerUtil.transformByteToPoker(playCards);
			String turnedText = "";
			for (Poker poker : turnedPokers) {
				turnedText = turnedText + "--num" + poker.getPokerNum() + " color" + poker.getPokerColor();
			}
			LogUitl.i(TAG, turnedText);
			List<Poker> playerPokers = mGameContext.getPlayerPoker(currPlayerSite);
			// Only cards the seat's tracked hand contains are removed, so unknown cards leave the
			// tracked hand unchanged.
			for (Poker poker : turnedPokers) {
				if (playerPokers.contains(poker)) {
					playerPokers.remove(poker);
				}
			}
		}
		// The replacement cards get extras and are sorted ascending by them, then reversed, so
		// they are stored from highest to lowest extra.
		mGameContext.setPokersExtra(replaced);
		Collections.sort(replaced, new GuanDanGameContext.ExtraPokerComparator());
		Collections.reverse(replaced);
		mGameContext.setCanclePrompt(true);
		mGameContext.setTurnedPoker(currPlayerSite, turnedPokers);
		mGameContext.setTurnReplaceds(currPlayerSite, replaced);
		mGameContext.setTurnOrder(currPlayerSite);
		mGameContext.addHadTurnedPoker(turnedPokers);
		mainActivity.mPokerManager.turnOut(currPlayerSite);
		if (nextPlayUserID == mGameContext.getSelfUserId()) {
			System.out.println("nextPlayUserID = ME");
			// If the table hand is type 123 and the local player isn't on a direct jiefeng, it
			// passes at once, since isCanTurnOut lets nothing beat 123.
			if (new PokerAnalyze(turnedPokers).getType() == 123 && !mGameContext.isDirectjieFenging()) {
				selfNotTurnOut();
			} else if (mGameContext.getLastTurnedUserID() == mGameContext.getSelfUserId()
					&& mGameContext.getSelftPokers().size() == 1) {
				mGameContext.getPokerPop()[0] = true;
				checkSelfCanTurnPoker();
				selfTurnOut();
			} else if (mGameContext.getLastTurnedUserID() != mGameContext.getSelfUserId() && turnedPokers.size() > 1
					&& mGameContext.getSelftPokers().size() == 1) {
				selfNotTurnOut();
			} else {
				LogUitl.e(TAG, "next is my turn!>>>>>>>>>");
				mGameContext.setIsSelfChoosing(true);
				checkSelfCanTurnPoker();
				mainActivity.mActionListManager.showActionList(3);
				List<Poker> selfPokers = mGameContext.getSelftPokers();
				List<Poker> lastHand = mGameContext.getCurrBiggestHandReplaced();
				// isNoPokerCanTurnOut is updated only when a biggest hand exists; on a free lead
				// it keeps its previous value.
				if (lastHand != null && lastHand.size() > 0) {
					PokerTable canTurn = PokerTableUtil.getAcceptTable(selfPokers, lastHand, -1);
					if (canTurn != null) {
						mGameContext.setIsNoPokerCanTurnOut(false);
					} else {
						mGameContext.setIsNoPokerCanTurnOut(true);
					}
				}
			}
		}
		// After the local player's own play, the hand's popped flags are cleared.
		if (userId == mGameContext.getSelfUserId()) {
			mGameContext.resetPokerPop();
		}
		GCs();
		showPokerTypeAnim(turnedPokers);
		// 【普通音效】报单
		if (mGameContext.getPlayerPoker(currPlayerSite).size() == 1 && !mGameContext.hadReportRemainPoker(currPlayerSite)) {
			if (Math.random() > 0.5) {
				SoundManager.play(SoundManager.Sound_Play_Bao1);
			} else {
				SoundManager.play(SoundManager.Sound_Play_Bao1_3);
			}
			mGameContext.markHadReportRemainPoker(currPlayerSite);
		} else if (mGameContext.getPlayerPoker(currPlayerSite).size() == 2
				&& !mGameContext.hadReportRemainPoker(currPlayerSite)) {
			SoundManager.play(SoundManager.Sound_Play_Bao2);
			mGameContext.markHadReportRemainPoker(currPlayerSite);
		} else if (turnedPokers.size() == 1 && turnedPokers.get(0).getPokerNum() == 13) {
			SoundManager.play(SoundManager.Sound_Play_XiaoWang);
		} else if (turnedPokers.size() == 1 && turnedPokers.get(0).getPokerNum() == 14) {
			SoundManager.play(SoundManager.Sound_Play_DaWang);
		} else if (turnedPokers != null && turnedPokers.size() > 0) {
			PokerAnalyze pa = new PokerAnalyze(turnedPokers);
			// The full hand-type sound plays on a seat's first play or for types 4 and 123; other
			// plays use the generic follow sound.
			if (mGameContext.isPlayerFirstTurnPoker(currPlayerSite) == true || pa.getType() == 4
					|| pa.getType() == 123)
				SoundManager.playPokerTypeSound(pa.getType());
			else
				SoundManager.playJiePaiSound();
		} else {
			SoundManager.playBuChuSound();
		}
		// Despite its name, currUserId is a seat index.
		int currUserId = mGameContext.getPlayerIndex(userId);
		int next1Player = LordKnowledge.getNextPlayerIndex(currUserId, true);
		int next2Player = LordKnowledge.getNextPlayerIndex(next1Player, true);
		// When the next seat has no cards left, its last shown play is cleared. If it shows
		// nothing, the seat after it is cleared too when that seat is also out of cards and still
		// shows a play.
		if (mGameContext.getPlayerPoker(next1Player).size() == 0) {
			if (mGameContext.getTurnedPoker(next1Player).size() > 0)
				mGameContext.setTurnedPoker(next1Player, new ArrayList<Poker>());
			else if (mGameContext.getPlayerPoker(next2Player).size() == 0
					&& mGameContext.getTurnedPoker(next2Player).size() > 0)
				mGameContext.setTurnedPoker(next2Player, new ArrayList<Poker>());
		}
		// The count is only logged, but the call also raises the extra of replacement cards that
		// were not played.
		int changedCount = toFindChanged(turnedPokers, replaced);
		LogUitl.i(TAG, "CHANGED COUNT = " + changedCount);
		System.out.println("Handle Turn finished!");
		mGameContext.resetSpreadPokerMiddleIndex();
	}

	@Override
	public void selfNotTurnOut() {
		mGameContext.setChooseList(new ArrayList<List<Poker>>());
		if (mGameContext.isSelfFirstTurnPoker() || !mGameContext.isSelfChoosing())
			return;
		mainActivity.mActionListManager.clear();
		showHopperAnimation();
		MessageSender.sendGuanDanTurnOutPoker(new byte[0], new byte[0]);
		mGameContext.setNeedChoose(false);
		mGameContext.setIsSelfChoosing(false);
	}

	@Override
	public void selfTurnOut() {
		System.out.println("self Turn Out.");
		if (!mGameContext.isSelfCanTurnPoker())
			return;
		showHopperAnimation();
		mainActivity.mActionListManager.clear();
		List<Poker> selfChoosedPoker = mGameContext.getSelfChoosedPoker();
		List<Poker> replacedPokers = mGameContext.getReplacedPokers();
		// With no replacement list, the chosen cards are sent as their own replacement, so the
		// server always gets both arrays.
		if (replacedPokers == null || replacedPokers.size() == 0) {
			replacedPokers = selfChoosedPoker;
			System.out.println("replacedPokers == null || replacedPokers.size() == 0");
		}
		MessageSender.sendGuanDanTurnOutPoker(PokerUtil.transformPokerToByte(selfChoosedPoker),
				PokerUtil.transformPokerToByte(replacedPokers));
		mGameContext.setNeedChoose(false);
		mGameContext.setIsSelfChoosing(false);
		mGameContext.setChooseList(new ArrayList<List<Poker>>());
		System.out.println("self poker = " + selfChoosedPoker.toString() + " replaced poker = " + replacedPokers.toString());
		for (Poker p : replacedPokers) {
			System.out.print(p.getPokerNum() + " col=" + p.getPokerColor() + "  ");
		}
		System.out.println("  |replaced list end");
	}

	@Override
	public void checkSelfCanTurnPoker() {
		LogWawa.i();
		System.out.println("to checkSelfCanTurnPoker ");
		mGameContext.setFreeTurn(false);
		mGameContext.setNeedChoose(false);
		mGameContext.setChooseList(new ArrayList<List<Poker>>());
		List<Poker> pokers = mGameContext.getSelfChoosedPoker();
		PokerAnalyze currTurnPokers = getPokerAnalyzeInstance(pokers);
		if (pokers == null || pokers.size() == 0 || !currTurnPokers.isRightful()) {
			if (pokers == null) {
				System.out.println("selfCHoosePokers = null");
			} else if (pokers.size() == 0) {
				System.out.println("selfCHoosePokers.size==0");
			}
			mGameContext.setSelfCanTurnPoker(false);
			System.out.println("rightful is false");
			for (Poker p : pokers) {
				System.out.print(" " + p.getPokerNum());
			}
			System.out.println("  ||list end");
			System.out.println("before replace analyze type = " + currTurnPokers.getType());
			return;
		}
		List<Poker> lastBiggest = mGameContext.getCurrBiggestHandReplaced();
		if (lastBiggest != null) {
			System.out.println("lastBiggedt = " + lastBiggest.toString());
		} else {
			System.out.println("last = null");
		}
		// 判断是不是自己可出的牌，选出其可出的变阵
		boolean selfCanTurnPoker = false;
		// getReplaceList returns the ways the selection can be read, and each one is a candidate
		// play.
		List<List<Poker>> replacedList = GuanDanPokerAnalyze.getReplaceList(pokers);
		if (!currTurnPokers.isRightful()) {
			mGameContext.setSelfCanTurnPoker(selfCanTurnPoker);
			return;
		}
		if (replacedList == null) {
			System.out.println("replacedList=null");
		} else {
			System.out.println("replacedList !=null and size=" + replacedList.size());
		}
		int len;
		if (replacedList != null) {
			len = replacedList.size();
			System.out.println("clist size = " + len);
			for (List<Poker> list : replacedList) {
				for (Poker p : list) {
					System.out.print(" " + p.getPokerNum() + "_" + p.getPokerColor());
				}
				System.out.println("||list end. type = " + currTurnPokers.getType());
			}
		}
		List<List<Poker>> rList = new ArrayList<List<Poker>>();
		// Play is free when there is no biggest hand, during a direct jiefeng, or when the local
		// player made the last play. Every variant is then offered, and the play is allowed
		// because the selection already passed isRightful.
		if (lastBiggest == null || lastBiggest.size() == 0 || mGameContext.isDirectjieFenging() == true
				|| mGameContext.getLastTurnedUserID() == mGameContext.getSelfUserId()) {
			if (mGameContext.isDirectjieFenging() == true) {
				System.out.println("Is derect jiefeng ing");
			}
			// 如果是自己，把所有变阵都装进数组
			if (replacedList != null && replacedList.size() > 0) {
				for (List<Poker> list : replacedList) {
					rList.add(list);
					System.out.println("last biggest is mine! list:" + list.toString() + " can be turned out");
				}
			}
			selfCanTurnPoker = currTurnPokers.isRightful();
		} else {
			// 如果最大的不是自己，从中选择大过这张牌的装在数组里
			boolean flag;
			// Each variant is tested against the biggest hand; only winners go into rList. The
			// flag works as an OR, so one winning variant is enough. For example, if variant one
			// fails and variant two wins, rList has one entry and the flag is true.
			if (replacedList != null && replacedList.size() > 0) {
				PokerAnalyze lastPokers = getPokerAnalyzeInstance(lastBiggest);
				for (List<Poker> list : replacedList) {
					System.out.println("list = " + list.toString());
					currTurnPokers = getPokerAnalyzeInstance(list);
					flag = isCanTurnOut(currTurnPokers, lastPokers);
					if (flag) {
						rList.add(list);
						System.out.println("list:" + list.toString() + " can be turned out");
					}
					if (selfCanTurnPoker || flag)
						selfCanTurnPoker = true;
					else
						selfCanTurnPoker = false;
				}
			} else {
				// Without variants, the selection itself is compared, and rList stays empty, so no
				// choose list is set.
				PokerAnalyze lastPokers = getPokerAnalyzeInstance(lastBiggest);
				flag = isCanTurnOut(currTurnPokers, lastPokers);
				if (selfCanTurnPoker || flag)
					selfCanTurnPoker = true;
				else
					selfCanTurnPoker = false;
			}
		}
		// 如果多于一张变阵，则通知用户选择
		len = rList.size();
		// With one or more winning variants, the first is preselected. With more than one,
		// needChoose and the count make the UI ask the user to pick.
		if (len > 0) {
			System.out.println("rList's size>0");
			mGameContext.setChooseList(rList);
			mGameContext.setChooseIndex(0);
		}
		if (len > 1) {
			System.out.println("rList's size>1");
			mGameContext.setNeedChoose(true);
			mGameContext.setChooseCount(len);
		}
		mGameContext.setSelfCanTurnPoker(selfCanTurnPoker);
	}

	/**
	 * The checks run in order. A type 123 on the table can't be beaten, and a played 123 beats
	 * anything else. A type 4 of 6 or more cards beats a 126, while a 126 beats a type 4 of at
	 * most 5. A type 4 beats any type other than 4 or 126, and a longer type 4 beats a shorter
	 * one. A 126 beats any type other than 4 or 126. Otherwise type and length must match and
	 * bigPokerCompare decides.
	 */
	private boolean isCanTurnOut(PokerAnalyze currTurnPokers, PokerAnalyze lastPokers) {
		boolean flag;
		if (lastPokers.getType() == 123) {
			// 上张牌为类型123时不能压过
			flag = false;
		} else if (currTurnPokers.getType() == 123) {
			flag = true;
		} else if ((currTurnPokers.getType() == 4 && lastPokers.getType() == 126 && currTurnPokers
						.getLength() > 5)
						|| (currTurnPokers.getType() == 126 && lastPokers.getType() == 4 && lastPokers
								.getLength() < 6)
						|| (currTurnPokers.getType() == 4 && lastPokers.getType() != 4 && lastPokers
								.getType() != 126) || (currTurnPokers.getType() == 4
						&& lastPokers.getType() == 4 && currTurnPokers.getLength() > lastPokers
						.getLength())) {
			// 普通炸弹大于同花顺之类
			flag = true;
		} else if ((currTurnPokers.getType() == 126 && lastPokers.getType() != 4 && lastPokers
						.getType() != 126) || (currTurnPokers.getLength() == lastPokers.getLength()
						&& currTurnPokers.getType() == lastPokers.getType() && bigPokerCompare(
						currTurnPokers.getBigPoker(), lastPokers.getBigPoker(), lastPokers.getType()))) {
			// 同花顺大于非炸弹牌型，或同类型同长度时比较大小
			flag = true;
		} else {
			// For example, a 5-card type 4 against a 126 fails every branch above and ends here as
			// false.
			flag = false;
		}
		return flag;
	}

	@Override
	public void showAnim(int site, AnimationType animType) {
		if (!mainActivity.getSharedPreferences("setting", 0).getBoolean("animation", true)
				&& (animType.ordinal() >= AnimationType.THREE.ordinal() && animType.ordinal() <= AnimationType.ROCKET
						.ordinal())) { // 判断是对炸弹相关动画的关闭。
			mainActivity.mManManager.createSmallMan(site);
		} else {
			if (mGameContext == null) {
				return;
			}
			int playerCount = GameManager.getInstance().getGameContext().getPlayerCount();
			List<Integer> toSites = new ArrayList<Integer>();
			for (int i = 0; i < playerCount; i++) {
				if (i % 2 != site % 2) {
					toSites.add(i);
				}
			}
			mainActivity.mAnimalManager.showAnimation(toSites, animType);
		}
	}

	/**
	 * Counts replacement cards that don't match a played card one-to-one, and adds 256 to the
	 * extra of each unmatched one. Each match consumes one copy, so duplicates count correctly.
	 * For example, played [A,B,C] against replaced [A,B,D] returns 1 and raises D. A null list
	 * returns 0 and changes nothing.
	 */
	private int toFindChanged(List<Poker> poker, List<Poker> replaced) {
		int flag = 0;
		if (poker != null && replaced != null) {
			flag = replaced.size();
			List<Poker> tmp = new LinkedList<Poker>(replaced);
			for (Poker p : poker) {
				Iterator<Poker> it = tmp.iterator();
				while (it.hasNext()) {
					Poker r = it.next();
					if (r.equals(p)) {
						it.remove();
						flag--;
						break;
					}
				}
			}
			for (Poker remain : tmp) {
				remain.setExtra(remain.getExtra() + 256);
				System.out.print(" ex=" + remain.getExtra());
			}
			System.out.println();
		}
		return flag;
	}

	/**
	 * A null p1 loses and a null p2 wins. Types 1, 2, 3, 4 and 122 rank the two cards with the
	 * trump, and other types without it. The test is strictly greater than, so an equal top card
	 * does not win.
	 */
	private boolean bigPokerCompare(Poker p1, Poker p2, int type) {
		boolean flag;
		if (p1 == null) {
			LogUitl.w(TAG, "bigPokerCompare p1=null, return FALSE directly.");
			flag = false;
		} else if (p2 == null) {
			LogUitl.i(TAG, "bigPokerCompare p2=null, return TRUE directly.");
			flag = true;
		} else {
			switch (type) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 122:
				int trump = mGameContext.getGameStartData().trump;
				mGameContext.setSinglePokerExtra(p1, trump, true);
				mGameContext.setSinglePokerExtra(p2, trump, true);
				break;
			default:
				mGameContext.setSinglePokerExtra(p1, -1, false);
				mGameContext.setSinglePokerExtra(p2, -1, false);
				break;
			}
			if (p1.getExtra() > p2.getExtra()) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	@Override
	public void putDownChoosedPoker() {
		super.putDownChoosedPoker();
		mGameContext.setNeedChoose(false);
		mGameContext.setSelfCanTurnPoker(false);
	}

	private static final int gcTimes = 3;

	/**
	 * Calls System.gc gcTimes times; each call only asks the JVM to collect.
	 */
	private void GCs() {
		for (int i = 0; i < gcTimes; ++i) {
			System.gc();
		}
	}

	@Override
	public PokerAnalyze getPokerAnalyzeInstance(List<Poker> poker) {
		return new GuanDanPokerAnalyze(poker);
	}
}
