/*
 * Runs the three-player 四川 game on the client: bidding, the 倒/拉/我/遛 doubling phase, multiple
 * updates and card prompts, with all state kept in one SiChuanGameContext. handleJiaoPai processes
 * each action the server reports. It moves the bottom cards to whoever takes the lord, counts
 * refusals, works out which action the local player (seat 0) may take next, and doubles the
 * multiple when that player is affected. The local choice goes through selfSiChuanJiaoPai, which
 * turns a yes/no into an action code for the current phase and sends it, or, for 看牌, only records
 * it.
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
import com.obreno.wawapak.game.lord.rule.PokerAnalyze;
import com.obreno.wawapak.game.lord.rule.SiChuanPokerAnalyze;
import com.obreno.wawapak.game.lord.ui.AnimationType;
import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.scene.WaWaSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 四川游戏管理类
 */

public class SiChuanGameManager extends GameManager {

	/**
	 * Shared with the base class through the constructor, as in the other game managers.
	 */
	SiChuanGameContext mGameContext = null;

	public SiChuanGameManager() {
		mGameContext = new SiChuanGameContext();
		mGameContext.setLordType(7);

		super.mGameContext = mGameContext;
	}

	@Override
	public void handleJiaoPai(int jiaoPaiPlayer, int action, int turnPlayer,
			List<Poker> bottomPokers) {
		// 处理 牌信息献上时 切换视角显示
		if (mGameContext.getSiteTransfer() != -1) {
			// Clears the site transfer left over from earlier steps before a new action is shown.
			mGameContext.setSiteTransfer(-1);
		}

		// Seat indexes are local, and 0 is always the local player; the checks below on nextIndex
		// == 0 depend on this.
		int currIndex = mGameContext.getPlayerIndex(jiaoPaiPlayer);
		int nextIndex = mGameContext.getPlayerIndex(turnPlayer);
		mGameContext.setTurnOrder(currIndex);
		mGameContext.setCurrAction(action);

		// Either way of taking the lord gives the actor the bottom cards and the first play, and
		// moves the game into the DLWL phase.
		if (action == SiChuanGameContext.ACTION_MENZHUA
				|| action == SiChuanGameContext.ACTION_JIAOPAI) {
			// 通过action 判断是否当地主
			mGameContext.setBottomPokers(bottomPokers);
			mGameContext.getPlayerPoker(currIndex).addAll(bottomPokers); // 获得底牌
			// The hand is sorted again in descending order after the bottom cards are added, so
			// their order matches the rest of the hand.
			Collections.sort(mGameContext.getPlayerPoker(currIndex),
					new Poker.DescPokerComparator()); // 分给叫地主的人
			mGameContext.setLordSite(currIndex); // 设置为地主
			mGameContext.setFirstPlayer(currIndex); // 地主先出牌
			mGameContext.setGameStatus(GameStatus.DLWL);

			// 放开自由选择的标志
			mGameContext.setHadSeenPoker(true);
			// 设置闷抓时的状态
			mGameContext.setMenZhua(action == SiChuanGameContext.ACTION_MENZHUA);
			if (action == SiChuanGameContext.ACTION_MENZHUA) {
				mGameContext.setMenZhuaNumber(1);
			} else {
				SoundManager.play(SoundManager.Sound_Call_JiaoDiZhu);
				mGameContext.setMenZhuaNumber(0);
			}
		} else if (action == SiChuanGameContext.ACTION_BUJIAO) {
			// Counts refusals. selfSiChuanJiaoPai reads this to stop the local player sending a
			// third BUJIAO.
			mGameContext
					.setCallScoreTimes(mGameContext.getCallScoreTimes() + 1);
			// 不叫音乐
			SoundManager.play(SoundManager.Sound_Call_BuJiao);
			// 下家是自己时轮到自己叫牌
			if (nextIndex == 0) {
				selfJiaoPaiTurn();
			}
		} else {
			// Any other action belongs to the DLWL phase.
			if (action == SiChuanGameContext.ACTION_BUDAO
					|| action == SiChuanGameContext.ACTION_BUWO) {
				// 当前的动作是不倒或者是不我的话就记录次数
				mGameContext.setBuDaoWoTimes(mGameContext.getBuDaoWoTimes() + 1);
			}
			// 两次不倒或不我，或者不拉、遛、不遛的时候就发底牌
			if (mGameContext.getBuDaoWoTimes() == 2
					|| action == SiChuanGameContext.ACTION_BULA
					|| action == SiChuanGameContext.ACTION_LEI
					|| action == SiChuanGameContext.ACTION_BULEI) {
				sysMessageHandler.sendMessageDelayed(
						Message.obtain(sysMessageHandler, 2), 1000);
				// 结束倒我遛
				mGameContext.setSiteTransfer(nextIndex);
				mGameContext.setOverDLWL(true);
			}
			SoundManager.playCallScoreSound(action, SoundManager.SOUND_TYPE_DLWL);
		}
		// 如果下家是自己的话 怎么返回动作
		if (nextIndex == 0 && mGameContext.getLordSite() != -1) {
			mGameContext
					.setSelfNextDLWLAction(getSelfNextDLWLAction(action));
		}
		// 如果下家是自己的话 则可以选择是否倒我遛
		if (nextIndex == 0 && !mGameContext.isOverDLWL()) {
			mGameContext.setIsSelfChoosing(true);
		}
		// 加倍动作过滤
		if (action == SiChuanGameContext.ACTION_DAO
				|| action == SiChuanGameContext.ACTION_LA
				|| action == SiChuanGameContext.ACTION_WO
				|| action == SiChuanGameContext.ACTION_LEI
				|| action == SiChuanGameContext.ACTION_MENZHUA) {
			LogUitl.i("SiChuanGameManager", "enter DLWLM");
			// 显示动作动画
			showAnim(currIndex, AnimationType.X2);

			// When the local player is the lord, a DAO or WO from seat 1 or 2 is recorded in the
			// static lists. A later LA or LEI from the lord then visits the seats in the matching
			// list.
			if (mGameContext.getLordSite() == 0) {
				// 如果地主为自己的话
				if (currIndex == 1) {
					// 本轮的动作者为下位家 更新右滚分
					setRightMultiple();
					if (action == SiChuanGameContext.ACTION_DAO) {
						SiChuanGameContext.daoPlayers.add(currIndex);
					} else if (action == SiChuanGameContext.ACTION_WO) {
						SiChuanGameContext.woPlayers.add(currIndex);
					}
				} else if (currIndex == 2) {
					// 本轮的动作者为下下位 更新左滚分
					setLeftMultiple();
					if (action == SiChuanGameContext.ACTION_DAO) {
						SiChuanGameContext.daoPlayers.add(currIndex);
					} else if (action == SiChuanGameContext.ACTION_WO) {
						SiChuanGameContext.woPlayers.add(currIndex);
					}
				} else if (action == SiChuanGameContext.ACTION_MENZHUA) {
					// 闷抓时左右滚分都更新，底条的倍数也翻倍
					setLeftMultiple();
					setRightMultiple();
					setScrollMultiple();
				} else if (action == SiChuanGameContext.ACTION_LA) {
					// 地主点拉后
					for (Integer laPlayerIndex : SiChuanGameContext.daoPlayers) {
						// 遍历倒的玩家
						if (laPlayerIndex == 1) {
							// 是下位家倒 更新右滚分
							setRightMultiple();
						} else if (laPlayerIndex == 2) {
							// 是下下位倒 更新左滚分
							setLeftMultiple();
						}
					}
				} else if (action == SiChuanGameContext.ACTION_LEI) {
					// 地主点遛后
					for (Integer woPlayerIndex : SiChuanGameContext.woPlayers) {
						// 遍历我的玩家
						if (woPlayerIndex == 1) {
							// 是下位家我 更新右滚分
							setRightMultiple();
						} else if (woPlayerIndex == 2) {
							// 是下下位我 更新左滚分
							setLeftMultiple();
						}
					}
				}
			}
			// 如果地主为别家的话
			else {
				// When another seat is the lord, the local total doubles only on the local
				// player's own DAO or WO, or on any MENZHUA.
				if (action == SiChuanGameContext.ACTION_DAO) {
					SiChuanGameContext.daoPlayers.add(currIndex); // 记录倒的标志位
					if (currIndex == 0) {
						// 本轮的动作者为自己 更新滚分
						setScrollMultiple();
					}
				} else if (action == SiChuanGameContext.ACTION_WO) {
					SiChuanGameContext.woPlayers.add(currIndex); // 记录我的标志位
					if (currIndex == 0) {
						setScrollMultiple();
					}
				} else if (action == SiChuanGameContext.ACTION_MENZHUA) {
					setScrollMultiple();
				}

				// 当动作者为地主或者为自己的时候 对玩家标志位集合进行遍历
				if ((mGameContext.getLordSite() == currIndex)
						|| (currIndex == 0)) {
					if (action == SiChuanGameContext.ACTION_LA) {
						// 遍历 对选中了倒的玩家进行排查
						for (Integer woPlayerIndex : SiChuanGameContext.daoPlayers) {
							if (woPlayerIndex == 0) {
								// 如果为自己的话 更新滚分
								setScrollMultiple();
								break;
							}
						}
					} else if (action == SiChuanGameContext.ACTION_LEI) {
						// 遍历 对选中了我的玩家进行排查
						for (Integer woPlayerIndex : SiChuanGameContext.woPlayers) {
							if (woPlayerIndex == 0) {
								// 如果为自己的话 更新滚分
								setScrollMultiple();
								break;
							}
						}
					}
				}
			}

		}
	}

	/**
	 * 四川叫牌
	 */
	@Override
	public void selfSiChuanJiaoPai(boolean isCoo) {

		// 如果还没有看牌 说明是在看牌时调用
		int desAction = -999;
		// Before the cards are seen, yes means MENZHUA (2) and no means KANPAI. KANPAI only marks
		// the cards as seen, because its code, -999, is the value that skips sending at the end.
		if (!mGameContext.isHadSeenPoker()) {
			desAction = isCoo ? SiChuanGameContext.ACTION_MENZHUA
					: SiChuanGameContext.ACTION_KANPAI;
			if (desAction == SiChuanGameContext.ACTION_KANPAI) {
				mGameContext.setHadSeenPoker(true); // 设置为已看牌
			}
		}
		else {
			// 叫地主阶段为叫牌或不叫 否则就是倒拉我遛的动作操作
			if (mGameContext.getGameStatus() == GameStatus.JIAO_DI_ZHU) {
				// In the bidding phase, yes means JIAOPAI and no means BUJIAO. A BUJIAO after two
				// earlier refusals is dropped, and the choice list stays open.
				desAction = isCoo ? SiChuanGameContext.ACTION_JIAOPAI
						: SiChuanGameContext.ACTION_BUJIAO;
				// 已有两次不叫时不再发送不叫
				if (desAction == SiChuanGameContext.ACTION_BUJIAO
						&& mGameContext.getCallScoreTimes() >= 2)
					return;
			} else {
				// In the DLWL phase the stored offer is sent as is, or minus 1 for the paired
				// refusal, e.g. 11 DAO becomes 10 BUDAO.
				desAction = mGameContext.getSelfNextDLWLAction();
				desAction = isCoo ? desAction : (desAction - 1);
			}
		}

		if (desAction != -999) {
			MessageSender.sendSiChuanJiaoPai(desAction);
			mGameContext.setIsSelfChoosing(false);
		}
	}

	/**
	 * 叫牌列表（叫地主、不叫）的选择：看牌前是闷抓、看牌，看牌后是叫牌、不叫。看牌不发消息，再进叫牌
	 */
	@Override
	public void sendSelfJiaoPai(boolean isJiao) {
		// Worked out before the call, because selfSiChuanJiaoPai sets isHadSeenPoker when it
		// handles KANPAI.
		boolean kanPai = !isJiao && !mGameContext.isHadSeenPoker();
		selfSiChuanJiaoPai(isJiao);
		// After 看牌, a player who did not call first gets the list back through a posted Runnable,
		// so it runs after the current list is closed. If the local player called first, handler
		// message 1 is sent instead.
		if (kanPai && mGameContext.getFirstPlayer() != 0) {
			// 后叫的人看牌后叫牌列表回到自己（点过的列表关掉之后）
			sysMessageHandler.post(new Runnable() {
				public void run() {
					selfJiaoPaiTurn();
				}
			});
		} else if (kanPai) {
			sysMessageHandler.sendMessage(Message.obtain(sysMessageHandler, 1));
		}
	}

	/** 轮到自己叫牌：时钟移到自己，显示"等待 你 叫地主"和叫牌列表 */
	private void selfJiaoPaiTurn() {
		// Moves the clock to seat 0 and shows the wait text in that player's VIP colour before
		// opening action list 0.
		mainActivity.clock.changePosition(0);
		mainActivity.mAnimalManager.showUserWaitInfo(new String[] { mainActivity.getString(R.string.wait),
				mainActivity.getString(R.string.you), mainActivity.getString(R.string.jiaodizhu) },
				mGameContext.getPlayers()[0].getVipColor(), true);
		mainActivity.mActionListManager.showActionList(0);
	}

	@Override
	public void enterCallScore() {
		// Only the first caller gets the action list at once; the others get it when handleJiaoPai
		// passes the turn to them.
		if (mGameContext.getFirstPlayer() == 0) {
			mainActivity.mActionListManager
					.showActionList(0);
		}
		mGameContext.setGameStatus(GameStatus.JIAO_DI_ZHU);
		mGameContext.setSiteTransfer(mGameContext.getFirstPlayer());
	}

	@Override
	public PokerAnalyze getPokerAnalyzeInstance(List<Poker> poker) {
		return new SiChuanPokerAnalyze(poker);
	}

	/**
	 * Maps the action just taken to the accept code the local player is offered next; any action
	 * not listed gives -1. Example: after DAO the lord is offered LA, others DAO. After LA
	 * everyone is offered WO, and after WO the lord gets LEI.
	 */
	private int getSelfNextDLWLAction(int turnOutAction) {
		int action = -1;
		boolean isMyLord = false;
		if (mGameContext.getLordSite() == 0) {
			isMyLord = true;
		}
		switch (turnOutAction) {
		case -1:
		case SiChuanGameContext.ACTION_JIAOPAI:
		case SiChuanGameContext.ACTION_MENZHUA:
		case SiChuanGameContext.ACTION_BUDAO:
		case SiChuanGameContext.ACTION_DAO:
			if (isMyLord) {
				action = SiChuanGameContext.ACTION_LA; // 自己是地主可选择拉
			} else {
				action = SiChuanGameContext.ACTION_DAO; // 此时可选择倒
			}
			break;
		case SiChuanGameContext.ACTION_LA:
			action = SiChuanGameContext.ACTION_WO;
			break;
		case SiChuanGameContext.ACTION_WO:
			action = isMyLord ? SiChuanGameContext.ACTION_LEI
					: SiChuanGameContext.ACTION_WO;
			break;

		}
		return action;
	}

	/**
	 * 更新滚分
	 */
	@Override
	public void setScrollMultiple() {
		LogWawa.i();
		// Doubles the stored total, e.g. 3 becomes 6. The bottom bar shows it against pointBase
		// when zoneWinType is 1, and fortuneBase otherwise.
		int mulriple = mGameContext.getTotalMultiple() * 2;
		mGameContext.setTotalMultiple(mulriple);
		if (MainActivity.zoneWinType == 1) {
			mainActivity.setBottomBarResult(WaWaSystem.gameRoomInfo.pointBase,
					mGameContext.getTotalMultiple());
		} else {
			mainActivity.setBottomBarResult(WaWaSystem.gameRoomInfo.fortuneBase,
					mGameContext.getTotalMultiple());
		}
	}

	public void setLeftMultiple() {
	}

	public void setRightMultiple() {
	}

	@Override
	public void handlePrompt(List<Poker> selfPoker,List<Poker> lastPoker, boolean firstPoker){
		System.out.println("*****************************************handlePrompt!!!!");
		mGameContext.resetPokerPop();
		PokerList pokers=null;
		// The hand is converted to the prompt engine's char form. A leading player gets a fresh
		// play, and a following player gets a play that beats lastPoker.
		PokerList pokerList_anylyze=PokerListAdapter.transIntformToChar(selfPoker);
		if(firstPoker){
			//自己先出牌
			pokers=PokerTypeUnit.findSendPokers(pokerList_anylyze);
		} else {
			PokerList lastPokerList = PokerListAdapter.transIntformToChar(lastPoker);
			pokers=PokerTypeUnit.getTurnPoker(pokerList_anylyze, lastPokerList);	
		}

		// With no suggestion the turn is passed; selfNotTurnOut does nothing when the local player
		// leads.
		if(pokers!=null){		
			List<Poker> poker=PokerListAdapter.transCharformToInt(pokers);
			List<Integer> pokerInt = new ArrayList<Integer>();
			List<Integer> selfPokerInt = new ArrayList<Integer>();
			for(Poker pk:poker){
				pokerInt.add(pk.getPokerNum());
			}
			for(Poker pk:selfPoker){
				selfPokerInt.add(pk.getPokerNum());
			}
			System.out.println("pokerNumbers="+pokerInt.size());
			System.out.println("selfPokerNumbers="+selfPokerInt.size());
			boolean[] pops=mGameContext.getPokerPop();
			for(int i:pokerInt){
				// Each suggested card pops the first hand card with the same number. If that card
				// is already popped, the index steps forward, which relies on equal-numbered cards
				// lying next to each other in selfPoker.
				int index=selfPokerInt.indexOf(i);
				if(index>-1){
					// 同点数的牌已弹起时，顺延到下一张
					while(pops[index])
						index++;
					pops[index]=true;
				}
				System.out.println("found="+index);
			}
			// Updates whether the popped selection may be played before the hand view shows it.
			checkSelfCanTurnPoker();
			mainActivity.mPokerManager.promptTurnPokers(mGameContext.getPokerPop());
		} else {
			selfNotTurnOut();
		}
	}
}
