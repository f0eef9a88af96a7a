/*
 * Holds the guandan settlement extras: the multiple, each player's rank byte and the upgrade
 * count, all filled through setters after construction, while the constructor sizes the inherited
 * arrays for four players.
 */
package com.obreno.wawapak.game.lord.gameover;

/**
 * 掼蛋结算数据：四个玩家的名次、本局倍数（一家得头游二游 2 倍，头游三游 1 倍，头游末游 0.5 倍）、升级数。
 */
public class GuanDanGameOverCommonData extends GameOverCommonData {

    private double gdMultiple;
    private byte[] rank;
    private byte upgrade;

    public GuanDanGameOverCommonData() {
        // 掼蛋结算消息不带这些数组，按四人先分配
        initData(4);
    }

    public void setGdMultiple(double gdMultiple) {
        this.gdMultiple = gdMultiple;
    }

    public void setRank(byte[] rank) {
        this.rank = rank;
    }

    public void setUpgrade(byte upgrade) {
        this.upgrade = upgrade;
    }
}
