/*
 * Call-or-pass state for three players: one flag per seat, created again in initData.
 */
package com.obreno.wawapak.game.lord.logic.impl;

import com.obreno.wawapak.game.lord.logic.ThreeGuyGameContext;

/**
 * <p/>
 * 三人斗地主游戏
 */
public class FortuneClassicGameContext extends ThreeGuyGameContext {

    public FortuneClassicGameContext() {
        super();
    }

    /**
     * Indexed by seat 0 to 2; true means that seat called.
     */
    private boolean[] isJiaoPai;

    public boolean getIsJiaoPai(int site) {
        return this.isJiaoPai[site];
    }

    public void setIsJiaoPai(int site, boolean isJiaoPai) {
        this.isJiaoPai[site] = isJiaoPai;
    }

    @Override
    public void initData() {
        super.initData();
        isJiaoPai = new boolean[3];
    }
}
