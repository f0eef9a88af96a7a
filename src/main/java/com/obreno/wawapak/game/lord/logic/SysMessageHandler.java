/*
 * Runs the game-flow messages on the main thread, dispatching each message code to the GameManager
 * or to MainActivity's clock and animation views. handleMessage records the code it is handling so
 * that sleep can drop any pending copies of that code and post it again after a delay, without its
 * obj. Any exception raised while handling a message is caught and printed, so a failing step does
 * not stop the handler.
 */
package com.obreno.wawapak.game.lord.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.logic.impl.SiChuanGameManager;
import com.obreno.wawapak.game.lord.ui.AnimationType;
import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.scene.WaWaSystem;

/**
 * 责任说明：<br>
 * 集中处理整个游戏流程中的handler操作
 */
public class SysMessageHandler extends Handler{
	private static final String TAG = "SysMessageHandler";
	//叫地主
	public static final int ENTER_CALLSCORE = 1;
	//出牌
	public static final int ENTER_PLAYPOKER = 2;
	//托管
	public static final int SUBSTITUTE = 3;
	//显示时钟动画
	public static final int SHOW_ANIM_CLOCK = 4;
	//结束游戏
	public static final int ENTER_GAME_OVER=5;
	//显示X2动画
	public static final int SHOW_X2_ANIM = 6;
	//乘2时，底分也依据倍数更新
	public static final int SCROLL_NUMBER = 7;
	//继续游戏
	public static final int ACTION_CONTINUE = 8;
	
	/**
	 * The manager the message cases call; the first-caller lookup goes through
	 * GameManager.getInstance() instead.
	 */
	private GameManager mGameManager;
	//记录当前发出的是哪个消息
	private int currMessageType;
	
	/**
	 * Bound to the main looper, so handleMessage always runs on the UI thread, whatever thread
	 * posts the messages.
	 */
	public SysMessageHandler(GameManager gameManager) {
		super(Looper.getMainLooper());
		mGameManager = gameManager;
	}
	
	/**
	 * Stores msg.what before the switch so that a later sleep call re-posts this same code.
	 */
	@Override
	public void handleMessage(Message msg) {
		try {
			LogWawa.i("currMessageType"+msg.what);
			currMessageType = msg.what;
			switch (currMessageType) {
			case ENTER_CALLSCORE:
				//本地设置第一个开始位置
				int player = GameManager.getInstance().getGameContext().getPlayerIndex(GameManager.getInstance().getGameContext().getGameStartData().firstPlayer);
				MainActivity a = GameManager.mainActivity;
				a.clock.changePosition(player);
				// Seat 0 is the local user, so only then is the self-choosing state switched on
				// before entering the call-score phase.
				if (player == 0) {
					a.mAnimalManager.showUserWaitInfo(new String[]{a.getString(R.string.wait),a.getString(R.string.you),a.getString(R.string.jiaodizhu)},
							GameManager.getInstance().getGameContext().getPlayers()[player].getVipColor(), true);
					
					GameManager.getInstance().getGameContext().setIsSelfChoosing(true);
				} else {
					a.mAnimalManager.showUserWaitInfo(new String[]{a.getString(R.string.wait),GameManager.getInstance().getGameContext().getPlayers()[player].getNickName(),a.getString(R.string.jiaodizhu)},
							GameManager.getInstance().getGameContext().getPlayers()[player].getVipColor(), false);
				}
				mGameManager.enterCallScore();
				break;
			case ENTER_PLAYPOKER:
				mGameManager.enterPlayingPoker();
				break;
			case SUBSTITUTE:
				// Asks the server for substitution only when the local player is not already
				// substituted.
				if(!GameManager.getInstance().getGameContext().isSubstituted(0) ){
					mGameManager.requestSubtitute(true);
				}
				break;
			case SHOW_ANIM_CLOCK:
				mGameManager.showAnim((Integer)msg.obj, AnimationType.CLOCK);
				break;
			case ENTER_GAME_OVER:
				
				break;	
			case SHOW_X2_ANIM:
				/** x2底牌上乘2动画 */
				mGameManager.showAnim(GameContext.NULL, AnimationType.X2);
				// Passes the same obj on as a SCROLL_NUMBER message 500 ms later, so the multiple
				// updates after the X2 animation starts.
				msg = Message.obtain(this, SCROLL_NUMBER, msg.obj);
				sendMessageDelayed(msg, 500);
				break;
			case SCROLL_NUMBER:
				// For lord type 7 with the local player as lord, the manager is cast to
				// SiChuanGameManager to update both sides' multiples; every other case uses
				// setScrollMultiple.
				if(MainActivity.lordType == 7){
					if(mGameManager.getGameContext().getLordSite() == 0){
						((SiChuanGameManager) mGameManager).setLeftMultiple();
						((SiChuanGameManager) mGameManager).setRightMultiple();
					} else {
						mGameManager.setScrollMultiple();
					}
				} else {
					mGameManager.setScrollMultiple();
				}
				break;
			case ACTION_CONTINUE:
				// Quick start only runs when MainActivity is the current activity and this hand
				// has not started.
				if(WaWaSystem.getActivity() instanceof MainActivity){
					// 未开始时直接进入快速开始
					if(mGameManager != null && mGameManager.mGameContext != null && mGameManager.mGameContext.getGameStatus() == GameStatus.NOT_START){
						mGameManager.handleQuickStart();
					}
				}
				break;
			}
			
			LogUitl.i(TAG, "currMessageType="+currMessageType);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 延迟一段时间后再次处理当前消息
	 */
	public void sleep(long delayMillis) {
		// 首先，remove消息,确保，移除之前的消息，只会处理当前的消息
		removeMessages(currMessageType);
		// 在当前消息中,间隔delayMillis时间
		sendMessageDelayed(obtainMessage(currMessageType), delayMillis);
	}
	
}
