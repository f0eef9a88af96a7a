/*
 * Hands every call to PokerTypeUnit with fourGuy set to true, so counting, analysis and the search
 * are shared; analyze chooses the rules from MainActivity.lordType.
 */
package com.obreno.wawapak.game.lord.ai.prompt;

import com.obreno.wawapak.game.lord.ai.bean.PokerList;

import java.util.List;

/**
 * 四人玩法（两副牌）的出牌提示，算法同 PokerTypeUnit，牌型按 FourGuyPokerAnalyze（双扣按 ShuangKouPokerAnalyze）：
 * 王炸是四张王，炸弹四到八张，张数多的炸弹大。
 */
public class FourGuyPokerTypeUnit {

    /**
     * 主动出牌的提示，手牌为空时为 null
     */
    public static PokerList findSendPokers(PokerList pokers) {
        int[] used = PokerTypeUnit.findSend(PokerTypeUnit.count(pokers), true);
        return used == null ? null : PokerTypeUnit.toList(used);
    }

    /**
     * 接牌的提示，没有能压过的牌时为 null
     */
    public static PokerList getTurnPoker(PokerList pokers, PokerList lastPokers) {
        List<int[]> list = PokerTypeUnit.findBeat(PokerTypeUnit.count(pokers), PokerTypeUnit.count(lastPokers),
                null, true, false);
        // Unlike PokerTypeUnit.getTurnPoker it does not cycle on repeated asks: it returns the
        // first option in hint order.
        return list.size() == 0 ? null : PokerTypeUnit.toList(list.get(0));
    }

    /**
     * 判断牌型
     */
    public static PokerTypeUnit.Split findSplitType(PokerList pokers) {
        return PokerTypeUnit.split(PokerTypeUnit.analyze(PokerTypeUnit.count(pokers), true));
    }
}
