/*
 * Runs the three-player bid-score mode on the client. The constructor makes a ClassicGameContext
 * the shared context, and enterCallScore opens the CALL_SCORE phase. handleCallScore then applies
 * each bid from the server: it either passes the turn on or, once a lord is fixed, gives that seat
 * the bottom cards and posts the bottom-card message. The local player's bids go out through
 * selfCallScore. handlePrompt turns a suggested play into pop flags over the local hand.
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
 * <p/>
 * <p/>
 * <p/>
 * 用 来处理游戏特有的逻辑
 */
public class ClassicGameManager extends GameManager {

    /**
     * Points to the same object as super.mGameContext, typed so the bid-score methods need no
     * cast.
     */
    ClassicGameContext mGameContext = null;

    public ClassicGameManager() {

        super();
        mGameContext = new ClassicGameContext();
        // Lord type 1 is the same as in the three-player jiao-pai manager; the four-player
        // managers set 41.
        mGameContext.setLordType(1);
        super.mGameContext = mGameContext;

    }

    /**
     * 处理叫分的逻辑
     */
    @Override
    public void handleCallScore(int currPlayer, int callScore, int currPlayerCallScoreResult, int nextPlayer,
                                List<Poker> bottomPokers) {
        // The base handler runs first, and the transfer seat is reset on every bid so that only a
        // newly fixed lord leaves one set.
        super.handleCallScore(currPlayer, callScore, currPlayerCallScoreResult, nextPlayer, bottomPokers);
        //清除上一个轮转位置
        if (mGameContext.getSiteTransfer() != -1) {
            mGameContext.setSiteTransfer(-1);
        }

        // Server player ids are mapped to local seat indexes, where seat 0 is this client.
        int currPlayerSite = mGameContext.getPlayerIndex(currPlayer);
        int nextPlayerSite = mGameContext.getPlayerIndex(nextPlayer);
        // Each bid counts one call and is stored under the bidder's seat; setCalledScoreValue may
        // also raise the fortune base.
        mGameContext.setCallScoreTimes(mGameContext.getCallScoreTimes() + 1);
        mGameContext.setCallScore(currPlayerSite, callScore);
        mGameContext.setCalledScoreValue(callScore);
        mGameContext.setTurnOrder(currPlayerSite);

        // Seat 0 is this client. Its turn sets isSelfChoosing and shows the bid buttons;
        // selfCallScore clears it after sending.
        if (currPlayerCallScoreResult == 0) {//尚未确定地主
            if (nextPlayerSite == 0) {
                mGameContext.setIsSelfChoosing(true);
                mainActivity.mActionListManager.showActionList(0);
            }

        } else if (currPlayerCallScoreResult == 1) { //叫分  并且是这把地主

            // Result 1 makes nextPlayer the lord. The bottom cards are stored, added to that
            // seat's hand, and the hand is sorted again in descending order.
            mGameContext.setBottomPokers(bottomPokers);

            mGameContext.getPlayerPoker(nextPlayerSite).addAll(bottomPokers);
            Collections.sort(mGameContext.getPlayerPoker(nextPlayerSite), new Poker.DescPokerComparator());

            // The lord seat also leads the first trick.
            mGameContext.setLordSite(nextPlayerSite);
            //设置首发者
            mGameContext.setFirstPlayer(nextPlayerSite);
            //底牌版移动
            sysMessageHandler.sendMessageDelayed(Message.obtain(sysMessageHandler, 2), 1000);
            // Message 2 is posted with a one-second delay, and the transfer seat marks the lord
            // until the next bid clears it.
            mGameContext.setSiteTransfer(nextPlayerSite);

            //设置记分板的倍数
            if (MainActivity.zoneWinType == 1) {
                // In zone type 1 the winning bid replaces the multiple; for example, a final bid
                // of 3 sets the total multiple to 3.
                setScoreScrollMultiple(callScore);
            }
        }

        // The bid sound plays for every result, final or not.
        SoundManager.playCallScoreSound(callScore, SoundManager.SOUND_TYPE_JIAOFEN);
    }

    /**
     * 叫分场的叫地主按钮：叫地主叫 3 分，不叫是 0 分
     */
    @Override
    public void sendSelfJiaoPai(boolean isJiao) {
        // A call sends a bid of 3 and a pass sends a bid of 0.
        selfCallScore(isJiao ? 3 : 0);
    }

    @Override
    public void selfCallScore(int callScore) {
        MessageSender.sendSelfCallScore(callScore);
        // Clearing the flag after sending ends the local turn that handleCallScore opened.
        mGameContext.setIsSelfChoosing(false);
    }

    /**
     * 将总倍数翻倍并更新底栏显示
     */
    @Override
    public void setScrollMultiple() {
        LogWawa.i();
        // For example, a multiple of 2 becomes 4, shown with pointBase in zone type 1 and with
        // fortuneBase otherwise.
        int prevMultiple = mGameContext.getTotalMultiple();
        int curMultiple = prevMultiple * 2;
        mGameContext.setTotalMultiple(curMultiple);
        if (MainActivity.zoneWinType == 1) {
            mainActivity.setBottomBarResult(WaWaSystem.gameRoomInfo.pointBase, mGameContext.getTotalMultiple());
        } else {
            mainActivity.setBottomBarResult(WaWaSystem.gameRoomInfo.fortuneBase, mGameContext.getTotalMultiple());
        }

    }

    private void setScoreScrollMultiple(int callScore) {
        // Sets the multiple directly instead of doubling it, then calls initScrollMultiple.
        mGameContext.setTotalMultiple(callScore);
        initScrollMultiple();
    }

    /****
     * 处理提示牌的大小
     *
     * @param targetPokers 等待去提示的那方的牌
     * @param turnedPokers 已经出过的牌
     */
    @Override
    public void handlePrompt(List<Poker> targetPokers, List<Poker> turnedPokers, boolean isSendPoker) {
        // Old pop flags are cleared so that only the new suggestion is raised.
        mGameContext.resetPokerPop();
        PokerList player1PokerList = PokerListAdapter.transIntformToChar(targetPokers);

        PokerList tmpPokerList;
        // With isSendPoker the search looks for a free lead; otherwise it looks for a play that
        // beats turnedPokers.
        if (isSendPoker) {
            tmpPokerList = PokerTypeUnit.findSendPokers(player1PokerList);
        } else {
            //得到提示牌
            PokerList turnPokerList = PokerListAdapter.transIntformToChar(turnedPokers);
            tmpPokerList = PokerTypeUnit.getTurnPoker(player1PokerList, turnPokerList);
        }

        // A null suggestion means there is no play to offer, so the local player passes through
        // selfNotTurnOut.
        if (tmpPokerList != null) {

            List<Poker> selectedPokers = PokerListAdapter.transCharformToInt(tmpPokerList);

            List<Integer> pokerNums = new ArrayList<Integer>();
            // Index i in selfPokerNums is used as index i in the pop flags, so this list follows
            // the order of targetPokers.
            List<Integer> selfPokerNums = new ArrayList<Integer>();
            for (Poker p : selectedPokers) {
                pokerNums.add(p.getPokerNum());
            }

            for (Poker p : targetPokers) {
                selfPokerNums.add(p.getPokerNum());
            }
            boolean[] poperStatus = mGameContext.getPokerPop();

            // Each suggested number flags the first unflagged index at or after its first match in
            // the hand, so repeated numbers flag different cards. For example, hand [5,5,3] with
            // suggestion [5,5] flags indexes 0 and 1. A number not in the hand (index -1) flags
            // nothing.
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
        } else {
            selfNotTurnOut();
        }
    }

    @Override
    public void enterCallScore() {
        // The action list shows only when the first bidder is local seat 0; the transfer seat then
        // points at that first bidder.
        if (mGameContext.getFirstPlayer() == 0) {
            mainActivity.mActionListManager.showActionList(0);
        }
        //修改游戏状态
        mGameContext.setGameStatus(GameStatus.CALL_SCORE);
        mGameContext.setSiteTransfer(mGameContext.getFirstPlayer());

    }

}
