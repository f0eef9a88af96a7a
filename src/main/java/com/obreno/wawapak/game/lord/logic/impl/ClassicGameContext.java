/*
 * Bid state for three players: one bid per seat, plus the latest bid value, which can raise the
 * fortune base. Both the constructor and initData reset the bids to zero and the latest value to
 * -1.
 */
package com.obreno.wawapak.game.lord.logic.impl;

import com.obreno.wawapak.game.lord.logic.ThreeGuyGameContext;

/**
 * <p/>
 * 三人斗地主游戏
 */
public class ClassicGameContext extends ThreeGuyGameContext {

    private int[] callScore;

    private int calledScoreValue;

    public int getCalledScoreValue() {
        return calledScoreValue;
    }

    public void setCalledScoreValue(int calledScoreValue) {
        this.calledScoreValue = calledScoreValue;
        // The bid is compared with the total multiple. For example, with a total multiple of 1, a
        // bid of 3 sets the fortune base to 3, while a bid of 1 leaves it unchanged.
        int prevCalled = this.getTotalMultiple();
        if (calledScoreValue > prevCalled) {
            this.setFortuneBase(calledScoreValue);
        }

    }

    public int getCallScore(int site) {
        return callScore[site];
    }

    public void setCallScore(int site, int score) {
        this.callScore[site] = score;
    }

    public ClassicGameContext() {
        super();
        callScore = new int[3];
        calledScoreValue = -1;
    }

    @Override
    public void initData() {
        super.initData();
        callScore = new int[3];
        calledScoreValue = -1;
    }
}
