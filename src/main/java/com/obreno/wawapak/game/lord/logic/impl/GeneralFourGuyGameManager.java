/*
 * Four-player bid-score control using lord type 41. handleCallScore runs the base handler, then
 * records each server bid, and on result 1 makes the next player lord with the bottom cards added.
 * The local player's bids go out through selfCallScore. enterCallScore opens the CALL_SCORE phase,
 * and setScrollMultiple doubles the multiple.
 */
package com.obreno.wawapak.game.lord.logic.impl;

import android.os.Message;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.event.MessageSender;
import com.obreno.wawapak.game.lord.logic.FourGuyGameManager;
import com.obreno.wawapak.game.lord.logic.GameStatus;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.rule.FourGuyPokerAnalyze;
import com.obreno.wawapak.game.lord.rule.PokerAnalyze;
import com.obreno.wawapak.scene.WaWaSystem;

import java.util.Collections;
import java.util.List;

/**
 * <p/>
 * 
 * 经典版的游戏逻辑控制
 * <p/>
 * <p/>
 * 不同的游戏玩法的逻辑控制不一样
 * <p/>
 * <p/>
 * 用 来处理游戏特有的逻辑
 */
public class GeneralFourGuyGameManager extends FourGuyGameManager {

	GeneralFourGuyGameContext mGameContext=null;
	
	public GeneralFourGuyGameManager() {
		super();
		mGameContext=new GeneralFourGuyGameContext();
		mGameContext.setLordType(41);
		super.mGameContext=this.mGameContext;
	}
	
	
	
	/**
	 * 处理服务器那边到来的叫分
	 * @param currPlayer 当前叫分玩家
	 * @param callScore 叫分情况
	 * @param currPlayerCallScoreResult 叫分结果  1 表示已确定地主
	 * @param nextPlayer 下个玩家
	 */
	@Override
	public void handleCallScore(int currPlayer, int callScore, int currPlayerCallScoreResult, int nextPlayer, List<Poker> bottomPokers) {
		
		super.handleCallScore(currPlayer,callScore,currPlayerCallScoreResult,nextPlayer,bottomPokers);
		//清除上一个轮转位置
		if(mGameContext.getSiteTransfer()!=-1){
			// Reset on every bid so that only a newly fixed lord leaves a transfer seat set.
			mGameContext.setSiteTransfer(-1);
		}
		
		int currPlayerSite=mGameContext.getPlayerIndex(currPlayer);
		int nextPlayerSite=mGameContext.getPlayerIndex(nextPlayer);
		// Counts the bid and stores it under the bidder's seat.
		mGameContext.setCallScoreTimes(mGameContext.getCallScoreTimes()+1);
		mGameContext.setCallScore(currPlayerSite, callScore);
		mGameContext.setCalledScoreValue(callScore);
		mGameContext.setTurnOrder(currPlayerSite);
		
		if(currPlayerCallScoreResult==0){//尚未确定地主
			if(nextPlayerSite==0){
				// Seat 0 is this client: its bid buttons show, and selfCallScore clears this flag after sending.
				mGameContext.setIsSelfChoosing(true);
				mainActivity.mActionListManager.showActionList(0);
			}
			
		}else if(currPlayerCallScoreResult==1) { //叫分  并且是这把地主

			// On result 1 the bottom cards go to nextPlayer's seat, and that hand is sorted again
			// in descending order.
			mGameContext.setBottomPokers(bottomPokers);

			mGameContext.getPlayerPoker(nextPlayerSite).addAll(bottomPokers);
			Collections.sort(mGameContext.getPlayerPoker(nextPlayerSite),new Poker.DescPokerComparator());

			mGameContext.setLordSite(nextPlayerSite);
			//设置首发者
			mGameContext.setFirstPlayer(nextPlayerSite);
			
			//底牌版移动
			sysMessageHandler.sendMessageDelayed(Message.obtain(sysMessageHandler, 2), 1000);
			// Message 2 follows after one second, and the transfer seat marks the lord.
			mGameContext.setSiteTransfer(nextPlayerSite);
		}
		
		// The sound plays for every bid, final or not.
		SoundManager.playCallScoreSound(callScore, SoundManager.SOUND_TYPE_JIAOFEN);
				
	}

	/** 叫分场的叫地主按钮：叫地主叫 3 分，不叫是 0 分（与经典叫分场相同） */
	@Override
	public void sendSelfJiaoPai(boolean isJiaoPai){
		// For example, a call sends 3 and a pass sends 0.
		selfCallScore(isJiaoPai ? 3 : 0);
	}

	@Override
	public void selfCallScore(int callScore){
		MessageSender.sendSelfCallScore(callScore);
		mGameContext.setIsSelfChoosing(false);
	}

	
	@Override
	public PokerAnalyze getPokerAnalyzeInstance(List<Poker> poker){
		// A new FourGuyPokerAnalyze is built over the given cards on every call.
		return new FourGuyPokerAnalyze(poker);
	}
	
	
	@Override
	public void enterCallScore(){
		// The action list shows only when local seat 0 bids first.
		if(mGameContext.getFirstPlayer()==0){
			mainActivity.mActionListManager.showActionList(0);
		}
		//修改游戏状态
		mGameContext.setGameStatus(GameStatus.CALL_SCORE);
		
		mGameContext.setSiteTransfer(mGameContext.getFirstPlayer());
	}
	
	@Override
	public void setScrollMultiple(){
		LogWawa.i();
		// For example, 3 becomes 6, shown with pointBase in zone type 1 and with fortuneBase
		// otherwise.
		int curMultiple=mGameContext.getTotalMultiple()*2;
		mGameContext.setTotalMultiple(curMultiple);
		if(MainActivity.zoneWinType==1){
			mainActivity.setBottomBarResult(WaWaSystem.gameRoomInfo.pointBase,mGameContext.getTotalMultiple());
		}else{
			mainActivity.setBottomBarResult(WaWaSystem.gameRoomInfo.fortuneBase, mGameContext.getTotalMultiple());
		}
		
	}
	
}
