/*
 * Card list tagged with a PokerType, adding rules for which card ranks the hand. getMaxChar and
 * getOtherMaxChar read the counter kept by PokerList. That counter has an entry for every known
 * id, so count checks must exclude zero counts where it matters.
 */
package com.obreno.wawapak.game.lord.ai.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Hand extends PokerList {

    private PokerType type;

    public Hand(char[] card, PokerType type) {
        super(card);
        this.type = type;
    }

    /**
     * Copies only the ids of card through PokerList.add; its color lists are not carried over.
     */
    public Hand(PokerList card, PokerType type) {
        super();
        this.type = type;
        add(card);
    }

    public PokerType getType() {
        return type;
    }


    /**
     * 获取最大牌值
     *
     * @return 结果
     */
    public Character getMaxChar() {
        // Three-with types return the highest id held exactly three times. For example, counts
        // {'5':3,'7':3,'a':1} give '7'. If no id has count 3, the char 0 is returned.
        if (type == PokerType.Type_x3_1 || type == PokerType.Type_x3_2
                || type == PokerType.ThreeLink_1xn || type == PokerType.ThreeLink_2xn) {//三带
            Map<Character, Integer> counter = this.getCounter();
            List<Character> idList = new ArrayList<>(counter.keySet());
            Collections.sort(idList);
            char maxX3 = 0;
            for (char id : idList) {
                if (counter.get(id) == 3 && id > maxX3) {
                    maxX3 = id;
                }
            }
            return maxX3;
        } else if (type == PokerType.Type_x4_2 ||
                type == PokerType.Type_x4_2x2) {//四带
            Map<Character, Integer> counter = this.getCounter();
            List<Character> idList = new ArrayList<>(counter.keySet());
            Collections.sort(idList);
            for (char id : idList) {
                if (counter.get(id) == 4) {
                    return id;
                }
            }
        }

        return this.getMaxValue();
    }

    /**
     * 获取次大牌值（三带、四带时取带牌）
     *
     * @return 结果
     */
    public Character getOtherMaxChar() {
        if (type == PokerType.Type_x3_1 || type == PokerType.Type_x3_2
                || type == PokerType.ThreeLink_1xn || type == PokerType.ThreeLink_2xn) {//三带
            Map<Character, Integer> counter = this.getCounter();
            List<Character> idList = new ArrayList<>(counter.keySet());
            Collections.sort(idList);
            char maxOne = 0;
            for (char id : idList) {
                // The > 0 check is needed because the counter lists every known id, and zero
                // counts would otherwise match. With {'5':3,'7':1,'9':1} the result is '9'.
                if (counter.get(id) > 0 && counter.get(id) != 3 && id > maxOne) {
                    maxOne = id;
                }
            }
            return maxOne;
        } else if (type == PokerType.Type_x4_2 ||
                type == PokerType.Type_x4_2x2) {//四带/双
            Map<Character, Integer> counter = this.getCounter();
            List<Character> idList = new ArrayList<>(counter.keySet());
            Collections.sort(idList);
            for (char id : idList) {
                // Returns the lowest id whose count is neither zero nor four; if every held id has
                // count 4, the method falls through to getMaxValue.
                if (counter.get(id) > 0 && counter.get(id) != 4) {
                    return id;
                }
            }
        }

        return this.getMaxValue();
    }

}
