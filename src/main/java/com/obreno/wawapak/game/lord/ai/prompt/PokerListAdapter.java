/*
 * transIntformToChar stores each card's value and suit in parallel arrays, and transCharformToInt
 * rebuilds Poker objects from the values, deriving suits from the first recorded colour of each
 * value.
 */
package com.obreno.wawapak.game.lord.ai.prompt;

import com.obreno.wawapak.game.lord.ai.bean.PokerList;
import com.obreno.wawapak.game.lord.model.Poker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 牌（model.Poker，牌面序号 0..14）与提示算法牌值（PokerList 的字符 id，见 PokerConstants）之间的转换。
 */
public class PokerListAdapter {

    /**
     * 牌面序号转牌值：0 是 '3'，11 是 'e'（A），12 是 'f'（2），13、14 是 'g'、'h'（小王、大王）。
     */
    public static char getPokerCharValue(int pokerNum) {
        // The rank plus 3 as a base-36 digit, e.g. 7 gives 10, which is 'a' (ten).
        return Character.forDigit(pokerNum + 3, 36);
    }

    /**
     * 牌值转牌面序号
     */
    static int getPokerNum(char id) {
        // The reverse of getPokerCharValue: 'h' is digit 17, giving 14.
        return Character.digit(id, 36) - 3;
    }

    /**
     * 牌转成牌值列表，花色一并记下。null 得到空列表。
     */
    public static PokerList transIntformToChar(List<Poker> pokers) {
        PokerList result = new PokerList();
        if (pokers == null || pokers.size() == 0) {
            return result;
        }
        // ids[i] and colors[i] describe the same card.
        char[] ids = new char[pokers.size()];
        int[] colors = new int[pokers.size()];
        for (int i = 0; i < pokers.size(); i++) {
            ids[i] = getPokerCharValue(pokers.get(i).getPokerNum());
            colors[i] = pokers.get(i).getPokerColor();
        }
        result.add(ids, colors);
        return result;
    }

    /**
     * 牌值列表转成牌。王的花色为 4；其余同一牌值的第 k 张取记下的花色往后数 k 种，没有记下时从 0 数起。
     */
    public static List<Poker> transCharformToInt(PokerList pokerList) {
        List<Poker> result = new ArrayList<Poker>();
        if (pokerList == null) {
            return result;
        }
        // Counts the copies of each value seen so far, which gives k for the suit formula.
        Map<Character, Integer> times = new HashMap<Character, Integer>();
        for (char id : pokerList.getList()) {
            int num = getPokerNum(id);
            int k = times.containsKey(id) ? times.get(id) : 0;
            times.put(id, k + 1);
            int color;
            if (num >= 13) {
                color = 4;
            } else {
                List<Integer> colors = pokerList.getColorList(id);
                int first = (colors == null || colors.size() == 0) ? 0 : colors.get(0);
                // With a first recorded colour of 2, the third copy (k = 2) gets (2 + 2) % 4 = 0.
                color = (first + k) % 4;
            }
            result.add(new Poker(num, color));
        }
        return result;
    }
}
