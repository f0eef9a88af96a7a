/*
 * Game state for three players: initData sizes every per-seat array for three seats and the pop
 * flags for 20 cards, and play ends as soon as any hand is empty. Subclasses call super.initData()
 * before creating their own arrays.
 */
package com.obreno.wawapak.game.lord.logic;

import com.obreno.wawapak.game.lord.model.Player;

import java.util.ArrayList;

/**
 * 三人斗地主游戏上下文环境
 * <p/>
 * <p/>
 * 用来保存 游戏过程中需要的游戏数据
 * <p/>
 */
public class ThreeGuyGameContext extends GameContext {

    public ThreeGuyGameContext() {
        super();
    }

    /**
     * 当前是否出牌完成
     *
     * @return boolean 是否有玩家手牌已经出完
     */
    @Override
    public boolean isPlayPokerOver() {
        // Reads all three slots of players, so every seat must hold a Player before this runs.
        return players[0].getPokers().size() == 0 || players[1].getPokers().size() == 0
                || players[2].getPokers().size() == 0;
    }

    @Override
    public void initData() {

        super.initData();

        players = new Player[3];
        pokerPop = new boolean[20];
        turnedPoker = new ArrayList[3];
        bottomPokers = new ArrayList<>(3);
        hadReportRemainPoker = new boolean[3];
        forbidSpeadMark = new boolean[3];

    }

}
