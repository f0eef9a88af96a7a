/*
 * Lists the named card combinations, each pairing a total card count with a PokerType. Names read
 * as groups times group size, so PT_3x3_3x2 is 3 triples plus 3 pairs, 3 * 5 = 15 cards of
 * ThreeLink_2xn. Constants are declared from long pair links down to a lone card, and values()
 * returns them in that order.
 */
package com.obreno.wawapak.game.lord.ai.common;

    public enum SplitType {

        /**
         * Pair links run from 12 pairs (24 cards) down to 3 pairs (6 cards).
         */
        PT_12x2(12 * 2, PokerType.PairLink),
        PT_11x2(11 * 2, PokerType.PairLink),
        PT_10x2(10 * 2, PokerType.PairLink),
        PT_9x2(9 * 2, PokerType.PairLink),
        PT_8x2(8 * 2, PokerType.PairLink),
        PT_7x2(7 * 2, PokerType.PairLink),
        PT_6x2(6 * 2, PokerType.PairLink),
        PT_5x2(5 * 2, PokerType.PairLink),
        PT_4x2(4 * 2, PokerType.PairLink),
        PT_3x2(3 * 2, PokerType.PairLink),
        PT_11x3(11 * 3, PokerType.ThreeLink),
        PT_10x3(10 * 3, PokerType.ThreeLink),
        PT_9x3(9 * 3, PokerType.ThreeLink),
        PT_8x3(8 * 3, PokerType.ThreeLink),
        PT_7x3(7 * 3, PokerType.ThreeLink),
        PT_6x3(6 * 3, PokerType.ThreeLink),
        PT_5x3(5 * 3, PokerType.ThreeLink),
        PT_4x3(4 * 3, PokerType.ThreeLink),
        PT_3x3(3 * 3, PokerType.ThreeLink),
        PT_2x3(2 * 3, PokerType.ThreeLink),
        /**
         * Each unit is a triple plus one single, so the multiplier is 4: PT_4x3_4x1 is 4 * 4 = 16
         * cards.
         */
        PT_5x3_5x1(5 * 4, PokerType.ThreeLink_1xn),
        PT_4x3_4x1(4 * 4, PokerType.ThreeLink_1xn),
        PT_3x3_3x1(3 * 4, PokerType.ThreeLink_1xn),
        PT_2x3_2x1(2 * 4, PokerType.ThreeLink_1xn),
        /**
         * Each unit is a triple plus a pair, so the multiplier is 5: PT_6x3_6x2 is 30 cards.
         */
        PT_6x3_6x2(6 * 5, PokerType.ThreeLink_2xn),
        PT_5x3_5x2(5 * 5, PokerType.ThreeLink_2xn),
        PT_4x3_4x2(4 * 5, PokerType.ThreeLink_2xn),
        PT_3x3_3x2(3 * 5, PokerType.ThreeLink_2xn),
        PT_2x3_2x2(2 * 5, PokerType.ThreeLink_2xn),

        /**
         * Single links run from 12 cards down to 5.
         */
        PT_12x1(12, PokerType.SingleLink),
        PT_11x1(11, PokerType.SingleLink),
        PT_10x1(10, PokerType.SingleLink),
        PT_9x1(9, PokerType.SingleLink),
        PT_8x1(8, PokerType.SingleLink),
        PT_7x1(7, PokerType.SingleLink),
        PT_6x1(6, PokerType.SingleLink),
        PT_5x1(5, PokerType.SingleLink),

        PT_1x4(1 * 4, PokerType.Bomb),
        PT_1x5(1 * 5, PokerType.Bomb_x5),
        PT_1x6(1 * 6, PokerType.Bomb_x6),
        PT_1x7(1 * 7, PokerType.Bomb_x7),
        PT_1x8(1 * 8, PokerType.Bomb_x8),
        /**
         * Its length of 4 + 2 = 6 equals PT_1x6 and PT_2x3, so only pokerType tells these apart.
         */
        PT_1x4_2(1 * 4 + 2, PokerType.Type_x4_2),
        PT_1x4_2x2(1 * 4 + 2 * 2, PokerType.Type_x4_2x2),
        /**
         * Its length of 5 equals PT_5x1 and PT_1x5, and its pokerType is SingleLink_SC rather than
         * SingleLink.
         */
        PT_1x5_sc(5, PokerType.SingleLink_SC),

        PT_1x3(1 * 3, PokerType.Type_x3),
        PT_1x3_1(1 * 3 + 1, PokerType.Type_x3_1),
        PT_1x3_2x1(1 * 3 + 2, PokerType.Type_x3_2),

        PT_GH(2, PokerType.Rocket),
        /**
         * Its length of 4 equals PT_1x4, and its pokerType is King instead of Bomb.
         */
        PT_GGHH(4, PokerType.King),
        PT_1x2(1 * 2, PokerType.Pair),
        PT_1(1, PokerType.Single);

        /**
         * This is the total card count of the combination, as computed in each constant's first
         * argument.
         */
        public int length;
        public PokerType pokerType;

        SplitType(int len, PokerType pokerType) {
            this.length = len;
            this.pokerType = pokerType;
        }
    }
