/*
 * Carries the shuangkou rank and bomb multiples as public fields, with the inherited arrays sized
 * for four players.
 */
package com.obreno.wawapak.game.lord.gameover;

/**
 * 双扣结算数据：名次倍数（一家得一二名 4 倍，一三名 2 倍，一四名 0 倍）和炸弹倍数。
 */
public class ShuangKouGameOverCommonData extends GameOverCommonData {

    public int skMultiple;
    public int bombMultiple;

    public ShuangKouGameOverCommonData() {
        // 双扣结算消息不带这些数组，按四人先分配
        initData(4);
    }
}
