package com.obreno.wawapak.game.lord.ai.common;

/**
 * Bomb is the four-card bomb. Bomb_x5 to Bomb_x8 are larger bombs, per SplitType.
 */
public enum PokerType {
    Rocket,
    Bomb,
    Type_x4_2x2,  //四带两对
    Type_x4_2,  //四带两张
    ThreeLink,  //三顺
    ThreeLink_2xn,  //三顺带二
    ThreeLink_1xn,  //三顺带一
    Type_x3,   //三不带
    Type_x3_2,  //三带二
    Type_x3_1,  //三带一
    PairLink,   //三连对
    SingleLink,  //顺子
    SingleLink_SC,
    Pair,   //对
    Single,   //单
    King,
    Bomb_x5,
    Bomb_x6,
    Bomb_x7,
    Bomb_x8,
}
