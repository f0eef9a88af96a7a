/*
 * Ranks two PokerTable hands by one column index: the highest index j in 0..14 where the table
 * holds cards. For triple-based and four-based types it uses instead the highest j whose four rows
 * sum to exactly 3 or exactly 4. The three nested Comparator classes return the signed difference
 * of those indexes, which suits sorting. The static boolean methods return true only when the
 * first table's index is strictly greater. compare picks the rule from a PokerType:
 * triple-with-kicker and three-link types get the triple rule, four-with-kicker types get the four
 * rule, and all others get the plain highest-column rule.
 */
package com.obreno.wawapak.game.lord.ai.common;

import java.util.Comparator;

public class PokerCompare {
    public static class TableComparator_Nomal implements Comparator<PokerTable> {

        @Override
        public int compare(PokerTable object1, PokerTable object2) {
            // Both maxima start at 0, so a table whose only cards sit in column 0 ties an empty
            // table.
            int maxA = 0, maxB = 0;
            for (int j = 0; j < 15; j++) {
                for (int i = 0; i < 4; i++) {
                    if (object1.getItemCount(i, j) > 0) {
                        maxA = j;
                    }
                    if (object2.getItemCount(i, j) > 0) {
                        maxB = j;
                    }
                }
            }
            // Positive when object1's highest occupied column is higher; for example, highest
            // columns 9 and 4 give 5.
            return maxA - maxB;
        }
    }


    public static class TableComparator_x3_n implements Comparator<PokerTable> {

        @Override
        public int compare(PokerTable object1, PokerTable object2) {
            int maxA = 0, maxB = 0;
            for (int j = 0; j < 15; j++) {
                int atimes = 0;
                int btimes = 0;
                for (int i = 0; i < 4; i++) {
                    atimes += object1.getItemCount(i, j);
                    btimes += object2.getItemCount(i, j);
                }
                // Exactly 3 is required, so a column holding four cards is not a triple here and
                // leaves maxA unchanged.
                if (atimes == 3) maxA = j;
                if (btimes == 3) maxB = j;
            }
            return maxA - maxB;
        }
    }

    public static class TableComparator_x4_n implements Comparator<PokerTable> {

        @Override
        public int compare(PokerTable object1, PokerTable object2) {
            int maxA = 0, maxB = 0;
            for (int j = 0; j < 15; j++) {
                int atimes = 0;
                int btimes = 0;
                for (int i = 0; i < 4; i++) {
                    atimes += object1.getItemCount(i, j);
                    btimes += object2.getItemCount(i, j);
                }
                if (atimes == 4) maxA = j;
                if (btimes == 4) maxB = j;
            }
            return maxA - maxB;
        }
    }

    public static boolean compare(PokerTable tableA, PokerTable tableB, PokerType type) {
        switch (type) {
            case ThreeLink_1xn:
            case ThreeLink_2xn:
            case Type_x3_1:
            case Type_x3_2:
                return compare_x3_n(tableA, tableB);
            case Type_x4_2x2:
            case Type_x4_2:
                return compare_x4_n(tableA, tableB);
            default:
                return compareNomal(tableA, tableB);
        }
    }

    public static boolean compareNomal(PokerTable tableA, PokerTable tableB) {
        int maxA = 0, maxB = 0;
        for (int j = 0; j < 15; j++) {
            for (int i = 0; i < 4; i++) {
                if (tableA.getItemCount(i, j) > 0) {
                    maxA = j;
                }
                if (tableB.getItemCount(i, j) > 0) {
                    maxB = j;
                }
            }
        }
        // Strict comparison: equal highest columns return false, so the first table never beats an
        // equal one.
        return maxA > maxB;
    }

    public static boolean compare_x3_n(PokerTable tableA, PokerTable tableB) {
        int maxA = 0, maxB = 0;
        for (int j = 0; j < 15; j++) {
            int atimes = 0;
            int btimes = 0;
            for (int i = 0; i < 4; i++) {
                atimes += tableA.getItemCount(i, j);
                btimes += tableB.getItemCount(i, j);
            }
            if (atimes == 3) maxA = j;
            if (btimes == 3) maxB = j;
        }
        return maxA > maxB;
    }

    public static boolean compare_x4_n(PokerTable tableA, PokerTable tableB) {
        int maxA = 0, maxB = 0;
        for (int j = 0; j < 15; j++) {
            int atimes = 0;
            int btimes = 0;
            for (int i = 0; i < 4; i++) {
                atimes += tableA.getItemCount(i, j);
                btimes += tableB.getItemCount(i, j);
            }
            if (atimes == 4) maxA = j;
            if (btimes == 4) maxB = j;
        }
        return maxA > maxB;
    }
}
