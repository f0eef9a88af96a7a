/*
 * Four-player jiao-pai control built on FourGuyGameManager, using lord type 41. handleJiaoPai
 * records each seat's call or pass; when a call carries bottom cards, the next player becomes lord
 * with those cards added and the bottom-card message is posted. enterCallScore opens the
 * JIAO_DI_ZHU phase, setScrollMultiple doubles the multiple, and getPokerAnalyzeInstance supplies
 * a FourGuyPokerAnalyze over the given cards.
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
 * 四人叫地主玩法的游戏逻辑控制
 * <p/>
 * <p/>
 * 不同的游戏玩法的逻辑控制不一样
 * <p/>
 * <p/>
 * 用 来处理游戏特有的逻辑
 */
public class FortuneFourGuyGameManager extends FourGuyGameManager {

	FortuneFourGuyGameContext mGameContext=null;
	
	public FortuneFourGuyGameManager() {
		super();
		mGameContext=new FortuneFourGuyGameContext();
		mGameContext.setLordType(41);
		// Both fields point at one context, so state set here is the state the base manager reads.
		super.mGameContext=this.mGameContext;
	}
	
	@Override
	public void handleJiaoPai(int playerId,int isJiaoPai,int nextPlayer,List<Poker> bottomPokers){
		//清除上一个轮转位置
		if(mGameContext.getSiteTransfer()!=-1){
			mGameContext.setSiteTransfer(-1);
		}
		
		int currPlayerSite=mGameContext.getPlayerIndex(playerId);
		int nextPlayerSite=mGameContext.getPlayerIndex(nextPlayer);
		// Seats run from 0 to 3; the context only logs a seat outside that range.
		mGameContext.setIsJiaoPai(currPlayerSite,isJiaoPai==1);
		mGameContext.setTurnOrder(currPlayerSite);
		mGameContext.setCallScoreTimes(mGameContext.getCallScoreTimes()+1);
		// The lord is fixed only by a call with non-empty bottom cards.
		if(isJiaoPai==1&&(bottomPokers!=null)&&(bottomPokers).size()>0){
			mGameContext.setBottomPokers(bottomPokers);

			mGameContext.getPlayerPoker(nextPlayerSite).addAll(bottomPokers);
			// The lord's hand is sorted again in descending order after the cards are added.
			Collections.sort(mGameContext.getPlayerPoker(nextPlayerSite),new Poker.DescPokerComparator());

			mGameContext.setLordSite(nextPlayerSite);
			//设置首发者
			mGameContext.setFirstPlayer(nextPlayerSite);
			
			//底牌版移动
			sysMessageHandler.sendMessageDelayed(Message.obtain(sysMessageHandler, 2), 1000);
			// Message 2 follows after one second, and the transfer seat marks the lord.
			mGameContext.setSiteTransfer(nextPlayerSite);
			
		}else if(nextPlayerSite==0){
			// Seat 0 is this client: its bid buttons show, and sendSelfJiaoPai clears this flag.
			mGameContext.setIsSelfChoosing(true);
			mainActivity.mActionListManager.showActionList(0);
		}
		
		SoundManager.playCallScoreSound(isJiaoPai, SoundManager.SOUND_TYPE_JIAODIZHU);
				
	}

	@Override
	public void sendSelfJiaoPai(boolean isJiaoPai){
		MessageSender.sendSelfJiaoPai(isJiaoPai);
		mGameContext.setIsSelfChoosing(false);
	}

	
	
	@Override
	public void enterCallScore(){
		// The action list shows only when local seat 0 bids first.
		if(mGameContext.getFirstPlayer()==0){
			mainActivity.mActionListManager.showActionList(0);
		}
		//修改游戏状态
		mGameContext.setGameStatus(GameStatus.JIAO_DI_ZHU);
		
		mGameContext.setSiteTransfer(mGameContext.getFirstPlayer());
	}
	
	@Override
	public void setScrollMultiple(){
		LogWawa.i();
		// For example, 2 becomes 4, shown with pointBase in zone type 1 and with fortuneBase
		// otherwise.
		int curMultiple=mGameContext.getTotalMultiple()*2;
		mGameContext.setTotalMultiple(curMultiple);
		if(MainActivity.zoneWinType==1){
			mainActivity.setBottomBarResult(WaWaSystem.gameRoomInfo.pointBase,mGameContext.getTotalMultiple());
		}else{
			mainActivity.setBottomBarResult(WaWaSystem.gameRoomInfo.fortuneBase, mGameContext.getTotalMultiple());
		}
	}
	
	@Override
	public PokerAnalyze getPokerAnalyzeInstance(List<Poker> poker){
		// A new analyser is built on every call.
		return new FourGuyPokerAnalyze(poker);
	}
	
}
