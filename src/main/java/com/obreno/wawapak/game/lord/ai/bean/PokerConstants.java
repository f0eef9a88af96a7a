package com.obreno.wawapak.game.lord.ai.bean;

/**
 * 提示算法用的牌值表。
 * <p>
 * 牌值 id 是牌面序号 pokerNum + 3 的 36 进制字符：'3'..'9' 是 3..9，'a' 10，'b' J，'c' Q，'d' K，
 * 'e' A，'f' 2，'g' 小王，'h' 大王。字符顺序就是牌的大小顺序。
 */
public class PokerConstants {

    /** 斗地主的全部牌值 */
    public static char[] ALL_POKERS = {
            '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h'
    };

    /** 掼蛋的全部牌值（两副牌，牌值与斗地主相同） */
    public static char[] GUANDAN_ALL_POKERS = ALL_POKERS;
}
