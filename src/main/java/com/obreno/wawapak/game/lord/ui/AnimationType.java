package com.obreno.wawapak.game.lord.ui;

/**
 * Declaration order fixes each constant's ordinal(); add new values at the end if ordinals are
 * persisted.
 */
public enum AnimationType{
    CLOCK,//倒计时动画
    THREE,//三带零动画
    THREE_CARRY_ONE,//三带一动画
    THREE_CARRY_TWO, //三带二动画
    FOUR_CARRY_TWO, //四带二动画
    PLANE, //飞机动画
    CONN_PAIR, //连对动画
    SHUN_ZI,  //顺子动画
    TONGHUASHUN, //同花顺动画
    BOMB, //炸弹动画
    ROCKET,  //王炸动画
    NUMBERFLOWING, //数字滚动效果动画
    WIN, //赢牌游动画
    LOSE, //输牌游动画
    TIE, //平局游动画
    MENU_BUCKET, //菜单桶
    X2, //加倍动画
    SPRING, //春天动画
    HOPPER, //斗地主加倍
    MAGIC,   //自编牌型的动画
    QIANDIZHU, //抢地主
}
