/*
 * Adds wildcard play to the parent card search: each search keeps the combinations the parent
 * finds, then looks for combinations one or two real cards short and fills the gap with wildcards.
 * Every search first builds a new working table from the given cards, lets the GuanDanFreeControl
 * singleton update itself from that table, and rereads the wildcard count before searching. Each
 * search also deletes the getOneFreeTable result twice from a working table, so real cards can be
 * counted apart from wildcards. A table built with wildcards goes into the result, and a matching
 * list holding real cards and placeholder cards for the copied ranks is appended to the shared
 * replaceList. Cards are counted with getItemCount(color, rank), colors 0 to 3, and an empty
 * result is returned as null.
 */
package com.obreno.wawapak.game.lord.ai.common;

import com.obreno.wawapak.game.lord.model.Poker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 掼蛋扑克搜索算法
 *
 */
public class GuandanPokerSearch extends PokerSearch {

    /**
     * 百变牌大小
     */
    private int free = 12;
    /**
     * 百变牌数量
     */
    private int redFreeCount = 0;
    /**
     * Color index used for the wildcard card: wildcards are written as Poker(free, COLOR_RED), and
     * the run searches skip the card of rank free in this color when collecting natural cards.
     */
    private int COLOR_RED = 2;
    /**
     * One entry per wildcard combination: the real cards plus placeholder Pokers for the ranks the
     * wildcards stand in for. Only the constructor creates this list and the searches only append
     * to it, so entries from earlier calls stay in it until a caller empties it.
     */
    private List<List<Poker>> replaceList;

    /**
     * Returns the live list, not a copy, so whatever a caller does to it changes the record that
     * later searches of this instance append to.
     */
    public List<List<Poker>> getReplaceList() {
        return replaceList;
    }

    /**
     * The wildcard rank and count come from the control singleton here. free is read only at
     * construction, while every search rereads redFreeCount after calling update, so a rank set in
     * the control later is not seen by an existing instance.
     */
    public GuandanPokerSearch() {
        free = GuanDanFreeControl.getInstance().getFree();
        redFreeCount = GuanDanFreeControl.getInstance().getRedFreeCount();
        COLOR_RED = 2;
        replaceList = new ArrayList<List<Poker>>();
    }

    /**
     * 1*2
     * <p/>
     * 用百变牌与单张凑成对子
     */
    @Override
    public List<PokerTable> find_1x2(PokerTable initPokertable) {
        // Works on a new table made from the card list; the deletes below act on this table, not
        // on the argument.
        PokerTable pokers = new PokerTable(initPokertable.getList());
        // update must run before the count is read, because redFreeCount is taken from the control
        // after it has seen this hand.
        GuanDanFreeControl.getInstance().update(pokers);
        redFreeCount = GuanDanFreeControl.getInstance().getRedFreeCount();
        // The parent search is called twice below, once for the null test and once for its items,
        // on the table while its wildcards are still in it.
        List<PokerTable> result = new ArrayList<PokerTable>();
        /** 1不使用百变牌替代的情况 */
        if (super.find_1x2(pokers) != null)
            result.addAll(super.find_1x2(pokers));
        /** 去除百变牌 */
        pokers.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
        // getOneFreeTable is deleted twice to cover a hand holding two wildcards; the singles
        // found after this point come from real cards only.
        pokers.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
        /** 2如果有百变牌:拿百变牌湊任意一个数字 */
        if (redFreeCount > 0) {
            // Every single the parent finds can become a pair by adding one wildcard of the same
            // rank.
            if (super.find_1(pokers) != null) {//找到没有复制牌的值
                List<PokerTable> tempList = super.find_1(pokers);
                for (PokerTable table : tempList) {//有一个单张就可以了
                    int i, j;
                    // Scans ranks 0 to 12 of the single's table and totals all four colors; each
                    // rank with exactly one card gives one candidate. Example: a lone card at rank
                    // 4 yields a record of that card plus Poker(4, 0), and the table gains one
                    // wildcard.
                    for (j = 0; j < 13; j++) {
                        int times = 0;
                        for (i = 0; i < 4; i++) {
                            times += table.getItemCount(i, j);
                        }
                        if (times == 1) {//有一个单张就可以了
                            List<Poker> replace = new ArrayList<Poker>();

                            replace = table.getList();
                            // The placeholder Poker(j, 0) marks the rank the wildcard copies;
                            // color 0 is used for every such placeholder in this method.
                            replace.add(new Poker(j, 0));
                            replaceList.add(replace);
                            // The wildcard is merged into the parent's table itself, after the
                            // record has been taken from that table's card list.
                            table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                            result.add(table);
                        }
                    }
                }
            }
        }
        // Nothing found is reported as null rather than an empty list; every search in this class
        // ends the same way.
        if (result.size() == 0)
            return null;
        else return result;
    }

    /**
     * 1*3
     * <p/>
     * 用百变牌补成三条
     */
    @Override
    public List<PokerTable> find_1x3(PokerTable initPokertable) {
        // Same setup as the pair search: working table, control update, fresh wildcard count, then
        // the parent's natural triples while the wildcards are still present.
        PokerTable pokers = new PokerTable(initPokertable.getList());
        GuanDanFreeControl.getInstance().update(pokers);
        redFreeCount = GuanDanFreeControl.getInstance().getRedFreeCount();
        List<PokerTable> result = new ArrayList<PokerTable>();
        /** 1不使用百变牌替代的情况 */
        if (super.find_1x3(pokers) != null)
            result.addAll(super.find_1x3(pokers));
        /** 去除百变牌 */
        pokers.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
        pokers.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
        /** 2如果有百变牌:拿百变牌湊任意一个对子 */
        if (redFreeCount > 0) {
            // Candidates come from both the singles and the pairs of real cards: a pair needs one
            // wildcard to become a triple and a single needs two.
            List<PokerTable> tempList = new ArrayList<PokerTable>();
            if (super.find_1(pokers) != null)//找到没有复制牌的值
                tempList.addAll(super.find_1(pokers));
            if (super.find_1x2(pokers) != null)//找到没有复制牌的对子值
                tempList.addAll(super.find_1x2(pokers));
            // With neither a single nor a pair there is nothing to extend, so only the natural
            // triples remain.
            if (tempList.size() == 0) {
            } else {
                for (PokerTable table : tempList) {//有一个单对子即可
                    int i, j;
                    for (j = 0; j < 13; j++) {
                        int times = 0;
                        for (i = 0; i < 4; i++) {
                            times += table.getItemCount(i, j);
                        }
                        // Example: a pair at rank 7 gives a record of Poker(7, 0) followed by both
                        // 7s, and the table with one wildcard merged becomes the triple. Here the
                        // placeholder comes before the real cards.
                        if (times == 2) {//有一个对子就可以了
                            List<Poker> replace = new ArrayList<Poker>();
                            replace.add(new Poker(j, 0));
                            replace.addAll(table.getList());
                            replaceList.add(replace);
                            table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                            result.add(table);
                        }
                        //两个百搭牌时就找一个单张即可
                        if (times == 1 && redFreeCount == 2) {
                            // Runs only when both wildcards are present: a single at rank 7 gets
                            // two Poker(7, 0) placeholders ahead of the real card, and two
                            // wildcards are merged into its table.
                            List<Poker> replace = new ArrayList<Poker>();
                            replace.add(new Poker(j, 0));
                            replace.add(new Poker(j, 0));
                            replace.addAll(table.getList());
                            replaceList.add(replace);
                            table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                            table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                            result.add(table);
                        }
                    }
                }
            }
        }
        if (result.size() == 0)
            return null;
        else return result;
    }


    /**
     * 找出所有炸弹
     *
     * @param length 炸弹长度
     * @return 炸弹扑克表,没有时返回null
     */
    @Override
    public List<PokerTable> findBomb(PokerTable initPokertable, int length) {
        // Bomb length is the number of cards of one rank; natural bombs from the parent come
        // first, found on the table with its wildcards still in it.
        PokerTable pokers = new PokerTable(initPokertable.getList());
        GuanDanFreeControl.getInstance().update(pokers);
        redFreeCount = GuanDanFreeControl.getInstance().getRedFreeCount();
        List<PokerTable> result = new ArrayList<PokerTable>();
        /** 1不使用百变牌替代的情况 */
        if (super.findBomb(pokers, length) != null)
            result.addAll(super.findBomb(pokers, length));
        /** 去除百变牌 */
        pokers.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
        pokers.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
        /** 2用百变牌补齐炸弹 */
        if (redFreeCount > 0) {
            int i, j, k, w;
            // For each rank 0 to 12, times totals the real cards of that rank over all four
            // colors; a rank short by one or two cards is completed with wildcards.
            for (j = 0; j < 13; j++) {
                int times = 0;
                for (i = 0; i < 4; i++) {
                    times += pokers.getItemCount(i, j);
                }
                /** 含有一张百变牌 */
                if (times == length - 1) {
                    // Example with length 4: three cards at rank 5 match. item lists them color by
                    // color, the record is Poker(5, 0) followed by those three, and the returned
                    // table is the three plus Poker(free, COLOR_RED).
                    List<Poker> item = new ArrayList<Poker>();
                    for (k = 0; k < 4; k++) {
                        int size = pokers.getItemCount(k, j);
                        for (w = 0; w < size; w++) {
                            item.add(new Poker(j, k));
                        }
                    }
                    List<Poker> replace = new ArrayList<Poker>();
                    replace.add(new Poker(j, 0));
                    replace.addAll(item);
                    replaceList.add(replace);
                    // The wildcard goes into item only after addAll has copied item's cards into
                    // the record, so the record holds the placeholder and the real cards but not
                    // the wildcard.
                    item.add(new Poker(free, COLOR_RED));
                    result.add(new PokerTable(item));
                }
                /** 含有二张百变牌 */
                if (times == length - 2 && redFreeCount == 2) {
                    // Needs both wildcards: with length 4, a rank holding two real cards gets two
                    // Poker(j, 0) placeholders and two Poker(free, COLOR_RED) cards. Both tests
                    // can match, each for a different rank, in one scan.
                    List<Poker> item = new ArrayList<Poker>();
                    for (k = 0; k < 4; k++) {
                        int size = pokers.getItemCount(k, j);
                        for (w = 0; w < size; w++) {
                            item.add(new Poker(j, k));
                        }
                    }
                    List<Poker> replace = new ArrayList<Poker>();
                    replace.add(new Poker(j, 0));
                    replace.add(new Poker(j, 0));
                    replace.addAll(item);
                    replaceList.add(replace);
                    item.add(new Poker(free, COLOR_RED));
                    item.add(new Poker(free, COLOR_RED));
                    result.add(new PokerTable(item));
                }
            }
        }
        if (result.size() == 0)
            return null;
        else return result;
    }

    /**
     * Full house with wildcards. Unlike the other searches, the wildcards are deleted before the
     * parent's natural search runs, so the parent sees only real cards here.
     */
    @Override
    public List<PokerTable> find_1x3_1x2(PokerTable initPokertable) {
        PokerTable pokers = new PokerTable(initPokertable.getList());
        GuanDanFreeControl.getInstance().update(pokers);
        redFreeCount = GuanDanFreeControl.getInstance().getRedFreeCount();
        List<PokerTable> result = new ArrayList<PokerTable>();
        int i, j, m1, m2;
        /** 去除百变牌 */
        pokers.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
        pokers.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
        /** 1处理如果没有百变牌的情况 */
        if (super.find_1x3_1x2(pokers) != null)
            result.addAll(super.find_1x3_1x2(pokers));
        /** 2如果有百变牌:拿百变牌湊任意一个 */
        if (redFreeCount > 0) {
            // Three candidate shapes are built from the parent's triples, pairs and singles of
            // real cards: pair+pair and triple+single each take one wildcard, pair+single takes
            // two.
            List<PokerTable> tempList3 = new ArrayList<PokerTable>();
            List<PokerTable> tempList2 = new ArrayList<PokerTable>();
            List<PokerTable> tempList1 = new ArrayList<PokerTable>();
            List<PokerTable> tempList22 = new ArrayList<PokerTable>();
            List<PokerTable> tempList31 = new ArrayList<PokerTable>();
            List<PokerTable> tempList21 = new ArrayList<PokerTable>();
            if (super.find_1x3(pokers) != null)//找到没有复制牌的三条值
                tempList3.addAll(super.find_1x3(pokers));
            if (super.find_1x2(pokers) != null)//找到没有复制牌的对子值
                tempList2.addAll(super.find_1x2(pokers));
            if (super.find_1(pokers) != null)//找到没有复制牌的单张值
                tempList1.addAll(super.find_1(pokers));

            /** 对子+对子的组合,存入列表 */
            for (m1 = 0; m1 < tempList2.size(); m1++) {
                for (m2 = m1 + 1; m2 < tempList2.size(); m2++) {
                    PokerTable table = new PokerTable();
                    table.merge(tempList2.get(m1));
                    table.merge(tempList2.get(m2));
                    tempList22.add(table);
                }
            }

            /** 三条+单张的组合,存入列表 */
            for (m1 = 0; m1 < tempList3.size(); m1++) {
                // Every triple is crossed with every single, giving as many tables as triples
                // times singles.
                for (m2 = 0; m2 < tempList1.size(); m2++) {
                    PokerTable table = new PokerTable();
                    table.merge(tempList3.get(m1));
                    table.merge(tempList1.get(m2));
                    tempList31.add(table);
                }
            }

            /** 对子+单张的组合,存入列表 */
            for (m1 = 0; m1 < tempList2.size(); m1++) {
                // Every pair is crossed with every single in the same way; these tables are used
                // only when two wildcards are present.
                for (m2 = 0; m2 < tempList1.size(); m2++) {
                    PokerTable table = new PokerTable();
                    table.merge(tempList2.get(m1));
                    table.merge(tempList1.get(m2));
                    tempList21.add(table);
                }
            }

            /** 找到表中的某个对子,加上百搭牌 */
            for (PokerTable table : tempList22) {
                // times22 totals the cards of the table over ranks 0 to 14, and the table is used
                // only when that total is 4.
                int times22 = 0;
                List<Poker> nullList0 = new ArrayList<Poker>();
                List<Poker> nullList1 = new ArrayList<Poker>();
                boolean first = true;
                int max = 0;
                // This scan reaches rank 14, past the 13 ranks scanned elsewhere. The first rank
                // holding exactly two cards goes to nullList0 and any later one to nullList1, with
                // max keeping that later rank.
                for (j = 0; j < 15; j++) {
                    int times = 0;
                    for (i = 0; i < 4; i++) {
                        times22 += table.getItemCount(i, j);
                        times += table.getItemCount(i, j);
                    }
                    if (times == 2) {
                        if (first) {
                            first = false;
                            nullList0.add(new Poker(j, 0));
                        } else {
                            nullList1.add(new Poker(j, 0));
                            max = j;
                        }
                    }
                }
                // Either pair can be the one the wildcard lifts to three, so both readings are
                // kept. Example: pairs at ranks 2 and 9 give nullList0 = Poker(2, 0) plus the four
                // real cards and nullList1 = Poker(9, 0) plus the same four.
                if (times22 == 4) {
                    nullList0.addAll(table.getList());
                    nullList1.addAll(table.getList());
                    replaceList.add(nullList0);
                    // The second reading is recorded only when its rank is below 13.
                    if (max < 13) {
                        replaceList.add(nullList1);
                    }
                    // One wildcard is merged per pair+pair table whichever reading is used, and
                    // the table appears once in the result even when two records were kept.
                    table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                    result.add(table);
                }
            }


            /** 找到表中的某个三条+单张,加上百搭牌 */
            for (PokerTable table : tempList31) {
                // times31 counts ranks 0 to 12 only, so a table is used only when all four of its
                // cards lie in those ranks.
                int times31 = 0;
                List<Poker> nullList0 = new ArrayList<Poker>();
                for (j = 0; j < 13; j++) {
                    int times = 0;
                    for (i = 0; i < 4; i++) {
                        times31 += table.getItemCount(i, j);
                        times += table.getItemCount(i, j);
                    }
                    // The single's rank is where the wildcard goes to make the pair. Example: a
                    // triple at rank 3 with a single at rank 10 gives Poker(10, 0) followed by the
                    // four real cards.
                    if (times == 1) {
                        nullList0.add(new Poker(j, 0));
                    }
                }
                if (times31 == 4) {
                    nullList0.addAll(table.getList());
                    replaceList.add(nullList0);
                    table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                    result.add(table);
                }
            }
            /** 找到表中的某个对子+单张,加上二张百搭牌 */
            if (redFreeCount == 2) {
                for (PokerTable table : tempList21) {
                    int times21 = 0;
                    List<Poker> nullList0 = new ArrayList<Poker>();
                    List<Poker> nullList1 = new ArrayList<Poker>();
                    for (j = 0; j < 13; j++) {
                        int times = 0;
                        for (i = 0; i < 4; i++) {
                            times21 += table.getItemCount(i, j);
                            times += table.getItemCount(i, j);
                        }
                        // nullList0 gets one placeholder for each occupied rank, so the wildcards
                        // lift the pair to three and the single to two. nullList1 gets Poker(j, 0)
                        // and Poker(j, 1) at the single's rank, so both wildcards make the single
                        // a triple. Example: pair at 4 and single at 8 give Poker(4, 0), Poker(8,
                        // 0) in one record and Poker(8, 0), Poker(8, 1) in the other.
                        if (times > 0) {
                            nullList0.add(new Poker(j, 0));
                        }
                        if (times == 1) {
                            nullList1.add(new Poker(j, 0));
                            nullList1.add(new Poker(j, 1));
                        }
                    }
                    // Used only when ranks 0 to 12 hold exactly three cards; the table then gains
                    // two wildcards.
                    if (times21 == 3) {
                        nullList0.addAll(table.getList());
                        replaceList.add(nullList0);
                        nullList1.addAll(table.getList());
                        replaceList.add(nullList1);
                        table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                        table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                        result.add(table);
                    }
                }
            }
        }
        if (result.size() == 0)
            return null;
        else return result;
    }

    /**
     * Runs of single cards in any colors, with wildcards filling gaps, plus the fixed A-2-3-4-5
     * and 2-3-4-5-6 shapes handled after the wildcards are deleted.
     */
    @Override
    public List<PokerTable> findLinkType(PokerTable initPokertable, int length) {
        PokerTable pokers = new PokerTable(initPokertable.getList());
        GuanDanFreeControl.getInstance().update(pokers);
        redFreeCount = GuanDanFreeControl.getInstance().getRedFreeCount();
        List<PokerTable> result = new ArrayList<PokerTable>();
        /**1. 没有百搭牌的情况*/
        if (super.findLinkType(pokers, length) != null)
            result.addAll(super.findLinkType(pokers, length));
//以下为百搭牌的情况
        /**2. 含有百搭牌的情况*/
        if (redFreeCount > 0) {
            int i, j, m, n, w;
            // trytimes is how many gaps the current window may still fill, and start is the
            // window's first rank.
            int trytimes = redFreeCount, start = 0;
            //逐个起点尝试用百搭牌补齐顺子
            List<Poker> nullList = new ArrayList<Poker>();
            // The window covers ranks 0 to 11 and counts cards before the wildcards are deleted. A
            // gap uses one wildcard and records Poker(j, 0); a gap with none left moves start up
            // one, and since the loop then adds one to j, scanning restarts at the new start with
            // a full count. Example: length 5, one wildcard, ranks 0, 1, 3, 4 present: rank 2 uses
            // the wildcard and the run is found at j = 4.
            for (j = 0; j < 12; j++) {
                int times = 0;
                for (i = 0; i < 4; i++) {
                    times += pokers.getItemCount(i, j);
                }
                if (times < 1) {
                    if (trytimes > 0) {
                        trytimes--;
                        nullList.add(new Poker(j, 0));
                    } else {
                        start++;
                        j = start - 1;
                        trytimes = redFreeCount;
                        nullList = new ArrayList<Poker>();
                    }
                }
                // j + 1 - start is the window's width; reaching length means every rank from start
                // to j has a card or a wildcard.
                if (j + 1 - start == length) {//发现一条顺子
                    List<Poker> link = new ArrayList<Poker>();
                    // Takes at most one card per rank, the first by color order, leaving out the
                    // card of rank free in color COLOR_RED, the same pair this class builds
                    // wildcards from.
                    for (m = start; m <= j; m++) {
                        List<Poker> oneLinkItem = new ArrayList<Poker>();
                        for (n = 0; n < 4; n++) {
                            if (!(m == free && n == COLOR_RED)) {
                                for (w = 0; w < pokers.getItemCount(n, m); w++) {
                                    if (oneLinkItem.size() < 1) {
                                        oneLinkItem.add(new Poker(m, n));
                                    }
                                }
                            }
                        }
                        link.addAll(oneLinkItem);
                    }
                    PokerTable table;
                    //含一张百搭
                    if (link.size() == length - 1) {
                        table = new PokerTable(link);
                        nullList.addAll(link);
                        replaceList.add(nullList);

                        table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                        result.add(table);
                    }
                    //含两张百搭
                    if (link.size() == length - 2 && redFreeCount == 2) {
                        table = new PokerTable(link);
                        nullList.addAll(link);
                        replaceList.add(nullList);


                        table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                        table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                        result.add(table);
                    }
                    // After each find the scan restarts one rank after the old start with an empty
                    // placeholder list and a full count, so windows beginning at later ranks are
                    // tried as well.
                    nullList = new ArrayList<Poker>();
                    start++;
                    j = start - 1;
                    trytimes = redFreeCount;
                }
            }
        }
        //去除百变牌继续计算
        /** 去除百变牌 */
        pokers.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
        // From here on only real cards are counted. The two fixed shapes below sit outside the
        // wildcard test; with no wildcard trytimes starts at zero, so any missing card ends the
        // loop.
        pokers.delete(GuanDanFreeControl.getInstance().getOneFreeTable());

        int i, m, n, w;
        // start = -2 gives the A and the 2 the two places before rank 0, so the width is j + 3 and
        // a length-5 run ends at rank 2.
        int trytimes = redFreeCount, start = -2;
        List<Poker> nullList = new ArrayList<Poker>();
        Poker P12 = null;
        Poker P11 = null;
        //1,A与2在前的顺子
        for (i = 0; i < 4; i++) {
            if (pokers.getItemCount(i, 12) > 0)
                P12 = new Poker(12, i);
            if (pokers.getItemCount(i, 11) > 0)
                P11 = new Poker(11, i);
        }
        for (int j = 0; j < 3; j++) {
            int times = 0;
            for (i = 0; i < 4; i++) {
                times += pokers.getItemCount(i, j);
            }
            // At the first rank a missing 2 or A each use one wildcard, or end the search when
            // none is left; their placeholders are added only after the table is built.
            if (j == 0) {
                if (P12 == null)
                    if (trytimes > 0)
                        trytimes--;
                    else break;
                if (P11 == null)
                    if (trytimes > 0)
                        trytimes--;
                    else break;
            }

            if (times < 1) {
                if (trytimes > 0) {
                    trytimes--;
                    nullList.add(new Poker(j, 0));
                } else break;
            }
            if (j + 1 - start == length) {//发现一条顺子
                List<Poker> link = new ArrayList<Poker>();
                if (P12 != null) {
                    link.add(P12);
                }
                if (P11 != null) {
                    link.add(P11);
                }
                // The link always collects ranks 0 to 2, one card each, next to the 2 and the A.
                for (m = 0; m < 3; m++) {
                    List<Poker> oneLinkItem = new ArrayList<Poker>();
                    for (n = 0; n < 4; n++) {
                        if (!(m == free && n == COLOR_RED)) {
                            for (w = 0; w < pokers.getItemCount(n, m); w++) {
                                if (oneLinkItem.size() < 1) {
                                    oneLinkItem.add(new Poker(m, n));
                                }
                            }
                        }
                    }
                    link.addAll(oneLinkItem);
                }
                PokerTable table;
                //含一张百搭
                if (link.size() == length - 1) {
                    table = new PokerTable(link);
                    table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                    result.add(table);

                    // The missing 2 or A are appended to link after the table has been made from
                    // it, for the record, ahead of the gap placeholders from the scan. This also
                    // lengthens link, so the two-wildcard test below cannot match once this branch
                    // has run.
                    if (P12 == null)
                        link.add(new Poker(12, 0));
                    if (P11 == null)
                        link.add(new Poker(11, 0));
                    nullList.addAll(link);
                    replaceList.add(nullList);
                }
                //含两张百搭
                if (link.size() == length - 2 && redFreeCount == 2) {
                    table = new PokerTable(link);
                    table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                    table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                    result.add(table);

                    if (P12 == null)
                        link.add(new Poker(12, 0));
                    if (P11 == null)
                        link.add(new Poker(11, 0));
                    nullList.addAll(link);
                    replaceList.add(nullList);
                }
            }
        }
        //2,2在前的顺子
        trytimes = redFreeCount;
        // 2-3-4-5-6: start = -1 puts the 2 just before rank 0, so a length-5 run ends at rank 3,
        // and the link collects ranks 0 to 3.
        start = -1;
        nullList = new ArrayList<Poker>();
        P12 = null;
        // The 2 is looked up again on the table without wildcards; the A plays no part in this
        // shape.
        for (i = 0; i < 4; i++) {
            if (pokers.getItemCount(i, 12) > 0)
                P12 = new Poker(12, i);
        }
        for (int j = 0; j < 4; j++) {
            int times = 0;
            for (i = 0; i < 4; i++) {
                times += pokers.getItemCount(i, j);
            }
            if (j == 0) {
                if (P12 == null)
                    if (trytimes > 0)
                        trytimes--;
                    else break;
            }

            // A missing rank from 0 to 3 uses a wildcard with a Poker(j, 0) placeholder, or ends
            // the search when none are left.
            if (times < 1) {
                if (trytimes > 0) {
                    trytimes--;
                    nullList.add(new Poker(j, 0));
                } else break;
            }
            if (j + 1 - start == length) {//发现一条顺子
                List<Poker> link = new ArrayList<Poker>();
                if (P12 != null) {
                    link.add(P12);
                }
                for (m = 0; m < 4; m++) {
                    List<Poker> oneLinkItem = new ArrayList<Poker>();
                    for (n = 0; n < 4; n++) {
                        if (!(m == free && n == COLOR_RED)) {
                            for (w = 0; w < pokers.getItemCount(n, m); w++) {
                                if (oneLinkItem.size() < 1) {
                                    oneLinkItem.add(new Poker(m, n));
                                }
                            }
                        }
                    }
                    link.addAll(oneLinkItem);
                }
                PokerTable table;
                //含一张百搭
                if (link.size() == length - 1) {
                    table = new PokerTable(link);
                    table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                    result.add(table);

                    if (P12 == null)
                        link.add(new Poker(12, 0));
                    nullList.addAll(link);
                    replaceList.add(nullList);

                }
                //含两张百搭
                if (link.size() == length - 2 && redFreeCount == 2) {
                    table = new PokerTable(link);
                    table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                    table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                    result.add(table);

                    if (P12 == null)
                        link.add(new Poker(12, 0));
                    nullList.addAll(link);
                    replaceList.add(nullList);
                }
            }
        }
        if (result.size() == 0)
            return null;
        else return result;
    }

    /**
     * Runs of pairs. The fixed 2-2-3-3-4-4 and A-A-2-2-3-3 shapes are checked on their own without
     * consulting length and are added even with no wildcards when all six real cards exist; the
     * sliding search then covers ranks 0 to 11.
     */
    @Override
    public List<PokerTable> findLinkType_x2(PokerTable initPokertable, int length) {
        PokerTable pokers = new PokerTable(initPokertable.getList());
        GuanDanFreeControl.getInstance().update(pokers);
        redFreeCount = GuanDanFreeControl.getInstance().getRedFreeCount();
        List<PokerTable> result = new ArrayList<PokerTable>();
        /**1. 没有百搭牌的情况*/
        if (super.findLinkType_x2(pokers, length) != null)
            result.addAll(super.findLinkType_x2(pokers, length));
//以下为百搭牌的情况
        List<Poker> item12 = new ArrayList<Poker>();//2的容器
        // Each of these holds at most two real cards of one rank, filled by the loop below.
        List<Poker> item11 = new ArrayList<Poker>();//A的容器
        List<Poker> item0 = new ArrayList<Poker>();//3的容器
        List<Poker> item1 = new ArrayList<Poker>();//4的容器
        int i, j, w;
        int size0, size1;//223344与AA2233序列的牌数
        int start = 0;
        int trytimes;
        // tempTable holds real cards only and feeds the fixed shapes; pokers keeps its wildcards
        // until the sliding search deletes them.
        PokerTable tempTable = new PokerTable();
        //去除百变牌
        tempTable.merge(pokers);
        tempTable.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
        tempTable.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
        // Colors are visited in order, so each list takes the first two cards of its rank by color
        // index.
        for (i = 0; i < 4; i++) {//遍历每种花色的所有牌
            //每个点数最多取两张
            for (w = 0; w < tempTable.getItemCount(i, 0); w++) {
                if (item0.size() < 2)
                    item0.add(new Poker(0, i));
            }
            for (w = 0; w < tempTable.getItemCount(i, 1); w++) {
                if (item1.size() < 2)
                    item1.add(new Poker(1, i));
            }
            for (w = 0; w < tempTable.getItemCount(i, 11); w++) {
                if (item11.size() < 2)
                    item11.add(new Poker(11, i));
            }
            for (w = 0; w < tempTable.getItemCount(i, 12); w++) {
                if (item12.size() < 2)
                    item12.add(new Poker(12, i));
            }
        }
        //223344的情况
        size0 = item0.size() + item1.size() + item12.size();
        // Example: two 3s, one 4 and two 2s give size0 = 5; with a wildcard the record adds
        // Poker(1, 0) for the short 4, and the table gains Poker(free, COLOR_RED).
        if (size0 == 6) {//有6张牌
            List<Poker> templist = new ArrayList<Poker>();
            templist.addAll(item0);
            templist.addAll(item1);
            templist.addAll(item12);
            result.add(new PokerTable(templist));
        }
        if (size0 == 5 && redFreeCount > 0) {//有5张牌,用一张百搭补齐
            List<Poker> templist = new ArrayList<Poker>();
            templist.addAll(item0);
            templist.addAll(item1);
            templist.addAll(item12);
            //记录百搭替代的牌
            List<Poker> replace = new ArrayList<Poker>();
            replace.addAll(templist);
            if (item0.size() == 1) replace.add(new Poker(0, 0));
            if (item1.size() == 1) replace.add(new Poker(1, 0));
            if (item12.size() == 1) replace.add(new Poker(12, 0));
            replaceList.add(replace);
            templist.add(new Poker(free, COLOR_RED));
            result.add(new PokerTable(templist));
        }
        // With four real cards the split is 2+2+0 or 2+1+1: each rank with one card gets one
        // placeholder and an empty rank gets two. Example: two 3s, no 4s and two 2s add two
        // Poker(1, 0).
        if (size0 == 4 && redFreeCount == 2) {//有4张牌,用两张百搭补齐
            List<Poker> templist = new ArrayList<Poker>();
            templist.addAll(item0);
            templist.addAll(item1);
            templist.addAll(item12);
            //记录百搭替代的牌
            List<Poker> replace = new ArrayList<Poker>();
            replace.addAll(templist);
            if (item0.size() == 1) replace.add(new Poker(0, 0));
            if (item1.size() == 1) replace.add(new Poker(1, 0));
            if (item12.size() == 1) replace.add(new Poker(12, 0));

            if (item0.size() == 0) {
                replace.add(new Poker(0, 0));
                replace.add(new Poker(0, 0));
            }
            if (item1.size() == 0) {
                replace.add(new Poker(1, 0));
                replace.add(new Poker(1, 0));
            }
            if (item12.size() == 0) {
                replace.add(new Poker(12, 0));
                replace.add(new Poker(12, 0));
            }
            replaceList.add(replace);
            templist.add(new Poker(free, COLOR_RED));
            templist.add(new Poker(free, COLOR_RED));
            result.add(new PokerTable(templist));
        }

        //AA2233的情况
        size1 = item0.size() + item11.size() + item12.size();
        // The same three tests for A-A-2-2-3-3 reuse item0 and item12, so one hand can yield both
        // fixed shapes.
        if (size1 == 6) {//有6张牌
            List<Poker> templist = new ArrayList<Poker>();
            templist.addAll(item0);
            templist.addAll(item11);
            templist.addAll(item12);
            result.add(new PokerTable(templist));
        }
        if (size1 == 5 && redFreeCount > 0) {//有5张牌,用一张百搭补齐
            List<Poker> templist = new ArrayList<Poker>();
            templist.addAll(item0);
            templist.addAll(item11);
            templist.addAll(item12);
            //记录百搭替代的牌
            List<Poker> replace = new ArrayList<Poker>();
            replace.addAll(templist);
            if (item0.size() == 1) replace.add(new Poker(0, 0));
            if (item11.size() == 1) replace.add(new Poker(11, 0));
            if (item12.size() == 1) replace.add(new Poker(12, 0));

            replaceList.add(replace);
            templist.add(new Poker(free, COLOR_RED));
            result.add(new PokerTable(templist));
        }
        if (size1 == 4 && redFreeCount == 2) {//有4张牌,用两张百搭补齐
            List<Poker> templist = new ArrayList<Poker>();
            templist.addAll(item0);
            templist.addAll(item11);
            templist.addAll(item12);
            //记录百搭替代的牌
            List<Poker> replace = new ArrayList<Poker>();
            replace.addAll(templist);
            if (item0.size() == 1) replace.add(new Poker(0, 0));
            if (item11.size() == 1) replace.add(new Poker(11, 0));
            if (item12.size() == 1) replace.add(new Poker(12, 0));
            if (item0.size() == 0) {
                replace.add(new Poker(0, 0));
                replace.add(new Poker(0, 0));
            }
            if (item11.size() == 0) {
                replace.add(new Poker(11, 0));
                replace.add(new Poker(11, 0));
            }
            if (item12.size() == 0) {
                replace.add(new Poker(12, 0));
                replace.add(new Poker(12, 0));
            }
            replaceList.add(replace);
            templist.add(new Poker(free, COLOR_RED));
            templist.add(new Poker(free, COLOR_RED));
            result.add(new PokerTable(templist));
        }


        // The sliding search counts only real cards, since the wildcards are deleted from pokers
        // first.
        if (redFreeCount > 0) {
            //去除百变牌
            pokers.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
            pokers.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
            trytimes = redFreeCount;
            start = 0;
            //逐个起点尝试用百搭牌补齐连对
            List<Poker> nullList = new ArrayList<Poker>();
            for (j = 0; j < 12; j++) {
                int times = 0;
                for (i = 0; i < 4; i++) {
                    times += pokers.getItemCount(i, j);
                }
                // A rank with one card takes one wildcard, an empty rank takes both when both are
                // still unused, and any other shortfall restarts the window one rank later.
                // Example: length 3, two wildcards, ranks 5, 6, 7 holding 2, 0, 2 cards: rank 6
                // takes both and the run is found at j = 7.
                if (times < 2) {
                    if (times == 1 && trytimes > 0) {
                        nullList.add(new Poker(j, 0));
                        trytimes--;
                    } else if (times == 0 && trytimes == 2) {
                        nullList.add(new Poker(j, 0));
                        nullList.add(new Poker(j, 0));
                        trytimes--;
                        trytimes--;
                    } else {
                        nullList = new ArrayList<Poker>();
                        start++;
                        j = start - 1;
                        trytimes = redFreeCount;
                    }
                }
                if (j + 1 - start == length) {//发现一条顺子
                    List<Poker> link = new ArrayList<Poker>();
                    for (int m = start; m <= j; m++) {
                        List<Poker> twoLinkItem = new ArrayList<Poker>();
                        for (int n = 0; n < 4; n++) {
                            if (!(m == free && n == COLOR_RED)) {
                                for (int w1 = 0; w1 < pokers.getItemCount(n, m); w1++) {
                                    // Up to two cards per rank, taken in color order, skipping the
                                    // card of rank free in color COLOR_RED.
                                    if (twoLinkItem.size() < 2) {
                                        twoLinkItem.add(new Poker(m, n));
                                    }
                                }
                            }
                        }
                        link.addAll(twoLinkItem);
                    }
                    //含一张百搭
                    if (link.size() == 2 * length - 1) {
                        nullList.addAll(link);
                        replaceList.add(nullList);
                        PokerTable table = new PokerTable(link);
                        table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                        result.add(table);

                    }
                    //含两张百搭
                    if (link.size() == 2 * length - 2 && redFreeCount == 2) {
                        nullList.addAll(link);
                        replaceList.add(nullList);
                        PokerTable table = new PokerTable(link);
                        table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                        table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                        result.add(table);
                    }
                    // Restarts the window one rank after the old start with a full count and an
                    // empty placeholder list, so later starting ranks are also tried.
                    start++;
                    j = start - 1;
                    nullList = new ArrayList<Poker>();
                    trytimes = redFreeCount;
                }
            }
        }
        if (result.size() == 0)
            return null;
        else return result;
    }

    /**
     * Consecutive triples: the fixed AAA222 and 222333 cases come first, then a window over ranks
     * 0 to 11.
     */
    @Override
    public List<PokerTable> findLinkType_x3(PokerTable initPokertable, int length) {
        // The parent's natural runs of triples are gathered first, on the table with its wildcards
        // still in it.
        PokerTable pokers = new PokerTable(initPokertable.getList());
        GuanDanFreeControl.getInstance().update(pokers);
        redFreeCount = GuanDanFreeControl.getInstance().getRedFreeCount();
        List<PokerTable> result = new ArrayList<PokerTable>();
        /**1. 没有百搭牌的情况*/
        if (super.findLinkType_x3(pokers, length) != null)
            result.addAll(super.findLinkType_x3(pokers, length));
//以下为百搭牌的情况
        List<Poker> item11 = new ArrayList<Poker>();
        List<Poker> item12 = new ArrayList<Poker>();
        List<Poker> item0 = new ArrayList<Poker>();
        int i, j, w;
        int size0, size1;//AAA222与222333序列的牌数
        int start = 0;
        int trytimes;

        PokerTable tempTable = new PokerTable();

        //去除百变牌
        tempTable.merge(pokers);
        tempTable.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
        tempTable.delete(GuanDanFreeControl.getInstance().getOneFreeTable());

        // Each list keeps at most three real cards of its rank, taken in color order.
        for (i = 0; i < 4; i++) {//遍历每种花色的所有牌
            //每个点数最多取三张
            for (w = 0; w < tempTable.getItemCount(i, 11); w++) {
                if (item11.size() < 3)
                    item11.add(new Poker(11, i));
            }
            for (w = 0; w < tempTable.getItemCount(i, 12); w++) {
                if (item12.size() < 3)
                    item12.add(new Poker(12, i));
            }
            for (w = 0; w < tempTable.getItemCount(i, 0); w++) {
                if (item0.size() < 3)
                    item0.add(new Poker(0, i));
            }
        }
        //AAA222与222333的情况
        size0 = item11.size() + item12.size();
        // size0 counts the A-A-A-2-2-2 shape and size1 the 2-2-2-3-3-3 shape; like the pair search
        // these fixed shapes do not consult length.
        size1 = item12.size() + item0.size();
        if (size0 == 6) {//有6张牌
            List<Poker> templist = new ArrayList<Poker>();
            templist.addAll(item11);
            templist.addAll(item12);
            result.add(new PokerTable(templist));
        }
        if (size1 == 6) {//有6张牌
            List<Poker> templist = new ArrayList<Poker>();
            templist.addAll(item12);
            templist.addAll(item0);
            result.add(new PokerTable(templist));
        }
        if (size0 == 5 && redFreeCount > 0) {//有5张牌,用一张百搭补齐
            List<Poker> templist = new ArrayList<Poker>();
            templist.addAll(item11);
            templist.addAll(item12);
            //记录百搭替代的牌
            List<Poker> replace = new ArrayList<Poker>();
            replace.addAll(templist);
            // Each rank gets 3 minus its card count as placeholders. Example: two As and three 2s
            // give one Poker(11, 0).
            for (int y = 0; y < 3 - item11.size(); y++) replace.add(new Poker(11, 0));
            for (int y = 0; y < 3 - item12.size(); y++) replace.add(new Poker(12, 0));
            replaceList.add(replace);
            templist.add(new Poker(free, COLOR_RED));
            result.add(new PokerTable(templist));
        }
        if (size1 == 5 && redFreeCount > 0) {//有5张牌,用一张百搭补齐
            List<Poker> templist = new ArrayList<Poker>();
            templist.addAll(item0);
            templist.addAll(item12);
            //记录百搭替代的牌
            List<Poker> replace = new ArrayList<Poker>();
            replace.addAll(templist);
            for (int y = 0; y < 3 - item0.size(); y++) replace.add(new Poker(0, 0));
            for (int y = 0; y < 3 - item12.size(); y++) replace.add(new Poker(12, 0));
            replaceList.add(replace);
            templist.add(new Poker(free, COLOR_RED));
            result.add(new PokerTable(templist));
        }
        // Four cards split 3+1 or 2+2 and the loops cover both: three As and one 2 add two
        // Poker(12, 0), while two of each add one Poker(11, 0) and one Poker(12, 0).
        if (size0 == 4 && redFreeCount == 2) {//有4张牌,用两张百搭补齐
            List<Poker> templist = new ArrayList<Poker>();
            templist.addAll(item11);
            templist.addAll(item12);
            //记录百搭替代的牌
            List<Poker> replace = new ArrayList<Poker>();
            replace.addAll(templist);
            for (int y = 0; y < 3 - item11.size(); y++) replace.add(new Poker(11, 0));
            for (int y = 0; y < 3 - item12.size(); y++) replace.add(new Poker(12, 0));
            replaceList.add(replace);
            templist.add(new Poker(free, COLOR_RED));
            templist.add(new Poker(free, COLOR_RED));
            result.add(new PokerTable(templist));
        }
        if (size1 == 4 && redFreeCount == 2) {//有4张牌,用两张百搭补齐
            List<Poker> templist = new ArrayList<Poker>();
            templist.addAll(item0);
            templist.addAll(item12);
            //记录百搭替代的牌
            List<Poker> replace = new ArrayList<Poker>();
            replace.addAll(templist);
            for (int y = 0; y < 3 - item0.size(); y++) replace.add(new Poker(0, 0));
            for (int y = 0; y < 3 - item12.size(); y++) replace.add(new Poker(12, 0));
            replaceList.add(replace);
            templist.add(new Poker(free, COLOR_RED));
            templist.add(new Poker(free, COLOR_RED));
            result.add(new PokerTable(templist));
        }
        // The wildcards leave pokers only here, so the fixed shapes above came from tempTable.
        if (redFreeCount > 0) {
            //去除百变牌
            pokers.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
            pokers.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
            trytimes = redFreeCount;
            start = 0;
            //尝试百变牌情况，直到有结果
            List<Poker> nullList = new ArrayList<Poker>();
            // Like the pair search, this scan covers ranks 0 to 11 only. A rank with two cards takes one
            // wildcard, a rank with one card takes both, and an empty rank restarts the window.
            for (j = 0; j < 12; j++) {
                int times = 0;
                for (i = 0; i < 4; i++) {
                    times += pokers.getItemCount(i, j);
                }
                // Example: length 2 with one wildcard, ranks 8 and 9 holding 2 and 3 cards: rank 8
                // uses the wildcard with Poker(8, 0), and the run is found at j = 9.
                if (times < 3) {
                    if (times == 2 && trytimes > 0) {
                        nullList.add(new Poker(j, 0));
                        trytimes--;
                    } else if (times == 1 && trytimes == 2) {
                        trytimes--;
                        trytimes--;
                        nullList.add(new Poker(j, 0));
                        nullList.add(new Poker(j, 0));
                    } else {
                        start++;
                        j = start - 1;
                        trytimes = redFreeCount;
                        nullList = new ArrayList<Poker>();
                    }
                }
                if (j + 1 - start == length) {//发现一组顺子
                    List<Poker> link = new ArrayList<Poker>();
                    for (int m = start; m <= j; m++) {
                        List<Poker> threeLinkItem = new ArrayList<Poker>();
                        for (int n = 0; n < 4; n++) {
                            if (!(m == free && n == COLOR_RED)) {
                                for (int w1 = 0; w1 < pokers.getItemCount(n, m); w1++) {
                                    // At most three cards per rank, skipping the card of rank free
                                    // in color COLOR_RED.
                                    if (threeLinkItem.size() < 3) {
                                        threeLinkItem.add(new Poker(m, n));
                                    }
                                }
                            }
                        }
                        link.addAll(threeLinkItem);
                    }
                    //含一张百搭
                    if (link.size() == 3 * length - 1) {
                        nullList.addAll(link);
                        replaceList.add(nullList);
                        PokerTable table = new PokerTable(link);
                        table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                        result.add(table);

                    }
                    //含两张百搭
                    if (link.size() == 3 * length - 2 && redFreeCount == 2) {
                        nullList.addAll(link);
                        replaceList.add(nullList);
                        PokerTable table = new PokerTable(link);
                        table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                        table.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                        result.add(table);
                    }
                    // Restarts one rank after the old start with a full count and an empty
                    // placeholder list.
                    start++;
                    j = start - 1;
                    nullList = new ArrayList<Poker>();
                    trytimes = redFreeCount;
                }
            }
        }
        if (result.size() == 0)
            return null;
        else return result;
    }

    /**
     * 找单序列
     *
     * @param length 序列长度
     * @return 牌表数组
     */
    @Override
    public List<PokerTable> findSingleLink(PokerTable initPokertable, int length) {
        // Straight flushes: every real card in a run here shares one color, and the wildcards fill
        // that color's gaps.
        PokerTable pokers = new PokerTable(initPokertable.getList());
        GuanDanFreeControl.getInstance().update(pokers);
        redFreeCount = GuanDanFreeControl.getInstance().getRedFreeCount();


        List<PokerTable> result = new ArrayList<PokerTable>();

        /**1. 没有百搭牌的处理*/
        if (super.findSingleLink(pokers, length) != null)
            result.addAll(super.findSingleLink(pokers, length));

        /**2. A2345与23456同花的情况*/
        PokerTable tempTable = new PokerTable();
        //去除百变牌
        tempTable.merge(pokers);
        // The fixed A-2-3-4-5 and 2-3-4-5-6 checks use tempTable, from which the wildcards are
        // deleted; these checks do not consult length.
        tempTable.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
        tempTable.delete(GuanDanFreeControl.getInstance().getOneFreeTable());
        int i, j, k;

        // For each color, list1_5 gathers that color's A, 2, 3, 4, 5 and list2_6 its 2 to 6, one
        // card per rank present.
        for (i = 0; i < 4; i++) {//遍历每种花色，找出序列
            List<Poker> list1_5 = new ArrayList<Poker>();//A到5的容器
            List<Poker> list2_6 = new ArrayList<Poker>();//2到6的容器

            if (tempTable.getItemCount(i, 11) > 0) {//含A
                list1_5.add(new Poker(11, i));
            }
            if (tempTable.getItemCount(i, 12) > 0) {//含2
                list1_5.add(new Poker(12, i));
                list2_6.add(new Poker(12, i));
            }
            for (j = 0; j < 4; j++) {
                if (tempTable.getItemCount(i, j) > 0) {
                    if (j == 3) {//6只放入list2_6
                        list2_6.add(new Poker(j, i));
                    } else {//3到5加入到两个容器中
                        list1_5.add(new Poker(j, i));
                        list2_6.add(new Poker(j, i));
                    }
                }
            }
            // A full list is a natural run; four real cards take one wildcard and three take two.
            if (list1_5.size() == 5) {
                result.add(new PokerTable(list1_5));
            }
            if (list1_5.size() == 4 && redFreeCount > 0) {
                PokerTable item = new PokerTable(list1_5);
                item.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                result.add(item);

                //处理replace
                List<Poker> replace = new ArrayList<Poker>();
                // The record lists the whole five-rank run in this color, not only the missing
                // card. Example: color 1 lacking its 4 still gets A, 2, 3, 4, 5, all in color 1.
                replace.add(new Poker(11, i));
                replace.add(new Poker(12, i));//把2A放进去
                for (int num = 0; num < 3; num++) {//0,1,2
                    replace.add(new Poker(num, i));
                }
                replaceList.add(replace);

            }
            if (list1_5.size() == 3 && redFreeCount == 2) {
                PokerTable item = new PokerTable(list1_5);
                item.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                item.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                result.add(item);
                List<Poker> replace = new ArrayList<Poker>();
                replace.add(new Poker(11, i));
                replace.add(new Poker(12, i));
                for (int num = 0; num < 3; num++) {
                    replace.add(new Poker(num, i));
                }
                replaceList.add(replace);
            }
            if (list2_6.size() == 5) {
                result.add(new PokerTable(list2_6));
            }
            if (list2_6.size() == 4 && redFreeCount > 0) {
                PokerTable item = new PokerTable(list2_6);
                item.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                result.add(item);

                //处理replace
                List<Poker> replace = new ArrayList<Poker>();
                // For 2-3-4-5-6 the record is the 2 plus ranks 0 to 3, all in color i.
                replace.add(new Poker(12, i));
                for (int num = 0; num < 4; num++) {
                    replace.add(new Poker(num, i));
                }
                replaceList.add(replace);
            }
            if (list2_6.size() == 3 && redFreeCount == 2) {
                PokerTable item = new PokerTable(list2_6);
                item.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                item.merge(GuanDanFreeControl.getInstance().getOneFreeTable());
                result.add(item);
                //处理replace
                List<Poker> replace = new ArrayList<Poker>();
                replace.add(new Poker(12, i));
                for (int num = 0; num < 4; num++) {
                    replace.add(new Poker(num, i));
                }
                replaceList.add(replace);
            }
        }
        /**3.含百搭牌*/
        if (redFreeCount > 0) {
            // Sliding search per color over ranks 0 to 11 on pokers, which still holds its
            // wildcards; a gap only lowers trytimes, and no placeholder is kept during the scan.
            for (i = 0; i < 4; i++) {
                int trytimes = redFreeCount, start = 0;
                //同花色中缺的牌用百变牌补齐
                for (j = 0; j < 12; j++) {
                    if (pokers.getItemCount(i, j) < 1) {
                        if (trytimes > 0) {
                            trytimes--;
                        } else {
                            start++;
                            j = start - 1;
                            trytimes = redFreeCount;
                        }
                    }
                    if (j + 1 - start == length) {//发现顺子
                        List<Poker> linkItem = new ArrayList<Poker>();
                        // Collects this color's cards from start to j, one per rank, leaving out
                        // the card of rank free in color COLOR_RED.
                        for (k = start; k <= j; k++) {
                            if (!(i == COLOR_RED && k == free))
                                if (pokers.getItemCount(i, k) > 0) {
                                    linkItem.add(new Poker(k, i));
                                }
                        }
                        // Example with length 5 and one wildcard: color 0 holding ranks 4, 5, 7
                        // and 8 has its gap at 6, so the window from 4 to 8 yields four real cards
                        // plus Poker(free, COLOR_RED).
                        if (linkItem.size() == length - 1) {
                            linkItem.add(new Poker(free, COLOR_RED));
                            result.add(new PokerTable(linkItem));
                            List<Poker> replace = new ArrayList<Poker>();
                            int num;
                            // The record always spans five ranks from start in color i, whatever
                            // length is.
                            for (num = start; num < start + 5; num++) {
                                replace.add(new Poker(num, i));
                            }
                            replaceList.add(replace);
                        }
                        if (linkItem.size() == length - 2 && redFreeCount == 2) {
                            linkItem.add(new Poker(free, COLOR_RED));
                            linkItem.add(new Poker(free, COLOR_RED));
                            result.add(new PokerTable(linkItem));
                            List<Poker> replace = new ArrayList<Poker>();
                            int num;
                            for (num = start; num < start + 5; num++) {
                                replace.add(new Poker(num, i));
                            }
                            replaceList.add(replace);
                        }
                        // Restarts one rank after the old start with a full count, so every later
                        // start in this color is tried.
                        start++;
                        j = start - 1;
                        trytimes = redFreeCount;
                    }
                }
            }
        }
        // An empty result is again returned as null.
        if (result.size() == 0)
            return null;
        else return result;
    }
}
