/*
 * Turns a partial card selection into a whole hand to raise. Both methods count the chosen cards
 * with PokerTypeUnit.count and return null when nothing is chosen. contactPrompt asks findBeat for
 * plays that beat the last hand and takes the first one containing the selection. deliverPrompt
 * returns the selection as it is when the caller says it is already valid. Otherwise it scans
 * allPlays for the smallest rightful play that contains the selection. Results go back to list
 * form through toList.
 */
package com.obreno.wawapak.game.lord.ai.prompt;

import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.ai.bean.Hand;
import com.obreno.wawapak.game.lord.ai.bean.PokerList;
import com.obreno.wawapak.game.lord.rule.LordKnowledge;

import java.util.List;

/**
 * 选牌补全：玩家点选了几张牌后，在手牌里找出包含这些牌的一手牌，把它整手提起。
 */
public class PromptChosePokerUnit {

    /**
     * 接牌时补全：找出包含所选牌、又能压过上家的一手牌（顺序同 PokerTypeUnit 的接牌提示，
     * 所选的牌里有炸弹或王时也可以拆开）。
     *
     * @param pokers   手牌
     * @param lastHand 上家的牌
     * @param chosed   已选的牌
     * @param lordType 玩法，四人玩法按四人规则
     * @return 要提起的牌；没选牌或找不到时为 null
     */
    public static PokerList contactPrompt(PokerList pokers, Hand lastHand, PokerList chosed, int lordType) {
        int[] prefer = PokerTypeUnit.count(chosed);
        if (PokerTypeUnit.size(prefer) == 0) {
            return null;
        }
        List<int[]> list = PokerTypeUnit.findBeat(PokerTypeUnit.count(pokers), PokerTypeUnit.count(lastHand),
                prefer, LordKnowledge.isFourGuyPoker(lordType), true);
        // The first match wins, so the order in which findBeat lists its candidates decides which
        // hand is raised.
        for (int[] used : list) {
            if (PokerTypeUnit.contains(used, prefer)) {
                return PokerTypeUnit.toList(used);
            }
        }
        return null;
    }

    /**
     * 出牌时补全：所选的牌已成牌型时原样返回，否则找出包含所选牌、张数最少的一手牌。
     *
     * @param pokers  手牌
     * @param chosed  已选的牌
     * @param isRight 已选的牌是否已成牌型
     * @return 要提起的牌；没选牌或找不到时为 null
     */
    public static PokerList deliverPrompt(PokerList pokers, PokerList chosed, boolean isRight) {
        int[] prefer = PokerTypeUnit.count(chosed);
        if (PokerTypeUnit.size(prefer) == 0) {
            return null;
        }
        if (isRight) {
            return PokerTypeUnit.toList(prefer);
        }
        // The four-player rule choice comes from the static MainActivity.lordType rather than a
        // parameter, so it follows whatever game is current.
        boolean fourGuy = LordKnowledge.isFourGuyPoker(MainActivity.lordType);
        int[] best = null;
        for (int[] used : PokerTypeUnit.allPlays(PokerTypeUnit.count(pokers), prefer, fourGuy)) {
            // The strict less-than keeps the first of several equal-sized candidates; the rightful
            // check comes last, so it runs only on plays that are already smaller and contain the
            // selection.
            if (PokerTypeUnit.contains(used, prefer)
                    && (best == null || PokerTypeUnit.size(used) < PokerTypeUnit.size(best))
                    && PokerTypeUnit.analyze(used, fourGuy).isRightful()) {
                best = used;
            }
        }
        return best == null ? null : PokerTypeUnit.toList(best);
    }
}
