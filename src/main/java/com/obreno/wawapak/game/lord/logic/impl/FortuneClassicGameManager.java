/*
 * Runs the three-player jiao-pai mode. A FortuneClassicGameContext becomes the shared context,
 * enterCallScore opens the JIAO_DI_ZHU phase, and handleJiaoPai records each seat's call or pass
 * from the server. A call that comes with bottom cards makes nextPlayer the lord and posts the
 * bottom-card message; otherwise the turn may reach the local seat, whose answer goes out through
 * sendSelfJiaoPai. setScrollMultiple doubles the multiple, and handlePrompt marks suggested cards.
 */
package com.obreno.wawapak.game.lord.logic.impl;

import android.os.Message;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.ai.bean.PokerList;
import com.obreno.wawapak.game.lord.ai.prompt.PokerListAdapter;
import com.obreno.wawapak.game.lord.ai.prompt.PokerTypeUnit;
import com.obreno.wawapak.game.lord.event.MessageSender;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.logic.GameStatus;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.scene.WaWaSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 三人叫地主玩法的游戏控制逻辑
 */
public class FortuneClassicGameManager extends GameManager {

	/**
	 * Same object as super.mGameContext, typed so the per-seat call flags can be reached.
	 */
	FortuneClassicGameContext mGameContext = null;

	public FortuneClassicGameManager() {
		super();
		mGameContext = new FortuneClassicGameContext();
		mGameContext.setLordType(1);
		super.mGameContext = this.mGameContext;
	}
	
	@Override
	public void handleJiaoPai(int playerId,int isJiaoPai,int nextPlayer,List<Poker> bottomPokers){
		//清除上一个轮转位置
		if(mGameContext.getSiteTransfer()!=-1){
			mGameContext.setSiteTransfer(-1);
		}
		
		int currPlayerSite=mGameContext.getPlayerIndex(playerId);
		int nextPlayerSite=mGameContext.getPlayerIndex(nextPlayer);
		// Only a value of 1 counts as a call; any other value is stored as a pass.
		mGameContext.setIsJiaoPai(currPlayerSite,isJiaoPai==1);
		mGameContext.setTurnOrder(currPlayerSite);
		mGameContext.setCallScoreTimes(mGameContext.getCallScoreTimes()+1);
		// The lord is fixed only by a call that arrives with non-empty bottom cards. A pass, or a
		// call without cards, only moves the turn on.
		if(isJiaoPai==1&&(bottomPokers!=null)&&(bottomPokers).size()>0){
			mGameContext.setBottomPokers(bottomPokers);

			mGameContext.getPlayerPoker(nextPlayerSite).addAll(bottomPokers);
			// The hand is sorted again in descending order after the bottom cards are added.
			Collections.sort(mGameContext.getPlayerPoker(nextPlayerSite),new Poker.DescPokerComparator());

			mGameContext.setLordSite(nextPlayerSite);
			//设置首发者
			mGameContext.setFirstPlayer(nextPlayerSite);
			
			//底牌版移动
			sysMessageHandler.sendMessageDelayed(Message.obtain(sysMessageHandler, 2), 1000);
			// Message 2 is posted with a one-second delay, and the transfer seat marks the lord.
			mGameContext.setSiteTransfer(nextPlayerSite);
			
		}else if(nextPlayerSite==0){
			// Seat 0 is this client: its bid buttons show, and sendSelfJiaoPai clears this flag.
			mGameContext.setIsSelfChoosing(true);
			mainActivity.mActionListManager.showActionList(0);
		}
		
		// The raw isJiaoPai value selects the jiao-dizhu sound.
		SoundManager.playCallScoreSound(isJiaoPai, SoundManager.SOUND_TYPE_JIAODIZHU);
				
	}

	@Override
	public void sendSelfJiaoPai(boolean isJiaoPai){
		// Sends a boolean, where the bid-score managers send a score.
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
		// For example, 4 becomes 8, shown with pointBase in zone type 1 and with fortuneBase
		// otherwise.
		int curMultiple=mGameContext.getTotalMultiple()*2;
		mGameContext.setTotalMultiple(curMultiple);
		if(MainActivity.zoneWinType==1){
			mainActivity.setBottomBarResult(WaWaSystem.gameRoomInfo.pointBase,mGameContext.getTotalMultiple());
		}else{
			mainActivity.setBottomBarResult(WaWaSystem.gameRoomInfo.fortuneBase,mGameContext.getTotalMultiple());
		}
	}
	
	
	/****
	 * 处理提示牌的大小
	 * 
	 * @param targetPokers
	 *            等待去提示的那方的牌
	 * @param turnedPokers
	 *            已经出过的牌
	 */
	@Override
	public void handlePrompt(List<Poker>targetPokers,List<Poker> turnedPokers,boolean isSendPoker) {
		System.out.println("*****************************************handlePrompt!!!!");
		// Old pop flags are cleared before the new suggestion is marked.
		mGameContext.resetPokerPop();
		PokerList player1PokerList = PokerListAdapter.transIntformToChar(targetPokers);

		PokerList tmpPokerList;
		if (isSendPoker) {
			tmpPokerList = PokerTypeUnit.findSendPokers(player1PokerList);
		} else {
			//得到提示牌
			PokerList turnPokerList = PokerListAdapter.transIntformToChar(turnedPokers);
			tmpPokerList = PokerTypeUnit.getTurnPoker(player1PokerList, turnPokerList);
		}

		// A null suggestion makes the local player pass through selfNotTurnOut.
		if (tmpPokerList != null) {

			List<Poker> selectedPokers = PokerListAdapter.transCharformToInt(tmpPokerList);

			List<Integer> pokerNums = new ArrayList<Integer>();
			List<Integer> selfPokerNums = new ArrayList<Integer>();
			for (Poker p : selectedPokers) {
				pokerNums.add(p.getPokerNum());
			}

			for (Poker p : targetPokers) {
				selfPokerNums.add(p.getPokerNum());
			}
			System.out.println("pokerNumbers=" + pokerNums.size());
			System.out.println("selfPokerNumbers=" + selfPokerNums.size());
			boolean[] poperStatus = mGameContext.getPokerPop();

			// Each suggested number flags the first unflagged hand index at or after its first
			// match; numbers missing from the hand (index -1) flag nothing.
			for (int n : pokerNums) {
				int i = 0;
				i = selfPokerNums.indexOf(n);
				if (i > -1) {
					while (poperStatus[i])
						i++;
					poperStatus[i] = true;
				}
				System.out.println("found=" + i);
			}
			checkSelfCanTurnPoker();
			mainActivity.mPokerManager.promptTurnPokers(mGameContext.getPokerPop());
		}else{
			selfNotTurnOut();
		}
	}
}
