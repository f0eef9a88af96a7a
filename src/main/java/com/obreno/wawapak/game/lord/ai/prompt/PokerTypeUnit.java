/*
 * Works on counts rather than cards: count turns a PokerList into int[15] by rank, candidate plays
 * are built as count arrays, and they are judged by turning them back into Poker objects for
 * analyze and beats. toList turns a chosen array back into a PokerList. findSend picks a lead from
 * the lowest rank up, and findBeat lists the beating plays in hint order. getTurnPoker steps
 * through that list on repeated asks, using the static lastAsk and lastIndex under the class lock.
 * sameShape, links, withWings and addWings generate candidates, and breaksBomb and broken rank
 * them.
 */
package com.obreno.wawapak.game.lord.ai.prompt;

import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.ai.bean.PokerList;
import com.obreno.wawapak.game.lord.ai.bean.PokerType;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.rule.FourGuyPokerAnalyze;
import com.obreno.wawapak.game.lord.rule.PokerAnalyze;
import com.obreno.wawapak.game.lord.rule.ShuangKouPokerAnalyze;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 三人斗地主的出牌提示：判断一手牌的牌型，给出主动出牌和接牌的提示。
 * <p>
 * 牌型以 PokerAnalyze 为准。压牌规则与 GameManager.checkSelfCanTurnPoker 相同：王炸压一切；
 * 炸弹压非炸弹，也压张数更少的炸弹；其余须牌型、张数相同且主牌更大。王炸无牌可压。
 * 接牌时先找同牌型、不拆炸弹和王炸的组合（少拆牌的优先，主牌小的优先），没有再出炸弹，最后出王炸。
 * <p>
 * 内部按牌面序号 0..14 统计张数（int[15]）。四人玩法（FourGuyPokerTypeUnit）共用这里的算法。
 */
public class PokerTypeUnit {

    /**
     * 一手牌的牌型划分。不成牌型时 pokerType 为 null。
     */
    public static class Split {
        public PokerType pokerType;
    }

    /**
     * 主动出牌的提示
     *
     * @param pokers 手牌
     * @return 要出的牌，手牌为空时为 null
     */
    public static PokerList findSendPokers(PokerList pokers) {
        // Passes fourGuy false, so PokerAnalyze's three-player rules apply.
        int[] used = findSend(count(pokers), false);
        return used == null ? null : toList(used);
    }

    /** 上一次接牌提示问的手牌和要压的牌，和给出的是第几种 */
    private static String lastAsk;
    private static int lastIndex;

    /**
     * 接牌的提示：同样的手牌、同样要压的牌再问一次（再按提示）时给下一种，最后一种之后从头再来
     *
     * @param pokers     手牌
     * @param lastPokers 要压的牌
     * @return 能压过的牌，没有时为 null
     */
    public static synchronized PokerList getTurnPoker(PokerList pokers, PokerList lastPokers) {
        List<int[]> list = findBeat(count(pokers), count(lastPokers), null, false, false);
        if (list.size() == 0) {
            return null;
        }
        // The key is built from counts, so the same cards in a different order still count as a
        // repeat ask.
        String ask = Arrays.toString(count(pokers)) + Arrays.toString(count(lastPokers));
        // A repeat moves to the next option and wraps, so with three options the asks give 0, 1,
        // 2, 0; any other hand or target starts again at 0.
        lastIndex = ask.equals(lastAsk) ? (lastIndex + 1) % list.size() : 0;
        lastAsk = ask;
        return toList(list.get(lastIndex));
    }

    /**
     * 判断牌型
     */
    public static Split findSplitType(PokerList pokers) {
        return split(analyze(count(pokers), false));
    }

    // ---------------------------------------------------------------- 以下为四人玩法共用的算法

    /** 按牌面序号统计张数 */
    static int[] count(PokerList pokers) {
        // The index is the rank 0..14, e.g. "33a" gives cnt[0] = 2 and cnt[7] = 1.
        int[] cnt = new int[15];
        if (pokers != null) {
            for (char id : pokers.getList()) {
                cnt[PokerListAdapter.getPokerNum(id)]++;
            }
        }
        return cnt;
    }

    static int size(int[] used) {
        int n = 0;
        for (int c : used) {
            n += c;
        }
        return n;
    }

    static PokerList toList(int[] used) {
        char[] ids = new char[size(used)];
        int i = 0;
        for (int r = 0; r < 15; r++) {
            for (int k = 0; k < used[r]; k++) {
                ids[i++] = PokerListAdapter.getPokerCharValue(r);
            }
        }
        return new PokerList(ids);
    }

    /** 按规则分析：四人玩法用四人规则，双扣用双扣规则 */
    static PokerAnalyze analyze(int[] used, boolean fourGuy) {
        List<Poker> list = new ArrayList<Poker>();
        for (int r = 0; r < 15; r++) {
            for (int k = 0; k < used[r]; k++) {
                // Counts carry no suits, so the copies of a rank get suits 0, 1, 2, 3 in turn and
                // jokers get suit 4.
                list.add(new Poker(r, r >= 13 ? 4 : k % 4));
            }
        }
        if (!fourGuy) {
            return new PokerAnalyze(list);
        }
        return MainActivity.lordType == 99 ? new ShuangKouPokerAnalyze(list) : new FourGuyPokerAnalyze(list);
    }

    static Split split(PokerAnalyze pa) {
        Split split = new Split();
        if (!pa.isRightful()) {
            return split;
        }
        int length = pa.getLength();
        switch (pa.getType()) {
            case PokerAnalyze.T_ONE:
                split.pokerType = PokerType.Single;
                break;
            case PokerAnalyze.T_TWO:
                split.pokerType = PokerType.Pair;
                break;
            case PokerAnalyze.T_THREE:
                split.pokerType = PokerType.Type_x3;
                break;
            case PokerAnalyze.T_BOMB:
                // The bomb's size picks the type: 6 cards give Bomb_x6, 4 give Bomb.
                split.pokerType = length == 8 ? PokerType.Bomb_x8 : length == 7 ? PokerType.Bomb_x7
                        : length == 6 ? PokerType.Bomb_x6 : length == 5 ? PokerType.Bomb_x5 : PokerType.Bomb;
                break;
            case PokerAnalyze.ROCKET:
                // A 4-card rocket is King, a 2-card one is Rocket.
                split.pokerType = length == 4 ? PokerType.King : PokerType.Rocket;
                break;
            case PokerAnalyze.T_SHUNZI_1:
                split.pokerType = PokerType.SingleLink;
                break;
            case PokerAnalyze.T_SHUNZI_2:
                split.pokerType = PokerType.PairLink;
                break;
            case PokerAnalyze.T_SHUNZI_3:
                split.pokerType = PokerType.ThreeLink;
                break;
            case PokerAnalyze.THREE_ONE:
                split.pokerType = PokerType.Type_x3_1;
                break;
            case PokerAnalyze.THREE_TWO:
                split.pokerType = PokerType.Type_x3_2;
                break;
            case PokerAnalyze.PLANE_WING:
                // One single per triple makes the length four times the span: span 2 with 8 cards
                // is ThreeLink_1xn, and with 10 cards ThreeLink_2xn.
                split.pokerType = length == pa.getNumSpan() * 4 ? PokerType.ThreeLink_1xn : PokerType.ThreeLink_2xn;
                break;
            case PokerAnalyze.FOUR_TWO:
                split.pokerType = length == 6 ? PokerType.Type_x4_2 : PokerType.Type_x4_2x2;
                break;
            case PokerAnalyze.TONGHUASHUN:
                split.pokerType = PokerType.SingleLink_SC;
                break;
            default:
                break;
        }
        return split;
    }

    /** 与 GameManager.checkSelfCanTurnPoker 相同的压牌规则 */
    static boolean beats(PokerAnalyze cur, PokerAnalyze last) {
        if (!cur.isRightful()) {
            return false;
        }
        if (cur.getType() == PokerAnalyze.ROCKET) {
            return true;
        }
        // A bomb beats any non-bomb and any shorter bomb; bombs of equal length fall through to
        // the rank test, so four 7s beat four 5s because rank 4 is above rank 2.
        if (cur.getType() == PokerAnalyze.T_BOMB
                && (last.getType() != PokerAnalyze.T_BOMB || cur.getLength() > last.getLength())) {
            return true;
        }
        return cur.getLength() == last.getLength() && cur.getType() == last.getType()
                && cur.getBigPoker().getPokerNum() > last.getBigPoker().getPokerNum();
    }

    /** 手里是否有王炸（三人一张大王一张小王，四人两张大王两张小王） */
    static boolean hasRocket(int[] cnt, boolean fourGuy) {
        // Three players need at least one of each joker, four players exactly two of each.
        return fourGuy ? cnt[13] == 2 && cnt[14] == 2 : cnt[13] >= 1 && cnt[14] >= 1;
    }

    static int[] rocket(boolean fourGuy) {
        int[] used = new int[15];
        used[13] = fourGuy ? 2 : 1;
        used[14] = fourGuy ? 2 : 1;
        return used;
    }

    /** 是否拆了炸弹或王炸 */
    static boolean breaksBomb(int[] used, int[] cnt, boolean fourGuy) {
        // Jokers (13, 14) are left to the rocket test; a rank of four or more is broken when only
        // part of it is used, e.g. 2 of 4 fives, while using all 4 or none is not.
        for (int r = 0; r < 13; r++) {
            if (cnt[r] >= 4 && used[r] > 0 && used[r] < cnt[r]) {
                return true;
            }
        }
        // With the rocket in hand, using some jokers but not exactly all of them breaks it, e.g.
        // the big joker alone.
        return hasRocket(cnt, fourGuy) && used[13] + used[14] > 0
                && (used[13] != cnt[13] || used[14] != cnt[14]);
    }

    /** 拆开的牌点数 */
    static int broken(int[] used, int[] cnt) {
        int n = 0;
        for (int r = 0; r < 15; r++) {
            // A rank counts when it is only partly used, e.g. a pair taken from a triple adds 1.
            if (used[r] > 0 && used[r] < cnt[r]) {
                n++;
            }
        }
        return n;
    }

    static boolean contains(int[] used, int[] part) {
        for (int r = 0; r < 15; r++) {
            if (part[r] > used[r]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 能压过 last 的全部组合，按提示的先后排好
     *
     * @param prefer     带牌时优先带上的牌，可为 null
     * @param allowBreak 同牌型组合是否可以拆炸弹、王炸
     */
    static List<int[]> findBeat(final int[] cnt, int[] last, int[] prefer, final boolean fourGuy, boolean allowBreak) {
        List<int[]> result = new ArrayList<int[]>();
        PokerAnalyze lastPa = analyze(last, fourGuy);
        // A rocket cannot be beaten, and beats alone would let a bomb pass it because a rocket is
        // not T_BOMB, so the search stops here; an illegal target also gives an empty list.
        if (!lastPa.isRightful() || lastPa.getType() == PokerAnalyze.ROCKET) {
            return result;
        }
        if (lastPa.getType() != PokerAnalyze.T_BOMB) {
            List<int[]> same = sameShape(cnt, lastPa.getType(), lastPa.getLength(), lastPa.getNumSpan(), prefer);
            // 排序是稳定的，同样拆牌时仍按主牌从小到大
            Collections.sort(same, new Comparator<int[]>() {
                @Override
                public int compare(int[] a, int[] b) {
                    int ba = breaksBomb(a, cnt, fourGuy) ? 1 : 0;
                    int bb = breaksBomb(b, cnt, fourGuy) ? 1 : 0;
                    // Non-breaking candidates come first, then those with fewer partly used ranks:
                    // against a pair of 4s, a hand with three 6s and two 9s offers the 9s (nothing
                    // broken) before a pair of 6s (one rank broken).
                    return ba != bb ? ba - bb : broken(a, cnt) - broken(b, cnt);
                }
            });
            for (int[] used : same) {
                // With allowBreak false, a candidate that splits a bomb or the rocket is dropped
                // here, and beats drops those no higher than the target.
                if ((allowBreak || !breaksBomb(used, cnt, fourGuy)) && beats(analyze(used, fourGuy), lastPa)) {
                    result.add(used);
                }
            }
        }
        // Bombs follow, shortest first and then lowest rank first; a rank with six cards offers
        // 4-, 5- and 6-card bombs, each kept only if analyze accepts it and it beats the target.
        for (int length = 4; length <= 8; length++) {
            for (int r = 0; r < 13; r++) {
                if (cnt[r] >= length) {
                    int[] used = new int[15];
                    used[r] = length;
                    if (beats(analyze(used, fourGuy), lastPa)) {
                        result.add(used);
                    }
                }
            }
        }
        if (hasRocket(cnt, fourGuy)) {
            int[] used = rocket(fourGuy);
            if (beats(analyze(used, fourGuy), lastPa)) {
                result.add(used);
            }
        }
        return result;
    }

    /**
     * 主动出牌：能一手出完就全出；否则从最小的牌点出起，不拆炸弹和王炸，
     * 单张能连成顺子出顺子，对子能连成连对出连对，三张带一张或一对；只剩炸弹、王炸时出最小的炸弹，再出王炸。
     */
    static int[] findSend(int[] cnt, boolean fourGuy) {
        if (size(cnt) == 0) {
            return null;
        }
        if (analyze(cnt, fourGuy).isRightful()) {
            return cnt.clone();
        }
        boolean rocket = hasRocket(cnt, fourGuy);
        for (int r = 0; r < 15; r++) {
            int c = cnt[r];
            // A rank with four or more cards is a bomb, and jokers belong to the rocket when both
            // are held, so both are kept for the end.
            if (c == 0 || c >= 4 || (r >= 13 && rocket)) {
                continue;
            }
            // Options are tried in order and the first legal, non-breaking one is played; the link
            // minimums are 5 singles, 3 pairs or 2 triples, and the bare group is tried last.
            List<int[]> options = new ArrayList<int[]>();
            if (c == 1) {
                options.add(longestLink(cnt, r, 1, 5));
            } else if (c == 2) {
                options.add(longestLink(cnt, r, 2, 3));
            } else {
                options.add(longestLink(cnt, r, 3, 2));
                int[] three = new int[15];
                three[r] = 3;
                options.add(addWings(three, cnt, 1, 1, null));
                options.add(addWings(three, cnt, 1, 2, null));
            }
            int[] group = new int[15];
            group[r] = c;
            options.add(group);
            for (int[] used : options) {
                if (used != null && !breaksBomb(used, cnt, fourGuy) && analyze(used, fourGuy).isRightful()) {
                    return used;
                }
            }
        }
        for (int length = 4; length <= 8; length++) {
            for (int r = 0; r < 13; r++) {
                // Only exact counts are taken, so a whole rank is played and no bomb is split;
                // shorter bombs go first, e.g. four 9s before five 3s.
                if (cnt[r] == length) {
                    int[] used = new int[15];
                    used[r] = length;
                    return used;
                }
            }
        }
        return rocket ? rocket(fourGuy) : null;
    }

    /** 从 start 起每点 m 张、最长的连牌，至少 minSpan 点；凑不够时为 null */
    private static int[] longestLink(int[] cnt, int start, int m, int minSpan) {
        int span = 0;
        // Stops before rank 12 (the 2), at the first rank with fewer than m cards, and at any bomb
        // rank: singles 3 to 7 with no 8 give span 5, a straight from 3 to 7.
        while (start + span < 12 && cnt[start + span] >= m && cnt[start + span] < 4) {
            span++;
        }
        if (span < minSpan) {
            return null;
        }
        int[] used = new int[15];
        for (int r = start; r < start + span; r++) {
            used[r] = m;
        }
        return used;
    }

    /**
     * 同牌型、同张数的全部组合，按主牌从小到大。带牌取不在主牌里的牌点，prefer 里的先带，其次正好够张数的，
     * 再其次小的。
     */
    static List<int[]> sameShape(int[] cnt, int type, int length, int span, int[] prefer) {
        List<int[]> list = new ArrayList<int[]>();
        switch (type) {
            case PokerAnalyze.T_ONE:
                // maxTop caps the top rank: 14 lets singles and pairs use jokers, 12 lets triples
                // use the 2, and 11 ends straights and pair links at the A.
                links(cnt, 1, 1, 14, list);
                break;
            case PokerAnalyze.T_TWO:
                links(cnt, 1, 2, 14, list);
                break;
            case PokerAnalyze.T_THREE:
                links(cnt, 1, 3, 12, list);
                break;
            case PokerAnalyze.T_SHUNZI_1:
                links(cnt, length, 1, 11, list);
                break;
            case PokerAnalyze.T_SHUNZI_2:
                links(cnt, length / 2, 2, 11, list);
                break;
            case PokerAnalyze.T_SHUNZI_3:
                links(cnt, length / 3, 3, 12, list);
                break;
            case PokerAnalyze.THREE_ONE:
                withWings(cnt, 1, 3, 1, 1, prefer, list);
                break;
            case PokerAnalyze.THREE_TWO:
                withWings(cnt, 1, 3, 1, 2, prefer, list);
                break;
            case PokerAnalyze.PLANE_WING:
                // The wing size comes from the length: span 2 with 10 cards gives 10 / 2 - 3 = 2,
                // so pairs; with 8 cards it gives 1, so singles.
                withWings(cnt, span, 3, span, length / span - 3, prefer, list);
                break;
            case PokerAnalyze.FOUR_TWO:
                // Four of a kind takes two wings: singles for 6 cards, pairs otherwise.
                withWings(cnt, 1, 4, 2, length == 6 ? 1 : 2, prefer, list);
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * 一手牌能出的全部牌型组合（每种主牌一组），用于补全玩家选的牌
     */
    static List<int[]> allPlays(int[] cnt, int[] prefer, boolean fourGuy) {
        // Candidates are appended by shape, ending with bombs of 4 to 8 cards and then the rocket.
        List<int[]> list = new ArrayList<int[]>();
        links(cnt, 1, 1, 14, list);
        links(cnt, 1, 2, 14, list);
        links(cnt, 1, 3, 12, list);
        withWings(cnt, 1, 3, 1, 1, prefer, list);
        withWings(cnt, 1, 3, 1, 2, prefer, list);
        for (int span = 5; span <= 12; span++) {
            links(cnt, span, 1, 11, list);
        }
        for (int span = 3; span <= 10; span++) {
            links(cnt, span, 2, 11, list);
        }
        for (int span = 2; span <= 6; span++) {
            links(cnt, span, 3, 12, list);
            withWings(cnt, span, 3, span, 1, prefer, list);
            withWings(cnt, span, 3, span, 2, prefer, list);
        }
        withWings(cnt, 1, 4, 2, 1, prefer, list);
        withWings(cnt, 1, 4, 2, 2, prefer, list);
        for (int length = 4; length <= 8; length++) {
            links(cnt, 1, length, 12, list);
        }
        if (hasRocket(cnt, fourGuy)) {
            list.add(rocket(fourGuy));
        }
        return list;
    }

    /** span 个相连的牌点、每点 m 张，最大牌点不超过 maxTop */
    private static void links(int[] cnt, int span, int m, int maxTop, List<int[]> list) {
        // start runs while the top rank, span - 1 above it, stays within maxTop: span 5 with
        // maxTop 11 tries starts 0 to 7.
        for (int start = 0; start + span - 1 <= maxTop; start++) {
            int[] used = new int[15];
            boolean ok = true;
            for (int r = start; r < start + span; r++) {
                // A rank with fewer than m cards drops this start; a rank with more than m is used
                // for m only, so a candidate may split a bigger group.
                if (cnt[r] < m) {
                    ok = false;
                    break;
                }
                used[r] = m;
            }
            if (ok) {
                list.add(used);
            }
        }
    }

    /** 主牌（span 点相连、每点 m 张）加 wings 组带牌（每组 wingSize 张，牌点各不相同） */
    private static void withWings(int[] cnt, int span, int m, int wings, int wingSize, int[] prefer, List<int[]> list) {
        if (wingSize < 1 || wingSize > 2) {
            return;
        }
        List<int[]> mains = new ArrayList<int[]>();
        links(cnt, span, m, 12, mains);
        for (int[] main : mains) {
            int[] used = addWings(main, cnt, wings, wingSize, prefer);
            if (used != null) {
                list.add(used);
            }
        }
    }

    /** 带牌不拆炸弹、不带王（手里两种王都有时） */
    private static int[] addWings(int[] main, int[] cnt, int wings, int wingSize, int[] prefer) {
        List<Integer> ranks = new ArrayList<Integer>();
        for (int r = 0; r < 15; r++) {
            // Candidates are the ranks absent from the main part that have at least wingSize
            // cards.
            if (main[r] == 0 && cnt[r] >= wingSize) {
                ranks.add(r);
            }
        }
        final int[] fCnt = cnt;
        final int[] fPrefer = prefer;
        final int fSize = wingSize;
        final boolean rocket = cnt[13] > 0 && cnt[14] > 0;
        Collections.sort(ranks, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return order(a) - order(b);
            }

            // The sort key adds penalties to the rank: +100 unless prefer holds enough of it, +200
            // unless the count is exactly wingSize, and +400 for a bomb rank or for a joker while
            // both jokers are held. For single wings, a lone 9 (rank 6) scores 106 and a pair of
            // 4s (rank 1) scores 301, so the 9 is taken.
            private int order(int r) {
                int o = r;
                if (fPrefer == null || fPrefer[r] < fSize) {
                    o += 100;
                }
                if (fCnt[r] != fSize) {
                    o += 200;
                }
                if (fCnt[r] >= 4 || (r >= 13 && rocket)) {
                    o += 400;
                }
                return o;
            }
        });
        // Too few distinct ranks for the wings gives null, which the callers skip.
        if (ranks.size() < wings) {
            return null;
        }
        // Cloned so that main is left unchanged, since findSend passes the same triple to two
        // calls.
        int[] used = main.clone();
        for (int i = 0; i < wings; i++) {
            used[ranks.get(i)] = wingSize;
        }
        return used;
    }
}
