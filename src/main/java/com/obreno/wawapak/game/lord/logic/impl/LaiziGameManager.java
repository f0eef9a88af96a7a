/*
 * Drives the wildcard lord game on top of the happy-game flow. handleTurnPoker removes played
 * cards from the tracked hand and works out the substituted cards, type and top card locally when
 * the message lacks them. It stores them per seat and then decides seat 0's turn: auto-pass,
 * auto-play or a normal choice. checkSelfCanTurnPoker lists the readings of the selection that
 * beat the round's holder via isCanTurnOut. selfTurnOut sends the chosen reading, or the first
 * one, and handlePrompt raises suggested cards.
 */
package com.obreno.wawapak.game.lord.logic.impl;

import android.os.Handler;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.game.lord.PokerSoundController;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.ai.bean.PokerList;
import com.obreno.wawapak.game.lord.ai.common.PokerTable;
import com.obreno.wawapak.game.lord.ai.common.PokerTableUtil;
import com.obreno.wawapak.game.lord.ai.prompt.PokerListAdapter;
import com.obreno.wawapak.game.lord.ai.prompt.PokerTypeUnit;
import com.obreno.wawapak.game.lord.event.MessageSender;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.model.PokerHand;
import com.obreno.wawapak.game.lord.rule.LaiziPokerAnalyze;
import com.obreno.wawapak.game.lord.rule.PokerAnalyze;
import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.game.lord.util.PokerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 癞子斗地主的游戏控制逻辑
 * <p/>
 * 叫地主、抢地主、明牌同欢乐斗地主。出牌时癞子可当任意点数：所选的牌按 LaiziPokerAnalyze 列出各种读法，
 * 能压过本轮最大一手的读法放进 LaiziGameContext 供选择；出牌发送所出的牌、替换后的牌、牌型和最大牌。
 * 大小：王炸 > 癞子炸弹 > 硬炸弹 > 软炸弹 > 其他牌型，同级比最大牌；其他牌型须牌型、张数相同。
 */
public class LaiziGameManager extends HappyGameManager {
	private static final String TAG = "LaiziGameManager";

	/**
	 * This is the same object as super.mGameContext, typed for the replaced cards.
	 */
	LaiziGameContext mGameContext = null;

	public LaiziGameManager() {
		super(new LaiziGameContext());
		// Casts the context the parent was built with, so both typed fields share one object.
		mGameContext = (LaiziGameContext) super.mGameContext;
		mGameContext.setLordType(4);
	}

	@Override
	protected void setLord(int lordSite, List<Poker> bottomPokers) {
		// Grabbing is marked over before the parent assigns the lord and updates the screen.
		mGameContext.setQiangDiZhuOver(true);
		super.setLord(lordSite, bottomPokers);
	}

	@Override
	public PokerAnalyze getPokerAnalyzeInstance(List<Poker> poker) {
		return new LaiziPokerAnalyze(poker);
	}

	/**
	 * 不带替换牌的出牌消息（如不出）
	 */
	@Override
	public void handleTurnPoker(int userId, byte[] playCards, int nextPlay) {
		// A message without substitution data is passed on with null replaced cards, type 0 and
		// top card 0, so all three are worked out locally.
		handleTurnPoker(userId, playCards, null, nextPlay, (byte) 0, (byte) 0);
	}

	/**
	 * 处理出牌
	 *
	 * @param replacedCards 癞子替换后的牌，没有时按所出的牌
	 * @param type          牌型（LaiziPokerAnalyze 的编号），0 表示未知，按替换后的牌分析
	 * @param bigPoker      最大牌的牌字节，0 表示未知
	 */
	public void handleTurnPoker(int userId, byte[] playCards, byte[] replacedCards, int nextPlay, byte type, byte bigPoker) {
		mainActivity.mAnimalManager.closeHopper();
		mainActivity.mAnimalManager.clearActionAllResultObject();
		mainActivity.mAnimalManager.removeNoBiggerTip();
		int nextSite = mGameContext.getPlayerIndex(nextPlay);
		mainActivity.mPokerManager.removeTurnedPokers(nextSite);
		mainActivity.clock.changePosition(nextSite);
		mainActivity.mManManager.setCurrentPlaySite(nextSite);
		if (mGameContext.getSiteTransfer() != -1) {
			mGameContext.setSiteTransfer(-1);
		}
		int currPlayerSite = mGameContext.getPlayerIndex(userId);
		// An unknown sender is logged and dropped after the clock and turn marker have already
		// moved to the next seat.
		if (currPlayerSite == -1) {
			LogUitl.e(TAG, "currUserId=" + userId);
			return;
		}

		List<Poker> turnedPokers;
		List<Poker> replaced;
		// 不出牌时 playCards 为 null（或首字节为 0）
		if (playCards == null || playCards.length == 0 || playCards[0] == 0) {
			mainActivity.mAnimalManager.showActionResultText(currPlayerSite, 7);
			turnedPokers = new ArrayList<Poker>();
			replaced = new ArrayList<Poker>();
		} else {
			turnedPokers = PokerUtil.transformByteToPoker(playCards);
			List<Poker> playerPokers = mGameContext.getPlayerPoker(currPlayerSite);
			// 去掉玩家被打出去的牌
			for (Poker poker : turnedPokers) {
				// Played cards missing from the tracked hand are skipped rather than failing the
				// removal.
				if (playerPokers.contains(poker)) {
					playerPokers.remove(poker);
				}
			}
			Collections.sort(playerPokers, new Poker.DescPokerComparator());
			// Records the lord's first play size once; 0 means it has not been recorded yet.
			if (currPlayerSite == mGameContext.getLordSite() && mGameContext.getFirstLordPlayCardNum() == 0) {
				mGameContext.setFirstLordPlayCardNum(turnedPokers.size());
			}
			if (replacedCards != null && replacedCards.length > 0 && replacedCards[0] != 0) {
				replaced = PokerUtil.transformByteToPoker(replacedCards);
			} else {
				// Without substitution data the played cards are read as they are.
				replaced = new ArrayList<Poker>(turnedPokers);
			}
		}
		Collections.sort(replaced, new Poker.DescPokerComparator());
		int handType = type;
		Poker big = bigPoker != 0 ? PokerUtil.transformByteToPoker(new byte[] { bigPoker }).get(0) : null;
		// Analysis runs only when something was played and the type or top card is missing; for
		// example, a given type with top-card byte 0 keeps the type and takes only getBigPoker.
		if (replaced.size() > 0 && (handType == 0 || big == null)) {
			LaiziPokerAnalyze pa = new LaiziPokerAnalyze(new ArrayList<Poker>(replaced));
			if (handType == 0) {
				handType = pa.getType();
			}
			if (big == null) {
				big = pa.getBigPoker();
			}
		}
		LogUitl.i(TAG, "turned=" + turnedPokers + " replaced=" + replaced + " type=" + handType + " big=" + big);

		mGameContext.setCanclePrompt(false);
		mGameContext.setTurnedPoker(currPlayerSite, turnedPokers);
		// Stored before seat 0's turn is decided, because getCurrBiggestSite and isCanTurnOut read
		// these records.
		mGameContext.setTurnReplaceds(currPlayerSite, replaced, handType, big);
		mainActivity.mPokerManager.turnOut(currPlayerSite);
		mGameContext.setTurnOrder(currPlayerSite);
		mGameContext.addHadTurnedPoker(turnedPokers);

		// 是自己
		if (nextSite == 0) {
			int biggest = mGameContext.getCurrBiggestSite();
			if (biggest != -1 && mGameContext.getTurnType(biggest) == LaiziPokerAnalyze.T_ROCKET_2) {
				// 王炸没有牌能压，自动不出
				selfNotTurnOut();
			} else if (biggest == -1 && mGameContext.getSelftPokers().size() == 1) {
				// 新一轮出牌且只剩一张牌，自动出
				mGameContext.getPokerPop()[0] = true;
				// Raising slot 0 and validating fills the reading lists, which selfTurnOut falls
				// back on when no reading was picked.
				checkSelfCanTurnPoker();
				selfTurnOut();
			} else if (biggest != -1 && mGameContext.getSelftPokers().size() == 1
					&& mGameContext.getTurnedPoker(biggest).size() > 1) {
				// 只剩一张牌又压不住，1 秒后自动不出
				mGameContext.setIsSelfChoosing(true);
				// The pass is posted on this thread's Handler; exceptions are caught because the
				// game may have closed during the second.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							selfNotTurnOut();
						} catch (Exception e) {
							LogWawa.e("游戏已经推出，延迟代码无效！");
							e.printStackTrace();
						}
					}
				}, 1000);
			} else {
				// Otherwise seat 0 chooses: the play buttons (list 3) show and any raised cards
				// are validated at once.
				mainActivity.mActionListManager.showActionList(3);
				mGameContext.setIsSelfChoosing(true);
				checkSelfCanTurnPoker();
				if (biggest != -1) {
					// A copy of the hand is passed; when no beating table exists, the no-play flag
					// is set and the no-bigger tip shows.
					PokerTable accept = PokerTableUtil.getAcceptTable(new ArrayList<Poker>(mGameContext.getSelftPokers()),
							mGameContext.getTurnReplaceds(biggest), mGameContext.getTurnType(biggest));
					mGameContext.setIsNoPokerCanTurnOut(accept == null);
					if (accept == null) {
						mainActivity.mAnimalManager.showNoBiggerTip();
					}
				}
			}
		}
		// Our own play just went out, so the buttons and the raised flags are cleared.
		if (currPlayerSite == 0) {
			mainActivity.mActionListManager.clear();
			mGameContext.resetPokerPop();
		}
		showPokerTypeAnim(replaced);

		if (turnedPokers.size() > 0) {
			SoundManager.play(SoundManager.Sound_Play_Chu);
		}
		int remain = mGameContext.getPlayerPoker(currPlayerSite).size();
		// Remaining counts of 1 or 2 are announced once per seat; otherwise the hand-type sound
		// plays for a play, or the pass sound for a pass.
		if ((remain == 1 || remain == 2) && !mGameContext.hadReportRemainPoker(currPlayerSite)) {
			// 报牌
			SoundManager.play(remain == 1 ? SoundManager.Sound_Play_Bao1 : SoundManager.Sound_Play_Bao2);
			mGameContext.markHadReportRemainPoker(currPlayerSite);
		} else if (turnedPokers.size() > 0 && big != null) {
			SoundManager.play(PokerSoundController.getSoundType(handType, big.getPokerNum(), replaced.size(),
					mGameContext.isPlayerFirstTurnPoker(currPlayerSite)));
		} else if (turnedPokers.size() == 0) {
			SoundManager.playBuChuSound();
		}
	}

	/**
	 * 校验自己选的牌：列出能出的读法（新一轮时所有读法都能出，否则须压过本轮最大一手）
	 */
	@Override
	public void checkSelfCanTurnPoker() {
		List<Poker> pokers = mGameContext.getSelfChoosedPoker();
		List<List<Poker>> chooseList = new ArrayList<List<Poker>>();
		List<Integer> typeList = new ArrayList<Integer>();
		List<Poker> bigPokers = new ArrayList<Poker>();
		// Clearing the picked reading here means any change of selection makes selfTurnOut fall
		// back to the first reading.
		mGameContext.setPrepareToTurnOut(null);
		if (pokers.size() > 0) {
			int biggest = mGameContext.getCurrBiggestSite();
			for (PokerHand hand : new LaiziPokerAnalyze(pokers).getHands()) {
				// When nobody holds the round, every reading is playable.
				if (biggest == -1 || isCanTurnOut(hand, pokers.size(), biggest)) {
					chooseList.add(hand.replace);
					typeList.add(hand.type);
					bigPokers.add(hand.big);
				}
			}
		}
		// All three lists are swapped in together, so index i in each describes the same reading.
		mGameContext.setChooseList(chooseList, typeList, bigPokers);
		mGameContext.setSelfCanTurnPoker(chooseList.size() > 0);
	}

	/**
	 * 一种读法能否压过某座位上次出的牌
	 */
	private boolean isCanTurnOut(PokerHand hand, int length, int site) {
		int lastType = mGameContext.getTurnType(site);
		Poker lastBig = mGameContext.getTurnBigPoker(site);
		// A rocket, or a seat with no top card recorded, cannot be beaten.
		if (lastType == LaiziPokerAnalyze.T_ROCKET_2 || lastBig == null) {
			return false;
		}
		int rank = LaiziPokerAnalyze.getBombRank(hand.type);
		int lastRank = LaiziPokerAnalyze.getBombRank(lastType);
		// Different bomb ranks decide on their own: the higher rank wins, whatever the cards.
		if (rank != lastRank) {
			return rank > lastRank;
		}
		// Rank 0 hands need the same type and the same card count as the last play; for example, a
		// 5-card straight cannot beat a 6-card straight.
		if (rank == 0 && (hand.type != lastType || length != mGameContext.getTurnedPoker(site).size())) {
			return false;
		}
		// Same rank and shape compare top-card numbers, and a tie does not beat.
		return hand.big.getPokerNum() > lastBig.getPokerNum();
	}

	/**
	 * 出牌：发送所出的牌、替换后的牌、牌型和最大牌。没有经过选择时取第一种读法。
	 */
	@Override
	public void selfTurnOut() {
		LogWawa.i();
		// The flag is set only when checkSelfCanTurnPoker found readings, so the first entries
		// read below exist.
		if (!mGameContext.isSelfCanTurnPoker()) {
			return;
		}
		PokerHand hand = mGameContext.getPrepareToTurnOut();
		if (hand == null) {
			hand = new PokerHand();
			hand.choose = mGameContext.getSelfChoosedPoker();
			hand.replace = mGameContext.getChooseLists().get(0);
			hand.type = mGameContext.getTypeList().get(0);
			hand.big = mGameContext.getBigPokers().get(0);
		}
		mainActivity.mActionListManager.clear();
		showHopperAnimation();
		List<Poker> big = new ArrayList<Poker>();
		big.add(hand.big);
		// The top card is sent as a single byte, the first of its one-card conversion.
		MessageSender.sendTurnOutPoker(PokerUtil.transformPokerToByte(hand.choose),
				PokerUtil.transformPokerToByte(hand.replace), hand.type, PokerUtil.transformPokerToByte(big)[0]);
		mGameContext.setPrepareToTurnOut(null);
		mGameContext.setIsSelfChoosing(false);
	}

	/**
	 * 提示：新一轮时按普通牌型出最小的一组，否则用 PokerTableUtil 找能压过本轮最大一手的牌
	 */
	@Override
	public void handlePrompt(List<Poker> selfPokers, List<Poker> lastHand, boolean isSendPoker) {
		mGameContext.resetPokerPop();
		int biggest = mGameContext.getCurrBiggestSite();
		// A lead, or a round that nobody holds, uses the classic lead hint; with no hint the
		// raised flags stay cleared.
		if (isSendPoker || biggest == -1) {
			PokerList send = PokerTypeUnit.findSendPokers(PokerListAdapter.transIntformToChar(selfPokers));
			if (send == null) {
				return;
			}
			popPokers(selfPokers, PokerListAdapter.transCharformToInt(send));
		} else {
			// getAcceptTable 会给传入的手牌排序，用副本
			PokerTable table = PokerTableUtil.getAcceptTable(new ArrayList<Poker>(selfPokers),
					mGameContext.getTurnReplaceds(biggest), mGameContext.getTurnType(biggest));
			if (table == null) {
				selfNotTurnOut();
				return;
			}
			// Each table card raises the first unraised matching slot, so repeated cards raise
			// separate slots.
			boolean[] pokerPop = mGameContext.getPokerPop();
			for (Poker p : table.getList()) {
				// 王在表里记在花色 0，按点数找；其他牌按点数和花色找
				for (int i = 0; i < selfPokers.size(); i++) {
					Poker s = selfPokers.get(i);
					if (!pokerPop[i] && s.getPokerNum() == p.getPokerNum()
							&& (p.getPokerNum() >= 13 || s.getPokerColor() == p.getPokerColor())) {
						pokerPop[i] = true;
						break;
					}
				}
			}
		}
		// Revalidated so the raised cards produce readings before the view shows them.
		checkSelfCanTurnPoker();
		mainActivity.mPokerManager.promptTurnPokers(mGameContext.getPokerPop());
	}
}
