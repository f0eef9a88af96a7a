/*
 * Decodes server messages that arrive on this handler and uses them to drive a card-table game.
 * handleMessage first clears the activity's network tips and handles a few generic replies and
 * table-member profiles itself. It then offers each remaining message to WaWaSystem.execute and
 * passes the ones that call declines to handleLordGameMsg. handleLordGameMsg keeps game messages
 * in arrival order through cacheMessage, re-posting them after a delay while the game has not
 * started, cards are being dealt, or an earlier cached message is still waiting. Start, resume and
 * game-over payloads are parsed into GameStartData or the context's GameOverCommonData, and the
 * end-of-game screens follow as a chain of timed local messages sent back through GameOverTask.
 */
package com.obreno.wawapak.game.lord.event;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.main.manager.AnimalManager;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.chat.ChatMessage;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.gameover.GameOverCommonData;
import com.obreno.wawapak.game.lord.gameover.GuanDanGameOverCommonData;
import com.obreno.wawapak.game.lord.gameover.ShuangKouGameOverCommonData;
import com.obreno.wawapak.game.lord.logic.GameContext;
import com.obreno.wawapak.game.lord.logic.GameContext.GameStartData;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.logic.GameStatus;
import com.obreno.wawapak.game.lord.logic.impl.GuanDanGameContext;
import com.obreno.wawapak.game.lord.logic.impl.GuanDanGameManager;
import com.obreno.wawapak.game.lord.logic.impl.HappyGameContext;
import com.obreno.wawapak.game.lord.logic.impl.LaiziGameContext;
import com.obreno.wawapak.game.lord.logic.impl.LaiziGameManager;
import com.obreno.wawapak.game.lord.logic.impl.ShuangKouGameContext;
import com.obreno.wawapak.game.lord.logic.impl.SiChuanGameManager;
import com.obreno.wawapak.game.lord.model.Player;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.ui.AnimationType;
import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.game.lord.util.PokerUtil;
import com.obreno.wawapak.game.lord.util.RemoteImageUtil;
import com.obreno.wawapak.game.lord.window.PropsWindow;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.Component;
import com.obreno.wawapak.scene.RemoteImage;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.Locale;
import com.obreno.wawapak.util.MobileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MessageReceiver extends Handler {

	private static final String TAG = "MessagerReceiver";

	/**
	 * The payload of this type carries its own sub-type as a 3-byte int, then a result byte and a
	 * UTF text, and handleMessage switches on that sub-type instead of on what.
	 */
	public static final int MSG_GENERIC = 0;

	public static final int PROP_USETOINFORES = 1114885;

	private static final int MSG_START_GAME = 459009;

	public static final int MSG_GUANDAN_START = 2621697;
	
	private static final int MSG_START_GAME_SHUANG_KOU = 2687233;

	private static final int MSG_CALL_SCORE = 459010;

	private static final int MSG_PLAY_CARD = 459011;

	private static final int MSG_GAMEOVER = 459012;

	public static final int MSG_TRIBUTE = 2621698;

	public static final int MSG_PLAY_CARD_GUANDAN = 2621699;
	
	private static final int MSG_PLAY_CARD_SHUANG_KOU = 2687234;

	public static final int MSG_GUANDAN_GAMEOVER = 2621700;
	
	private static final int MSG_SHUANGKOU_GAMEOVER = 2687235;

	private static final int MSG_RESUME_GAME_NOTI = 393530;

	private static final int MSG_JIAO_PAI = 459021;

	private static final int MSG_QIANG_DI_ZHU = 459022;

	private static final int MSG_MING_PAI = 459023;

	private static final int MSG_RESUME_GAME = 459031;

	/**
	 * Local types 2 to 5 are not parsed from a reader; GameOverTask sends them back through this
	 * handler to step through the game-over sequence.
	 */
	private static final int MSG_SHOW_GAMEOVER_WINDOW = 2;

	private static final int MSG_SHOW_GAMEOVER_ANIM = 3;

	private static final int MSG_SHOW_NUMBERFLOW_ANIM = 4;

	private static final int MSG_SHOW_TREASURE_BOX = 5;

	private static final int MSG_COMMON_GAMEOVER = 393495;

	private static final int MSG_GET_TREASURE_BOX = 393492;

	private static final int MSG_SUBSTITUTE = 393487;

	public static final int MSG_LEAVEGAME_BACK = 393474;

	public static final int MSG_STARTGAME_FAIL = 393476;

	/**
	 * Each pair names the two values of one byte field in a bidding message, so the same 0 and 1
	 * values repeat across pairs.
	 */
	public static final int FLAG_QIANGDIZHU_CONTINUE = 0;
	public static final int FLAG_QIANGDIZHU_OVER = 1;
	public static final int FLAG_BUJIAO = 0;
	public static final int FLAG_BUQIANG = 0;
	public static final int FLAG_JIAOPAI = 1;
	public static final int FLAG_QIANGDIZHU = 1;

	/**
	 * FLAG_CALLSCORE_OVER is compared with the flag byte of MSG_CALL_SCORE to decide whether
	 * bottom cards are decoded.
	 */
	public static final int FLAG_CALLSCORE_CONTINUE = 0;
	public static final int FLAG_CALLSCORE_OVER = 1;

	public static final int MSG_GET_WASHOW = 65802;

	/**
	 * Set back to true at the start of each MSG_SHOW_GAMEOVER_ANIM step and cleared there for
	 * fortune games that qualify for the play-count task; being static, one value is shared by
	 * every instance.
	 */
	public static boolean isShowGameOverWindowAfterGameResultNumbers = true;

	/**
	 * Queue of re-posted game messages in their original order. While it is non-empty,
	 * handleLordGameMsg runs only its head and sends every other message round again, so a delayed
	 * message is never overtaken. Entries are found with contains and indexOf on the posted
	 * Message objects.
	 */
	public List<Message> cacheMessage = new ArrayList<Message>();

	private GameManager mGameManager = null;

	/**
	 * Overwritten on every message that passes the activity check in handleMessage.
	 */
	private int tmpMsgType;

	/**
	 * Null when msg.obj is not a BytesReader, for example the Object[] payload of type 26.
	 */
	private BytesReader tmpReader;

	public MainActivity mMainActivity;

	/**
	 * The GameManager singleton is captured once here and reused for every message.
	 */
	public MessageReceiver(MainActivity mainActivity) {
		mGameManager = GameManager.getInstance();
		mMainActivity = mainActivity;
	}

	/**
	 * Entry point for every message on this handler's looper; nothing is done once the activity is
	 * null, finishing or flagged gameExit.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (mMainActivity == null || mMainActivity.isFinishing() || mMainActivity.gameExit) {
			return;
		}
		// Any arriving message shows that the network answered, so the bad-network and reconnect
		// tips are cleared and a bad-net wait animation is dismissed.
		GameManager.mainActivity.isShowingNetWorkBadTip = false;
		GameManager.mainActivity.isShowingNetWorkReconnect = false;
		if (GameManager.mainActivity.mAnimalManager.getWaitType() == AnimalManager.TPYE_SHOW_WAIT_BAD_NET) {
			mMainActivity.mAnimalManager.egnoreWait();
		}
		mMainActivity.changeBackgroundByTime();

		// A delayed start-failure retry copies these fields when it is posted, so later messages
		// do not replace what it runs.
		tmpMsgType = msg.what;
		tmpReader = msg.obj instanceof BytesReader ? (BytesReader) msg.obj : null;

		// After reset(), the generic layout is read: a 3-byte sub-type, 4 skipped bytes, a result
		// byte and a UTF text, with a null text replaced by an empty one.
		if (msg.what == MSG_GENERIC) {
			tmpReader.reset();
			int mType = tmpReader.readInt3();
			tmpReader.skip(4);
			int result = tmpReader.read();
			String data = tmpReader.readUTF();
			if (data == null) {
				data = "";
			}

			System.out.println("MSG_GENERIC:" + "mType=" + mType + "; result=" + result + "; data=" + data);

			switch (mType) {
			// For this sub-type the text is toasted, the current activity is finished and money
			// info is requested for the own user id.
			case 393483:
				Toast.makeText(WaWaSystem.getActivity(), data, 0).show();
				WaWaSystem.getActivity().finish();
				AllMessage.sendRequestMoneyInfo(mGameManager.getGameContext().getSelfUserId(), 4, 13);
				break;

			case MSG_LEAVEGAME_BACK:
				// Result 0 is passed to handleLeaveGame as true, and every other result as false.
				if (result == 0) {
					mGameManager.handleLeaveGame(true);
				} else {
					mGameManager.handleLeaveGame(false);
				}
				break;

			case MSG_STARTGAME_FAIL:
				// A start failure with a non-zero result and a non-empty text is handed to
				// WaWaSystem.execute 600 ms later. The method returns at once so the message is
				// not processed again below, and the final locals fix the type and reader the
				// retry will use.
				if (result != 0 && !data.equals("")) {
					final int failType = tmpMsgType;
					final BytesReader failReader = tmpReader;
					postDelayed(new Runnable() {
						@Override
						public void run() {
							WaWaSystem.execute(failType, failReader);
						}
					}, 600);
					return;
				}
				break;
			}
		}

		// Every step after this needs a game context; without one the message is dropped.
		if (mGameManager == null || mGameManager.getGameContext() == null) {
			return;
		}

		// player info of a table member
		if (mGameManager.getGameContext().getGameStartData() != null && msg.what == 65804) {
			int userID = tmpReader.readInt();
			String nullPapers = tmpReader.readUTF();
			int id = tmpReader.readInt();
			nullPapers = tmpReader.readUTF();
			int vip = tmpReader.read(); // vip
			tmpReader.readUnsignedShort(); // grade
			int cash = tmpReader.readInt(); // cash
			int gender = tmpReader.read();
			int final_PHP = tmpReader.readInt();
			int level = tmpReader.readInt();

			nullPapers = tmpReader.readUTF();
			nullPapers = tmpReader.readUTF();
			nullPapers = tmpReader.readUTF();
			nullPapers = tmpReader.readUTF();
			nullPapers = tmpReader.readUTF();
			id = tmpReader.readInt();
			nullPapers = tmpReader.readUTF();
			String providecity = tmpReader.readUTF();
			id = tmpReader.readInt();
			id = tmpReader.readInt();

			int gameCount = tmpReader.readInt(); // game count
			int wincount = tmpReader.read(); // win %

			int terminate = tmpReader.read();
			int escape = tmpReader.read();

			int gamePoint = tmpReader.readInt();
			int gameLevel = tmpReader.readUnsignedShort();

			// The level icon is requested as soon as gameLevel is read, before the rest of the
			// record is parsed.
			MessageSender.sendLevelIconRequest(9, gameLevel);

			String gameLevelName = tmpReader.readUTF();
			int winGame = tmpReader.readInt();

			String winRate = tmpReader.readUTF();
			int Bean = tmpReader.readInt();

			System.out.println("userID=" + userID + "; gender=" + gender + "; escape=" + escape + ";terminate=" + terminate + " cash=" + cash + " Bean=" + Bean);

			Player[] players = mGameManager.getGameContext().getPlayers();

			LogWawa.i("###userinfo -----players:" + players);
			LogWawa.i("###userinfo -----players length:" + players.length);

			// Only the player whose id matches userID receives the profile; when no seat matches,
			// the data is dropped. Zone win type 2 shows cash, and every other zone shows Bean.
			for (Player p : players) {
				LogWawa.i("###userinfo -----p.getId():" + p.getId());
				if (p.getId() == userID) {
					// The byte read into terminate fills both setEscape and setoffRate, while the
					// escape byte is only logged.
					p.setEscape(terminate);
					System.out.println("p.getId()=" + p.getId() + "; Escape=" + p.getEscape());
					p.setGender(gender);
					p.setWinPercent(wincount);
					p.setVip(vip);
					if (MainActivity.zoneWinType == 2) {
						p.setCash(cash);
					} else {
						p.setCash(Bean);
					}
					p.setgamePoints(gamePoint);
					p.setwinCount(winGame);
					p.setoffRate(terminate);
					p.setplayCount(gameCount);
					p.setJiFenLevel(gameLevel);
					break;
				}
			}
			// Returning here keeps the profile message away from WaWaSystem and the game handler.
			return;
		}

		// process common e.g. getcoin,score...
		if (!WaWaSystem.execute(msg.what, tmpReader)) {
			handleLordGameMsg(msg, tmpReader, msg.what);
		}

		// These two types are checked after the dispatch above, whatever it returned. Type 6553859
		// refreshes the bottom bar from sysUser slot 49 in zone 2 or slot 58 in zone 5, and type
		// 26 expects msg.obj to be an Object[] holding a String and a ChargeMenu.
		if (msg.what == 6553859) {
			LogWawa.e("##########update cash！充值后更新！");
			if (mMainActivity != null) {
				if (MainActivity.zoneWinType == 2) {
					mMainActivity.setBottomBarCash(WaWaSystem.sysUser.getIntValue(49));
				} else if (MainActivity.zoneWinType == 5) {
					mMainActivity.setBottomBarCash(WaWaSystem.sysUser.getIntValue(58));
				}
			}
		} else if (msg.what == 26) {
			GameHelp.matchDialog(WaWaSystem.getActivity(), 333, (String) ((Object[]) msg.obj)[0], (ChargeMenu) ((Object[]) msg.obj)[1], 26);
		}
	}

	/**
	 * Handles game messages while keeping them in order. It returns true when the message was
	 * processed or re-posted by the laizi hold, the cache gate or a start, and false when no case
	 * matched or a non-start message was deferred because the game was not ready.
	 */
	private boolean handleLordGameMsg(Message msg, BytesReader reader, int msgType) {
		// With lordType 4 a play-card message waits until the laizi display has been shown. If
		// bidding is over, the game is moved into play so the display appears, and the message is
		// re-posted in 3 s. A message already in the cache is replaced in its own slot so its
		// place in line is kept; a new one is appended.
		if (msgType == MSG_PLAY_CARD && MainActivity.lordType == 4 && !mMainActivity.hasShowLaiziMachine()) {
			LogWawa.i("laizi play_card must be has showed the laizi poker!");
			if ((GameManager.getInstance().getGameContext().getGameStatus() != GameStatus.PLAYING_POKER) && (((LaiziGameContext) GameManager.getInstance().getGameContext()).isQiangDiZhuOver())) {
				LogWawa.i("to show the laizi poker!");
				GameManager.getInstance().enterPlayingPoker();
			}

			if (cacheMessage.size() > 0 && cacheMessage.contains(msg)) {
				Message newMsg = new Message();
				newMsg.what = msgType;
				newMsg.obj = reader;
				sendMessageDelayed(newMsg, 3000);
				int msgIndex = cacheMessage.indexOf(msg);
				cacheMessage.remove(msgIndex);
				cacheMessage.add(msgIndex, newMsg);
			} else {
				Message newMsg = new Message();
				newMsg.what = msgType;
				newMsg.obj = reader;
				sendMessageDelayed(newMsg, 3000);
				cacheMessage.add(newMsg);
			}
			return true;
		}

		// Cache gate. When the queue is non-empty, only its head may run: a cached head is removed
		// and its index 0 remembered, a cached non-head is re-posted in its own slot, and an
		// uncached message joins the end. For example, with queue [A, B], if B fires first it is
		// re-posted in slot 1; when A fires it is removed and handled.
		int excuCacheMsgIndex = -1;
		if (cacheMessage.size() > 0 && cacheMessage.contains(msg)) {
			if (cacheMessage.get(0) == msg) {
				excuCacheMsgIndex = cacheMessage.indexOf(msg);
				cacheMessage.remove(0);
			} else {
				Message newMsg = new Message();
				newMsg.what = msgType;
				newMsg.obj = reader;
				sendMessageDelayed(newMsg, 3000);
				int msgIndex = cacheMessage.indexOf(msg);
				cacheMessage.remove(msgIndex);
				cacheMessage.add(msgIndex, newMsg);
				return true;
			}
		} else if (cacheMessage.size() > 0) {
			Message newMsg = new Message();
			newMsg.what = msgType;
			newMsg.obj = reader;
			sendMessageDelayed(newMsg, 3000);
			cacheMessage.add(newMsg);
			return true;
		}

		// Start and resume messages skip cacheMessage. Until the activity reports that the table
		// is initialised, they are re-posted every 1 s and still return true.
		if (msgType == MSG_START_GAME || msgType == MSG_START_GAME_SHUANG_KOU || msgType == MSG_GUANDAN_START || msgType == MSG_RESUME_GAME) {
			LogWawa.i("start or resume game msgType:" + msgType);
			// start game
			if (mMainActivity.isHadInitLord()) {
				GameStartData gsd = null;
				// A resume is fully applied inside resumeGameStart, so only fresh starts go
				// through mGameManager.startGame. lordType 99 and 98 select their own start
				// layouts, and every other type uses startLordGame.
				if (msgType == MSG_RESUME_GAME) {
					gsd = resumeGameStart(reader);
					SoundManager.getInstance(mMainActivity).playBgMusic(R.raw.playing_game_bg);
				} else {
					if (MainActivity.lordType == 99) {
						gsd = startShuangKouGame(reader);
					} else if (MainActivity.lordType == 98) {
						gsd = startGuanDanGame(reader);
					} else {
						gsd = startLordGame(reader);
					}
					mGameManager.startGame(gsd);
					SoundManager.getInstance(mMainActivity).playBgMusic(R.raw.playing_game_bg);
				}

			} else {
				Message newMsg = new Message();
				newMsg.what = msgType;
				newMsg.obj = reader;
				sendMessageDelayed(newMsg, 1000);
				LogUitl.i("MessagerReceiver", "delay msg resume MSG_START_GAME" + msgType);
			}
			return true;
		}

		if (msgType != MSG_START_GAME && msgType != MSG_START_GAME_SHUANG_KOU && msgType != MSG_GUANDAN_START && msgType != MSG_RESUME_GAME) {
			// A deferred copy goes back into the slot this message was taken from (index 0) when
			// it came off the queue, so it stays first in line; otherwise it is appended. For
			// example, if the head A is removed and the game is still dealing, A's copy is put
			// back at index 0 ahead of B.
			if (mGameManager.getGameContext().getGameStartData() == null) {
				Message newMsg = new Message();
				newMsg.what = msgType;
				newMsg.obj = reader;
				sendMessageDelayed(newMsg, 3000);
				int i = excuCacheMsgIndex == -1 ? cacheMessage.size() : excuCacheMsgIndex;
				cacheMessage.add(i, newMsg);
				LogUitl.i("MessagerReceiver", "delay msg (game not init)" + msgType);
				return false;
			}

			if (mGameManager.getGameContext().getGameStatus() == GameStatus.SEND_POKER) {
				Message newMsg = new Message();
				newMsg.what = msgType;
				newMsg.obj = reader;
				sendMessageDelayed(newMsg, 3000);
				int i = excuCacheMsgIndex == -1 ? cacheMessage.size() : excuCacheMsgIndex;
				cacheMessage.add(i, newMsg);
				LogUitl.i("MessagerReceiver", "delay msg (game sending poker)" + msgType);
				return false;
			}

		}
		// Set to false only by the default case, so any matched type reports true.
		boolean handled = true;
		switch (msgType) {

		// Parses the result into the context's GameOverCommonData and schedules the number-flow
		// step. With spring > 0, the spring animation runs at once, a type-6 message reaches the
		// system handler at 4300 ms, and the number flow starts at 4300 + 1200 + 1500 = 7000 ms.
		// Without spring it starts at 1500 ms.
		case MSG_GAMEOVER: {
			GameManager.getInstance().getGameContext().setHaveShowGameOver(false);
			mMainActivity.endGame();
			System.out.println("---------------handle noname game over**********");
			handleGameOver(reader);
			GameOverCommonData gocd = mGameManager.getGameContext().getGameOverCommonData();
			int delay = 0;
			if (gocd.spring > 0) { // 春天动画
				// For lordType 7 with the lord in seat 0, the manager is cast to
				// SiChuanGameManager to set both side multiples before the spring animation.
				if (MainActivity.lordType == 7 && mGameManager.getGameContext().getLordSite() == 0) {
					((SiChuanGameManager) mGameManager).setLeftMultiple();
					((SiChuanGameManager) mGameManager).setRightMultiple();
				}
				// java.util.Timer runs this task on its own thread, not on this handler's looper.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						mGameManager.showAnim(-111, AnimationType.SPRING);
					}
				}, delay);
				delay += 4300;
				mGameManager.getSysMessageHandler().sendMessageDelayed(Message.obtain(mGameManager.getSysMessageHandler(), 6, Integer.valueOf(0)), delay);
				delay += 1200;
			}
			Timer timer = new Timer();
			timer.schedule(new GameOverTask(MSG_SHOW_NUMBERFLOW_ANIM), delay + 1500);
			break;
		}

		// The game-over data parses its own fields from the reader here, and no timed follow-up
		// steps are scheduled in this case.
		case MSG_COMMON_GAMEOVER: {
			GameManager.getInstance().getGameContext().setHaveShowGameOver(false);
			mMainActivity.endGame();
			System.out.println("handle common game over**********");
			GameOverCommonData gameOverCommonData = mGameManager.getGameContext().getGameOverCommonData();
			gameOverCommonData.handleGameOverCommonData(reader, mGameManager.getGameContext());
			break;
		}

		// This case has no spring branch, so the number-flow step always follows after 1500 ms.
		case MSG_GUANDAN_GAMEOVER: {
			mMainActivity.endGame();
			System.out.println("!!!!!!!!!!!!!!!!!MSG_GUANDAN_GAMEOVER***********************");
			handleGuanDanGameOver(reader);
			Timer gTimer = new Timer();
			gTimer.schedule(new GameOverTask(MSG_SHOW_NUMBERFLOW_ANIM), 1500);
			break;
		}

		// Same timing as the GuanDan case; handleShuangKouGameOver fills the multiples before the
		// number flow starts.
		case MSG_SHUANGKOU_GAMEOVER: {
			mMainActivity.endGame();
			System.out.println("!!!!!!!!!!!!!!!!!MSG_SHUANGKOU_GAMEOVER");
			handleShuangKouGameOver(reader);
			Timer skTimer = new Timer();
			skTimer.schedule(new GameOverTask(MSG_SHOW_NUMBERFLOW_ANIM), 1500);
			break;
		}

		// Plays the outcome for seat 0: result flag 1 gives the win animation, 2 the lose
		// animation and 3 the tie animation, and any other value plays none. The result numbers
		// appear 3 s later on the activity's handler, and any exception there is only printed.
		case MSG_SHOW_GAMEOVER_ANIM: {
			SoundManager.getInstance(mMainActivity).stopBgMusic();
			GameOverCommonData gameOverData = mGameManager.getGameContext().getGameOverCommonData();
			int resultFlag = gameOverData.getResultFlag(0);
			if (resultFlag == 1) {
				SoundManager.play(SoundManager.Sound_Win);
				mGameManager.showAnim(-5, AnimationType.WIN);
			} else if (resultFlag == 2) {
				SoundManager.play(SoundManager.Sound_Lose);
				mGameManager.showAnim(-5, AnimationType.LOSE);
			} else if (resultFlag == 3) {
				SoundManager.play(SoundManager.Sound_Lose);
				mGameManager.showAnim(-5, AnimationType.TIE);
			}
			mMainActivity.mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						mMainActivity.mAnimalManager.showGameResultNums();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}, 3000);

			Timer timer2 = new Timer();
			isShowGameOverWindowAfterGameResultNumbers = true;
			// The game-over window follows the result numbers unless this is a fortune game that
			// is not a lie game and none of these combinations apply: lordType 1 with zoneMulti 2
			// outside zone 5, lordType 1 in zone 5 with zoneMulti 3, lordType 2 in zone 5 with
			// zoneMulti 10, or lordType 7 outside zone 5 with zoneMulti 2.
			if (mGameManager.getGameContext().isFortune() && !mGameManager.getGameContext().isFortuneLie()
					&& (MainActivity.lordType != 1 || ((MainActivity.zoneWinType == 5 || MainActivity.zoneMulti != 2) && (MainActivity.zoneWinType != 5 || MainActivity.zoneMulti != 3)))
					&& (MainActivity.lordType != 2 || MainActivity.zoneWinType != 5 || MainActivity.zoneMulti != 10)
					&& (MainActivity.lordType != 7 || MainActivity.zoneWinType == 5 || MainActivity.zoneMulti != 2)) {
				// taskTipsData[1] is the own needed play count. A positive value schedules the
				// treasure-box step at 5 s, 0 only suppresses the window, and a negative value
				// leaves the default.
				if (gameOverData.taskTipsData[1] > 0) {
					timer2.schedule(new GameOverTask(MSG_SHOW_TREASURE_BOX), 5000);
					isShowGameOverWindowAfterGameResultNumbers = false;
				} else if (gameOverData.taskTipsData[1] == 0) {
					isShowGameOverWindowAfterGameResultNumbers = false;
				}
			}

			break;
		}
		// Reveals the other players' remaining cards, marks the game over and vibrates before the
		// result animation. Zones 2 and 5 wait 1300 ms and other zones 50 ms, plus 800 ms for
		// lordType 99 or 98; for example, lordType 98 in zone 2 waits 2100 ms.
		case MSG_SHOW_NUMBERFLOW_ANIM: {
			mMainActivity.mPokerManager.turnOutAllOthersRemainPoker();
			mGameManager.getGameContext().setGameStatus(GameStatus.GAME_OVER);
			GameHelp.vibrator();

			boolean isShowNumFlowingAnim = false;
			if (MainActivity.zoneWinType == 2 || MainActivity.zoneWinType == 5) {
				isShowNumFlowingAnim = true;
			}
			int toDelayTime = 0;
			if (MainActivity.lordType == 99 || MainActivity.lordType == 98) {
				toDelayTime = 800;
			}
			if (isShowNumFlowingAnim) {
				mGameManager.getGameContext().getGameOverCommonData();
				Timer timer0 = new Timer();
				timer0.schedule(new GameOverTask(MSG_SHOW_GAMEOVER_ANIM), 1300 + toDelayTime);
			} else {
				Timer timer0 = new Timer();
				timer0.schedule(new GameOverTask(MSG_SHOW_GAMEOVER_ANIM), 50 + toDelayTime);
			}
			// The kou-result flag is set at 1300 ms or 50 ms, without the extra 800 ms added to
			// the animation step.
			if (MainActivity.lordType == 99) {
				final ShuangKouGameContext skgc = (ShuangKouGameContext) mGameManager.getGameContext();
				Timer timer2 = new Timer();
				int delay = 50;
				if (isShowNumFlowingAnim) {
					delay = 1300;
				}
				timer2.schedule(new TimerTask() {
					@Override
					public void run() {
						skgc.setShowingKouResult(true);
					}

				}, delay);
			}
			break;
		}
		// Builds the play-count text from taskTipsData slots 0, 1 and 3. Zone 5 switches to a
		// template without an award count. After 4 s the round is settled, and only when the
		// current activity is MainActivity.
		case MSG_SHOW_TREASURE_BOX: {
			GameOverCommonData goverData = mGameManager.getGameContext().getGameOverCommonData();
			int playCount = goverData.taskTipsData[0];
			int neededCount = goverData.taskTipsData[1];
			int awardCount = goverData.taskTipsData[3];
			String awardName = Locale.get(WaWaSystem.getActivity(), R.string.ID_LordLayout_009);
			String text = String.format(Locale.get(WaWaSystem.getActivity(), R.string.lord_treasure_box_1), playCount, neededCount,
					awardName, awardCount);
			if (MainActivity.zoneWinType == 5) {
				awardName = Locale.get(WaWaSystem.getActivity(), R.string.lord_treasure_box_silver);
				text = String.format(Locale.get(WaWaSystem.getActivity(), R.string.lord_treasure_box_5), playCount,
						neededCount, awardName);
			}
			int[] indexs = new int[4];
			indexs[0] = text.indexOf("" + playCount);
			indexs[1] = text.indexOf("" + neededCount, indexs[0] + ("" + playCount).length());
			indexs[2] = text.indexOf("" + awardCount, indexs[1] + ("" + neededCount).length());
			indexs[3] = text.indexOf(awardName);

			String[] ss = { "" + playCount, "" + neededCount, "" + awardCount, awardName };
			if (WaWaSystem.getActivity() instanceof MainActivity) {
				mMainActivity.mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							GameManager mGameManager = GameManager.getInstance();
							// 已点过继续时（牌桌数据已为下一局清空）不再结算这一局
							if (mGameManager.getGameContext().getGameStatus() == GameStatus.GAME_OVER) {
								GameOverCommonData gameOverData = mGameManager.getGameContext().getGameOverCommonData();
								mGameManager.handleGameOver(gameOverData); // 结算
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 4000);
			}

			break;
		}
		case MSG_SHOW_GAMEOVER_WINDOW: {
			System.out.println("handler game over!!!!!!!!!!!!!!!!!!!!!!!!!");
			GameOverCommonData gameOverData1 = mGameManager.getGameContext().getGameOverCommonData();
			mGameManager.handleGameOver(gameOverData1);
			break;
		}
		// Layout after 4 skipped bytes: user id, call flag byte, next player id, then a byte array
		// of bottom cards. The cards stay null when the array is null, empty or starts with 0.
		case MSG_JIAO_PAI: {
			reader.skip(4);
			int userIdJiaoFen = reader.readInt();
			int jiaoFlag = reader.read();
			int nextFirstPlay = reader.readInt();
			byte[] dataJiaoFen = reader.readBytes();
			List<Poker> bottomPokers_J = null;
			if (dataJiaoFen != null && dataJiaoFen.length > 0 && dataJiaoFen[0] != 0) {
				bottomPokers_J = PokerUtil.transformByteToPoker(dataJiaoFen);
			}
			mGameManager.handleJiaoPai(userIdJiaoFen, jiaoFlag, nextFirstPlay, bottomPokers_J);
			LogUitl.i("MessagerReceiver", "MSG_JIAO_PAI action=" + jiaoFlag);
			break;
		}
		// Same layout as MSG_JIAO_PAI, with one byte for grab and one for whether grabbing is
		// over, placed before the next player id.
		case MSG_QIANG_DI_ZHU: {
			reader.skip(4);
			int userId_qiangDiZhu = reader.readInt();
			int isGrab = reader.read();
			int isQiangDiZhuOver = reader.read();
			int nextFirstPlay = reader.readInt();
			byte[] data_qiangDiZhu = reader.readBytes();
			List<Poker> bottomPokers_Q = null;
			if (data_qiangDiZhu != null && data_qiangDiZhu.length > 0 && data_qiangDiZhu[0] != 0) {
				bottomPokers_Q = PokerUtil.transformByteToPoker(data_qiangDiZhu);
			}

			mGameManager.handleQiangDiZhu(userId_qiangDiZhu, isGrab, isQiangDiZhuOver, nextFirstPlay, bottomPokers_Q);
			LogUitl.i("MessagerReceiver", "MSG_QIANG_DI_ZHU");
			break;
		}
		case MSG_MING_PAI: {
			reader.skip(4);
			int userId_M = reader.readInt();// 明牌的ID
			mGameManager.handleMingPai(userId_M);
			LogUitl.i("MessagerReceiver", "MSG_MING_PAI");
			break;
		}

		// Bottom cards are decoded only when the flag says calling is over and the array is
		// non-empty; otherwise null is passed on.
		case MSG_CALL_SCORE: {
			reader.skip(4);
			int currPlayerId = reader.readInt();
			int score = reader.read();
			int flag = reader.read();
			int nextFirstPlay = reader.readInt();
			byte[] data = reader.readBytes();
			List<Poker> bottomPokers = null;
			if (flag == FLAG_CALLSCORE_OVER && data != null && data.length > 0) { // 叫牌结束
				bottomPokers = PokerUtil.transformByteToPoker(data);
			}

			if (bottomPokers != null && bottomPokers.size() == 3) {
				System.out.println("bottomPokers=" + bottomPokers.get(0));
				System.out.println("bottomPokers=" + bottomPokers.get(1));
				System.out.println("bottomPokers=" + bottomPokers.get(2));
			}

			mGameManager.handleCallScore(currPlayerId, score, flag, nextFirstPlay, bottomPokers);
			LogUitl.i("MessagerReceiver", "MSG_CALL_SCORE");
			break;
		}

		// Props 605 and 606 act on a target user, prop 3 is ignored, and every other prop plays a
		// magic face from the sender's seat.
		case PROP_USETOINFORES: {
			int gamePlayID = reader.readInt();
			int propID = reader.readInt();
			int fromUserID = reader.readInt();
			int useToUserID = reader.readInt();
			Log.d("ss", "---------------prop back ------------------" + "gamePlayID=" + gamePlayID + "--" + "propID=" + propID + "--" + "fromUserID=" + fromUserID + "--" + "useToUserID=" + useToUserID);

			if ((propID == 605) || (propID == 606)) {
				handlePropsUserToInfo(propID, useToUserID);
			} else if (propID != 3) {
				handleMagicFaceAnimation(gamePlayID, propID, fromUserID);
			}
			break;
		}

		// The first three ints are skipped, leaving the substituted user id and a flag byte.
		case MSG_SUBSTITUTE: {
			reader.readInt();
			reader.readInt();
			reader.readInt();
			int userID = reader.readInt();
			int flag_sub = reader.read();

			mGameManager.handleSubstitute(userID, flag_sub);
			LogUitl.i("MessagerReceiver", "MSG_SUBSTITUTE");
			break;
		}

		case MSG_GET_TREASURE_BOX: {
			// The flag is set before the award is parsed. awardData2 and awardShowTime are read
			// only to advance the reader and for logging.
			mGameManager.getGameContext().setGetTreasureBox(true);
			int awardObjectType = reader.readShort();

			int awardObjectID = reader.readInt();
			String awardData1 = reader.readUTF();
			String awardData2 = reader.readUTF();
			String awardData3 = reader.readUTF();

			int Luckypoint = reader.readInt();
			int aPlayCount = reader.readShort();
			int awardShowTime = reader.readShort();

			System.out.println("awardObjectType = " + awardObjectType + " , awardData1 = " + awardData1 + " , awardData2 = " + awardData2 + " , awardData3 = " + awardData3 + " , awardShowTime = " + awardShowTime);
			mGameManager.handleAwardTreasureBox(awardObjectType, awardObjectID, awardData1, awardData3, Luckypoint, aPlayCount);
			break;
		}
		case MSG_PLAY_CARD:
		// Both types share this layout: 4 skipped bytes, user id, card array and next player id. A
		// card array whose first byte is 0 is turned into null before it is passed on.
		case MSG_PLAY_CARD_SHUANG_KOU: {
			LogUitl.i("MessagerReceiver", "Play Card:" + MobileUtil.byte2hex(reader.buffer()));
			reader.skip(4);
			int userId = reader.readInt();
			byte[] playCards = reader.readBytes();
			int nextFirstPlay = reader.readInt(); // 要出牌的用户ID
			LogUitl.e("MessagerReceiver", "userId" + userId + "playCards " + playCards + "nextPlay " + nextFirstPlay);

			if (playCards != null && playCards[0] == 0) {
				playCards = null;
			}

			// Extra bytes are read only for lordType 4 and only when bytes remain: the replacement
			// cards, a card-type byte and the biggest card byte, all passed to LaiziGameManager.
			if (reader.position() < reader.length() && MainActivity.lordType == 4) {
				byte[] replaced = reader.readBytes();

				System.out.print("ReceiveMessage:The replaced card = {");
				for (byte b : replaced) {
					System.out.print(b + ", ");
				}
				System.out.println("} position=" + reader.position());

				byte type = reader.readByte();// 牌型
				byte bigPoker = reader.readByte();// 最大的牌面
				((LaiziGameManager) mGameManager).handleTurnPoker(userId, playCards, replaced, nextFirstPlay, type, bigPoker);
			} else {
				mGameManager.handleTurnPoker(userId, playCards, nextFirstPlay);
			}
			LogUitl.i("MessagerReceiver", "MSG_PLAY_CARD");
			break;
		}

		case MSG_GET_WASHOW:
			System.out.println("handler get washow!!!!!!!!!!!!!!!!!!!!!!!!!");
			handleWashow(reader);
			break;

		// No bytes are skipped here, unlike MSG_PLAY_CARD. A JieFeng flag of 1 marks a direct
		// JieFeng and records the own user as the last player who turned cards. The replaced array
		// is passed on as read.
		case MSG_PLAY_CARD_GUANDAN: {
			int GamePlayID = reader.readInt(); // 游戏运行ID
			int userID_TPC = reader.readInt(); // 当前出牌的用户
			byte[] card_TPC = reader.readBytes(); // 当前出牌的长度和牌面
			byte[] replaced_TPC = reader.readBytes();
			int nextPlayUseID = reader.readInt();// 下一个出牌的用户
			byte JieFengflag = reader.readByte();// 接风标志 1 表示接风
			GuanDanGameContext mGameContext = (GuanDanGameContext) mGameManager.getGameContext();
			mGameContext.setDirectjieFenging(JieFengflag == 1 ? true : false);
			if (JieFengflag == 1) {
				mGameContext.setLastTurnedUserID(mGameContext.getSelfUserId());
			}
			if (card_TPC != null && card_TPC[0] == 0) {
			}
			LogUitl.e("MessagerReceiver", "JieFengFlag = " + JieFengflag);

			if (userID_TPC == mGameContext.getSelfUserId())
				LogUitl.e("MessagerReceiver", "This is My turn ! ");
			mGameManager.handleTurnPoker(userID_TPC, card_TPC, replaced_TPC, nextPlayUseID);
			break;
		}
		// 处理进贡消息
		case MSG_TRIBUTE: {
			// The single tribute card is passed on as a byte along with the other fields read in
			// wire order.
			int GamePlayID = reader.readInt();
			byte Type = reader.readByte(); // 消息类型
			int FromUserID = reader.readInt(); // 出牌用户ID
			int ToUserID = reader.readInt();// 收牌用户ID
			byte Card = reader.readByte(); // 扑克牌
			byte Resist = reader.readByte(); // 还贡/ 抗贡标记
			byte Finish = reader.readByte();
			int NextPlayerID = reader.readInt();// 下一个出牌Id
			byte[] cards = { Card };
			LogUitl.e("MessagerReceiver", "MSG_JIN_GONG type = " + Type + " myUserID = " + mGameManager.getGameContext().getSelfUserId());
			GuanDanGameManager gameManager = (GuanDanGameManager) mGameManager;
			gameManager.handleTribute(GamePlayID, Type, FromUserID, ToUserID, Card, Resist, Finish, NextPlayerID);
			break;
		}

		// tmpReader is the same reader that handleMessage passes in as reader.
		case 1114882:
			handlePropResponse(tmpReader); // 购买道具返回结果
			break;

		// ChatMessage reads its own fields from the reader, and the chat is tied to the current
		// game-play id.
		case AllMessage.chatMsg: { // 同桌的聊天
			ChatMessage chat = new ChatMessage();
			chat.setValues(reader);
			mGameManager.handleOtherChatMsg(mGameManager.getGameContext().getGamePlayId(), chat.fromUserID, chat.talkType,
					chat.content, chat.fromUserName, chat.toID);
			break;
		}

		default:
			handled = false;
			break;

		}

		return handled;
	}

	/**
	 * Parses the ShuangKou start message: header fields, then one record per player, all in wire
	 * order. The player count is one byte and sizes every per-player array.
	 */
	private GameStartData startShuangKouGame(BytesReader reader) {
		GameStartData gsd = mGameManager.getGameContext().new GameStartData();
		LogUitl.i("MessagerReceiver", "GameStartCommand execute");
		gsd.gameId = reader.readInt();
		gsd.gamePlayId = reader.readInt();
		gsd.playTimeOut = reader.readUnsignedShort();
		gsd.fortuneBase = reader.readInt(); // 底分
		gsd.firstPlayer = reader.readInt();
		gsd.taskNum4Award = reader.readShort(); // 需打牌局
		gsd.playedNum4Award = reader.readShort(); // 已打牌局
		LogUitl.i("ShuangKou", "taskNum4Award=" + gsd.taskNum4Award + " playedNum4Award=" + gsd.playedNum4Award);
		int delta = 0;
		// Turns the per-cycle task size into the total play count at which the current cycle
		// completes. For task 5 and played 7, delta is 2 and the result is 7 + 3 = 10. For played
		// 10, delta is 0 and the result is 10. For task 0 the result is the played count.
		if (gsd.taskNum4Award != 0) {
			delta = gsd.playedNum4Award % gsd.taskNum4Award;
		}
		gsd.taskNum4Award = gsd.playedNum4Award + (gsd.taskNum4Award - ((delta == 0) ? gsd.taskNum4Award : delta));

		int playerCount = reader.read();
		gsd.playerCount = playerCount;
		gsd.playerIds = new int[playerCount];
		gsd.playerNickNames = new String[playerCount];
		gsd.playerIcons = new int[playerCount];
		gsd.playerGrades = new int[playerCount];
		gsd.playerVips = new int[playerCount];
		gsd.teamLevels = new int[playerCount];
		gsd.playerCashs = new int[playerCount];
		gsd.isTeamLeader = new int[playerCount];
		gsd.isTongLeader = new int[playerCount];
		gsd.isPropDoublePower = new int[playerCount];
		gsd.isRegion = new int[playerCount];
		gsd.jiFenLevel = new int[playerCount];
		gsd.magicStartShow = new int[playerCount];
		gsd.playerPokers = new byte[playerCount][];
		// 双扣、掼蛋的开局消息不带在线类型
		gsd.onlineTypes = new String[playerCount];

		gsd.shuangKouMagicShow = new String[playerCount];

		for (int j = 0; j < playerCount; j++) {
			gsd.playerIds[j] = reader.readInt();
			gsd.playerNickNames[j] = reader.readUTF();
			gsd.playerIcons[j] = reader.readInt();
			gsd.playerGrades[j] = reader.readUnsignedShort();
			gsd.playerVips[j] = reader.read();

			gsd.playerPokers[j] = reader.readBytes();
			gsd.playerCashs[j] = reader.readInt();
			gsd.isRegion[j] = reader.readInt();
			gsd.jiFenLevel[j] = reader.readUnsignedShort();
			LogUitl.i("jiFenLevel", gsd.playerIds[j] + "=" + gsd.jiFenLevel[j]);
			gsd.shuangKouMagicShow[j] = reader.readUTF();
		}
		return gsd;
	}

	/**
	 * Parses the GuanDan start message: the player records come first, with a 2-byte count, and
	 * the game header follows them, which is the opposite order to startLordGame.
	 */
	private GameStartData startGuanDanGame(BytesReader reader) {
		GameStartData gsd = mGameManager.getGameContext().new GameStartData();
		GuanDanGameContext mGameContext = (GuanDanGameContext) mGameManager.getGameContext();

		LogUitl.e("MessagerReceiver", "GuanDan GameStartCommand execute");
		int playerCount = reader.readUnsignedShort();
		gsd.playerCount = playerCount;
		gsd.playerIds = new int[playerCount];
		gsd.playerNickNames = new String[playerCount];
		gsd.playerIcons = new int[playerCount];
		gsd.playerGrades = new int[playerCount];
		gsd.playerVips = new int[playerCount];
		gsd.teamLevels = new int[playerCount];
		gsd.playLevels = new byte[playerCount];
		gsd.playerCashs = new int[playerCount];
		gsd.isTeamLeader = new int[playerCount];
		gsd.isTongLeader = new int[playerCount];
		gsd.isPropDoublePower = new int[playerCount];
		gsd.isRegion = new int[playerCount];
		gsd.jiFenLevel = new int[playerCount];
		gsd.magicStartShow = new int[playerCount];
		gsd.playerPokers = new byte[playerCount][];
		// 双扣、掼蛋的开局消息不带在线类型
		gsd.onlineTypes = new String[playerCount];

		gsd.shuangKouMagicShow = new String[playerCount];
		int selfIndex = 0;
		for (int j = 0; j < playerCount; j++) {
			gsd.playerIds[j] = reader.readInt(); // p_playerids
			gsd.playerPokers[j] = reader.readBytes(); // 发牌
			byte ll = reader.readByte();
			// Level bytes above 13 become 0, and the others are lowered by one; for example, 2
			// becomes 1 and 14 becomes 0.
			gsd.playLevels[j] = (byte) (ll > 13 ? 0 : (ll - 1)); // pl_NOInTupgrade
			System.out.println("player id =" + gsd.playerIds[j] + " player index=" + j + " level=" + gsd.playLevels[j]);
			gsd.playerNickNames[j] = reader.readUTF(); // p_playersnames
			gsd.playerIcons[j] = reader.readInt(); // p_HeadimgID

			gsd.playerVips[j] = reader.readUnsignedShort();
			gsd.playerCashs[j] = reader.readInt();
			gsd.jiFenLevel[j] = reader.readUnsignedShort();
			gsd.isRegion[j] = reader.readInt();
			gsd.shuangKouMagicShow[j] = reader.readUTF();
			System.out.println("readUTF = " + gsd.shuangKouMagicShow[j] + " cashes =  " + gsd.playerCashs[j]);
			gsd.playerGrades[j] = reader.readUnsignedShort();
			// selfIndex stays 0 when the own id is not in the list.
			if (gsd.playerIds[j] == mGameContext.getSelfUserId()) {
				selfIndex = j;
			}
		}
		gsd.gameId = reader.readInt(); // 游戏ID
		gsd.gamePlayId = reader.readInt(); // m_GamePlayID
		// Here playTimeOut is read as a 4-byte int, while the other start layouts read it as an
		// unsigned short.
		gsd.playTimeOut = reader.readInt(); // msg.playtimeout
		gsd.trump = pokerNumTrans(reader.readByte()); // Sgamerulecards
		gsd.firstPlayer = reader.readInt(); // sg_NextTurnPlayerID
		gsd.jingGong = reader.readByte();
		gsd.taskNum4Award = reader.readShort(); // 需打牌局
		gsd.playedNum4Award = reader.readShort(); // 已打牌局
		mGameContext.setSelfGrade(gsd.playLevels[selfIndex]);
		// The opponent grade comes from the next seat, wrapping modulo 4; for example, selfIndex 3
		// reads seat 0.
		mGameContext.setOppGrade(gsd.playLevels[(selfIndex + 1) % 4]);

		LogUitl.e("GuanDan", " taskNum4Award=" + gsd.taskNum4Award + " playedNum4Award=" + gsd.playedNum4Award + " trump=" + gsd.trump + " firstplayer=" + gsd.firstPlayer + " needTribute = " + ((gsd.jingGong == 1) ? true : false));
		int delta = 0;
		if (gsd.taskNum4Award != 0) {
			delta = gsd.playedNum4Award % gsd.taskNum4Award;
		}
		gsd.taskNum4Award = gsd.playedNum4Award + (gsd.taskNum4Award - ((delta == 0) ? gsd.taskNum4Award : delta));

		LogUitl.i("MessagerReceiver", "GUANDAN gsd message init over! And playTimeOut" + gsd.playTimeOut);
		return gsd;
	}

	/**
	 * 对数字转成客户端的逻辑数字,只有2单独处理
	 */
	private int pokerNumTrans(byte pNum) {
		// Examples: 2 becomes 12, 3 becomes 0 and 14 becomes 11.
		return pNum == 2 ? 12 : pNum - 3;
	}

	private void handlePropsUserToInfo(int propID, int useToUserID) {
		// Prop 605 opens the look-back window only when its target equals PropsWindow.userID; prop
		// 606 applies a speaking ban to its target.
		if (propID == 605) {
			if (PropsWindow.userID == useToUserID) {
				GameManager.getInstance().showLookBackWindow();
			}
		} else if (propID == 606) {
			mGameManager.handleForbidSpeadk(useToUserID);
		}
	}

	/**
	 * Parses the lord start message: header, one record per player, first player, attach text and
	 * task counters, then per-player sections for magic show, kongs, genders and online types.
	 * Each of the last three sections is preceded by one skipped byte.
	 */
	private GameStartData startLordGame(BytesReader reader) {
		GameStartData gsd = mGameManager.getGameContext().new GameStartData();
		LogUitl.i("MessagerReceiver", "GameStartCommand execute");
		gsd.gameId = reader.readInt();
		gsd.gamePlayId = reader.readInt();
		gsd.playTimeOut = reader.readUnsignedShort();
		int playerCount = reader.read();
		gsd.playerCount = playerCount;
		gsd.playerIds = new int[playerCount];
		gsd.playerNickNames = new String[playerCount];
		gsd.playerIcons = new int[playerCount];
		gsd.playerGrades = new int[playerCount];
		gsd.playerVips = new int[playerCount];
		gsd.teamLevels = new int[playerCount];
		gsd.playerCashs = new int[playerCount];
		gsd.isTeamLeader = new int[playerCount];
		gsd.isTongLeader = new int[playerCount];
		gsd.isPropDoublePower = new int[playerCount];
		gsd.isRegion = new int[playerCount];
		gsd.jiFenLevel = new int[playerCount];
		gsd.magicStartShow = new int[playerCount];
		gsd.playerPokers = new byte[playerCount][];
		for (int j = 0; j < playerCount; j++) {
			gsd.playerIds[j] = reader.readInt();
			gsd.playerNickNames[j] = reader.readUTF();
			gsd.playerIcons[j] = reader.readInt();
			gsd.playerGrades[j] = reader.readUnsignedShort();
			gsd.playerVips[j] = reader.read();
			System.out.println("~~~~gsd.playerVips[j]=" + gsd.playerVips[j]);
			gsd.teamLevels[j] = reader.readUnsignedShort();
			gsd.playerPokers[j] = reader.readBytes();
			System.out.println("~~~~playerPokers[j]=" + gsd.playerPokers[j].length);
			gsd.playerCashs[j] = reader.readInt();
			System.out.println("~~~~playerCashs[j]=" + gsd.playerCashs[j]);
			gsd.isTeamLeader[j] = reader.read();
			gsd.isTongLeader[j] = reader.read();
			gsd.isPropDoublePower[j] = reader.read();
			gsd.isRegion[j] = reader.readInt();
			gsd.jiFenLevel[j] = reader.readUnsignedShort();
		}
		gsd.firstPlayer = reader.readInt();
		gsd.attachData = reader.readUTF();

		gsd.taskNum4Award = reader.readShort();
		gsd.playedNum4Award = reader.readShort();
		// taskEachNumAward keeps the raw per-cycle size before taskNum4Award is turned into an
		// absolute target below.
		gsd.taskEachNumAward = gsd.taskNum4Award;
		gsd.taskEachNumAward = gsd.taskNum4Award;
		int delta = 0;
		if (gsd.taskNum4Award != 0) {
			delta = gsd.playedNum4Award % gsd.taskNum4Award;
		}
		gsd.taskNum4Award = gsd.playedNum4Award + (gsd.taskNum4Award - ((delta == 0) ? gsd.taskNum4Award : delta));

		for (int j = 0; j < playerCount; j++) {
			gsd.magicStartShow[j] = reader.read();
		}

		gsd.fortuneBase = reader.readInt();
		System.out.println("gsd.fortuneBase=" + gsd.fortuneBase);

		// The laizi byte is stored one lower, so a wire value of 0 becomes -1.
		gsd.laizi = reader.readByte() - 1;

		reader.readByte();
		gsd.kongs = new String[playerCount];
		for (int i = 0; i < playerCount; i++) {
			gsd.kongs[i] = reader.readUTF();
		}

		reader.readByte();

		gsd.genders = new int[playerCount];

		for (int i = 0; i < playerCount; i++) {
			gsd.genders[i] = reader.readByte();
		}

		reader.readByte();
		gsd.onlineTypes = new String[playerCount];
		for (int i = 0; i < playerCount; i++) {
			gsd.onlineTypes[i] = reader.readUTF();
		}
		return gsd;
	}

	/**
	 * Rebuilds a game in progress from a snapshot and applies it at once. The bottom cards go into
	 * the context first, player records are passed to handleResumeGame, and then the lord seat,
	 * the open-card state, the stage and the multiple are restored.
	 */
	private GameStartData resumeGameStart(BytesReader reader) {
		LogWawa.i();
		GameStartData gsd = mGameManager.getGameContext().new GameStartData();
		LogUitl.i("MessagerReceiver", "GameStartCommand execute");
		gsd.gamePlayId = reader.readInt();
		gsd.playTimeOut = reader.readUnsignedShort();
		int nextPlayUserID = reader.readInt();
		int lord = reader.readInt();
		byte[] baseCard = reader.readBytes();
		mGameManager.getGameContext().setBottomPokers(PokerUtil.transformByteToPoker(baseCard));

		LogWawa.i("##getBottomPokers:" + mGameManager.getGameContext().getBottomPokers());

		int BankScore = reader.readByte();
		LogWawa.i("##BankScore:" + BankScore);
		int gameStatus = reader.readByte();
		LogWawa.i("##gameStatus:" + gameStatus);
		int currTurnUserId = reader.readInt();
		LogWawa.i("##currTurnUserId:" + currTurnUserId);
		byte[] playCards = reader.readBytes();
		if (playCards != null) {
			LogWawa.i("##playCards:" + PokerUtil.transformByteToPoker(playCards));
		} else {
			LogWawa.i("##playCards:" + playCards);
		}
		int boomCount = reader.readByte();
		LogWawa.i("##boomCount:" + boomCount);
		gsd.laizi = reader.readByte() - 1;
		LogWawa.i("##gsd.laizi:" + gsd.laizi);
		gsd.taskNum4Award = reader.readShort();
		gsd.playedNum4Award = reader.readShort();
		gsd.taskEachNumAward = gsd.taskNum4Award;
		LogWawa.i("##taskNum4Award:" + gsd.taskNum4Award);
		int delta = 0;
		if (gsd.taskNum4Award != 0) {
			delta = gsd.playedNum4Award % gsd.taskNum4Award;
		}
		gsd.taskNum4Award = gsd.playedNum4Award + (gsd.taskNum4Award - ((delta == 0) ? gsd.taskNum4Award : delta));
		LogWawa.i("##playedNum4Award:" + gsd.playedNum4Award);
		boolean isMingpai = (reader.readByte() == 1);
		int playerCount = reader.read();
		LogWawa.i("##player count:" + playerCount);
		gsd.playerCount = playerCount;
		gsd.playerIds = new int[playerCount];
		gsd.playerNickNames = new String[playerCount];
		gsd.playerIcons = new int[playerCount];
		gsd.playerGrades = new int[playerCount];
		gsd.playerVips = new int[playerCount];
		gsd.teamLevels = new int[playerCount];
		gsd.playerCashs = new int[playerCount];
		gsd.isTeamLeader = new int[playerCount];
		gsd.isTongLeader = new int[playerCount];
		gsd.isPropDoublePower = new int[playerCount];
		gsd.isRegion = new int[playerCount];
		gsd.jiFenLevel = new int[playerCount];
		gsd.magicStartShow = new int[playerCount];
		gsd.playerPokers = new byte[playerCount][];
		gsd.genders = new int[playerCount];
		gsd.onlineTypes = new String[playerCount];
		gsd.qiangdizhus = new boolean[playerCount];
		for (int j = 0; j < playerCount; j++) {
			gsd.playerIds[j] = reader.readInt();
			gsd.playerNickNames[j] = reader.readUTF();
			gsd.playerPokers[j] = reader.readBytes();
			gsd.playerIcons[j] = reader.readInt();
			gsd.playerVips[j] = reader.read();
			gsd.playerGrades[j] = reader.readUnsignedShort();
			gsd.genders[j] = reader.readByte();
			gsd.onlineTypes[j] = reader.readUTF();
			gsd.qiangdizhus[j] = reader.readByte() == 1;
		}

		// The seat lookups by user id below all come after handleResumeGame has received the
		// player list.
		mGameManager.handleResumeGame(gsd);
		mGameManager.getGameContext().setLordSite(mGameManager.getGameContext().getPlayerIndex(lord));
		if (isMingpai) {
			((HappyGameContext) mGameManager.getGameContext()).setMingPaiPlayer(mGameManager.getGameContext().getPlayerIndex(lord));
			(((HappyGameContext) mGameManager.getGameContext()).getPlayerById(lord)).setMingpai(true);
			((HappyGameContext) mGameManager.getGameContext()).setMingPaiPlayer(mGameManager.getGameContext().getPlayerIndex(lord));
			mMainActivity.openMingPaiIcon();
		}
		int nextPlaySite = mGameManager.getGameContext().getPlayerIndex(nextPlayUserID);
		// Stage 0 resumes calling with the next player first and signals the system handler; stage
		// 1 resumes grabbing; stage 2 resumes the open-card choice for the next player; stage 3
		// resumes play. Any other value leaves the stage unchanged.
		switch (gameStatus) {
		case 0:
			gsd.firstPlayer = nextPlayUserID;
			mMainActivity.setHasShowLaiziMachine(true);
			mGameManager.getGameContext().setFirstPlayer(nextPlaySite);
			mGameManager.getGameContext().setGameStatus(GameStatus.JIAO_DI_ZHU);
			GameManager.getInstance().getSysMessageHandler().sendMessage(Message.obtain(GameManager.getInstance().getSysMessageHandler(), 1));
			break;
		case 1:
			mMainActivity.setHasShowLaiziMachine(true);
			mGameManager.getGameContext().setGameStatus(GameStatus.QIANG_DI_ZHU);
			((HappyGameContext) mGameManager.getGameContext()).setHadJiaoPai(true);
			mGameManager.handleQiangDiZhu(currTurnUserId, 1, 0, nextPlayUserID, null);
			break;
		case 2:
			mMainActivity.setHasShowLaiziMachine(true);
			if (MainActivity.lordType == 4) {
				mMainActivity.showLaizi(gsd.laizi);
			}
			if (nextPlayUserID == mGameManager.getGameContext().getSelfUserId()) {
				// 轮到自己明牌
				((HappyGameContext) mGameManager.getGameContext()).setSelfMingPaiChoosing(true);
				mMainActivity.mActionListManager.showActionList(2);
				mMainActivity.mAnimalManager.showUserWaitInfo(new String[] { mMainActivity.getString(R.string.shifou), "", mMainActivity.getString(R.string.mingpai) }, GameManager.getInstance().getGameContext().getPlayers()[nextPlaySite].getVipColor(), true);

			} else {
				mMainActivity.mAnimalManager.showUserWaitInfo(new String[] { mMainActivity.getString(R.string.wait), mGameManager.getGameContext().getPlayers()[nextPlaySite].getNickName(), mMainActivity.getString(R.string.mingpai) }, GameManager.getInstance().getGameContext().getPlayers()[nextPlaySite].getVipColor(), false);
			}
			mGameManager.getGameContext().setGameStatus(GameStatus.QIANG_DI_ZHU);
			mMainActivity.mPokerManager.showBottomPokers();
			mMainActivity.mManManager.showManFigure(lord);
			break;
		case 3:
			mMainActivity.setHasShowLaiziMachine(true);
			mMainActivity.mPokerManager.showBottomPokers();
			mGameManager.getGameContext().setGameStatus(GameStatus.PLAYING_POKER);
			mMainActivity.mPokerManager.resetPokers();
			// When the current turn differs from the next player, the last played cards are
			// replayed to restore the table; otherwise only the clock moves to the next player.
			if (currTurnUserId != nextPlayUserID) {
				if (MainActivity.lordType == 4) {
					mMainActivity.showLaizi(gsd.laizi);
					((LaiziGameManager) mGameManager).handleTurnPoker(currTurnUserId, playCards, playCards, nextPlayUserID, (byte) 0, (byte) 0);
				} else {
					mGameManager.handleTurnPoker(currTurnUserId, playCards, nextPlayUserID);
				}
			} else {
				mMainActivity.clock.changePosition(mGameManager.getGameContext().getPlayerIndex(nextPlayUserID));
			}
			mMainActivity.mManManager.showManFigure(lord);
			break;
		default:
			break;
		}
		// The multiple starts at zoneMulti. For example, BankScore 3 with one bomb and open cards
		// gives 3 - 1 + 1 + 1 = 4 steps: three doublings (×8) and then setScrollMultiple for the
		// last step. BankScore 1 with no bombs gives no steps.
		mGameManager.getGameContext().setTotalMultiple(MainActivity.zoneMulti);
		if (BankScore > 0) {
			BankScore--;
			BankScore += boomCount;
			if (isMingpai) {
				BankScore++;
			}
			LogWawa.i("resume BankScore:" + BankScore);

			for (int k = 0; k < BankScore; k++) {
				if (k == BankScore - 1) {// 最后一次的时候需要移动倍数指示条
					mGameManager.setScrollMultiple();
				} else {
					mGameManager.getGameContext().setTotalMultiple(mGameManager.getGameContext().getTotalMultiple() * 2);
				}
			}
		}
		// Card counts are refreshed for seats 1 and 2, the two seats other than the own seat 0.
		mMainActivity.mManManager.showPokerCount(1, GameManager.getInstance().getGameContext().getPlayers()[1].getPokers().size());
		mMainActivity.mManManager.showPokerCount(2, GameManager.getInstance().getGameContext().getPlayers()[2].getPokers().size());
		return gsd;
	}

	/**
	 * Parses the ShuangKou result. Seats 0 and 2 and seats 1 and 3 are compared as partners. A
	 * pair holding ranks 1 and 2 gives a multiple of 4, ranks 1 and 3 give 2, and ranks 1 and 4
	 * give 0. With no matching pair, skMultiple keeps its previous value.
	 */
	private void handleShuangKouGameOver(BytesReader reader) {
		int battleID = reader.readInt(); /* 战斗ID */
		String text1 = reader.readUTF();
		String text2 = reader.readUTF();
		int bombMultiple = reader.read(); /* 炸弹倍数 */
		int playerCount = reader.readUnsignedShort(); /* 玩家个数 */
		int[] userIDs = new int[playerCount];
		int[] ranks = new int[playerCount];
		int[] grades = new int[playerCount];
		int[] allPlayCount = new int[playerCount];
		int[] neededPlayCount = new int[playerCount];

		System.out.println("bombMultiple=" + bombMultiple + "; playerCount=" + playerCount + "; MainActivity.zoneMulti=" + MainActivity.zoneMulti);
		for (int j = 0; j < playerCount; j++) {
			// With the offset of 0, aj equals j, so records are stored in wire order.
			int aj = (j + playerCount - 0) % playerCount;
			userIDs[aj] = reader.readInt(); /* 玩家ID */
			ranks[aj] = reader.read(); /* 玩家名次 */
			grades[aj] = reader.readUnsignedShort(); /* 玩家等级 */
			reader.readUTF();

			reader.readBytes();

			allPlayCount[aj] = reader.readUnsignedShort();
			neededPlayCount[aj] = reader.readUnsignedShort();
			System.out.println("userIDs=" + userIDs[aj] + "; ranks=" + ranks[aj] + "; grades=" + grades[aj]);
		}

		// ownpos is the index in the start data whose id matches seat 0, and it stays 0 when none
		// match.
		int ownpos = 0;
		int[] playerIds = mGameManager.getGameContext().getGameStartData().playerIds;
		Player[] players = mGameManager.getGameContext().getPlayers();
		for (int i = 0; i < playerIds.length; i++) {
			if (playerIds[i] == players[0].getId()) {
				ownpos = i;
				break;
			}
		}

		ShuangKouGameOverCommonData gameOverData = (ShuangKouGameOverCommonData) (mGameManager.getGameContext().getGameOverCommonData());
		gameOverData.taskTipsData = new int[] { allPlayCount[ownpos], neededPlayCount[ownpos], 0, 0 };
		reader.printAfterRead(0);

		if ((ranks[0] == 1 && ranks[2] == 2) || (ranks[0] == 2 && ranks[2] == 1) || (ranks[1] == 1 && ranks[3] == 2) || (ranks[1] == 2 && ranks[3] == 1)) {
			gameOverData.skMultiple = 4;
		} else if ((ranks[0] == 1 && ranks[2] == 3) || (ranks[0] == 3 && ranks[2] == 1) || (ranks[1] == 1 && ranks[3] == 3) || (ranks[1] == 3 && ranks[3] == 1)) {
			gameOverData.skMultiple = 2;
		} else if ((ranks[0] == 1 && ranks[2] == 4) || (ranks[0] == 4 && ranks[2] == 1) || (ranks[1] == 1 && ranks[3] == 4) || (ranks[1] == 4 && ranks[3] == 1)) {
			gameOverData.skMultiple = 0;
		}
		// For example, skMultiple 4 with bombMultiple 2 in a zone of multiple 1 gives zongFan 8.
		gameOverData.zongFan = gameOverData.skMultiple * bombMultiple * MainActivity.zoneMulti;
		gameOverData.fortuneBase = mGameManager.getGameContext().getFortuneBase();
		gameOverData.bombMultiple = bombMultiple;

		for (int i = 0; i < players.length; i++) {
			gameOverData.playerNickNames[i] = players[i].getNickName();
			gameOverData.playerVips[i] = players[i].getVip();
		}
	}

	/**
	 * Parses the GuanDan result: the player records first, then the play id, the upgrade byte, the
	 * fortune unit and one more text that is discarded, then the task counters for each player.
	 * The partner pairs use the same rank rules as ShuangKou but give multiples of 2.0, 1.0 or
	 * 0.5.
	 */
	private void handleGuanDanGameOver(BytesReader reader) {
		int count = reader.readUnsignedShort();
		int[] userID = new int[count];
		byte[] ranking = new byte[count];
		int[] grade = new int[count];
		String[] gameLevelName = new String[count];
		byte[][] playerCards = new byte[count][];
		int[] allPlayCount = new int[count];
		int[] neededPlayCount = new int[count];

		for (int j = 0; j < count; j++) {
			userID[j] = reader.readInt();
			ranking[j] = reader.readByte();
			grade[j] = reader.readUnsignedShort();
			gameLevelName[j] = reader.readUTF();
			playerCards[j] = reader.readBytes();
			System.out.println("index :\t" + j + "\t ID :\t " + userID[j] + " Rank :\t" + ranking[j]);
		}
		int gamePlayID = reader.readInt();
		byte updateGrade = reader.readByte();
		String unit = reader.readUTF();
		reader.readUTF();

		for (int j = 0; j < count; j++) {
			allPlayCount[j] = reader.readUnsignedShort();
			neededPlayCount[j] = reader.readUnsignedShort();
		}
		System.out.println("gamePlayID : \t" + gamePlayID + "\t" + "updateGrade : \t" + updateGrade);

		// Unlike the other result parsers, ownpos is looked up in this message's own id order.
		int ownpos = 0;
		int[] playerIds = userID;
		Player[] players = mGameManager.getGameContext().getPlayers();
		for (int i = 0; i < playerIds.length; i++) {
			if (playerIds[i] == players[0].getId()) {
				ownpos = i;
				break;
			}
		}
		GuanDanGameOverCommonData gameOverData = (GuanDanGameOverCommonData) (mGameManager.getGameContext().getGameOverCommonData());
		gameOverData.taskTipsData = new int[] { allPlayCount[ownpos], neededPlayCount[ownpos], 0, 0 };
		gameOverData.goverUserID = userID;
		reader.printAfterRead(0);
		gameOverData.setRank(ranking);
		gameOverData.gOverFortuneUnit = unit;
		gameOverData.setUpgrade(updateGrade);
		if ((ranking[0] == 1 && ranking[2] == 2) || (ranking[0] == 2 && ranking[2] == 1) || (ranking[1] == 1 && ranking[3] == 2) || (ranking[1] == 2 && ranking[3] == 1)) {
			gameOverData.setGdMultiple(2.0);
		} else if ((ranking[0] == 1 && ranking[2] == 3) || (ranking[0] == 3 && ranking[2] == 1) || (ranking[1] == 1 && ranking[3] == 3) || (ranking[1] == 3 && ranking[3] == 1)) {
			gameOverData.setGdMultiple(1.0);
		} else if ((ranking[0] == 1 && ranking[2] == 4) || (ranking[0] == 4 && ranking[2] == 1) || (ranking[1] == 1 && ranking[3] == 4) || (ranking[1] == 4 && ranking[3] == 1)) {
			gameOverData.setGdMultiple(0.5);
		}
		for (int i = 0; i < players.length; i++) {
			gameOverData.playerNickNames[i] = players[i].getNickName();
			gameOverData.playerVips[i] = players[i].getVip();
		}
	}

	/**
	 * Parses the lord result. The player count comes from the context, not the message, and sizes
	 * every array. Fixed-size fields are skipped by byte count, so the order and widths must match
	 * the wire exactly.
	 */
	private void handleGameOver(BytesReader reader) {
		int playerCount = mGameManager.getGameContext().getPlayerCount();
		reader.skip(4); // battleId
		reader.skip(4);
		byte[][] gover_card = new byte[playerCount][];

		int[] gover_DLWLFlag = new int[playerCount];
		int[] gameZongFan_SiChuan = new int[playerCount];

		for (int j = 0; j < playerCount; j++) {
			int aj = (j + playerCount - 0) % playerCount;
			reader.skip(4); // userid
			reader.skip(4); // id
			reader.skip(4); // fortuneChange
			reader.skip(2); // level
			gover_card[aj] = reader.readBytes();
			reader.skip(1); // score
			gover_DLWLFlag[aj] = reader.read();
			gameZongFan_SiChuan[aj] = reader.readUnsignedShort();
			reader.skip(4); // bro_bonus何广播倍数
			reader.skip(4); // bro_select广播选择
			reader.readUTF(); // showmessage
			byte[] temp = gover_card[aj];

			System.out.println("gOver i = " + aj + "; gover_DLWLFlag[aj]=" + gover_DLWLFlag[aj]);

			if (temp != null) {
				for (int m = 0; m < temp.length; m++) {
					System.out.println(" " + temp[m]);
				}
			}
			System.out.println("");
		}

		// Each of these two sections is a 2-byte length followed by that many bytes, which are
		// skipped.
		reader.skip(reader.readUnsignedShort()); // cardsplite 炸弹形式
		reader.skip(reader.readUnsignedShort()); // emotion 表情
		int gover_zoneType = reader.read();
		int gover_zoneMulti = reader.readUnsignedShort(); // 比赛初始翻倍
		String gover_timeSpend = reader.readUTF(); // 房间时长
		int gover_bankerUserID = reader.readInt(); // 地主id
		int bankScore = reader.read();
		int gover_boomCount = reader.read(); // 炸弹个数
		int zongFan = reader.readUnsignedShort(); // 总倍数
		int fortuneBase = reader.readInt(); // 底分
		int gover_bigBoomCount = reader.read(); // 王炸个数

		System.out.println("gover_zoneType=" + gover_zoneType + " gover_zoneMulti = " + gover_zoneMulti + " , gover_timeSpend = " + gover_timeSpend + " , gover_bankerUserID = " + gover_bankerUserID + " , bankScore = " + bankScore + ", gover_boomCount=" + gover_boomCount + "; zongFan=" + zongFan + "; fortuneBase=" + fortuneBase + ";gover_bigBoomCount= " + gover_bigBoomCount);

		int[] AllPlayCount = new int[playerCount];
		int[] neededPlayCount = new int[playerCount];
		int[] LuckyPoint = new int[playerCount];
		int[] GreatAward = new int[playerCount];
		for (int j = 0; j < playerCount; j++) {
			int aj = (j + playerCount - 0) % playerCount;
			AllPlayCount[aj] = reader.readShort();
			neededPlayCount[aj] = reader.readShort();
			LuckyPoint[aj] = reader.readInt();
			GreatAward[aj] = reader.readInt();

			System.out.println(aj + " executeGameOver AllPlayCount[aj] = " + AllPlayCount[aj] + " , neededPlayCount[aj] = " + neededPlayCount[aj] + " , LuckyPoint[aj] = " + LuckyPoint[aj] + " , GreatAward[aj] = " + GreatAward[aj]);
		}

		reader.printAfterRead(0);

		GameOverCommonData gameOverData = mGameManager.getGameContext().getGameOverCommonData();
		// initData resets the shared data for this player count before any of its fields are
		// filled below.
		gameOverData.initData(playerCount);

		// In zone 5, sysUser slot 58 is set from goverTFortune[0] and shown in the bottom bar; a
		// missing sysUser is created first.
		if (MainActivity.zoneWinType == 5) {
			if (WaWaSystem.sysUser == null) {
				WaWaSystem.sysUser = new Component(WaWaSystem.getActivity());
			}
			WaWaSystem.sysUser.setIntValue(58, gameOverData.goverTFortune[0]);
			mMainActivity.setBottomBarCash(WaWaSystem.sysUser.getIntValue(58));
		}
		int ownpos = 0;
		int[] playerIds = mGameManager.getGameContext().getGameStartData().playerIds;
		Player[] players = mGameManager.getGameContext().getPlayers();
		for (int i = 0; i < playerIds.length; i++) {
			if (playerIds[i] == players[0].getId()) {
				ownpos = i;
				break;
			}
		}
		gameOverData.taskTipsData = new int[] { AllPlayCount[ownpos], neededPlayCount[ownpos], GreatAward[ownpos], LuckyPoint[ownpos] };
		// Spring is checked using the result at the lord's seat, with a result flag of 1 passed as
		// true.
		int resultFlag = gameOverData.getResultFlag(mGameManager.getGameContext().getLordSite());
		int spring;
		if (gameOverData.checkSpring(resultFlag == 1, mGameManager.getGameContext())) {
			spring = 1;
		} else {
			spring = 0;
		}
		String[] playerNickNames = gameOverData.playerNickNames;
		for (int i = 0; i < players.length; i++) {
			playerNickNames[i] = players[i].getNickName();
			gameOverData.playerVips[i] = players[i].getVip();
		}
		gameOverData.spring = spring;
		gameOverData.fortuneBase = fortuneBase;
		gameOverData.gover_boomCount = gover_boomCount;
		gameOverData.zongFan = zongFan;
		gameOverData.gover_DLWLFlag = gover_DLWLFlag;
		gameOverData.lordSite = mGameManager.getGameContext().getLordSite();
		Player player = mGameManager.getGameContext().getPlayers()[0];
		int headId = player.getHeadImgId();
		// The own head image is fetched by id, and the default boy head from the skin is used when
		// none is returned.
		Bitmap head = RemoteImage.getRemoteImage(String.valueOf(headId), RemoteImageUtil.getImageSize(2));

		if (head == null) {
			head = GlobalSkins.getInstance(mMainActivity).getOneBitmap(BitmapPaths.game_bg_head_boy);
		}

		gameOverData.head = head;
		gameOverData.level = mGameManager.getGameContext().getUserLevelImg();
	}

	/**
	 * Stores a decoded image for a seated user in the game-over washows array. An unknown user is
	 * ignored, and payloads of 100 bytes or fewer are skipped. A failed decode or a null bitmap
	 * leaves the slot unchanged.
	 */
	private void handleWashow(BytesReader reader) {
		int userID = reader.readInt();
		int pos = mGameManager.getGameContext().getPlayerIndex(userID);
		if (pos == -1) {
			return;
		} else {
			reader.readUTF();
			byte[] userImage = reader.readBytes();

			Bitmap image = null;
			System.out.println("userId=" + userID + "; userImage=" + userImage);
			if ((userImage != null) && (userImage.length > 100)) {
				try {
					image = BitmapFactory.decodeByteArray(userImage, 0, userImage.length);
					System.out.println("image=" + image);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (image != null) {
				Bitmap[] washows = mGameManager.getGameContext().getGameOverCommonData().washows;
				washows[pos] = image;
			}
		}
	}

	/**
	 * The sender is matched against seats 2 and 1 by id; every other sender, including unknown
	 * ids, plays at seat 0.
	 */
	private void handleMagicFaceAnimation(int gamePlayID, int propID, int userId) {
		GameContext gameContext = mGameManager.getGameContext();
		int site = 0;

		if (userId == gameContext.getSelfUserId()) {
			site = 0;
		}
		if (userId == gameContext.getPlayers()[2].getId()) {
			site = 2;
		} else if (userId == gameContext.getPlayers()[1].getId()) {
			site = 1;
		} else if (userId == gameContext.getSelfUserId()) {
			site = 0;
		}
		mGameManager.showMagicFace(site, propID);
	}

	/**
	 * Layout: prop id, two skipped ints, result byte, 4 skipped bytes, cash, then an optional
	 * text, which stays null if it cannot be read. Cash is stored in sysUser slot 49 whatever the
	 * result.
	 */
	private void handlePropResponse(BytesReader reader) {
		int propID = reader.readInt();
		reader.readInt();
		reader.readInt();
		int resultMsg = reader.read();
		reader.skip(4); // （欢乐豆）
		int cash = reader.readInt();
		Activity mContext = WaWaSystem.getActivity();
		String info = null;
		try {
			info = reader.readUTF();
		} catch (Exception e) {
		}
		WaWaSystem.sysUser.setIntValue(49, cash);
		// Result 0 keeps the server text only for prop 702. Result 1 opens the fee center with no
		// dialog. Result 11 shows a fixed failure text. Result -1 shows an unknown-result text
		// except for prop 702. Any other result shows the server text.
		if (resultMsg == 0) {
			if (propID != 702) {
				info = null;
			}
		} else if (resultMsg == 1) {
			WaWaSystem.callFullFeeCenter(0, null);
			info = null;
		} else if (resultMsg == 11) {
			info = Locale.get(mContext, R.string.label_prop_buyRes_failed);
		} else if (resultMsg == -1) {
			if (propID != 702) {
				info = Locale.get(mContext, R.string.label_prop_buyRes_unknown);
			}
		}
		// Any non-null info opens the dialog, and the dialog shows that text.
		if (info != null) {
			GameHelp.basicDialog(mContext, info);
		}
	}

	/**
	 * Sends its type back through this handler, so each timed game-over step runs on the handler's
	 * looper rather than on the Timer thread.
	 */
	private class GameOverTask extends TimerTask {
		private int msgType;

		public GameOverTask(int what) {
			msgType = what;
		}

		@Override
		public void run() {
			Message msg = MessageReceiver.this.obtainMessage();
			msg.what = msgType;
			MessageReceiver.this.sendMessage(msg);
		}

	}

}
