/*
 * Chooses which cards from selfList to play against lastList, returning them as a PokerTable or
 * null for no answer. getAcceptTable branches on MainActivity.lordType to one of two variants.
 * Each variant classifies the last play with an analyzer and searches the own hand for candidates
 * of that type and length. It sorts the candidates and takes the first one that beats the last
 * play. When none does, it falls back to type-specific bombs, link or king searches, or a lone
 * card, in a fixed order.
 */
package com.obreno.wawapak.game.lord.ai.common;

import android.util.Log;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.rule.GuanDanPokerAnalyze;
import com.obreno.wawapak.game.lord.rule.LaiziPokerAnalyze;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PokerTableUtil {
	/**
	 * Returns null when lordType is neither 98 nor 4, and type is used only by the Laizi variant.
	 */
	public static PokerTable getAcceptTable(List<Poker> selfList, List<Poker> lastList, int type) {
		PokerTable tableResult = null;
			if (MainActivity.lordType == 98) {
				tableResult =	getGuandanAcceptTable(selfList, lastList);
			} else if(MainActivity.lordType==4){
				tableResult =	getLaiziAcceptTable(selfList, lastList,type);
			}
		return tableResult;

	}

	public static PokerTable getGuandanAcceptTable(List<Poker> selfList, List<Poker> lastList) {
		PokerTable tableResult = null;
		PokerTable lastTable = new PokerTable(lastList);
		GuanDanPokerAnalyze anal = new GuanDanPokerAnalyze(lastList);
		GuandanPokerSearch manager = new GuandanPokerSearch();

		// The search gets a new table built from selfList and may return null, which skips
		// straight to the fallbacks.
		List<PokerTable> list = manager.findPoker(new PokerTable(selfList), anal.getType(), anal.getLength());
		int type = anal.getType();
		System.out.println("last hand type:" + type + "  length:" + anal.getLength());
		if (list != null) {
			if (type == 122) {
				// Sorting first means the winner is the earliest passing candidate in comparator
				// order, not just any candidate that beats the last play.
				Collections.sort(list, new GuandanPokerCompare.TableComparator__x3_2());
				for (PokerTable table : list) {
					if (GuandanPokerCompare.compare_x3_2(table, lastTable)) {
						tableResult = table;
						break;
					}
				}
			} else if (type == 7 || type == 9 || type == 8 || type == 126) {
				Collections.sort(list, new GuandanPokerCompare.TableComparator__Link());
				for (PokerTable table : list) {
					Log.w("getAcceptTable", "init table size" + table.getList().size());
					if (GuandanPokerCompare.compareLink(table, lastTable)) {
						Log.w("getAcceptTable", "table size" + table.getList().size());
						tableResult = table;
						break;
					}
				}
			} else {
				Collections.sort(list, new GuandanPokerCompare.TableComparator_Nomal());
				for (PokerTable table : list) {
					if (GuandanPokerCompare.compareNomal(table, lastTable)) {
						tableResult = table;
						break;
					}
				}
			}
		}
		if (tableResult != null) {
			Log.w("getAcceptTable", "no need bomb");
			return tableResult;
		} else {
			// For code 126, bomb sizes 6..9 are tried in turn, but find_King4 is checked inside
			// the same pass. So if no size-6 bomb exists, a King4 set is returned before any size
			// 7..9 bomb is tried.
			if (type == 126) {
				for (int m = 6; m < 10; m++) {
					Log.w("getAcceptTable", "need bomb 1");
					// Each find call runs on a new table from selfList, and a non-null result is
					// searched again just to take its first element.
					if (manager.findBomb(new PokerTable(selfList), m) != null) {
						tableResult = manager.findBomb(new PokerTable(selfList), m).get(0);
						return tableResult;
					}
					if (manager.find_King4(new PokerTable(selfList)) != null) {
						tableResult = manager.find_King4(new PokerTable(selfList)).get(0);
						return tableResult;
					}
				}
				return tableResult;
			}
			if (type == 4) {
				Log.w("getAcceptTable", "need bomb 2");
				// Bombs must be longer than the last play: a last length of 5 tries sizes 6
				// through 9.
				for (int m = anal.getLength() + 1; m < 10; m++) {
					if (manager.findBomb(new PokerTable(selfList), m) != null) {
						tableResult = manager.findBomb(new PokerTable(selfList), m).get(0);
						return tableResult;
					}
				}
				// The five-card single link is only offered when the last play was shorter than 6
				// cards, and King4 is the last resort.
				if (anal.getLength() < 6 && manager.findSingleLink(new PokerTable(selfList), 5) != null) {
					tableResult = manager.findSingleLink(new PokerTable(selfList), 5).get(0);
					return tableResult;
				}
				if (manager.find_King4(new PokerTable(selfList)) != null) {
					tableResult = manager.find_King4(new PokerTable(selfList)).get(0);
					return tableResult;
				}
				return tableResult;
			}
			// Code 14 gets no bomb fallback at all.
			if (type == 14) {
				return null;
			}
			// Other codes try bombs of sizes 4 through 10 inclusive, then a five-card single link,
			// then King4.
			for (int m = 4; m <= 10; m++) {
				Log.w("getAcceptTable", "need bomb 3");
				if (manager.findBomb(new PokerTable(selfList), m) != null) {
					tableResult = manager.findBomb(new PokerTable(selfList), m).get(0);
					return tableResult;
				}
			}
			if (manager.findSingleLink(new PokerTable(selfList), 5) != null) {
				tableResult = manager.findSingleLink(new PokerTable(selfList), 5).get(0);
				return tableResult;
			}
			if (manager.find_King4(new PokerTable(selfList)) != null) {
				tableResult = manager.find_King4(new PokerTable(selfList)).get(0);
				return tableResult;
			}
			// Reached only when no bomb, link or King4 was found. Collections.sort reorders the
			// caller's selfList in place, then each card is tested alone and the first that beats
			// the last play is returned.
			if (type == 1) {
				Collections.sort(selfList, new Poker.DescPokerComparator());
				for (Poker p : selfList) {
					List<Poker> listTemp = new ArrayList<Poker>();
					listTemp.add(p);
					PokerTable itemTable = new PokerTable(listTemp);
					if (GuandanPokerCompare.compareNomal(itemTable, lastTable)) {
						tableResult = itemTable;
						return tableResult;
					}
				}
				return tableResult;
			}
		}
		return tableResult;
	}

	/**
	 * A type of -1 means the analyzer's type is used. Otherwise the caller's type drives the
	 * search and comparator choice, while the length always comes from the analyzer.
	 */
	public static PokerTable getLaiziAcceptTable(List<Poker> selfList, List<Poker> lastList, int type) {
		PokerTable tableResult = null;
		PokerTable lastTable = new PokerTable(lastList);

		LaiziPokerAnalyze anal = new LaiziPokerAnalyze(lastList);

		if (type == -1) {
			type = anal.getType();
		}

		LaiziPokerSearch manager = new LaiziPokerSearch();
		List<PokerTable> list = manager.findPoker(new PokerTable(selfList), type, anal.getLength());
		System.out.println("##last hand type:" + type + "  length:" + anal.getLength());
		if (list != null) {
			// Codes 10 to 13 share the xn_n comparator and compare_xn_n check.
			if (type == 10 || type == 11 || type == 12 || type == 13) {
				Collections.sort(list, new LaiziPokerCompare.TableComparator_xn_n());
				for (PokerTable table : list) {
					if (LaiziPokerCompare.compare_xn_n(table, lastTable)) {
						tableResult = table;
						break;
					}
				}
			} else if (type == 7 || type == 9 || type == 8) {
				Collections.sort(list, new LaiziPokerCompare.TableComparator__Link());
				for (PokerTable table : list) {
					Log.w("getAcceptTable", "init table size" + table.getList().size());
					if (LaiziPokerCompare.compareLink(table, lastTable)) {
						Log.w("getAcceptTable", "table size" + table.getList().size());
						tableResult = table;
						break;
					}
				}
			} else {
				LogWawa.i();
				Collections.sort(list, new LaiziPokerCompare.TableComparator_Nomal());
				for (PokerTable table : list) {
					if (LaiziPokerCompare.compareNomal(table, lastTable)) {
						LogWawa.i("table, lastTable : " + table + "," + lastTable);
						tableResult = table;
						break;
					}
				}
			}
		}

		if (tableResult != null) {
			Log.w("getAcceptTable", "no need bomb");
			return tableResult;
		} else {
			LogWawa.i();
			// For codes 5, 4 and 6, finding nothing falls out of the if chain to the final return
			// null. Code 5 tries a size-4 bomb then King2, while codes 4 and 6 try only King2.
			if (type == 5) {
				PokerTable table = new PokerTable(selfList);
				if (manager.findBomb(table, 4) != null) {
					tableResult = manager.findBomb(new PokerTable(selfList), 4).get(0);
					return tableResult;
				} else {
					List<PokerTable> list3 = manager.find_King2(new PokerTable(selfList));
					if (list3 != null) {
						tableResult = list3.get(0);
						return tableResult;
					}
				}
			} else if (type == 4) {
				Log.w("getAcceptTable", "need bomb 2");
				List<PokerTable> list3 = manager.find_King2(new PokerTable(selfList));
				if (list3 != null) {
					tableResult = list3.get(0);
					return tableResult;
				}
			} else if (type == 6) {
				List<PokerTable> list3 = manager.find_King2(new PokerTable(selfList));
				if (list3 != null) {
					tableResult = list3.get(0);
					return tableResult;
				}
			} else if (type == 14) {
                return tableResult;
            } else {
                LogWawa.i();
                // The general fallback order is a size-4 bomb, then a size-4 soft bomb, then
                // King2, and for code 1 only, a single card.
                List<PokerTable> list1 = manager.findBomb(new PokerTable(selfList), 4);
                if (list1 != null) {
                    tableResult = list1.get(0);
                    return tableResult;
                }

                list1 = manager.findSoftBomb(new PokerTable(selfList), 4);
                if (list1 != null) {
                    tableResult = list1.get(0);
                    return tableResult;
                }

                List<PokerTable> list2 = manager.find_King2(new PokerTable(selfList));
                if (list2 != null) {
                    tableResult = list2.get(0);
                    return tableResult;
                }

                if (type == 1) {
                    LogWawa.i();
					// 比完所剩的第一张牌
					Collections.sort(selfList, new Poker.DescPokerComparator());

					for (Poker p : selfList) {
						List<Poker> listTemp = new ArrayList<Poker>();
						listTemp.add(p);
						PokerTable itemTable = new PokerTable(listTemp);
						if (LaiziPokerCompare.compareNomal(itemTable, lastTable)) {
                            LogWawa.i("LaiziPokerCompare.compareNomal(itemTable, lastTable)");
							tableResult = itemTable;
							return tableResult;
						}
					}
                }
				return tableResult;
			}
		}

		return null;
	}

}
