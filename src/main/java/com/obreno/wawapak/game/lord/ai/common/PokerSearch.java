/*
 * Enumerates every card group of a requested shape in a PokerTable and returns each group as its
 * own PokerTable. Tables are read as counts over four rows (0..3) and fifteen columns (0..14).
 * Most finders sum a column's rows to learn how many cards share that column, then rebuild the
 * matching cards as Poker objects. findPoker is the entry point: it builds a new table from the
 * input's list, lets the free-card control of the current game mode update it, and dispatches on a
 * numeric type code. Every finder returns null rather than an empty list when nothing matches, and
 * the composite finders build on the single-shape ones.
 */
package com.obreno.wawapak.game.lord.ai.common;

import android.util.Log;

import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.model.Poker;

import java.util.ArrayList;
import java.util.List;

public class PokerSearch {

    /**
     * Returns null for an unknown type code or when the chosen finder finds nothing. The length
     * argument is a total card count, which is divided by the cards per column where a finder
     * expects a group count.
     */
    public List<PokerTable> findPoker(PokerTable initPokertable, int type, int length) {
        List<PokerTable> list = null;
        PokerTable pokers = new PokerTable(initPokertable.getList());

        // let the free-card control of the current game mode adjust the table
        if(MainActivity.lordType == 98) {
            // lordType 98 and 4 each select a different singleton control to update the table
            // before searching; other values call no update.
            GuanDanFreeControl.getInstance().update(pokers);
        } else if(MainActivity.lordType == 4) {
            LaiziFreeControl.getInstance().update(pokers);
        }

        Log.w("PokerManager", "choose poker size:" + pokers.getList().size());

        switch (type) {
            case 1:
                list = find_1(pokers);
                break;
            case 2:
                list = find_1x2(pokers);
                break;
            case 3:
                list = find_1x3(pokers);
                break;
            case 4:
                list = findBomb(pokers, length);
                break;
            case 7:
                list = findLinkType(pokers, length);
                break;
            case 8:
                // Pairs in a row: the total length is halved, so 6 cards ask for three consecutive
                // pairs.
                list = findLinkType_x2(pokers, length / 2);
                break;
            case 124:
                // Six cards mean one four plus one pair; eight cards mean one four plus two
                // different pairs.
                if (length == 6) {
                    list = find_1x4_2x1(pokers);
                    break;
                }
                if (length == 8) {
                    list = find_1x4_2x2(pokers);
                    break;
                }
                // other lengths are searched as a three-link
            case 9:
                // Length counts cards, so 9 asks for three consecutive triples; integer division
                // drops any remainder.
                list = findLinkType_x3(pokers, length / 3);
                break;
            case 125:
                // Each group is five cards, one triple and one pair, so length 10 asks for two
                // consecutive triples plus two pairs.
                list = find_nx3_nx2(pokers, length / 5);
                break;
            case 121:
                list = find_1x3_1(pokers);
                break;
            case 122:
                list = find_1x3_1x2(pokers);
                break;
            case 123:
                // Four cards ask for two cards each at columns 13 and 14; any other length asks
                // for one of each.
                if (length == 4) {
                    list = find_King4(pokers);
                } else {
                    list = find_Rocket(pokers);
                }
                break;
            case 126:
                // Type 126 searches runs within one row rather than runs of columns.
                list = findSingleLink(pokers, length);
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * Collects every column holding exactly three cards, in ascending column order. A column with
     * four cards is skipped here, unlike in findLinkType_x3, which accepts three or more.
     */
    public List<PokerTable> find_1x3(PokerTable initPokertable) {
        PokerTable pokers = new PokerTable(initPokertable.getList());
        List<PokerTable> result = new ArrayList<PokerTable>();
        for (int j = 0; j < 15; j++) {
            int times = 0;
            for (int i = 0; i < 4; i++) times = times + pokers.getItemCount(i, j);

            if (times == 3) { // TripleValue
                List<Poker> threeItem = new ArrayList<Poker>();
                for (int k = 0; k < 4; k++) {
                    int s = pokers.getItemCount(k, j);
                    for (int w = 0; w < s; w++) {
                        // Columns 13 and 14 are built with 4 as the second Poker argument rather
                        // than the row k, here and in the other finders that carry this test.
                        if (j != 13 && j != 14)
                            threeItem.add(new Poker(j, k));
                        else
                            threeItem.add(new Poker(j, 4));
                    }// end of for
                }
                // Each triple becomes its own table, so 2 triple columns give 2 results.
                result.add(new PokerTable(threeItem));
            } // end of if
        }  //end of for
        return (result.size() == 0) ? null : result;
    }

    /**
     * Pairs every single-card column with every triple column, so 2 singles and 3 triples give 2 ×
     * 3 = 6 tables. Singles need a count of exactly 1 and triples exactly 3, so a single never
     * shares a column with its triple.
     */
    public List<PokerTable> find_1x3_1(PokerTable initPokertable) {
        PokerTable pokers = new PokerTable(initPokertable.getList());
        List<PokerTable> result = new ArrayList<PokerTable>();
        List<List<Poker>> temp1list = new ArrayList<List<Poker>>();
        List<List<Poker>> temp3list = new ArrayList<List<Poker>>();
        for (int j = 0; j < 15; j++) {
            int times = 0;
            for (int i = 0; i < 4; i++) times = times + pokers.getItemCount(i, j);
            if (times == 1) { // 1
                List<Poker> oneItem = new ArrayList<Poker>();
                for (int k = 0; k < 4; k++) {
                    int s = pokers.getItemCount(k, j);
                    for (int w = 0; w < s; w++) {
                        if (j != 13 && j != 14)
                            oneItem.add(new Poker(j, k));
                        else
                            oneItem.add(new Poker(j, 4));
                    }// end of for
                }//end of for
                temp1list.add(oneItem);
            } // end of if
            if (times == 3) { // 3
                List<Poker> threeItem = new ArrayList<Poker>();
                for (int k = 0; k < 4; k++) {
                    int s = pokers.getItemCount(k, j);
                    for (int w = 0; w < s; w++) {
                        if (j != 13 && j != 14)
                            threeItem.add(new Poker(j, k));
                        else
                            threeItem.add(new Poker(j, 4));
                    }// end of for
                }//end of for
                temp3list.add(threeItem);
            } // end of if
        }//end of for
        //add combine poker
        for (List<Poker> item1 : temp1list) {
            for (List<Poker> item3 : temp3list) {
                List<Poker> itemlist = new ArrayList<Poker>();
                itemlist.addAll(item1);
                itemlist.addAll(item3);
                result.add(new PokerTable(itemlist));
            }
        }
        return (result.size() == 0) ? null : result;
    }

    /**
     * Same cross product as find_1x3_1, but the kicker is a column holding exactly two cards,
     * which gives 5-card groups.
     */
    public List<PokerTable> find_1x3_1x2(PokerTable initPokertable) {
        PokerTable pokers = new PokerTable(initPokertable.getList());
        List<PokerTable> result = new ArrayList<PokerTable>();
        List<List<Poker>> temp2list = new ArrayList<List<Poker>>();
        List<List<Poker>> temp3list = new ArrayList<List<Poker>>();

        for (int j = 0; j < 15; j++) {
            int times = 0;
            for (int i = 0; i < 4; i++) times = times + pokers.getItemCount(i, j);
            if (times == 2) { // 2
                List<Poker> twoItem = new ArrayList<Poker>();
                for (int k = 0; k < 4; k++) {
                    int s = pokers.getItemCount(k, j);
                    for (int w = 0; w < s; w++) {
                        if (j != 13 && j != 14)
                            twoItem.add(new Poker(j, k));
                        else
                            twoItem.add(new Poker(j, 4));
                    }// end of for
                }//end of for
                temp2list.add(twoItem);
            } // end of if
            if (times == 3) { // 3
                List<Poker> threeItem = new ArrayList<Poker>();
                for (int k = 0; k < 4; k++) {
                    int s = pokers.getItemCount(k, j);
                    for (int w = 0; w < s; w++) {
                        if (j != 13 && j != 14)
                            threeItem.add(new Poker(j, k));
                        else
                            threeItem.add(new Poker(j, 4));
                    }// end of for
                }//end of for
                temp3list.add(threeItem);
            } // end of if
        }// end of for

        //add combine poker
        for (List<Poker> item2 : temp2list) {
            for (List<Poker> item3 : temp3list) {
                List<Poker> itemlist = new ArrayList<Poker>();
                itemlist.addAll(item2);
                itemlist.addAll(item3);
                result.add(new PokerTable(itemlist));
            }
        }
        return (result.size() == 0) ? null : result;
    }


    /**
     * Builds 6-card groups from one pair column and one column holding exactly four cards; 2 pairs
     * and 1 four give 2 results.
     */
    public List<PokerTable> find_1x4_2x1(PokerTable initPokertable) {
        PokerTable pokers = new PokerTable(initPokertable.getList());
        List<PokerTable> result = new ArrayList<PokerTable>();
        List<List<Poker>> temp2list = new ArrayList<List<Poker>>();
        List<List<Poker>> temp4list = new ArrayList<List<Poker>>();

        for (int j = 0; j < 15; j++) {
            int times = 0;
            for (int i = 0; i < 4; i++) times = times + pokers.getItemCount(i, j);
            if (times == 2) { // 2
                List<Poker> twoItem = new ArrayList<Poker>();
                for (int k = 0; k < 4; k++) {
                    int s = pokers.getItemCount(k, j);
                    for (int w = 0; w < s; w++) {
                        if (j != 13 && j != 14)
                            twoItem.add(new Poker(j, k));
                        else
                            twoItem.add(new Poker(j, 4));
                    }// end of for
                }
                temp2list.add(twoItem);
            } // end of add item 2

            if (times == 4) { // 4
                // Collects all four cards of column j.
                List<Poker> threeItem = new ArrayList<Poker>();
                for (int k = 0; k < 4; k++) {
                    int s = pokers.getItemCount(k, j);
                    for (int w = 0; w < s; w++) {
                        if (j != 13 && j != 14)
                            threeItem.add(new Poker(j, k));
                        else
                            threeItem.add(new Poker(j, 4));
                    }// end of for
                }// end of for
                temp4list.add(threeItem);
            } // end add item 4
        }//end of for

        // combine each pair with each four
        for (List<Poker> item2 : temp2list) {
            for (List<Poker> item3 : temp4list) {
                List<Poker> itemlist = new ArrayList<Poker>();
                itemlist.addAll(item2);
                itemlist.addAll(item3);
                result.add(new PokerTable(itemlist));
            }
        }
        return (result.size() == 0) ? null : result;
    }

    /**
     * Builds 8-card groups from one column of exactly four cards plus two different pair columns.
     * 3 pairs give 3 unordered pair combinations, each joined with every four, so 3 pairs and 2
     * fours give 6 tables.
     */
    public List<PokerTable> find_1x4_2x2(PokerTable initPokertable) {
        PokerTable pokers = new PokerTable(initPokertable.getList());
        List<PokerTable> result = new ArrayList<PokerTable>();
        List<List<Poker>> temp2list = new ArrayList<List<Poker>>();
        List<List<Poker>> temp22list = new ArrayList<List<Poker>>();
        List<List<Poker>> temp4list = new ArrayList<List<Poker>>();
        for (int j = 0; j < 15; j++) {
            int times = 0;
            for (int i = 0; i < 4; i++) times = times + pokers.getItemCount(i, j);
            if (times == 2) { // 2
                List<Poker> twoItem = new ArrayList<Poker>();
                for (int k = 0; k < 4; k++) {
                    int s = pokers.getItemCount(k, j);
                    for (int w = 0; w < s; w++) {
                        if (j != 13 && j != 14)
                            twoItem.add(new Poker(j, k));
                        else
                            twoItem.add(new Poker(j, 4));
                    }// end of for
                }
                temp2list.add(twoItem);
            } // end of add item 2
            if (times == 4) { // 4
                List<Poker> threeItem = new ArrayList<Poker>();
                for (int k = 0; k < 4; k++) {
                    int s = pokers.getItemCount(k, j);
                    for (int w = 0; w < s; w++)
                        threeItem.add(new Poker(j, k));
                }// end of for
                temp4list.add(threeItem);
            } // end add item 4
        }//end of for

        // build every combination of two different pairs
        for (int x = 0; x < temp2list.size(); x++) {
            // Starting y at x + 1 keeps each unordered pair once and never pairs a column with
            // itself.
            for (int y = x + 1; y < temp2list.size(); y++) {
                List<Poker> item = new ArrayList<Poker>();
                item.addAll(temp2list.get(x));
                item.addAll(temp2list.get(y));
                // Each combined list holds four cards from two columns, lower column first.
                temp22list.add(item);
            }
        }

        for (List<Poker> item22 : temp22list) {
            for (List<Poker> item3 : temp4list) {
                List<Poker> itemlist = new ArrayList<Poker>();
                itemlist.addAll(item22);
                itemlist.addAll(item3);
                result.add(new PokerTable(itemlist));
            }
        }
        return (result.size() == 0) ? null : result;
    }

    /**
     * Returns one table per column holding exactly one card, lowest column first; the inner scan
     * adds the single row whose count is 1.
     */
    public List<PokerTable> find_1(PokerTable initPokertable) {
        PokerTable pokers = new PokerTable(initPokertable.getList());
        List<PokerTable> result = new ArrayList<PokerTable>();
        for (int j = 0; j < 15; j++) {
            int times = 0;
            for (int i = 0; i < 4; i++) times = times + pokers.getItemCount(i, j);

            if (times == 1) {
                List<Poker> item = new ArrayList<Poker>();
                for (int k = 0; k < 4; k++) {
                    if (pokers.getItemCount(k, j) == 1) {
                        if (j != 13 && j != 14)
                            item.add(new Poker(j, k));
                        else
                            item.add(new Poker(j, 4));
                    }
                }
                result.add(new PokerTable(item));

            }
        }
        return (result.size() == 0) ? null : result;
    }

    /**
     * One table per column with exactly two cards; a column with three or four cards is not split
     * into pairs.
     */
    public List<PokerTable> find_1x2(PokerTable initPokertable) {
        PokerTable pokers = new PokerTable(initPokertable.getList());
        List<PokerTable> result = new ArrayList<PokerTable>();
        for (int j = 0; j < 15; j++) {
            int times = 0;
            for (int i = 0; i < 4; i++) times = times + pokers.getItemCount(i, j);
            if (times == 2) {
                List<Poker> item = new ArrayList<Poker>();
                for (int k = 0; k < 4; k++) {
                    for (int w = 0; w < pokers.getItemCount(k, j); w++) {
                        if (j != 13 && j != 14)
                            item.add(new Poker(j, k));
                        else
                            item.add(new Poker(j, 4));
                    }
                }
                result.add(new PokerTable(item));
            }
        }
        return (result.size() == 0) ? null : result;
    }

    /**
     * Matches only when row 0 holds exactly one card at column 13 and one at column 14, and
     * returns that two-card group. find_King2 performs the same test.
     */
    public List<PokerTable> find_Rocket(PokerTable initPokertable) {
        PokerTable pokers = new PokerTable(initPokertable.getList());
        List<PokerTable> result = new ArrayList<PokerTable>();
        // Only row 0 is checked at columns 13 and 14, so cards counted in other rows there do not
        // match.
        if (pokers.getItemCount(0, 13) == 1 && pokers.getItemCount(0, 14) == 1) {
            List<Poker> item = new ArrayList<Poker>();
            item.add(new Poker(13, 4));
            item.add(new Poker(14, 4));
            result.add(new PokerTable(item));
        }
        return (result.size() == 0) ? null : result;
    }

    /**
     * Requires a count of exactly 2 in row 0 at both columns 13 and 14, then returns those four
     * cards as one group.
     */
    public List<PokerTable> find_King4(PokerTable initPokertable) {
        PokerTable pokers = new PokerTable(initPokertable.getList());
        List<PokerTable> result = new ArrayList<PokerTable>();
        if (pokers.getItemCount(0, 13) == 2 && pokers.getItemCount(0, 14) == 2) {
            List<Poker> item = new ArrayList<Poker>();
            item.add(new Poker(13, 4));
            item.add(new Poker(13, 4));
            item.add(new Poker(14, 4));
            item.add(new Poker(14, 4));
            result.add(new PokerTable(item));
        }
        return (result.size() == 0) ? null : result;
    }

    public List<PokerTable> find_King2(PokerTable initPokertable) {
        PokerTable pokers = new PokerTable(initPokertable.getList());
        List<PokerTable> result = new ArrayList<PokerTable>();
        if (pokers.getItemCount(0, 13) == 1 && pokers.getItemCount(0, 14) == 1) {
            List<Poker> item = new ArrayList<Poker>();
            item.add(new Poker(13, 4));
            item.add(new Poker(14, 4));
            result.add(new PokerTable(item));
        }
        return (result.size() == 0) ? null : result;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    public List<PokerTable> findBomb(PokerTable initPokertable, int length) {
        // Each column whose summed count equals length exactly becomes one group holding all its
        // cards; a column with more than length cards is skipped, not split.
        PokerTable pokers = new PokerTable(initPokertable.getList());
        List<PokerTable> result = new ArrayList<PokerTable>();
        for (int j = 0; j < 15; j++) {
            int times = 0;
            for (int i = 0; i < 4; i++) times = times + pokers.getItemCount(i, j);
            if (times == length) {
                List<Poker> item = new ArrayList<Poker>();
                for (int k = 0; k < 4; k++)
                    for (int w = 0; w < pokers.getItemCount(k, j); w++) {
                        item.add(new Poker(j, k));
                    }
                result.add(new PokerTable(item));
            }// end of if
        }
        return (result.size() == 0) ? null : result;
    }

    /**
     * Slides a window of consecutive occupied columns over indexes 0..11 only, so 12, 13 and 14
     * never join a run. Any empty column moves start past it. Once the window reaches length, one
     * card per column is emitted and start advances by one, which yields every overlapping run.
     * Example with columns 0..5 occupied and length 5: j = 4 emits 0..4, start becomes 1, then j =
     * 5 emits 1..5.
     */
    public List<PokerTable> findLinkType(PokerTable initPokertable, int length) {
        PokerTable pokers = new PokerTable(initPokertable.getList());
        List<PokerTable> result = new ArrayList<PokerTable>();
        int start = 0;
        int j = 0;
        for (; j < 12; j++) {
            int times = 0;
            for (int i = 0; i < 4; i++) times = times + pokers.getItemCount(i, j);
            if (times < 1) { //move pointer
                start = j + 1;
            }//end of if
            if (j + 1 - start == length) {
                List<Poker> link = new ArrayList<Poker>();
                for (int m = start; m <= j; m++) {
                    List<Poker> oneLinkItem = new ArrayList<Poker>();
                    for (int n = 0; n < 4; n++) {
                        int h = pokers.getItemCount(n, m);
                        for (int w = 0; w < h; w++) {
                            // Keeps only the first card found for column m, scanning rows 0 to 3.
                            if (oneLinkItem.size() < 1)
                                oneLinkItem.add(new Poker(m, n));
                        }//end of for
                    }//end of for
                    link.addAll(oneLinkItem);
                }//end for
                result.add(new PokerTable(link));
                // Advancing start shrinks the window to length - 1, so the next occupied column
                // completes the next overlapping run.
                start = start + 1;
            }//end of if
        }
        return (result.size() == 0) ? null : result;
    }

    /**
     * Same sliding window as findLinkType, with length counted in pairs: a column with fewer than
     * two cards breaks the run, and the first two cards found in each column are taken.
     */
    public List<PokerTable> findLinkType_x2(PokerTable initPokertable, int length) {
        PokerTable pokers = new PokerTable(initPokertable.getList());
        List<PokerTable> result = new ArrayList<PokerTable>();
        int start = 0;
        for (int j = 0; j < 12; j++) {
            int times = 0;
            for (int i = 0; i < 4; i++) times = times + pokers.getItemCount(i, j);
            if (times < 2) { //move pointer
                start = j + 1;
            }//end of if
            // Example: pairs at columns 3, 4 and 5 with length 3 emit one six-card table when j
            // reaches 5.
            if (j + 1 - start == length) {
                List<Poker> link = new ArrayList<Poker>();
                for (int m = start; m <= j; m++) {
                    List<Poker> twoLinkItem = new ArrayList<Poker>();
                    for (int n = 0; n < 4; n++) {
                        int h = pokers.getItemCount(n, m);
                        for (int w = 0; w < h; w++) {
                            if (twoLinkItem.size() < 2)
                                twoLinkItem.add(new Poker(m, n));
                        }//end of for
                    }//end of for
                    link.addAll(twoLinkItem);
                }//end for
                result.add(new PokerTable(link));
                start = start + 1;
            }//end of if

        }
        return (result.size() == 0) ? null : result;
    }

    /**
     * Same sliding window as findLinkType, with a threshold of three cards per column.
     */
    public List<PokerTable> findLinkType_x3(PokerTable initPokertable, int length) {
        PokerTable pokers = new PokerTable(initPokertable.getList());
        List<PokerTable> result = new ArrayList<PokerTable>();
        int start = 0;
        int j = 0;
        int upBoundary = 12;
        // a single triple may also use rank index 12
        if (length == 1) {
            upBoundary = 13;
        }

        for (; j < upBoundary; j++) {
            int times = 0;
            for (int i = 0; i < 4; i++) times = times + pokers.getItemCount(i, j);
            if (times < 3) { //move pointer
                start = j + 1;
            }//end of if
            if (j + 1 - start == length) {
                List<Poker> link = new ArrayList<Poker>();
                for (int m = start; m <= j; m++) {
                    List<Poker> threeLinkItem = new ArrayList<Poker>();
                    for (int n = 0; n < 4; n++) {
                        int h = pokers.getItemCount(n, m);
                        for (int w = 0; w < h; w++) {
                            // A column with four cards still qualifies, but only its first three
                            // cards in row order are kept.
                            if (threeLinkItem.size() < 3)
                                threeLinkItem.add(new Poker(m, n));
                        }//end of for
                    }//end of for
                    link.addAll(threeLinkItem);
                }//end for
                result.add(new PokerTable(link));
                start = start + 1;
            }//end of if

        }
        return (result.size() == 0) ? null : result;
    }

    /**
     * Searches each row separately for runs of consecutive columns in 0..11 where that row has a
     * card, building each card from its column and row. Because start moves up by one after each
     * emit, every run has exactly length cards; a row occupied at 0..5 with length 5 gives 0..4
     * and 1..5.
     */
    public List<PokerTable> findSingleLink(PokerTable initPokertable, int length) {
        PokerTable pokers = new PokerTable(initPokertable.getList());
        List<PokerTable> result = new ArrayList<PokerTable>();

        for (int i = 0; i < 4; i++) {
            int start = 0;
            for (int j = 0; j < 12; j++) {
                if (pokers.getItemCount(i, j) < 1) {
                    start = j + 1;
                }
                if (j + 1 - start >= length) {
                    List<Poker> linkItem = new ArrayList<Poker>();
                    for (int k = start; k <= j; k++) {
                        linkItem.add(new Poker(k, i));
                    }
                    result.add(new PokerTable(linkItem));
                    // Without this step start stays put, and the next column would widen the
                    // window to length + 1 and emit a longer run.
                    start = start + 1;
                }
            }
        }
        return (result.size() == 0) ? null : result;
    }

    ///////////////////////////////////////////////////////////////////////////////////

    public List<PokerTable> findLinkType_x3_Wing_1(PokerTable initPokertable, int length) {
        // Joins every triple run of length columns with the first length single-card groups, which
        // are the lowest single columns because find_1 scans upward; every run gets the same
        // kickers. Nothing is returned when fewer than length singles exist. Singles need a count
        // of exactly 1, so they never share a column with a run.
        List<PokerTable> result = new ArrayList<PokerTable>();
        List<PokerTable> link_x3 = new ArrayList<PokerTable>();
        List<PokerTable> templist1 = new ArrayList<PokerTable>();

        // findLinkType_x3 is called twice, once for the null test and once for the add, and each
        // call builds new tables.
        if (findLinkType_x3(initPokertable, length) != null)
            link_x3.addAll(findLinkType_x3(initPokertable, length));
        if (find_1(initPokertable) != null)
            templist1.addAll(find_1(initPokertable));

        if (link_x3 != null && templist1.size() >= length) {
            for (PokerTable table : link_x3) {
                for (int pos = 0; pos < length; pos++)
                    table.merge(templist1.get(pos));
                result.add(table);
            }
        }
        return (result.size() == 0) ? null : result;
    }

    public List<PokerTable> findLinkType_x3_Wing_2(PokerTable initPokertable, int length) {
        // Same as findLinkType_x3_Wing_1 but with pairs as kickers: the first length two-card
        // columns are merged into every triple run, and no runs are returned if fewer than length
        // pairs exist.
        List<PokerTable> result = new ArrayList<PokerTable>();
        List<PokerTable> link_x3 = new ArrayList<PokerTable>();
        List<PokerTable> templist2 = new ArrayList<PokerTable>();

        if (findLinkType_x3(initPokertable, length) != null)
            link_x3.addAll(findLinkType_x3(initPokertable, length));
        if (find_1x2(initPokertable) != null)
            templist2.addAll(find_1x2(initPokertable));

        if (link_x3 != null && templist2.size() >= length) {
            for (PokerTable table : link_x3) {
                for (int pos = 0; pos < length; pos++)
                    table.merge(templist2.get(pos));
                result.add(table);
            }
        }
        return (result.size() == 0) ? null : result;
    }

    public List<PokerTable> find_nx3_nx2(PokerTable initPokertable, int length) {
        // Same combination as findLinkType_x3_Wing_2, searched on a table rebuilt from the input's
        // list. findPoker passes length / 5, so 10 cards yield two consecutive triples plus the
        // two lowest pair columns.
        PokerTable pokers = new PokerTable(initPokertable.getList());
        List<PokerTable> result = new ArrayList<PokerTable>();
        List<PokerTable> templist_nx3 = new ArrayList<PokerTable>();
        List<PokerTable> templist_1x2 = new ArrayList<PokerTable>();
        if (findLinkType_x3(pokers, length) != null)
            templist_nx3.addAll(findLinkType_x3(pokers, length));
        if (find_1x2(pokers) != null)
            templist_1x2.addAll(find_1x2(pokers));
        // If there are too few pairs, no triples are returned at all, even when runs exist.
        if (templist_1x2.size() >= length) {
            for (PokerTable table : templist_nx3) {
                for (int i = 0; i < length; i++) {
                    table.merge(templist_1x2.get(i));
                }
                result.add(table);
            }
        }
        return (result.size() == 0) ? null : result;
    }

}
