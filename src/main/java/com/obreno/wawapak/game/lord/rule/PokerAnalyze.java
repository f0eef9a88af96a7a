/*
 * Classifies a hand of cards by running checks over it. The constructor sorts the given list in
 * place and records its size. It then runs a fixed chain of is... checks, and the first one that
 * matches stores the type code in type, the comparison card in bigPoker and the count of
 * consecutive groups in numSpan. Callers read the results through the getters, and isRightful
 * reports whether any check matched. Every check compares only getPokerNum values and relies on
 * the sort leaving equal numbers adjacent in ascending order. Subclasses change the rules by
 * overriding single checks, which the constructor already invokes.
 */
package com.obreno.wawapak.game.lord.rule;

import com.obreno.wawapak.game.lord.model.Poker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 牌型判断算法
 * 
 * 
 * 说明：牌组转换成数值，再通过算法判断牌型
 * 判断的条件主要根据牌的长度来的
 * 长度1:单张，，长度2:一对或者火箭，长度3:三个不带，长度4:三带一
 * 或着炸弹等等 最后结果有一个type,和一个长度length
 * 
 */
public class PokerAnalyze {

    /** 单张 */
    public static final int T_ONE = 1;

    /** 一对 */
    public static final int T_TWO = 2;

    /** 三张 */
    public static final int T_THREE = 3;

    /** 炸弹 */
    public static final int T_BOMB = 4;

    /** 软炸弹 */
    public static final int T_BOMB_SOFT = 5;

    /** 癞子炸弹 */
    public static final int T_BOMB_LAIZI = 6;

    /** 顺子 */
    public static final int T_SHUNZI_1 = 7;

    /** 连对 */
    public static final int T_SHUNZI_2 = 8;

    /** 飞机(三顺，无翅膀) */
    public static final int T_SHUNZI_3 = 9;

    /** 三带一 */
    public static final int T_THREE_1 = 10;

    /** 三带二 */
    public static final int T_THREE_2 = 11;

    /** 四带二 两张一对 */
    public static final int T_FOUR_2 = 12;

    /** 四带四 */
    public static final int T_FOUR_4 = 13;

    /** 王炸 */
    public static final int T_ROCKET_2 = 14;

    /** 四王炸 */
    public static final int T_ROCKET_4 = 15;

    /**
     * 五张炸弹
     */
    public static final int T_BOMB_5 = 16;


    /**
     * 六张炸弹
     */
    public static final int T_BOMB_6 = 17;

    /**
     * 七张炸弹
     */
    public static final int T_BOMB_7 = 18;

    /**
     * 八张炸弹
     */
    public static final int T_BOMB_8 = 19;

    /**
     * 王炸
     */
    public static final int ROCKET = 123;

    /**
     * 三带一
     */
    public static final int THREE_ONE = 121;

    /**
     * 三带二
     */
    public static final int THREE_TWO = 122;

    /**
     * 四带二
     */
    public static final int FOUR_TWO = 124;

    /**
     * 飞机带翅膀
     */
    public static final int PLANE_WING = 125;


    /**
     * 同花顺
     */
    public static final int TONGHUASHUN = 126;

    /**
     * 要分析的一手牌
     */
    List<Poker> poker;

    /**
     * 比较用最大牌
     */
    protected Poker bigPoker = null;

    /** 牌型 0表示不合法 */
    protected int type = 0;

    /** 牌的张数 */
    protected int length = 0;

    /** 连续的点数个数，顺子、连对、飞机需要统计 */
    protected int numSpan = 0;

    /** 是否合法 */
    protected boolean isRightful = false;

    /**
     * When non-null, getReplacedPokers returns this in place of the analyzed hand.
     */
    protected List<Poker> replacedPokers;
    /**
     * The caller's list is kept, not copied, and Collections.sort reorders it in place, so the
     * caller sees it sorted afterwards. All analysis finishes here, before any getter can be
     * called.
     */
    public PokerAnalyze(List<Poker> poker) {
        this.poker = poker;
        init();
        // On a false result type stays 0, but numSpan may still hold the value isPlaneNoWing
        // writes before its final test fails.
        isRightful = analyze();
    }

    /**
     * Holds the value analyze returned in the constructor.
     */
    public boolean isRightful() {
        return isRightful;
    }

    //初始化参数
    protected void init() {
        length = 0;
        type = 0;
    }

    /**
     * 根据长度分析牌型。
     * 
     * @return 是否正确
     */
    protected boolean analyze() {

        // Sorting first lets every check find equal numbers in adjacent runs; it needs Poker to be
        // Comparable.
        Collections.sort(poker);
        length = poker.size();

        // An empty hand is never valid and leaves type at 0.
        if (length == 0) {
            return false;
        } else if (length == 1) {
            type = T_ONE;
            bigPoker = poker.get(0);
            setNumSpan(1);
            return true;
        } else {
            // Short-circuit OR stops at the first true check, so order settles overlaps. For
            // example, four equal cards match isBomb before isThreeTakeOne is tried. Cards
            // 5,5,5,6,6,6 fail isConn_Pair and isFour_Two before isPlaneNoWing accepts them.
            return isPair()/*对子*/|| isRocket()/*王炸*/|| isBomb()/*炸弹*/|| isTongHuaShun()/*同花顺*/
                    || isShunZi()/*顺子*/ || isThree()/*三个*/|| isThreeTakeOne()/*三带一*/
                    || isThreeTakeTwo()/*三带二*/|| isConn_Pair()/*连对*/|| isPlaneWithWing()/*带翅膀飞机*/
                    || isFour_Two()/*四带二*/|| isPlaneNoWing();/*不带翅膀飞机*/
        }
    }

    /**
     * 是否为一对
     * 
     * @return 是否为一对
     */
    protected boolean isPair() {
        if (length != 2) {
            return false;
        }

        // Either card can be bigPoker since both share the number.
        if (poker.get(0).getPokerNum() == poker.get(1).getPokerNum()) {
            bigPoker = poker.get(0);
            type = T_TWO;
            setNumSpan(1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when every card shares the first card's number. The list must be non-empty because
     * get(0) is read unconditionally; callers pass subList views of the hand.
     */
    protected boolean isSame(List<Poker> poker) {
        int tmp = poker.get(0).getPokerNum();
        for (int i = 1; i < poker.size(); i++) {
            if (tmp != poker.get(i).getPokerNum()) {
                return false;
            }
        }
        return true;
    }


    /*
     * 是否为王炸
     * 
     * @return @see isPair()
     */
    protected boolean isRocket() {
        if(length != 2) {
            return false;
        }
        // After sorting, only the order 13 then 14 is accepted. bigPoker is a new card numbered
        // 14, not one from the hand.
        if ((length == 2 && poker.get(0).getPokerNum() == 13 && poker.get(1).getPokerNum() == 14)) {
            bigPoker = new Poker(14,0);
            type = ROCKET;
            setNumSpan(1);
            return true;
        }

        return false;
    }

    /*
     * 炸弹
     * 
     * @return @see isPair()
     */
    protected boolean isBomb() {
        if (length < 4) {
            return false;
        }

        // Any four or more cards of one number give T_BOMB; the card count is kept in length, not
        // in type.
        if(isSame(poker)){
            bigPoker = poker.get(0);
            type = T_BOMB;
            setNumSpan(1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 三张
     * 
     * @return @see isPair()
     */
    protected boolean isThree() {

        if (length != 3) {
            return false;
        }

        List<Poker> pokers = poker.subList(0, 3);
        if (isSame(pokers)){
            bigPoker = poker.get(0);
            type = T_THREE;
            setNumSpan(1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 三带一
     * 
     * @return @see isPair()
     */
    protected boolean isThreeTakeOne() {
        if (length == 4) {
            // With a triple, the sorted odd card is either last or first. For example, 3,5,5,5
            // fails this test and passes the next, giving bigPoker 5 from index 1.
            boolean flag = isSame(this.poker.subList(0, 3));
            if (flag) {
                this.bigPoker = this.poker.get(0);
                this.type = THREE_ONE;
                setNumSpan(1);
                return true;
            } else {
                if( isSame(this.poker.subList(1, 4)) ){
                    this.bigPoker = this.poker.get(1);
                    this.type = THREE_ONE;
                    setNumSpan(1);
                    return true;
                } else{
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /*
     * 三带二
     * 
     * @return @see isPair()
     */
    protected boolean isThreeTakeTwo() {
        if (length == 5) {
            // There are two sorted layouts: triple then pair, or pair then triple. For example,
            // 4,4,9,9,9 fails the first because 4,4,9 differ and matches the second, so bigPoker
            // is the 9 at index 2.
            boolean flag_0_2 = isSame(this.poker.subList(0, 3));
            boolean flag_3_5 = isSame(this.poker.subList(3, 5));
            if(flag_0_2 && flag_3_5) {
                this.bigPoker = this.poker.get(0);
                this.type = THREE_TWO;
                setNumSpan(1);
                return true;
            }
            else {
                boolean flag1 = isSame(this.poker.subList(0, 2));
                boolean flag2 = isSame(this.poker.subList(2, 5));
                if( flag1&&flag2 ){
                    this.bigPoker = this.poker.get(2);
                    this.type = THREE_TWO;
                    setNumSpan(1);
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }


    /**
     * 是否为顺子（至少5张）
     * 
     * @return @see isPair()
     */
    protected boolean isShunZi() {

        if (length < 5) {
            return false;
        }

        Poker biggerPoker = this.poker.get(length - 1);

        // Rejecting any adjacent equal pair makes the sorted numbers strictly increasing, so the
        // span test below proves they are consecutive.
        for (int i = 0; i < this.poker.size(); i++) {
            // Stops at the last card so get(i + 1) stays in range.
            if (i < this.poker.size() - 1) {
                // 编号不能有相同
                if (this.poker.get(i).getPokerNum() == this.poker.get(i + 1).getPokerNum()) {
                    return false;
                }
            }
        }

        // 最大的牌点数必须小于12，且首尾点数连续
        if( (biggerPoker.getPokerNum() < 12) && 
                (this.poker.get(0).getPokerNum() + length -1 == biggerPoker.getPokerNum()) ){
            // For example, with 3,4,5,6,7: 3 + 5 - 1 = 7 and 7 < 12, so bigPoker is the 7 and
            // numSpan is 5.
            this.bigPoker = this.poker.get(length - 1);
            this.type = T_SHUNZI_1;
            setNumSpan(length);
            return true;
        } else {
            return false;
        }
    }

    /*
     * 四带二
     * 
     * @return boolean
     */
    protected boolean isFour_Two() {
        // Six cards are four of a kind plus any two cards; eight cards are four of a kind plus two
        // pairs.
        if (length != 6 && length != 8) {
            return false;
        }

        boolean flag0;
        boolean flag1;
        boolean flag2;
        boolean flag4;

        if (length == 6) {

            // In six sorted cards the quad can only start at index 0, 1 or 2, and the first match
            // takes bigPoker from its start. For example, 3,5,5,5,5,8 matches at 1.
            flag0 = isSame(this.poker.subList(0, 4));
            flag1 = isSame(this.poker.subList(1, 5));
            flag2 = isSame(this.poker.subList(2, 6));

            if( flag0 ){
                bigPoker = poker.get(0);
            }
            else if( flag1 ){
                bigPoker = poker.get(1);
            }
            else if( flag2 ){
                bigPoker = poker.get(2);
            } else {
                return false;
            }

            type = FOUR_TWO;
            setNumSpan(1);

            return true;

        } else {

            // With eight cards the quad sits at 0-3, 2-5 or 4-7, and the other four must form
            // pairs at even positions. For example, 3,3,6,6,6,6,9,9 matches the middle case. The
            // two pairs may share a number, so 3,3,3,3,6,6,6,6 matches the first case.
            flag0 = isSame(this.poker.subList(0, 4));
            flag2 = isSame(this.poker.subList(2, 6));
            flag4 = isSame(this.poker.subList(4, 8));

            if( flag0 && isSame(this.poker.subList(4, 6)) && isSame(this.poker.subList(6, 8)) ){
                bigPoker = poker.get(0);
                type = FOUR_TWO;
                setNumSpan(1);
                return true;
            }
            if( flag2 && isSame(this.poker.subList(0, 2)) && isSame(this.poker.subList(6, 8)) ){
                bigPoker = poker.get(2);
                type = FOUR_TWO;
                setNumSpan(1);
                return true;
            }
            if( flag4 && isSame(this.poker.subList(0, 2)) && isSame(this.poker.subList(2, 4)) ){
                bigPoker = poker.get(4);
                type = FOUR_TWO;
                setNumSpan(1);
                return true;
            }
        }
        // Reached for eight cards when none of the three layouts fits.
        return false;
    }

    /**
     * 连对 如 55 66 77
     * 
     * @return @see isPair()
     */
    protected boolean isConn_Pair() {
        // At least three pairs are needed: six or more cards and an even count.
        if (length < 6 || length % 2 != 0) {
            return false;
        }

        // 判断是否每2位都相等
        boolean flag = true;
        // flag latches to false once any pair at 2i, 2i+1 differs; the loop does not break early.
        for (int i = 0; i < length / 2; i++) {
            if (flag && isSame(this.poker.subList(i * 2, i * 2 + 2))) {
                flag = true;
            } else {
                flag = false;
            }
        }

        if (flag) {
            // 判断每2位之间是否连续
            int tmp = this.poker.get(0).getPokerNum(); // 第一个 起始值

            for (int i = 0; i < this.poker.size() / 2; i++) {
                if (i == 0) {
                    continue;
                }

                // This rejects only gaps above one. Repeated pairs such as 5,5,5,5,6,6 pass here
                // and fail the span test below, since 6 - 3 + 1 = 4, not 5.
                if (this.poker.get(i * 2).getPokerNum() - tmp > 1) {
                    return false;
                }

                tmp = this.poker.get(i * 2).getPokerNum();
            }

            // 首尾点数相差为对数减一，且最大点数小于12
            if( this.poker.get(0).getPokerNum() == this.poker.get(length - 1).getPokerNum() - length / 2 + 1
                    && this.poker.get(length - 1).getPokerNum() < 12) {  
                // For example, with 5,5,6,6,7,7: 7 - 3 + 1 = 5 equals the first card and 7 < 12,
                // so numSpan is 3.
                this.bigPoker = this.poker.get(length - 1); // 最大数值的牌
                this.type = T_SHUNZI_2;
                setNumSpan(length/2);
                return true;
            }
        }

        return false;
    }

    /**
     * 判断不带翅膀的飞机
     * 
     * @return @see isPair()
     */
    protected boolean isPlaneNoWing() {
        // This rejects only when both conditions hold, so a length such as 7 goes on to the loop
        // and fails there.
        if (length < 6 && length % 3 != 0) {
            return false;
        }

        for (int i = 0; i <= length - 3; i++) {

            if (!isSame(this.poker.subList(i, i + 3))) {
                return false;
            }

            // Adding 2 here plus the loop's i++ moves i to the start of the next triple.
            i += 2;

            // 剩下的牌凑不成一组三张
            if (length - i > 1 && length - i < 4) {
                // Here i is the triple's last index, so length - i of 2 or 3 leaves one or two
                // spare cards. For example, length 7 fails after the second triple, where i = 5.
                return false;
            }

        }

        // numSpan is set before the span test, so it keeps length / 3 even when that test fails.
        this.setNumSpan((length) / 3);

        // 首尾点数需连续
        if(this.poker.get(this.poker.size()-1).getPokerNum() - this.poker.get(0).getPokerNum() == numSpan-1
                && this.poker.get(this.poker.size()-1).getPokerNum() < 12){
            // For example, with 5,5,5,6,6,6: 6 - 5 = 2 - 1 and 6 < 12, so the hand is T_SHUNZI_3
            // with numSpan 2.
            this.bigPoker = this.poker.get(this.poker.size()-1);
            this.type = T_SHUNZI_3;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always false here, so no hand gets TONGHUASHUN unless a subclass overrides this.
     */
    protected boolean isTongHuaShun() {
        return false;
    }

    /**
     * 飞机带翅膀
     * 
     * @return @see isPair()
     */
    protected boolean isPlaneWithWing() {
        // Each allowed length is triples times 4 (single wings) or triples times 5 (paired wings),
        // for example 8 = 2×4 and 10 = 2×5.
        if (length != 8 && length != 10 && length != 12 && length != 15 && length != 16 && 
                length != 20 && length != 24 && length != 25 && length != 28 && length != 30) {
            return false;
        }

        List<Poker> plan = new ArrayList<Poker>();

        // Equal windows of three are appended and skipped, and cards before the first triple are
        // ignored. After that, a card whose number differs from the last triple's ends the run,
        // while a card of the same number is stepped over.
        for (int i = 0; i <= this.poker.size() - 3; i++) {

            List<Poker> subList = this.poker.subList(i, i + 3);

            if (plan.size() == 0 && isSame(subList)) {
                plan.addAll(subList);
                i += 2;

            } else if (plan.size() != 0 && isSame(subList)) {
                plan.addAll(subList);
                i += 2;

            } else if (plan.size() != 0
                    && this.poker.get(i).getPokerNum() != plan.get(plan.size() - 1).getPokerNum()) {
                break;
            }
        }

        // Fewer than two triples cannot form a plane.
        if (plan.size() <= 3) {
            return false;
        }

        // 判断每3位之间是否连续
        int tmp = plan.get(0).getPokerNum(); // 第1个 起始值

        // This rejects only gaps above one. Afterwards tmp holds the number of the last triple,
        // the plane's top.
        for (int i = 0; i < plan.size() / 3; i++) {
            if (i == 0) {
                continue;
            }

            if (plan.get(i * 3).getPokerNum() - tmp > 1) {
                return false;
            }

            tmp = plan.get(i * 3).getPokerNum();
        }

        // 最大点数必须小于12
        if (tmp >= 12) {
            return false;
        }

        // The wings are the hand minus one equal card per plane card; contains and remove use
        // Poker's equals, and the copy keeps the sorted order.
        List<Poker> wing = new ArrayList<Poker>(this.poker);

        // 找到翅膀
        for (Poker poker : plan) {
            if (wing.contains(poker)) {
                wing.remove(poker);
            }
        }


        // For example, 3,3,3,4,4,4,7,9 gives plan 333444 and wings 7,9, so numSpan is 2 and
        // bigPoker is a 4.
        if (wing.size() == plan.size() / 3) {
            this.bigPoker = plan.get(plan.size() - 1);
            this.type = PLANE_WING;
            this.setNumSpan(plan.size() / 3);
            return true;
        } else if (wing.size() == plan.size() / 3 * 2) { 
            // 如果翅膀数量是三张组数的两倍 那么就是对子翅膀
            int i = 0;
            // The wings must form pairs at even positions of the sorted list. wing.size() is even
            // here, so get(i + 1) stays in range.
            for (i = 0; i < wing.size(); i+=2) {
                if ( wing.get(i).getPokerNum() == wing.get(i + 1).getPokerNum() ) {
                    continue;
                } else {
                    return false;
                }
            }

            this.bigPoker = plan.get(plan.size() - 1);
            this.type = PLANE_WING;
            this.setNumSpan(plan.size() / 3);
            return true;
        } else {
            return false;
        }

    }

    /**
     * @return 返回最大的牌
     */
    public Poker getBigPoker() {
        // Null for a rejected hand, since every check sets it only on success.
        return bigPoker;
    }

    /**
     * @return 返回类型
     */
    public int getType() {
        // 0 for a rejected hand, otherwise the constant set by the matching check.
        return type;
    }

    /**
     * @return 牌的长度
     */
    public int getLength() {
        return length;
    }

    public void setNumSpan(int numSpan) {
        this.numSpan = numSpan;
    }

    /**
     * 1 for single-group hands, the card count for straights, the pair count for pair runs and the
     * triple count for planes.
     */
    public int getNumSpan() {
        return numSpan;
    }

    /**
     * Falls back to the analyzed hand, the caller's list in sorted order.
     */
    public List<Poker> getReplacedPokers() {
        return replacedPokers == null ? poker : replacedPokers;
    }

}
