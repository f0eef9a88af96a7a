/*
 * Runs one round of the card game on the device: it reacts to server events, keeps the shared
 * per-game state in mGameContext up to date, drives the MainActivity views (hands, clock,
 * animations, windows, sounds) and sends the local player's actions through MessageSender. One
 * process-wide instance is created by initGameManager, and lordType and roomType pick the
 * subclass. Seat 0 is always the local player, and server user ids are turned into seats with
 * getPlayerIndex before any per-seat work. A round usually runs startGame, then enterPlayingPoker,
 * then a series of handleTurnPoker calls, then handleGameOver. The local player's selfTurnOut and
 * selfNotTurnOut rely on checkSelfCanTurnPoker and on the pokerPop flags that mark the selected
 * cards. Many hooks here are empty, so mode-specific bidding and scoring behaviour comes from the
 * subclasses.
 */
package com.obreno.wawapak.game.lord.logic;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.PokerSoundController;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.ai.bean.Hand;
import com.obreno.wawapak.game.lord.ai.bean.PokerList;
import com.obreno.wawapak.game.lord.ai.bean.PokerType;
import com.obreno.wawapak.game.lord.ai.prompt.FourGuyPokerTypeUnit;
import com.obreno.wawapak.game.lord.ai.prompt.PokerListAdapter;
import com.obreno.wawapak.game.lord.ai.prompt.PokerTypeUnit;
import com.obreno.wawapak.game.lord.ai.prompt.PromptChosePokerUnit;
import com.obreno.wawapak.game.lord.chat.ChatInfoStore;
import com.obreno.wawapak.game.lord.event.MessageSender;
import com.obreno.wawapak.game.lord.gameover.GameOverCommonData;
import com.obreno.wawapak.game.lord.gameover.LordGameOverWindow;
import com.obreno.wawapak.game.lord.logic.impl.ClassicGameManager;
import com.obreno.wawapak.game.lord.logic.impl.FortuneClassicGameManager;
import com.obreno.wawapak.game.lord.logic.impl.FortuneFourGuyGameManager;
import com.obreno.wawapak.game.lord.logic.impl.GeneralFourGuyGameManager;
import com.obreno.wawapak.game.lord.logic.impl.GuanDanGameManager;
import com.obreno.wawapak.game.lord.logic.impl.HappyGameContext;
import com.obreno.wawapak.game.lord.logic.impl.HappyGameManager;
import com.obreno.wawapak.game.lord.logic.impl.LaiziGameContext;
import com.obreno.wawapak.game.lord.logic.impl.LaiziGameManager;
import com.obreno.wawapak.game.lord.logic.impl.ShuangKouGameManager;
import com.obreno.wawapak.game.lord.logic.impl.SiChuanGameManager;
import com.obreno.wawapak.game.lord.model.Player;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.rule.LordKnowledge;
import com.obreno.wawapak.game.lord.rule.PokerAnalyze;
import com.obreno.wawapak.game.lord.ui.AnimationType;
import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.game.lord.util.PokerUtil;
import com.obreno.wawapak.game.lord.window.SimpleWindow;
import com.obreno.wawapak.game.lord.window.SimpleWindowData;
import com.obreno.wawapak.game.lord.window.WindowObserver;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.Locale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Base manager for the card-game modes. The protected constructor and the public empty hooks
 * (handleCallScore, setScrollMultiple and the others) let the game-mode classes in logic.impl
 * change only the phases that differ between modes.
 */
public class GameManager {

	/**
	 * Set to zero when a game starts or resumes. This class does nothing else with it, so any
	 * counting happens in the mode subclasses or in callers.
	 */
	public int bujiaoCount;

	private static final boolean AUTO_CONTINUE_GAME = false;

	/**
	 * Per-game state that almost every method reads. This class never assigns it and only clears
	 * it in destory, so it must be set before startGame or any handler runs, or those calls throw
	 * NullPointerException.
	 */
	protected GameContext mGameContext = null;

	private static final String TAG = "GameManager";

	/**
	 * Holds the single live manager. initGameManager replaces it, destory sets it to null, and
	 * getInstance builds it again on demand.
	 */
	private static GameManager instance = null;

	/**
	 * Static activity reference shared by every manager instance. initGameManager sets it, and
	 * getInstance passes it along when it builds the manager lazily.
	 */
	public static MainActivity mainActivity = null;
	/**
	 * Room type saved by initGameManager. showPersonalInfo reads it to choose whether cash is
	 * shown under the wabi label (2) or the wadou label (5).
	 */
	private static int RoomType;

	/**
	 * Created once per manager. actionContinueGame posts a delayed message to it.
	 */
	protected SysMessageHandler sysMessageHandler = null;

	/**
	 * Any exception while creating the handler is printed and swallowed, so the manager is still
	 * built but sysMessageHandler stays null. A later actionContinueGame would then throw when it
	 * posts to that null handler.
	 */
	protected GameManager() {
		try {
			sysMessageHandler = new SysMessageHandler(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets callers check for a live manager without calling getInstance, which would create one as
	 * a side effect.
	 */
	public static boolean hasInitialize() {
		return instance != null;
	}

	/**
	 * Chooses the manager subclass from lordType, and for lordType 1 and 41 also from roomType.
	 * For example, (1, 5) gives FortuneClassicGameManager, (1, 3) gives ClassicGameManager and
	 * (41, 1) gives GeneralFourGuyGameManager. (41, 3) throws, and so does any lordType outside 1,
	 * 2, 4, 7, 41, 98 and 99. Each call replaces the previous instance without calling destory on
	 * it.
	 */
	public static GameManager initGameManager(MainActivity mainActivity,
											  int lordType, int roomType) {
        System.out.println("lordType="+lordType+"; roomType="+roomType);
		if (lordType == 1) {
			if (roomType == 2 || roomType == 5) {
				instance = new FortuneClassicGameManager();
			} else {
				instance = new ClassicGameManager();
			}
		} else if (lordType == 2) {
			instance = new HappyGameManager();
		} else if (lordType == 7) {
			instance = new SiChuanGameManager();
		} else if (lordType == 41) {
			if (roomType == 2 || roomType == 5) {
				instance = new FortuneFourGuyGameManager();
			} else if(roomType == 1){
				instance = new GeneralFourGuyGameManager();
			} else {
				throw new RuntimeException("GameManager instance error!");
			}
		} else if (lordType == 99) {
			instance = new ShuangKouGameManager();
		} else if (lordType == 98) {
			instance = new GuanDanGameManager();
		} else if (lordType == 4) {
			instance = new LaiziGameManager();
		} else {
			throw new RuntimeException("GameManager instance error!");
		}
		// This writes the static field through the instance, so it changes the activity that every
		// manager sees.
		instance.mainActivity = mainActivity;
		RoomType = roomType;

		return instance;

	}

	/**
	 * On first use, builds the manager from the activity's current lordType and zoneWinType. The
	 * RuntimeException from initGameManager for unsupported values passes straight to the caller.
	 */
	public static GameManager getInstance() {
		if (instance == null)
			initGameManager(mainActivity, MainActivity.lordType,
					MainActivity.zoneWinType);

		return instance;
	}

	/**
	 * initData must run before the context reference is dropped. After this call the next
	 * getInstance builds a new manager. A second destory on the same object throws, because
	 * mGameContext is already null.
	 */
	public void destory() {
		mGameContext.initData();
		mGameContext = null;
		instance = null;
	}

	/**
	 * Starts a freshly dealt game. It clears the per-game flags, loads gsd into the context, sorts
	 * every hand, records who leads, sends header requests for each player and then builds the
	 * table views. A failure at any step is printed and swallowed, so the steps before it remain
	 * applied.
	 */
	public void startGame(GameContext.GameStartData gsd) {
		try {
			mGameContext.setHaveShowGameOver(false);
			mGameContext.setGetTreasureBox(false);
			bujiaoCount = 0;
			GameHelp.vibrator();
			mGameContext.initGameStartData(gsd);
			// Sorting every hand in descending order keeps equal card numbers next to each other.
			// popPokers and the pokerPop indexes depend on that order.
			for (int i = 0; i < mGameContext.getPlayerCount(); i++) {
				List<Poker> pokers = mGameContext.getPlayerPoker(i);
				Collections.sort(pokers, new Poker.DescPokerComparator());
			}
			mGameContext.setGameStatus(GameStatus.SEND_POKER);

			// The server names the leader by user id. The clock and the self-choosing flag both
			// need the seat index instead.
			int firstPlayerIndex = mGameContext.getPlayerIndex(gsd.firstPlayer);
			mGameContext.setFirstPlayer(firstPlayerIndex);
			mainActivity.clock.changePosition(firstPlayerIndex);
			if (mGameContext.getFirstPlayer() == 0) {
				mGameContext.setIsSelfChoosing(true);
			}

			if (mGameContext.isSelfChoosing()
					&& !mGameContext.isSubstituted(0)) {
			}

			// For each seated player, asks the server for the head image, the level icon and the
			// player info.
			for (Player p : mGameContext.getPlayers()) {
				MessageSender.sendHeadImageRequest(2, p.getHeadImgId());
				MessageSender.sendLevelIconRequest(9, p.getJiFenLevel());
				MessageSender.sendRequestInfo(p.getId(),
						11, MainActivity.gameId,
						MainActivity.playTypeID);
				LogUitl.i(TAG,
						"request HeadImage " + p.getNickName() + ":"
								+ p.getHeadImgId());
			}

			// The views must exist before cards are added, and cards must be added before faPai
			// runs. The bottom bar shows seat 0's cash and the award counters for this game.
			mainActivity.startGame();
			mainActivity.mPokerManager.addPokers();
			mainActivity.mPokerManager.faPai();
			mainActivity.mManManager.addUserHeads();
			mainActivity.setBottomBarCash(getInstance().getGameContext()
					.getPlayers()[0].getCash());

			mainActivity.setBottomBarGameCount(getInstance().getGameContext()
					.getPlayedNum4Award(), getInstance().getGameContext()
					.getTaskNum4Award());

			// Fills the bottom bar with the room base and the context's total multiple.
			initScrollMultiple();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showTreasureBoxNews() {
		if (mainActivity != null) {
			mainActivity.showTeatureNews();
		}
	}

	/**
	 * Applies one play (or pass) by userId and hands the turn to nextPlay. It updates the table
	 * UI, removes the played cards from that player's hand, stores the play and the history, and
	 * then, if nextPlay is seat 0, decides whether to pass for the local player automatically,
	 * play a lone card automatically, or wait for input. It finishes with the card-type animation
	 * and the sounds.
	 */
	public void handleTurnPoker(int userId, byte[] playCards, int nextPlay) {
		// Clears the previous turn's hopper, result texts and no-bigger tip, then moves the clock
		// and the highlight to the next player's seat.
		mainActivity.mAnimalManager.closeHopper();
		mainActivity.mAnimalManager.clearActionAllResultObject();
		mainActivity.mAnimalManager.removeNoBiggerTip();
		mainActivity.mPokerManager.removeTurnedPokers(mGameContext
				.getPlayerIndex(nextPlay));
		mainActivity.clock.changePosition(mGameContext
				.getPlayerIndex(nextPlay));
		mainActivity.mManManager.setCurrentPlaySite(mGameContext
				.getPlayerIndex(nextPlay));

		if (mGameContext.getSiteTransfer() != -1) {
			mGameContext.setSiteTransfer(-1);
		}
		// An unknown userId gives seat -1. That seat is only logged with the table's ids, and the
		// method still goes on with -1.
		int currPlayerSite = mGameContext.getPlayerIndex(userId);
		if (currPlayerSite == -1) {
			LogUitl.e(TAG, "currUserId=" + userId);
			for (int i = 0; i < mGameContext.getPlayerCount(); i++) {
				LogUitl.e(TAG, i + "=" + mGameContext.getPlayers()[i].getId());
			}
		}
		List<Poker> turnedPokers;
		// 不出牌的协议playCards==null
		if (playCards == null) {
			mainActivity.mAnimalManager.showActionResultText(currPlayerSite,
					7);
			turnedPokers = new ArrayList<Poker>();
		} else {
			// The byte payload is decoded into Poker objects. The loop below builds a debug line
			// of the number and color of each card.
			turnedPokers = PokerUtil.transformByteToPoker(playCards);
			String str="";
			for (Poker poker : turnedPokers) {
				str=str+"--num"+poker.getPokerNum()+" color"+poker.getPokerColor();
				
			}
			LogUitl.i(TAG, str);
			// Each played card is removed only if the hand holds an equal card, which keeps a
			// mismatched payload from failing the removal. The hand is then sorted again so that
			// index positions stay in descending order.
			List<Poker> playerPokers = mGameContext
					.getPlayerPoker(currPlayerSite);
			// 去掉玩家被打出去的牌
			for (Poker poker : turnedPokers) {
				if (playerPokers.contains(poker)) {
					playerPokers.remove(poker);
				}
			}
			// 从新排序
			Collections.sort(mGameContext.getPlayerPoker(currPlayerSite),
					new Poker.DescPokerComparator());
			// The lord's first play size is written only while it is still 0, so later plays never
			// overwrite it. A pass never reaches this branch.
			if (currPlayerSite == mGameContext.getLordSite()
					&& mGameContext.getFirstLordPlayCardNum() == 0) {
				mGameContext.setFirstLordPlayCardNum(turnedPokers.size());
			}
		}

		// Clearing this flag lets the local player ask for a prompt again on the new turn, because
		// handleChoosePokersPrompt only works while the flag is false.
		mGameContext.setCanclePrompt(false);
		// Turn order is stored so that showPokerTypeAnim later animates from the seat that just
		// played. addHadTurnedPoker feeds the look-back window.
		mGameContext.setTurnedPoker(currPlayerSite, turnedPokers);
		mainActivity.mPokerManager.turnOut(currPlayerSite);
		mGameContext.setTurnOrder(currPlayerSite);
		mGameContext.addHadTurnedPoker(turnedPokers);

		// 是自己
		if (mGameContext.getPlayerIndex(nextPlay) == 0) {
			// 当前最大的牌型为123时，自动不出
			if (mGameContext.getCurrBiggestHand() != null
					&& mGameContext.getCurrBiggestHand().size() > 0
					&& getPokerAnalyzeInstance(mGameContext.getCurrBiggestHand()).getType() == 123) {
				// selfNotTurnOut does nothing when seat 0 must lead, so this automatic pass only
				// takes effect when following.
				selfNotTurnOut();
			} else if ((mGameContext.getCurrBiggestHand() == null || mGameContext
					.getCurrBiggestHand().size() == 0)
					&& mGameContext.getSelftPokers().size() == 1) {
				// 如果是新一轮出牌，且玩家只有一张牌了，自动选择该牌。
				mGameContext.getPokerPop()[0] = true;
				// The lone card's pop flag has just been set. checkSelfCanTurnPoker must run
				// before selfTurnOut, because selfTurnOut only sends when that check passed.
				checkSelfCanTurnPoker();
				selfTurnOut();
			} else {
				// Example: seat 0 holds one card and the current biggest hand has two, so no
				// single card can follow it. A pass is scheduled one second later instead of
				// showing the action list.
				if (mGameContext.getSelftPokers().size() == 1
						&& mGameContext.getCurrBiggestHand().size() > 1) {
					// 如果牌只有一张，而已经压不住谁，自动发起不出
					mGameContext.setIsSelfChoosing(true);
					// The Handler posts to the Looper of the current thread. The runnable catches
					// exceptions because the game may already be closed when it runs.
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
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
					// Normal case: show the action list, let the player choose, and compute
					// whether any combination in the hand beats the current biggest hand.
					mainActivity.mActionListManager
							.showActionList(3);
					mGameContext.setIsSelfChoosing(true);
					checkSelfCanTurnPoker();
					List<Poker> selfPokers = mGameContext.getSelftPokers();
					List<Poker> lastHand = mGameContext.getCurrBiggestHand();
					if (lastHand != null && lastHand.size() > 0) {
						// A null result from isCanTurnOutPoker means the hand has nothing that
						// beats lastHand. In that case the no-bigger tip is shown.
						if (isCanTurnOutPoker(selfPokers, lastHand) != null) {
							mGameContext.setIsNoPokerCanTurnOut(false);
						} else {
							mGameContext.setIsNoPokerCanTurnOut(true);
							mainActivity.mAnimalManager.showNoBiggerTip();
						}
					}

				}
			}
		}
		// After the local player's own play or pass, the action buttons are cleared and every card
		// flag is lowered.
		if (currPlayerSite == 0) {
			mainActivity.mActionListManager.clear();
			mGameContext.resetPokerPop();
		}
		showPokerTypeAnim(turnedPokers);
		
		// turnedPokers is never null here. It is empty on a pass, so the play sound is only for
		// real plays.
		if (turnedPokers!=null && turnedPokers.size()!=0) {
			SoundManager.play(SoundManager.Sound_Play_Chu);
		}

		// Outside the "hk" region, a player whose hand just dropped to one or two cards gets a
		// one-time report. The mark set below makes sure each player is reported at most once.
		if (!(WaWaSystem.getRegion().equals("hk"))) {
			// 报牌语音
			if (mGameContext.getPlayerPoker(currPlayerSite).size() == 1
					&& !mGameContext.hadReportRemainPoker(currPlayerSite)) {
				// 播放报一张的语音

				PokerAnalyze pa = new PokerAnalyze(turnedPokers);
				// The card-type sound with the first-turn flag plays when this is the player's
				// first turn or the type is 4 or 123. Types 4 and 123 also vibrate the device.
				if (mGameContext.isPlayerFirstTurnPoker(currPlayerSite)
						|| pa.getType() == 4
						|| pa.getType() == 123) {

					if (pa.getType() == 4
							|| pa.getType() == 123) {
						GameHelp.vibrator();
					}

					SoundManager.play(PokerSoundController.getSoundType(
							pa.getType(),
							turnedPokers.get(0).getPokerNum(),
							turnedPokers.size(), true));
				}
				// Chooses between the two one-card report clips with equal chance.
				if(Math.random() > 0.5){
					SoundManager.play(SoundManager.Sound_Play_Bao1);
				}else{
					SoundManager.play(SoundManager.Sound_Play_Bao1_3);
				}
				mGameContext.markHadReportRemainPoker(currPlayerSite);
			} else if (mGameContext.getPlayerPoker(currPlayerSite).size() == 2
					&& !mGameContext.hadReportRemainPoker(currPlayerSite)) {
				// A hand that drops to two cards gets the same type sound rule but no report clip
				// in this branch. It is still marked as reported.
				PokerAnalyze pa = new PokerAnalyze(turnedPokers);

				if (mGameContext.isPlayerFirstTurnPoker(currPlayerSite)
						|| pa.getType() == 4
						|| pa.getType() == 123) {

					if (pa.getType() == 4
							|| pa.getType() == 123) {
						GameHelp.vibrator();
					}

					SoundManager.play(PokerSoundController.getSoundType(
							pa.getType(),
							turnedPokers.get(0).getPokerNum(),
							turnedPokers.size(), true));
				}
				mGameContext.markHadReportRemainPoker(currPlayerSite);
			} else {
				// 播放出牌语音
				if (turnedPokers.size() == 1
						&& turnedPokers.get(0).getPokerNum() == 13) {
					// A single card numbered 13 or 14 has its own clip, so PokerAnalyze is not
					// used for it.
					SoundManager.play(SoundManager.Sound_Play_XiaoWang);
				} else if (turnedPokers.size() == 1
						&& turnedPokers.get(0).getPokerNum() == 14) {
					SoundManager.play(SoundManager.Sound_Play_DaWang);
				} else if (turnedPokers != null && turnedPokers.size() > 0) {
					PokerAnalyze pa = new PokerAnalyze(turnedPokers);
					if (!mGameContext.isPlayerFirstTurnPoker(currPlayerSite)
							&& (pa.getType() != 4 && pa
									.getType() != 123)) {
						SoundManager
								.play(PokerSoundController
										.getSoundType(
												pa.getType(),
												turnedPokers.get(0).getPokerNum(),
												turnedPokers.size(), false));
					} else {
						if (pa.getType() == 4
								|| pa.getType() == 123) {
							GameHelp.vibrator();
						}

						SoundManager.play(PokerSoundController.getSoundType(
								pa.getType(),
								turnedPokers.get(0).getPokerNum(),
								turnedPokers.size(), true));
					}
				} else {
					// Only an empty play reaches this point, so the pass sound plays.
					SoundManager.playBuChuSound();
				}
			}
		} else {
			// In the "hk" region, every non-empty play only gets its type sound. The
			// remaining-card checks below run only for passes.
			if (turnedPokers != null && turnedPokers.size() > 0) {
				PokerAnalyze pa = new PokerAnalyze(turnedPokers);
				if (!mGameContext.isPlayerFirstTurnPoker(currPlayerSite)
						&& (pa.getType() != 4 && pa.getType() != 123)) {
					SoundManager
							.play(PokerSoundController.getSoundType(
									pa.getType(),
									turnedPokers.get(0).getPokerNum(),
									turnedPokers.size(), false));
				} else {
					if (pa.getType() == 4
							|| pa.getType() == 123) {
						GameHelp.vibrator();
					}

					SoundManager.play(PokerSoundController.getSoundType(
							pa.getType(),
							turnedPokers.get(0).getPokerNum(),
							turnedPokers.size(), true));
				}
			} else {
				 // The turnedPokers list is empty in this branch, so the 13 and 14 checks cannot
				 // match. When no report is due, the pass sound plays.
				 if (mGameContext.getPlayerPoker(currPlayerSite).size() == 1
							&& !mGameContext.hadReportRemainPoker(currPlayerSite)) {
						// 播放报一张的语音
						SoundManager.play(SoundManager.Sound_Play_Bao1);
						mGameContext.markHadReportRemainPoker(currPlayerSite);
					} else if (mGameContext.getPlayerPoker(currPlayerSite).size() == 2
							&& !mGameContext.hadReportRemainPoker(currPlayerSite)) {
						SoundManager.play(SoundManager.Sound_Play_Bao2);
						mGameContext.markHadReportRemainPoker(currPlayerSite);
					} else {
						// 播放出牌语音
						if (turnedPokers.size() == 1
								&& turnedPokers.get(0).getPokerNum() == 13) {
							SoundManager.play(SoundManager.Sound_Play_XiaoWang);
						} else if (turnedPokers.size() == 1
								&& turnedPokers.get(0).getPokerNum() == 14) {
							SoundManager.play(SoundManager.Sound_Play_DaWang);
						} else {
							SoundManager.playBuChuSound();
						}
					}
			}
		}
	}

	// //////////////////action///////////////////
	public void selfTurnOut() {
		LogWawa.i();

		// Only sends when checkSelfCanTurnPoker last accepted the selection. The hand itself is
		// not changed here; handleTurnPoker is where played cards are removed.
		if (mGameContext.isSelfCanTurnPoker()) {
			mainActivity.mActionListManager.clear();
			showHopperAnimation();

			List<Poker> selfChoosedPoker = mGameContext.getSelfChoosedPoker();

			MessageSender.sendTurnOutPoker(PokerUtil
					.transformPokerToByte(selfChoosedPoker));

			mGameContext.setIsSelfChoosing(false);
		}
	}

	public void selfNotTurnOut() {

		// Passing is refused while seat 0 must lead. A single zero byte is sent as the pass
		// payload.
		if (!mGameContext.isSelfFirstTurnPoker()) {
			mainActivity.mActionListManager.clear();
			showHopperAnimation();

			MessageSender.sendTurnOutPoker(new byte[] { 0 });
			mGameContext.setIsSelfChoosing(false);
		}
	}

	/**
	 * Applies a substitute state change for any seat. Type 0 turns substitution on and any other
	 * value turns it off. For seat 0 it also shows the robot when substitution is turned on and
	 * releases the wait flag set by requestSubtitute.
	 */
	public void handleSubstitute(int userId, int type) {
		LogUitl.i(TAG, "userId = " + userId);
		int site;
		// A NullPointerException here means the message arrived before the players were known, so
		// it is logged and ignored.
		try {
			site = mGameContext.getPlayerIndex(userId);
		} catch (NullPointerException e) {
			LogUitl.e(TAG,
					"handleSubstitute :getPlayerIndex is null = Msg先后错误！");
			return;
		}
		if (type == 0) {
			mGameContext.setSubstituted(site, true);
		} else {
			mGameContext.setSubstituted(site, false);
		}
		if (site == 0) {
			if (type == 0) {
				mainActivity.mAnimalManager.showTuoGuanRobot();
			}

			mGameContext.setSubsStatusWait(false);
		}
		LogUitl.i(
				TAG,
				"site = " + site + "isSubstitute"
						+ mGameContext.isSubstituted(site));

	}

	/**
	 * Asks the server to turn substitution on (true sends 0) or off (false sends 1). The request
	 * is only allowed after SEND_POKER and up to PLAYING_POKER by enum order, never to turn it on
	 * when it is already on, and never while an earlier request is still unanswered. The wait flag
	 * blocks repeated requests until handleSubstitute clears it.
	 */
	public void requestSubtitute(boolean flag) {
		LogWawa.i(flag);
		if (getInstance().getGameContext().getGameStatus().ordinal() > GameStatus.SEND_POKER
				.ordinal()
				&& getInstance().getGameContext().getGameStatus().ordinal() <= GameStatus.PLAYING_POKER
						.ordinal()
				&& !(flag && getInstance().getGameContext().isSubstituted(0))
				&& !mGameContext.isSubsStatusWait()) {
			MessageSender.sendSubstituteRequest(flag ? 0 : 1);
			mGameContext.setSubsStatusWait(true);
			mGameContext.setIsSelfChoosing(false);
		}
	}

	/**
	 * Moves into card play. It clears the waiting and result overlays, sets the PLAYING_POKER
	 * status and clears the turn order, then either gives seat 0 the lead with the action list or
	 * only refreshes the hand.
	 */
	public void enterPlayingPoker() {
		try {

			LogWawa.i();

			mainActivity.mAnimalManager.clearUserWaitInfo();

			mainActivity.mAnimalManager.clearActionAllResultObject();
			mGameContext.setGameStatus(GameStatus.PLAYING_POKER);
			mGameContext.setTurnOrder(-1);

			if (mGameContext.getFirstPlayer() == 0) {
				mGameContext.setIsSelfChoosing(true);
				mainActivity.clock.changePosition(0);
				// For lordType 4 the action list and the hand reset wait until the laizi animation
				// finishes, through its callback.
				if (MainActivity.lordType == 4) {
					mainActivity.showLaiziMachine(mGameContext.getLaizi(),
							new Runnable() {
								@Override
								public void run() {
									mainActivity.mActionListManager
											.showActionList(3);
									resetSelfPoker();
								}
							});
				} else {
					mainActivity.mActionListManager
							.showActionList(3);
					resetSelfPoker();
				}
			} else {
				// The cast relies on lordType 4 always being paired with a LaiziGameContext. The
				// animation only plays when isHadJiaoPai is true; otherwise the hand is reset at
				// once.
				if (MainActivity.lordType == 4
						&& ((LaiziGameContext) mGameContext).isHadJiaoPai()) {
					mainActivity.showLaiziMachine(mGameContext.getLaizi(),
							new Runnable() {

								@Override
								public void run() {
									try {
										resetSelfPoker();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				} else {
					resetSelfPoker();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resetSelfPoker() {
		mainActivity.mPokerManager.resetPokers();

		resetRobot();
	}

	/**
	 * The robot is removed before it is shown, so calling this again does not stack two robots.
	 */
	public void resetRobot() {
		if (mGameContext.isSubstituted(0)) {
			mainActivity.mAnimalManager.removeTuoGuanRobot();
			mainActivity.mAnimalManager.showTuoGuanRobot();
		}

	}

	/**
	 * 按牌点把提示的牌在手牌中提起。同点数的牌已提起时顺延到下一张（手牌已按点数排好）。
	 */
	protected void popPokers(List<Poker> targetPokers, List<Poker> selectedPokers) {
		// Example: the hand numbers are [12, 12, 9] and the selection is [12, 12]. The first 12
		// finds index 0 and sets flag 0. The second finds index 0 again, sees it already set, and
		// moves on to index 1. selectedPokers must not hold more copies of a number than
		// targetPokers, and the flags must follow targetPokers' order.
		List<Integer> selfPokerNums = new ArrayList<Integer>();
		for (Poker p : targetPokers) {
			selfPokerNums.add(p.getPokerNum());
		}
		// This array is shared with the context, so changes made here are the selection that
		// getSelfChoosedPoker returns.
		boolean[] poperStatus = mGameContext.getPokerPop();
		for (Poker p : selectedPokers) {
			int i = selfPokerNums.indexOf(p.getPokerNum());
			if (i > -1) {
				while (poperStatus[i])
					i++;
				poperStatus[i] = true;
			}
		}
	}

	// 校验自己出的牌是否合法
	public void checkSelfCanTurnPoker() {
		LogWawa.i();
		List<Poker> pokers = mGameContext.getSelfChoosedPoker();
		PokerAnalyze currTurnPokers = getPokerAnalyzeInstance(pokers);
		if (pokers == null || pokers.size() == 0
				|| currTurnPokers.isRightful() == false) {
			mGameContext.setSelfCanTurnPoker(false);
		} else {
			List<Poker> lastBiggest = mGameContext.getCurrBiggestHand();
			boolean selfCanTurnPoker = false;
			// 如果之前可以接上去的牌的牌是空的，也就是说表示最新一轮出牌
			if (lastBiggest == null || lastBiggest.size() == 0) {
				selfCanTurnPoker = currTurnPokers.isRightful();
			} else {
				System.out.println(lastBiggest.size());
				// 这里校验选的牌能否接上上家的
				PokerAnalyze lastPokers = getPokerAnalyzeInstance(lastBiggest);

				// 比较自己选的牌分析与上家的牌分析，满足要求则设置成可以出牌
				if (!(currTurnPokers.getType() == 123)) {
					// Type 123 beats anything. Type 4 beats any other type. Between two type-4
					// hands the longer one wins. Example: selecting type 4 of length 4 against a
					// type-2 last hand is accepted here.
					if (currTurnPokers.getType() == 4
							&& lastPokers.getType() != 4) {
						selfCanTurnPoker = true;
					} else if (currTurnPokers.getType() == 4
							&& lastPokers.getType() == 4
							&& (currTurnPokers.getLength() > lastPokers
									.getLength())) {
						selfCanTurnPoker = true;
					} else {
						selfCanTurnPoker = false;
					}
				} else {
					selfCanTurnPoker = true;
				}
				if (!selfCanTurnPoker) {
					// Otherwise the type and length must match and the big card must be higher.
					// Example: a same-length pair with big card 7 beats one with big card 5, but
					// equal big cards are refused.
					if (currTurnPokers.getLength() == lastPokers.getLength()
							&& currTurnPokers.getType() == lastPokers.getType()) {
						if (currTurnPokers.getBigPoker().getPokerNum() > lastPokers
								.getBigPoker().getPokerNum())
							selfCanTurnPoker = true;
						else
							selfCanTurnPoker = false;
					} else {
						selfCanTurnPoker = false;
					}

				}

			}

			mGameContext.setSelfCanTurnPoker(selfCanTurnPoker);
		}
	}

	/**
	 * Runs at most once per game, using the haveShowGameOver flag that startGame and
	 * handleResumeGame clear. It closes open windows and resets the round flags. The result dialog
	 * is only shown when the current activity is MainActivity and lordType is not 98 or 99.
	 */
	public void handleGameOver(GameOverCommonData gameOverCommonData) {
		LogWawa.i();
		if (!mGameContext.haveShowGameOver()) {
			LogWawa.i();

			mGameContext.setHaveShowGameOver(true);
			mGameContext.setGetTreasureBox(false);
			mGameContext.getWindowObservable().closeAllWindows();

			if (WaWaSystem.getActivity() instanceof MainActivity) {
				MainActivity activity = (MainActivity) WaWaSystem.getActivity();
				if (mGameContext instanceof HappyGameContext) {
					((HappyGameContext) mGameContext).setHadJiaoPai(false);
				}
				MainActivity.canNotAffortItem = false;
				if (MainActivity.lordType != 99
						&& MainActivity.lordType != 98) {
					LordGameOverWindow dialog = new LordGameOverWindow(
							WaWaSystem.getActivity());
					dialog.setGameOverData(gameOverCommonData);
					dialog.showDialog(activity.getContentView());
				}
			}
		}
	}

	/**
	 * With a live connection it sends the leave request and shows a wait indicator, which
	 * handleLeaveGame clears. Without one it shows an error window of type 8, and only when
	 * MainActivity is in front.
	 */
	public void sendLeaveGame() {
		System.out.println("send request leave game &&&&&&&&&&&&&77");
		if (WaWaSystem.getCommunication() != null) {
			int gameId = mGameContext.getGameOverCommonData().gameId;
			int userId = mGameContext.getSelfUserId();
			int isGameExperiencing = 0;
			MessageSender.sendLeaveGameMsg(gameId, userId,
					isGameExperiencing);
			WaWaSystem.showWait(WaWaSystem.getActivity(), null, null);
		} else {
			if (WaWaSystem.getActivity() instanceof MainActivity) {
				SimpleWindowData windowData = new SimpleWindowData();
				windowData.setChangeColorText(null);
				windowData.setChangeColorTextIndex(null);
				windowData.setContent(Locale.get(WaWaSystem.getActivity(),
						R.string.content_net_errorSession));
				windowData.setOtherData(null);

				SimpleWindow window = new SimpleWindow(
						WaWaSystem.getActivity(), 8,
						1,
						windowData);

				handleShowWindow(window);
			}
		}
	}

	/**
	 * gameId and userId are read before initData runs, so sendContinueGame gets the values held
	 * before the reset. A message with what 8 is posted to sysMessageHandler for 15 seconds later,
	 * and the table is cleared to a waiting state.
	 */
	public void actionContinueGame() {
		int gameId = mGameContext.getGameOverCommonData().gameId;
		int userId = mGameContext.getSelfUserId();
		mGameContext.initData();
		MainActivity mainActivity = ((MainActivity) WaWaSystem.getActivity());

		mainActivity.showGameSpeedMatchView();

		MessageSender.sendContinueGame(gameId, userId);
		sysMessageHandler.sendMessageDelayed(
				Message.obtain(sysMessageHandler, 8), 15000);
		mainActivity.clearRubbish();
		mainActivity.addWaitingChild();
	}

	/**
	 * Sends a quick-start request for the current game and zone, with an empty string and a first
	 * argument of 0.
	 */
	public void handleQuickStart() {
		int userId = mGameContext.getSelfUserId();
		MessageSender.sendQuickStart(0, MainActivity.gameId,
				MainActivity.gameZoneId, "", userId);
	}

	/**
	 * The wait indicator from sendLeaveGame is always dismissed. The activity is only finished on
	 * success, after gameExit is set.
	 */
	public void handleLeaveGame(boolean isSuccess) {
		WaWaSystem.ignoreWait();
		System.out.println("handleLeaveGame=!!!!");
		if (isSuccess) {
			MainActivity mainActivity = (MainActivity) WaWaSystem
					.getActivity();
			mainActivity.gameExit = true;
			LogUitl.i(TAG, "success leave game!");

			mainActivity.finish();
			LogUitl.i("MainActivity", "finish2");

		}
	}

	/**
	 * Sends a room-wide chat line: speak style 0, receiver 0 and font 1, under seat 0's nickname.
	 */
	public void sendChatMsg(String content) {
		int gameId = mGameContext.getGameId();
		int userId = mGameContext.getSelfUserId();
		String nickName = mGameContext.getPlayerName(0);
		int speakStyle = 0;// 0表示房间内的谈话，1私人谈话
		int receiverID = 0;
		int waFont = 1;
		LogWawa.i("content:" + content);
		MessageSender.sendChatMsg(gameId, userId, nickName, speakStyle,
				receiverID, waFont, content);
	}

	public void showMagicFace(int site, int magicId) {
		mainActivity.mMagicManager.showMagic(site, magicId);

	}

	public void sendPropRequest(int propId) {
		LogWawa.i(propId);
		int userId = mGameContext.getSelfUserId();
		int price = 0;
		int count = 1;
		MessageSender.sendPropRequest(propId, price, count, userId);

	}

	/**
	 * Accepts chat while the game is not over, and type 100 messages at any time. For the sending
	 * seat it shows a bubble and saves a history line with a font-color tag chosen by the sender's
	 * vip value. Vip 5 messages are not saved.
	 */
	public void handleOtherChatMsg(int gamePlayID, int fromUserID, int type,
			String chatStr, String userNick, int toUserID) {
		if (type == 100 || mGameContext.getGameStatus() != GameStatus.GAME_OVER) {
			Player[] players = mGameContext.getPlayers();
			if (players != null) {
				for (int i = 0; i < players.length; i++) {
					if (players[i] == null) {
						continue;
					}
					if (players[i].getId() == fromUserID) {
						mainActivity.mAnimalManager.showChat(i, chatStr);
						
						Player mPlayer=players[i];
						
						if (mPlayer != null) {
							int nVip=mPlayer.getVip();
							switch (nVip) {
							case 1:
								ChatInfoStore.SaveChatHistory("[meta fontColor=\"0xec00ac\" /]"
										+ userNick + ":[meta fontColor=\"0xFFFFFF\" /]" + chatStr);
								break;
							case 2:
								ChatInfoStore.SaveChatHistory("[meta fontColor=\"0x336c00\" /]"
										+ userNick + ":[meta fontColor=\"0xFFFFFF\" /]" + chatStr);
								break;
							case 3:
								ChatInfoStore.SaveChatHistory("[meta fontColor=\"0x7f3000\" /]"
										+ userNick + ":[meta fontColor=\"0xFFFFFF\" /]" + chatStr);
								break;
							case 5:
								break;
							default:
								ChatInfoStore.SaveChatHistory("[meta fontColor=\"0xFFFFFF\" /]"
										+ userNick + ":[meta fontColor=\"0xFFFFFF\" /]" + chatStr);
							break;
							}
						}
					}
				}
				System.out.println("gamePlayID=" + gamePlayID + " fromUserID="
						+ fromUserID + " type=" + type + " chatStr=" + chatStr
						+ " userNick=" + userNick);

			}
		}

	}

	/**
	 * Animates between the player at site and the lord: from the lord to every other seat, or from
	 * a non-lord to the lord only. Example: with three players and the lord at seat 1, site 1
	 * gives targets [0, 2] and site 0 gives [1].
	 */
	public void showAnim(int site, AnimationType animType) {

		if (mGameContext != null) {
			int lordSite = mGameContext.getLordSite();
			boolean isLord = (site == lordSite);

			int playerCount = getInstance().getGameContext().getPlayerCount();
			List<Integer> toSites = new ArrayList<Integer>();
			for (int i = 0; i < playerCount; i++) {

				if (isLord && i != site) {
					toSites.add(i);
				} else if (!isLord && i == lordSite) {
					toSites.add(i);
					break;
				}
			}

			mainActivity.mAnimalManager.showAnimation(toSites, animType);
		}
	}

	public void showMenuAnim(int menuItem) {

	}

	/**
	 * Plays only when animations are on, and never for an empty pass. Bomb, rocket and spring
	 * types first call setScrollMultiple. The animation starts from the seat that handleTurnPoker
	 * stored as the turn order.
	 */
	protected void showPokerTypeAnim(List<Poker> turnedPokers) {
		LogWawa.i("GameHelp.animation:" + GameHelp.animation);
		if (GameHelp.animation) {
			if (turnedPokers == null || turnedPokers.size() != 0) {
				AnimationType animType = LordKnowledge
						.getPokerTypeAnim(turnedPokers);

				if (animType == AnimationType.BOMB
						|| animType == AnimationType.ROCKET
						|| animType == AnimationType.SPRING) {
					setScrollMultiple();
				}

				if (animType != null) {
					showAnim(mGameContext.getTurnOrder(), animType);
				}
			}
		}

	}

	/**
	 * Plays the hopper animation from seat 0, with targets chosen by showAnim's lord rule.
	 */
	public void showHopperAnimation() {
		showAnim(0, AnimationType.HOPPER);
	}

	public SysMessageHandler getSysMessageHandler() {
		return sysMessageHandler;
	}

	public void handleCallScore(int currPlayerId, int score, int flag,
			int nextPlayerId, List<Poker> bottomPokers) {

	}

	public void handleQiangDiZhu(int userId, int isGrab, int flagQiangDiZhu,
			int nextFirstPlay, List<Poker> bottomPokers) {

	}

	public void enterCallScore() {

	}

	public GameContext getGameContext() {
		return mGameContext;
	}

	public void handleJiaoPai(int userID, int flag, int nextFirstPlay,
			List<Poker> bottomPokers) {

	}

	public void handleMingPai(int userId) {

	}

	public void sendSelfJiaoPai(boolean isJiao) {

	}

	public void selfCallScore(int callScoreValue) {

	}

	public void sendSelfQiangDiZhu(boolean isQiang) {

	}

	public void setScrollMultiple() {

	}

	/**
	 * Points rooms (zoneWinType 1) show the point base, and every other room shows the fortune
	 * base, each with the total multiple.
	 */
	public void initScrollMultiple() {
		if (MainActivity.zoneWinType == 1) {
			mainActivity.setBottomBarResult(
					WaWaSystem.gameRoomInfo.pointBase,
					mGameContext.getTotalMultiple());
		}  else {
			mainActivity.setBottomBarResult(
					WaWaSystem.gameRoomInfo.fortuneBase,
					mGameContext.getTotalMultiple());
		}
	}

	public void selfMingPaiChoose(boolean isMingPai) {

	}

	public void handlePrompt(List<Poker> selfPokers, List<Poker> lastHand,
			boolean isDeliver) {
	}

	/**
	 * Converts both hands to the char-based PokerList form and asks the rule unit for the
	 * four-player modes or the standard one for a combination that beats lastHand. handleTurnPoker
	 * treats a null result as no legal answer.
	 */
	public PokerList isCanTurnOutPoker(List<Poker> selfPokers,
			List<Poker> lastHand) {

		PokerList selfPokerList = PokerListAdapter
				.transIntformToChar(selfPokers);
		PokerList lastHandPokerList = PokerListAdapter
				.transIntformToChar(lastHand);

		PokerList acceptPoker;
		if (LordKnowledge.isFourGuyPoker(MainActivity.lordType)) {
			acceptPoker = FourGuyPokerTypeUnit.getTurnPoker(selfPokerList,
					lastHandPokerList);
		} else {
			acceptPoker = PokerTypeUnit.getTurnPoker(selfPokerList,
					lastHandPokerList);
		}

		return acceptPoker;
	}

	/**
	 * Runs a prompt at most once until handleTurnPoker clears the cancel flag. When following, it
	 * looks for a hand that beats the last one. When leading, it completes the current selection,
	 * but only if at least two cards are chosen; otherwise the flag is put back and nothing
	 * changes.
	 */
	public void handleChoosePokersPrompt() {
		if (!mGameContext.isCanclePrompt()) {
			mGameContext.setCanclePrompt(true);
			List<Poker> selfPokers = mGameContext.getSelftPokers();
			List<Poker> lastHand = mGameContext.getCurrBiggestHand();
			System.out.println("handler choose poker " + lastHand);
			if (lastHand != null && lastHand.size() > 0) {
				handleChosePokerPrompt(selfPokers, lastHand, false);
			} else {
				if (mGameContext.getSelfChoosedPoker().size() < 2) {
					mGameContext.setCanclePrompt(false);
				} else {
					handleChosePokerPrompt(selfPokers, lastHand, true);
				}
			}
		}
	}

	/**
	 * Builds the prompt either from the current selection (isDeliver) or from a Hand built from
	 * the last play's split type. The four-player split is used only when lordType is 41. The
	 * prompt is then mapped back onto the pokerPop flags.
	 */
	public PokerList handleChosePokerPrompt(List<Poker> selfPokers,
			List<Poker> lastHandList, boolean isDeliver) {
		System.out
				.println("ClassicGameManager****************handleChosePokerPrompt!");

		PokerList selfPokerList = PokerListAdapter
				.transIntformToChar(selfPokers);
		PokerList chosedPokers = PokerListAdapter
				.transIntformToChar(mGameContext.getSelfChoosedPoker());

		PokerList promptChosedPoker = null;
		if (isDeliver) {
			boolean isRight = getPokerAnalyzeInstance(
					mGameContext.getSelfChoosedPoker()).isRightful();
			promptChosedPoker = PromptChosePokerUnit.deliverPrompt(
					selfPokerList, chosedPokers, isRight);
		} else {
			PokerList lastHandPokerList = PokerListAdapter
					.transIntformToChar(lastHandList);
			PokerType lastHandType;

			if (MainActivity.lordType == 41) {
				lastHandType = FourGuyPokerTypeUnit.findSplitType(
						lastHandPokerList).pokerType;
			} else {
				lastHandType = PokerTypeUnit.findSplitType(lastHandPokerList).pokerType;
			}

			Hand lastHand = new Hand(lastHandPokerList, lastHandType);
			promptChosedPoker = PromptChosePokerUnit
					.contactPrompt(selfPokerList, lastHand, chosedPokers,
							MainActivity.lordType);
		}
		// Walks the hand from its last index down, popping each card whose char is still in the
		// prompt and removing one copy per match. Because the hand is in descending order,
		// duplicates are popped from the lowest-numbered end. The loop bound comes from
		// selfPokerList, so both lists must have the same size.
		if (promptChosedPoker != null && promptChosedPoker.size() > 0) {
			mGameContext.resetPokerPop();
			for (int i = selfPokerList.size() - 1; i >= 0; i--) {
				char c = PokerListAdapter.getPokerCharValue(selfPokers.get(i)
						.getPokerNum());
				if (promptChosedPoker.contains(c)) {
					mGameContext.getPokerPop()[i] = true;
					promptChosedPoker.remove(new char[] { c });
					if (promptChosedPoker.size() == 0) {
						break;
					}
				}
			}
		}
		return promptChosedPoker;
	}

	/**
	 * Builds an ordered label-to-value map for the player at site, unless the game has not
	 * started. Every label is a localized string.
	 */
	public void showPersonalInfo(int direction, int xPos, int yPos, int site) {

		if (mGameContext.getGameStatus() != GameStatus.NOT_START) {

			String wahao = Locale.get(WaWaSystem.getActivity(),
					R.string.ID_PlayerCard_3);
			String nickName = Locale.get(WaWaSystem.getActivity(),
					R.string.ID_PlayerCard_4);

			String wabiOrWadou = Locale.get(WaWaSystem.getActivity(),
					R.string.ID_GOverStatistics_011) + ":";

			String playCount = Locale.get(WaWaSystem.getActivity(),
					R.string.ID_PlayerCard_18);// 牌局
			String fleeRate = Locale.get(WaWaSystem.getActivity(),
					R.string.ID_PlayerCard_21);// 逃跑率
			String offRate = Locale.get(WaWaSystem.getActivity(),
					R.string.ID_PlayerCard_22);// 掉线率
			String vipType = Locale.get(WaWaSystem.getActivity(),
					R.string.ID_PlayerCard_23);// VIP
			String gamePoints = Locale.get(WaWaSystem.getActivity(),
					R.string.ID_PlayerCard_16);// 积分
			String winCount = Locale.get(WaWaSystem.getActivity(),
					R.string.ID_PlayerCard_19);// 赢牌局

			String wabi = Locale.get(WaWaSystem.getActivity(),
					R.string.ID_GOverStatistics_010)
					+ "：";
			String wadou = Locale.get(WaWaSystem.getActivity(),
					R.string.ID_GOverStatistics_011)
					+ "：";

			// In zoneWinType 2 rooms the combined cash label takes the ID_GOverStatistics_010 text
			// instead.
			if (MainActivity.zoneWinType == 2) {
				wabiOrWadou = Locale.get(WaWaSystem.getActivity(),
						R.string.ID_GOverStatistics_010)
						+ ":";
			}

			String win = Locale.get(WaWaSystem.getActivity(),
					R.string.ID_PlayerCard_20);
			win = win.trim();

			Player player = mGameContext.getPlayers()[site];
			LinkedHashMap<String, String> infos = new LinkedHashMap<String, String>();

			infos.put(wahao, "" + player.getId());
			infos.put(nickName, "" + player.getNickName());

			int vipValue = player.getVip();
			String nvipValue = "";
			// Vip values 0, 1, 2, 3 and 5 map to localized names. Any other value gives an empty
			// string.
			switch (vipValue) {
			case 0:
				nvipValue = Locale.get(WaWaSystem.getActivity(),
						R.string.Vip_None);
				break;
			case 1:
				nvipValue = Locale.get(WaWaSystem.getActivity(),
						R.string.Vip_Gold);
				break;
			case 2:
				nvipValue = Locale.get(WaWaSystem.getActivity(),
						R.string.Vip_Silver);
				break;
			case 3:
				nvipValue = Locale.get(WaWaSystem.getActivity(),
						R.string.Vip_Copper);
				break;
			case 5:
				nvipValue = Locale.get(WaWaSystem.getActivity(),
						R.string.Vip_Platina);
				break;

			default:
				break;
			}
			infos.put(vipType, "" + nvipValue + "");

			// 显示哇币的场和显示哇豆的场需要分开显示
			if (RoomType == 2) {
				infos.put(wabi, "" + player.getCash());
			} else if (RoomType == 5) {
				infos.put(wadou, "" + player.getCash());
			}

			infos.put(gamePoints, "" + player.getgamePoints());
			infos.put(playCount, "" + player.getplayCount());
			infos.put(winCount, "" + player.getwinCount());
			infos.put(win, player.getWinPercent() + "%");
			infos.put(offRate, player.getoffRate() + "%");

			infos.put(fleeRate, player.getEscape() + "%");

			System.out.println("showPersonalInfo=" + site);
			// The wabi row is always removed in zoneWinType 1. In other zones it is kept for seat
			// 0 only, except in zone 5 where it is kept for every seat.
			if ((MainActivity.zoneWinType != 5 && site != 0)
					|| MainActivity.zoneWinType == 1) {
				infos.remove(wabi);
			}

		}
	}

	/**
	 * Handles two award types and ignores every other value. Type 101 opens a treasure-box window
	 * with highlighted numbers and stores awardData1 as the box amount. Type 2501 shows awardData3
	 * in a basic dialog when awardObjectID is positive.
	 */
	public void handleAwardTreasureBox(int awardObjectType, int awardObjectID,
			String awardData1, String awardData3, int Luckypoint, int playCount) {
		switch (awardObjectType) {
		case 101: {

			String treasurebox = Locale.get(WaWaSystem.getActivity(),
					R.string.ID_LordLayout_009);
			String text = String.format(Locale.get(WaWaSystem.getActivity(),
					R.string.lord_treasure_box_2), playCount, treasurebox,
					Luckypoint);
			if (MainActivity.zoneWinType == 5) {

				treasurebox = Locale.get(WaWaSystem.getActivity(),
						R.string.lord_treasure_box_silver);

				text = String.format(Locale.get(WaWaSystem.getActivity(),
						R.string.lord_treasure_box_6), playCount, treasurebox,
						Luckypoint);
			}

			// 需要高亮显示的文字位置
			int[] indexs = new int[3];

			// The Luckypoint search starts after the box name, so an equal earlier number is not
			// matched. Example: with playCount 3 and Luckypoint 3, the first "3" found is the play
			// count, and the second search skips past it.
			indexs[0] = text.indexOf("" + playCount);
			indexs[1] = text.indexOf(treasurebox);
			indexs[2] = text.indexOf("" + Luckypoint, indexs[1]
					+ treasurebox.length());

			String[] vars = new String[] { "" + playCount, treasurebox,
					"" + Luckypoint };

			if (WaWaSystem.getActivity() instanceof MainActivity) {
				SimpleWindowData windowData = new SimpleWindowData();
				windowData.setChangeColorText(vars);
				windowData.setChangeColorTextIndex(indexs);
				windowData.setContent(text);
				windowData.setOtherData(new Object[] { awardObjectID,
						awardData1 });

				// Integer.parseInt throws NumberFormatException if awardData1 is not a plain
				// integer, and in that case no window is shown.
				mGameContext.setTreasureAccount(Integer.parseInt(awardData1));

				SimpleWindow window = new SimpleWindow(
						WaWaSystem.getActivity(),
						6,
						2,
						windowData);

				handleShowWindow(window);
			}
		}
			break;
		case 2501: {
			Log.i("text", "awardObjectID=" + awardObjectID + " awardData3="
					+ awardData3);
			String text = awardData3;

			if (awardObjectID > 0) {
				GameHelp.basicDialog(WaWaSystem.getActivity(),
						text);
				// A Luckypoint of 0 leaves the stored user value 58 unchanged.
				if (Luckypoint != 0) {
					WaWaSystem.sysUser.setIntValue(
							58,
							Luckypoint);
				}

			}
		}
			break;
		}
	}

	/**
	 * Shows a window of type 9 whose text contains the period 7, with that number highlighted.
	 */
	public void showSaveTreasureBox() {
		int period = 7;
		String text = String
				.format(Locale.get(WaWaSystem.getActivity(),
						R.string.lord_treasure_box_3), period);

		int[] indexs = new int[1];
		indexs[0] = text.indexOf("" + period);
		String[] vars = new String[] { "" + period };

		if (WaWaSystem.getActivity() instanceof MainActivity) {
			SimpleWindowData windowData = new SimpleWindowData();
			windowData.setChangeColorText(vars);
			windowData.setChangeColorTextIndex(indexs);
			windowData.setContent(text);
			windowData.setOtherData(null);

			SimpleWindow window = new SimpleWindow(WaWaSystem.getActivity(),
					9,
					1, windowData);

			handleShowWindow(window);
		}
	}

	/**
	 * Shows every card added by handleTurnPoker during this game, titled with the look-back image.
	 */
	public void showLookBackWindow() {
		mainActivity.mPokerManager.showPokerWindow2(
				mGameContext.getHadTurnedPokers(), GlobalSkins.getInstance(
						mainActivity.getBaseContext()).getOneBitmap(
								BitmapPaths.game_text_huikan));
	}

	/**
	 * Names the currency with the ID_GOverStatistics_010 text, or the _011 text in zoneWinType 5,
	 * and highlights the amount in a window of type 10.
	 */
	public void showOpenTreasureBox(int account) {
		String fortune = Locale.get(WaWaSystem.getActivity(),
				R.string.ID_GOverStatistics_010);
		if (MainActivity.zoneWinType == 5) {
			fortune = Locale.get(WaWaSystem.getActivity(),
					R.string.ID_GOverStatistics_011);
		}
		String text = String
				.format(Locale.get(WaWaSystem.getActivity(),
						R.string.lord_treasure_box_4), account, fortune);

		int[] indexs = new int[1];
		indexs[0] = text.indexOf("" + account);
		String[] vars = new String[] { "" + account };

		if (WaWaSystem.getActivity() instanceof MainActivity) {
			SimpleWindowData windowData = new SimpleWindowData();
			windowData.setChangeColorText(vars);
			windowData.setChangeColorTextIndex(indexs);
			windowData.setContent(text);
			windowData.setOtherData(null);

			SimpleWindow window = new SimpleWindow(WaWaSystem.getActivity(),
					10,
					1, windowData);
			handleShowWindow(window);
		}
	}

	/**
	 * Lowers every card and blocks selfTurnOut until checkSelfCanTurnPoker runs again.
	 */
	public void putDownChoosedPoker() {
		
		mGameContext.resetPokerPop();
		mGameContext.setSelfCanTurnPoker(false);
		
	}

	public void selfSiChuanJiaoPai(boolean isChooseYes) {

	}

	public void selfChooseKanPai(boolean isKanPai) {

	}

	/**
	 * Every validity and prompt check in this class builds its analysis here, so a subclass that
	 * overrides this changes the rules in all of them.
	 */
	public PokerAnalyze getPokerAnalyzeInstance(List<Poker> poker) {
		return new PokerAnalyze(poker);

	}

	/**
	 * Marks the seat of useToUserID as forbidden to speak and shows the no-speaking sign there.
	 */
	public void handleForbidSpeadk(int useToUserID) {
		mGameContext.setForbidSpeadMark(
				mGameContext.getPlayerIndex(useToUserID), true);
		mainActivity.showNoSpeaking(mGameContext
				.getPlayerIndex(useToUserID));
	}

	public void handleCloseWindow(WindowObserver observer) {
		mGameContext.getWindowObservable().closeWindow(observer);
	}

	/**
	 * The cast assumes MainActivity is the current activity. Any exception, including a failed
	 * cast, is printed and no window is shown.
	 */
	public void handleShowWindow(WindowObserver observer) {
		try {
			mGameContext.getWindowObservable().showWindow(observer,
					((MainActivity) WaWaSystem.getActivity()).getContentView());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleTurnPoker(int userId, byte[] playCards,
			byte[] replacedCards, int nextPlayUseID) {

	}

	/**
	 * Returns false for lordType 99, 98 and 41, and also when no context exists yet. Otherwise it
	 * is true only for exactly three players.
	 */
	public boolean isThreePlayerGame() {
		if (MainActivity.lordType == 99
				|| MainActivity.lordType == 98
				|| MainActivity.lordType == 41) {
			return  false;
		}else{
			if (getInstance().getGameContext() == null) {
				return false;
			}
			return (getInstance().getGameContext().getPlayerCount() == 3);
		}
	}

	/**
	 * Gives the same result as isLordGame: false only for lordType 99 and 98.
	 */
	public static boolean isHaveBottoms() {
		return MainActivity.lordType != 99
				&& MainActivity.lordType != 98;
	}

	public static boolean isLordGame() {
		return MainActivity.lordType != 99
				&& MainActivity.lordType != 98;
	}

	/**
	 * Rebuilds a game already in progress from gsd. Unlike startGame it reads the bottom-bar cash
	 * from stored user value 49 in zoneWinType 2 rooms (58 otherwise), calls resumeGame and
	 * resetPokers instead of dealing, and leaves the game status and the first player unchanged.
	 */
	public void handleResumeGame(GameContext.GameStartData gsd) {

		try {

			mGameContext.setHaveShowGameOver(false);
			mGameContext.setGetTreasureBox(false);
			if (MainActivity.zoneWinType == 2) {
				mainActivity.setBottomBarCash(WaWaSystem.sysUser
						.getIntValue(49));
			} else {
				mainActivity.setBottomBarCash(WaWaSystem.sysUser
						.getIntValue(58));
			}
			bujiaoCount = 0;
			GameHelp.vibrator();
			mGameContext.initGameStartData(gsd);
			for (int i = 0; i < mGameContext.getPlayerCount(); i++) {
				List<Poker> pokers = mGameContext.getPlayerPoker(i);
				Collections.sort(pokers, new Poker.DescPokerComparator());
			}

			for (Player p : mGameContext.getPlayers()) {
				MessageSender.sendHeadImageRequest(2, p.getHeadImgId());
				MessageSender.sendLevelIconRequest(9, p.getJiFenLevel());
				MessageSender.sendRequestInfo(p.getId(),
						11, MainActivity.gameId,
						MainActivity.playTypeID);
				LogUitl.i(TAG,
						"request HeadImage " + p.getNickName() + ":"
								+ p.getHeadImgId());

			}

			mainActivity.resumeGame();

			mainActivity.mPokerManager.resetPokers();

			mainActivity.mManManager.addUserHeads();

			mainActivity.setBottomBarGameCount(getInstance().getGameContext()
					.getPlayedNum4Award(), getInstance().getGameContext()
					.getTaskNum4Award());

			initScrollMultiple();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
