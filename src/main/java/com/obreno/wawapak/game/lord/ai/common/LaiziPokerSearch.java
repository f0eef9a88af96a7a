/*
 * Searches a card table for plays of a requested pattern, letting wildcard cards fill the gaps in
 * natural combinations, and records for each play how its cards should read. findPoker maps a
 * pattern code and total card count to one of the find methods. Most of those methods first take
 * the plays the base search finds on its own, then run the base searches again on a copy passed
 * through LaiziFreeControl.clearFree and add the wildcards that complete each partial group. Every
 * find method clears and refills the shared replaceList, and most refresh freeCount from the
 * LaiziFreeControl singleton after updating it with their input. Composite searches call the
 * simpler ones, so they save each intermediate replaceList before the next call overwrites it.
 */
package com.obreno.wawapak.game.lord.ai.common;

import android.util.Log;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.game.lord.model.Poker;

import java.util.ArrayList;
import java.util.List;

public class LaiziPokerSearch extends PokerSearch {
	/**
	 * One entry per play added by the last find call: the play's cards plus a Poker(rank, 0) for
	 * each wildcard, giving the rank that wildcard stands for. The wing, four-with-two and
	 * full-house searches order or count these entries differently; see each method.
	 */
	private List<List<Poker>> replaceList;
	/**
	 * Rank index of the wildcard cards. findSoftBomb counts this rank in the input table to pick
	 * the wildcard cards it adds.
	 */
	private int free;
	/**
	 * Number of wildcards available, reloaded from the singleton by most find methods after they
	 * update it.
	 */
	private int freeCount;
	
	/**
	 * free is read only here, while freeCount is read again by most find methods.
	 */
	public LaiziPokerSearch() {
		free = LaiziFreeControl.getInstance().getFree();
		freeCount = LaiziFreeControl.getInstance().getRedFreeCount();
		replaceList = new ArrayList<List<Poker>>();
	}
	
	/**
	 * length is the play's total card count; it is divided by the cards per unit. For example,
	 * pattern 10 with length 8 gives two triples, each with one single. An unknown pattern returns
	 * null.
	 */
	public List<PokerTable> findPoker(PokerTable initPokertable, int pattern, int length) {
		
		List<PokerTable> result = null;
		PokerTable pokertable = new PokerTable(initPokertable.getList());
		// Updates the singleton from the caller's table before dispatch. The chosen method updates
		// it again from the copy it receives.
		LaiziFreeControl.getInstance().update(initPokertable);
		
		Log.w("PokerManager", "choose poker size:" + pokertable.getList().size());
		switch(pattern) {
		case 1:
			result = find_1(pokertable);
			break;

		case 2:
			result = find_1x2(pokertable);
			break;
			
		case 3:
			result = findLinkType_x3(pokertable, length/3);
			break;
			
		case 4:
		case 6:
			result = findBomb(pokertable, length);
			break;
            
		case 5:
			result = findSoftBomb(pokertable, length);
			break;
			
		case 7:
			result = findLinkType(pokertable, length);
			break;
			
		case 8:
			result = findLinkType_x2(pokertable,length/2);
			break;
			
		case 9:
			result  = findLinkType_x3(pokertable, length/3);
			break;
			
		case 10:
			result = findLinkType_x3_Wing_1(pokertable, length/4);
			// When a single triple with one single finds nothing, the plain three-with-one search
			// is tried instead.
			if (null == result) {
				if (length/4 == 1) {
					LogWawa.i("length/4==1 to find_1x3_1");
					result = find_1x3_1(pokertable);
				}
			}
			break;
			
		case 11:
			result = findLinkType_x3_Wing_2(pokertable, length/5);
			if (null == result) {
				if (length/5 == 1) {
					LogWawa.i("length/5 == 1 to find_1x3_1x2");
					result = find_1x3_1x2(pokertable);
				}
			}
			break;
				
        case 12:
        	result = find_1x4_2x1(pokertable);
            break;
            
        case 13:
        	result = find_1x4_2x2(pokertable);
            break;
			
		case 14:
			result = find_King2(pokertable);
            break;
            
		default:
			result = null;
			
		}
		return result;
	}	
	
	/**
	 * Returns the field itself, so its contents change on the next find call.
	 */
	public List<List<Poker>> getReplaceList() {
		return replaceList;
	}
	
	/**
	 * Only the first single's cards go into replaceList, while every single is returned.
	 */
	public List<PokerTable> find_1(PokerTable pokertable) {
		
		replaceList.clear();
		
		if (super.find_1(pokertable) != null) {
			replaceList.add(super.find_1(pokertable).get(0).getList());
		}
		
		return super.find_1(pokertable);
	}
	
	/**
	 * Same scheme as find_1: one replaceList entry, for the first result only.
	 */
	public List<PokerTable> find_King2(PokerTable pokertable) {
		replaceList.clear();
		
		if (super.find_King2(pokertable) != null) {
			replaceList.add(super.find_King2(pokertable).get(0).getList());
		}
		
		return super.find_King2(pokertable);
	}
	
	/**
	 * Natural pairs come first, each reading as itself. Then each single of ranks 0-12 gets one
	 * wildcard to form a pair.
	 */
	public List<PokerTable> find_1x2(PokerTable initPokertable) {
		replaceList.clear();
		
		PokerTable pokertable = new PokerTable(initPokertable.getList());
		LaiziFreeControl.getInstance().update(initPokertable);
		freeCount = LaiziFreeControl.getInstance().getRedFreeCount();
		
		List<PokerTable> result = new ArrayList<PokerTable>();
		
		if (super.find_1x2(pokertable) != null) {
			result.addAll(super.find_1x2(pokertable));
			for (PokerTable pt : result) {
				replaceList.add(pt.getList());
			}
		}
	
		// Only the working copy goes through clearFree. The wildcard cards that get merged in are
		// still taken from initPokertable through getFreeList.
		LaiziFreeControl.clearFree(pokertable);
		
		if (freeCount > 0) {
			if (super.find_1(pokertable) != null) {
				List<PokerTable> tempList = super.find_1(pokertable);
				for (PokerTable table:tempList) {
					for (int j=0; j<13; j++) {
						int times = 0;
						for (int i=0; i<4; i++) {
							times += table.getItemCount(i, j);
						}
						// Example: a single 5 yields the table {5, wildcard} with replacement {5,
						// 5}. The wildcard is added at the end of the list here.
						if (times == 1) {
							PokerTable temptable = new PokerTable();
							temptable.merge(table);
							List<Poker> replace = new ArrayList<Poker>();
							replace = temptable.getList();
							replace.add(new Poker(j, 0));
							replaceList.add(replace);
							// Every pair built this way uses the same first wildcard from the free
							// list.
							temptable.merge(new PokerTable(LaiziFreeControl.getFreeList(initPokertable).subList(0, 1)));
							result.add(temptable);
						}
					}
				}
			}
		}
		
		return result.size() == 0 ? null : result;
	}
	
	/**
	 * Triples: natural ones first, then pairs plus one wildcard, singles plus two, and triples
	 * made only of wildcards.
	 */
	public List<PokerTable> find_1x3(PokerTable initPokertable) {
		replaceList.clear();
		
		PokerTable pokertable = new PokerTable(initPokertable.getList());
		LaiziFreeControl.getInstance().update(initPokertable);
		freeCount = LaiziFreeControl.getInstance().getRedFreeCount();
		
		List<PokerTable> result = new ArrayList<PokerTable>();
		
		if (super.find_1x3(pokertable) != null) {
			result.addAll(super.find_1x3(pokertable));
			for (PokerTable pt : result) {
				replaceList.add(pt.getList());
			}
		}
	
		LaiziFreeControl.clearFree(pokertable);
		
		if (freeCount > 0) {
			// Singles and pairs are pooled, so a rank held as a pair gets both a one-wildcard
			// triple from its pair and a two-wildcard triple from its single.
			List<PokerTable> tempList = new ArrayList<PokerTable>();
			if (super.find_1(pokertable) != null) {
				tempList.addAll(super.find_1(pokertable));
			}
			if (super.find_1x2(pokertable) != null) {
				tempList.addAll(super.find_1x2(pokertable));
			}
			if (tempList.size() != 0) {
				for (PokerTable table:tempList) {	
					for (int j=0; j<13; j++) {
						int times = 0;
						for (int i=0; i<4; i++) {
							times += table.getItemCount(i, j);
						}
						// Here the replacement lists the wildcard's rank first, then the natural
						// cards.
						if (times == 2 && freeCount>=1) {
							PokerTable temptable = new PokerTable();
							temptable.merge(table);
							List<Poker> replace = new ArrayList<Poker>();
							replace.add(new Poker(j, 0));
							replace.addAll(temptable.getList());
							replaceList.add(replace);
							temptable.merge(new PokerTable(LaiziFreeControl.getFreeList(initPokertable).subList(0, 1)));
							result.add(temptable);
						}
						if (times == 1 && freeCount>=2) {
							PokerTable temptable = new PokerTable();
							temptable.merge(table);
							List<Poker> replace = new ArrayList<Poker>();
							replace.add(new Poker(j, 0));
							replace.add(new Poker(j, 0));
							replace.addAll(temptable.getList());
							replaceList.add(replace);
							temptable.merge(new PokerTable(LaiziFreeControl.getFreeList(initPokertable).subList(0, 2)));
							result.add(temptable);
						}
						// Limiting this to the first table in the pool stops every table from
						// producing the same all-wildcard triple. The first table's own ranks are
						// skipped, and the resulting table holds only the three wildcards.
						if (times == 0 && freeCount>=3 && table == tempList.get(0)) {
							PokerTable temptable = new PokerTable();
							List<Poker> replace = new ArrayList<Poker>();
							replace.add(new Poker(j, 0));
							replace.add(new Poker(j, 0));
							replace.add(new Poker(j, 0));
							replace.addAll(temptable.getList());
							replaceList.add(replace);
							temptable.merge(new PokerTable(LaiziFreeControl.getFreeList(initPokertable).subList(0, 3)));
							result.add(temptable);
						}
					}

				}
			}
		}
		
		return result.size() == 0 ? null : result;
	}


	/**
	 * Builds bombs of length cards from the natural cards of one rank plus 1 to freeCount
	 * wildcards. Natural bombs are left to findBomb.
	 */
	public List<PokerTable> findSoftBomb(PokerTable initPokertable, int length) {
		replaceList.clear();
		
		PokerTable pokertable = new PokerTable(initPokertable.getList());
		LaiziFreeControl.getInstance().update(initPokertable);
		freeCount = LaiziFreeControl.getInstance().getRedFreeCount();
		
		List<PokerTable> result = new ArrayList<PokerTable>();
		
		LaiziFreeControl.clearFree(pokertable);
		if (freeCount > 0) {
			for (int j=0; j<13; j++) {
				int times = 0;
				for (int i=0; i<4; i++) {
					times += pokertable.getItemCount(i, j);					
				}
				// times is fixed for each rank, so at most one lack matches. Example: length 4,
				// freeCount 2 and three natural 7s: lack 1 gives 3 sevens plus one wildcard, and
				// the replacement is {7, 7, 7, 7}. With times 0 and lack equal to length, the bomb
				// is all wildcards.
				for (int lack=1; lack<=freeCount; lack++) {
					if (times == length - lack) {
						List<Poker> item = new ArrayList<Poker>();
						for (int k=0; k<4; k++) {
							int size = pokertable.getItemCount(k, j);							
							for (int w=0; w<size; w++) {
								item.add(new Poker(j, k));
							}
						}
						List<Poker> replace = new ArrayList<Poker>();						
						for (int e=0; e<lack; e++) {
							replace.add(new Poker(j, 0));
						}
						replace.addAll(item);
						replaceList.add(replace);
						
						// Wildcards are taken from the original table, suit by suit, as cards of
						// rank free, until the bomb reaches length.
						for (int color=0; color<4; color++) {
							for (int size=0; size<initPokertable.getItemCount(color, free); size++) {
								if (item.size() < length) {
									item.add(new Poker(free, color));
								}
							}
						}
						result.add(new PokerTable(item));
					}
				}
			}
		}
		
		return result.size() == 0 ? null : result;
	}
	
	/**
	 * pokertable部分应该返回裸牌面，替换部分给出replaceList
	 */
	public List<PokerTable> findBomb(PokerTable pokertable, int length) {
		replaceList.clear();
		
		// Only the first bomb's cards are put into replaceList.
		if (super.findBomb(pokertable, length) != null) {
			replaceList.add(super.findBomb(pokertable, length).get(0).getList());
		}
		return super.findBomb(pokertable, length);
	}

	/**
	 * Full house: a triple plus a pair. Natural ones come first. The wildcard cases are two pairs
	 * plus 1, triple and single plus 1, pair and single plus 2, and two singles plus 3. Some cases
	 * push two readings into replaceList for one result, so replaceList can be longer than the
	 * result list.
	 */
	public List<PokerTable> find_1x3_1x2(PokerTable initPokertable) {
		replaceList.clear();
		
		PokerTable pokertable = new PokerTable(initPokertable.getList());
		LaiziFreeControl.getInstance().update(initPokertable);
		freeCount = LaiziFreeControl.getInstance().getRedFreeCount();
		
		List<PokerTable> result = new ArrayList<PokerTable>();
		
		if (super.find_1x3_1x2(pokertable) != null) {
			result.addAll(super.find_1x3_1x2(pokertable));
			for (PokerTable pt : result) {
				replaceList.add(pt.getList());
			}
		}
	
		// From here on, all groups come from the working copy after clearFree.
		LaiziFreeControl.clearFree(pokertable);
		
		if (freeCount > 0) {
			List<PokerTable> tempList31 = new ArrayList<PokerTable>();
			List<PokerTable> tempList21 = new ArrayList<PokerTable>();
			List<PokerTable> tempList11 = new ArrayList<PokerTable>();
			
			List<PokerTable> tempList3 = new ArrayList<PokerTable>();
			List<PokerTable> tempList2 = new ArrayList<PokerTable>();
			List<PokerTable> tempList1 = new ArrayList<PokerTable>();
			
			List<PokerTable> tempList22 = new ArrayList<PokerTable>();
			
			
			if (super.find_1x3(pokertable) != null) {
				tempList3.addAll(super.find_1x3(pokertable));
			}
			if (super.find_1x2(pokertable) != null) {
				tempList2.addAll(super.find_1x2(pokertable));
			}
			if (super.find_1(pokertable) != null) {
				tempList1.addAll(super.find_1(pokertable));
			}
			
			// Each unordered pair of pair-tables is taken once (y starts after x). The same holds
			// for singles below.
			for (int x=0; x<tempList2.size(); x++) {
				for (int y=x+1; y<tempList2.size(); y++) {
					PokerTable table = new PokerTable();
					table.merge(tempList2.get(x));
					table.merge(tempList2.get(y));
					tempList22.add(table);
				}
			}
			
			for (int x=0; x<tempList1.size(); x++) {
				for (int y=x+1; y<tempList1.size(); y++) {
					PokerTable table = new PokerTable();
					table.merge(tempList1.get(x));
					table.merge(tempList1.get(y));
					tempList11.add(table);
				}
			}
			
			// Triples and singles, and pairs and singles, are paired in every order because the
			// two lists differ.
			for (int x=0; x<tempList3.size(); x++) {
				for (int y=0; y<tempList1.size(); y++) {
					PokerTable table = new PokerTable();
					table.merge(tempList3.get(x));
					table.merge(tempList1.get(y));
					tempList31.add(table);
				}
			}
			
			for (int x=0; x<tempList2.size(); x++) {
				for (int y=0; y<tempList1.size(); y++) {
					PokerTable table = new PokerTable();
					table.merge(tempList2.get(x));
					table.merge(tempList1.get(y));
					tempList21.add(table);
				}
			}
			
			
			// The scan covers 15 ranks, so it also reaches indices 13 and 14. The first rank found
			// with two cards is the lower one.
			for (PokerTable table:tempList22) {
				List<Poker> nullList0 = new ArrayList<Poker>();
				List<Poker> nullList1 = new ArrayList<Poker>();
				boolean first = true;
				int times22 = 0;
				int max = 0;
				for (int j = 0; j < 15; j++) {	
					int times = 0;
					for (int i = 0; i < 4; i++) {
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
				
				// Example: pairs of 4 and 9 give nullList0 = 4 + 4,4,9,9 (444+99) and nullList1 =
				// 9 + 4,4,9,9 (999+44).
				if (times22 == 4) {
					PokerTable temptable = new PokerTable();
					temptable.merge(table);
					nullList0.addAll(temptable.getList());
					nullList1.addAll(temptable.getList());
					replaceList.add(nullList0);
					// The higher-triple reading is dropped when the higher pair sits at index 13
					// or above.
					if (max < 13) {
						replaceList.add(nullList1);
					}
					temptable.merge(new PokerTable(LaiziFreeControl.getFreeList(initPokertable).subList(0, 1)));
					result.add(temptable);
				}
			}
			
			// Ranks run only to 12, so a single above that brings the total under 4 and the
			// combination is skipped.
			for (PokerTable table:tempList31) {
				List<Poker> nullList0 = new ArrayList<Poker>();
				int times31 = 0;
				for (int j = 0; j < 13; j++) {
					int times = 0; 
					for (int i = 0; i < 4; i++) {
						times31 += table.getItemCount(i, j);
						times += table.getItemCount(i, j);
					}
					
					if (times == 1) {
						nullList0.add(new Poker(j, 0));
					}
				}
				
				// Example: triple 6 plus single 10 reads 10 + 6,6,6,10, so the wildcard makes the
				// pair of 10s.
				if (times31 == 4) {
					PokerTable temptable = new PokerTable();
					temptable.merge(table);
					nullList0.addAll(temptable.getList());
					replaceList.add(nullList0);
					temptable.merge(new PokerTable(LaiziFreeControl.getFreeList(initPokertable).subList(0, 1)));
					result.add(temptable);
				}
			}
			
			
			
			if (freeCount >= 2) {
				for (PokerTable table:tempList21) {
					List<Poker> nullList0 = new ArrayList<Poker>();
					List<Poker> nullList1 = new ArrayList<Poker>();
					int times21 = 0;
					for (int j = 0; j < 13; j++) {
						int times = 0;
						for (int i = 0; i < 4; i++) {
							times21 += table.getItemCount(i, j);
							times += table.getItemCount(i, j);
						}
						// nullList0 adds one wildcard to each held rank: the pair becomes a triple
						// and the single a pair. nullList1 puts both wildcards on the single's
						// rank.
						if (times > 0) {
							nullList0.add(new Poker(j, 0));
						}
						if (times == 1) {
							nullList1.add(new Poker(j, 0));
							nullList1.add(new Poker(j, 1));
						}
					}
					
					// Example: pair 3 plus single 8 gives 3,8 + 3,3,8 (333+88) and 8,8 + 3,3,8
					// (888+33). Both readings go into replaceList for the one result.
					if (times21 == 3) {
						PokerTable temptable = new PokerTable();
						temptable.merge(table);
						nullList0.addAll(temptable.getList());
						replaceList.add(nullList0);
						nullList1.addAll(temptable.getList());
						replaceList.add(nullList1);
						temptable.merge(new PokerTable(LaiziFreeControl.getFreeList(initPokertable).subList(0, 2)));
						result.add(temptable);
					}
				}
			}

			
			if (freeCount >= 3) {
				for (PokerTable table:tempList11) {
					List<Poker> nullList0 = new ArrayList<Poker>();
					List<Poker> nullList1 = new ArrayList<Poker>();
					boolean first = true;
					int times11 = 0;
					int max = 0;
					for (int j = 0; j < 15; j++) {	
						int times = 0;
						for (int i = 0; i < 4; i++) {
							times11 += table.getItemCount(i, j);
							times += table.getItemCount(i, j);
						}
						// nullList0 makes the lower single the triple, and nullList1 makes the
						// higher one the triple.
						if (times == 1) {
							if (first) {
								first = false;
								nullList0.add(new Poker(j, 0));
								nullList0.add(new Poker(j, 0));
								nullList1.add(new Poker(j,0));
							} else {
								nullList1.add(new Poker(j, 0));
								nullList1.add(new Poker(j, 0));
								nullList0.add(new Poker(j, 0));
								max = j;
							}	
						}
					}
					// Example: singles 2 and 5 give 2,2,5 + 2,5 (222+55) and 2,5,5 + 2,5 (555+22).
					// The second is kept only when the higher rank is below 13.
					if (times11 == 2) {
						PokerTable temptable = new PokerTable();
						temptable.merge(table);
						nullList0.addAll(temptable.getList());
						nullList1.addAll(temptable.getList());
						replaceList.add(nullList0);
						if (max < 13) {
							replaceList.add(nullList1);
						}
						temptable.merge(new PokerTable(LaiziFreeControl.getFreeList(initPokertable).subList(0, 3)));
						result.add(temptable);
					}
				}
			}
		}
		return result.size() == 0 ? null : result;
	}
	
	/**
	 * Straights of length ranks. Natural ones come from the base search, then a window slides over
	 * ranks 0-11, with wildcards filling the ranks that hold no card.
	 */
	public List<PokerTable> findLinkType(PokerTable initPokertable, int length) {
		replaceList.clear();
		
		PokerTable pokertable = new PokerTable(initPokertable.getList());
		LaiziFreeControl.getInstance().update(initPokertable);
		freeCount = LaiziFreeControl.getInstance().getRedFreeCount();
		
		List<PokerTable> result = new ArrayList<PokerTable>();
		
		if (super.findLinkType(pokertable, length) != null) {
			result.addAll(super.findLinkType(pokertable, length));
			for (PokerTable pt : result) {
				replaceList.add(pt.getList());
			}
		}
	
		LaiziFreeControl.clearFree(pokertable);
		
		if (freeCount > 0) {
			int trytimes = freeCount; // 剩余可用于补足的癞子数
			// start is the first rank of the current window, and nullList holds one Poker(rank, 0)
			// for each gap filled.
			int start = 0;
			List<Poker> nullList = new ArrayList<Poker>();
			for (int j=0; j<12; j++) {
				int times = 0;
				for (int i=0; i<4; i++) {
					times += pokertable.getItemCount(i,j);
				}
				// Once the wildcards run out, the window restarts one rank later. j is set to
				// start-1 so the loop's j++ lands on start, and trytimes and nullList are reset.
				if (times < 1) {
					if (trytimes > 0) {
						trytimes--;
						nullList.add(new Poker(j,0));
					} else {
						start++;
						j = start-1;
						trytimes = freeCount;
						nullList = new ArrayList<Poker>();
					}
				}
				// The window covers length ranks, so one natural card, the first suit found, is
				// taken from each held rank.
				if (j+1-start == length) {
					List<Poker> link = new ArrayList<Poker>();
					for (int m=start; m<=j; m++) {
						List<Poker> oneLinkItem = new ArrayList<Poker>();
						for (int n=0; n<4; n++) {
							for (int w=0; w<pokertable.getItemCount(n, m); w++) {
								if (oneLinkItem.size() < 1) {
									oneLinkItem.add(new Poker(m, n));
								}
							}
						}
						link.addAll(oneLinkItem);
					}
					PokerTable table = new PokerTable(link);
					// A window with no gaps matches no lack and is skipped, since the base search
					// already returned it. Example: length 5, freeCount 1 and ranks 0,1,3,4 held:
					// the result is those four cards plus one wildcard, and the replacement is {2,
					// 0, 1, 3, 4}.
					for (int lack=1; lack<=freeCount; lack++) {
						if (link.size() == length - lack) {
							nullList.addAll(link);
							replaceList.add(nullList);
							table.merge(new PokerTable(LaiziFreeControl.getFreeList(initPokertable).subList(0, lack)));
							result.add(table);
							
						} 
					}
					// After each full window the search restarts at the next start rank, so
					// windows that overlap can each produce a result.
					nullList = new ArrayList<Poker>();
					start++;
					j = start-1;
					trytimes = freeCount;
				}
			}
		}
		return result.size() == 0 ? null : result;
	}

	/**
	 * Chains of length pairs (findPoker passes card count / 2), using the same sliding window as
	 * findLinkType over ranks 0-11.
	 */
	public List<PokerTable> findLinkType_x2(PokerTable initPokertable, int length) {
		replaceList.clear();
		
		PokerTable pokertable = new PokerTable(initPokertable.getList());
		LaiziFreeControl.getInstance().update(initPokertable);
		freeCount = LaiziFreeControl.getInstance().getRedFreeCount();
		
		List<PokerTable> result = new ArrayList<PokerTable>();
		
		if (super.findLinkType_x2(pokertable, length) != null) {
			result.addAll(super.findLinkType_x2(pokertable, length));
			for (PokerTable pt : result) {
				replaceList.add(pt.getList());
			}
		}
	
		// Here the base search runs before clearFree, and clearFree runs only when wildcards are
		// available.
		if (freeCount > 0) {
			LaiziFreeControl.clearFree(pokertable);
			
			int trytimes = freeCount; // 剩余可用于补足的癞子数
			int start = 0;
			List<Poker> nullList = new ArrayList<Poker>();
			for (int j=0; j<12; j++) {
				int times = 0;
				for (int i=0; i<4; i++) {
					times += pokertable.getItemCount(i, j);
				}
				// A rank with one card needs one wildcard and an empty rank needs two. If that
				// many are not left, the window restarts one rank later.
				if (times<2) {
					if (times == 1 && trytimes > 0) {
						nullList.add(new Poker(j, 0));
						trytimes--;
					} else if (times ==0 && trytimes >= 2) {
						nullList.add(new Poker(j,0));
						nullList.add(new Poker(j,0));
						trytimes--;
						trytimes--;
					} else {
						nullList = new ArrayList<Poker>();
						start++;
						j = start-1;
						trytimes = freeCount;
					}
				}
				if (j+1-start == length) {
					List<Poker> link = new ArrayList<Poker>();
					for (int m=start; m<=j; m++) {
						List<Poker> twoLinkItem = new ArrayList<Poker>();
						for (int n=0; n<4; n++) {
							for (int w=0; w<pokertable.getItemCount(n, m); w++) {
								if (twoLinkItem.size() < 2) {
									twoLinkItem.add(new Poker(m, n));
								}
							}
						}
						link.addAll(twoLinkItem);
					}
					// Example: three pairs with ranks 4 (two cards), 5 (one) and 6 (two) give a
					// 5-card link, lack 1, and the replacement {5, 4, 4, 5, 6, 6}.
					for (int lack=1; lack<=freeCount; lack++) {
						if (link.size() == length*2 - lack) {						
							nullList.addAll(link);
							
							replaceList.add(nullList);
							
							PokerTable table = new PokerTable(link);
							table.merge(new PokerTable(LaiziFreeControl.getFreeList(initPokertable).subList(0, lack)));
							result.add(table);	
						}
					}
					start++;
					j = start-1;
					nullList = new ArrayList<Poker>();
					trytimes = freeCount;
				}
			}
		}
			
		return result.size() == 0 ? null : result;
	}
	
	/**
	 * Chains of length triples. Rank gaps of one, two or three cards are filled by that many
	 * wildcards, in the same sliding window.
	 */
	public List<PokerTable> findLinkType_x3(PokerTable initPokertable, int length) {
		replaceList.clear();
		
		PokerTable pokertable = new PokerTable(initPokertable.getList());
		LaiziFreeControl.getInstance().update(initPokertable);
		freeCount = LaiziFreeControl.getInstance().getRedFreeCount();
		
		List<PokerTable> result = new ArrayList<PokerTable>();
		
		if (super.findLinkType_x3(pokertable, length) != null) {
			result.addAll(super.findLinkType_x3(pokertable, length));
			for (PokerTable pt : result) {
				replaceList.add(pt.getList());
			}
		}
		
		LogWawa.i("replaceList:"+replaceList);
		LogWawa.i("result:"+result);
		
		// A lone triple may use rank 12, while chains of two or more stop at rank 11.
		int upBoundary = 12;
		if (length==1) {
			upBoundary = 13;
		}
		
		if (freeCount > 0) {
			LaiziFreeControl.clearFree(pokertable);
			
			int trytimes = freeCount; // 剩余可用于补足的癞子数
			int start = 0;
			List<Poker> nullList = new ArrayList<Poker>();
			for (int j=0; j<upBoundary; j++) {
				int times = 0;
				for (int i=0; i<4; i++) {
					times += pokertable.getItemCount(i, j);
				}
				if (times<3) {
					if (times == 2 && trytimes > 0) {
						nullList.add(new Poker(j, 0));
						trytimes--;
					} else if (times == 1 && trytimes >= 2) {
						trytimes--;
						trytimes--;
						nullList.add(new Poker(j, 0));
						nullList.add(new Poker(j, 0));
					} else if (times ==0 && trytimes >= 3) {
						trytimes--;
						trytimes--;
						trytimes--;
						nullList.add(new Poker(j,0));
						nullList.add(new Poker(j,0));
						nullList.add(new Poker(j,0));
					} else {
						start++;
						j = start-1;
						trytimes = freeCount;
						nullList = new ArrayList<Poker>();
					}
				}
				if (j+1-start == length) {
					List<Poker> link = new ArrayList<Poker>();
					for (int m=start; m<=j; m++) {
						List<Poker> threeLinkItem = new ArrayList<Poker>();
						for (int n=0; n<4; n++) {
							for (int w=0; w<pokertable.getItemCount(n, m); w++) {
								if (threeLinkItem.size() < 3) {
									threeLinkItem.add(new Poker(m, n));
								}
							}
						}
						link.addAll(threeLinkItem);
					}
					// A window made only of natural triples has link.size() equal to length*3 and
					// adds nothing here.
					for (int lack=1; lack<=freeCount; lack++) {
						if (link.size() == length*3 - lack) {						
							nullList.addAll(link);
							
							replaceList.add(nullList);
							
							PokerTable table = new PokerTable(link);
							table.merge(new PokerTable(LaiziFreeControl.getFreeList(initPokertable).subList(0, lack)));
							result.add(table);	
						}
					}
					start++;
					j = start-1;
					nullList = new ArrayList<Poker>();
					trytimes = freeCount;
				}
			}
		}
			
		return result.size() == 0 ? null : result;
	}
	
	/**
	 * Clears replaceList and always returns null.
	 */
	public List<PokerTable> findSingleLink(PokerTable pokertable, int length) {
		replaceList.clear();
		return null;
	}
	
	/**
	 * 4带单
	 */
	public List<PokerTable> find_1x4_2x1(PokerTable initPokertable) {
		replaceList.clear();
		
		PokerTable pokertable = new PokerTable(initPokertable.getList());
		LaiziFreeControl.getInstance().update(initPokertable);
		freeCount = LaiziFreeControl.getInstance().getRedFreeCount();
		
		List<PokerTable> result = new ArrayList<PokerTable>();
		// fourReplaceList is filled in the same order as templist4: natural bombs first, then soft
		// bombs. This way offset indexes both lists.
		List<List<Poker>> fourReplaceList = new ArrayList<List<Poker>>();
		List<PokerTable> templist4 = new ArrayList<PokerTable>();
		
		if (findBomb(pokertable, 4) != null) {
			templist4.addAll(findBomb(pokertable, 4));
		}
		
		for (PokerTable table:templist4) {
			fourReplaceList.add(table.getList());
		}
		replaceList.clear();
		
		// findSoftBomb clears and refills replaceList, so it is copied into fourReplaceList right
		// after the call.
		if (findSoftBomb(pokertable, 4) != null) {
			templist4.addAll(findSoftBomb(pokertable, 4));
		}
		
		fourReplaceList.addAll(getReplaceList());
		
		replaceList.clear();

		// Each bomb takes the first two remaining cards in list order as its kickers. The working
		// copy is not passed to clearFree in this method.
		for (int offset=0; offset<templist4.size(); offset++) {
			PokerTable table = new PokerTable();
			
			table.merge(templist4.get(offset));

			PokerTable itTable = new PokerTable();
			itTable.merge(pokertable);
			
			itTable.delete(table);

			List<Poker> itList = new ArrayList<Poker>();
			// A bomb with fewer than two other cards left gets no entry in either result or
			// replaceList.
			if (itTable.getList().size() >= 2) {
				table.merge(new PokerTable(itTable.getList().subList(0, 2)));
				result.add(table);
				
				itList.addAll(fourReplaceList.get(offset));
				itList.addAll(itTable.getList().subList(0, 2));
				
				replaceList.add(itList);
			}

		}
		
		return result.size() == 0 ? null : result;
	}
	
	/**
	 * 4带双
	 */
	public List<PokerTable> find_1x4_2x2(PokerTable initPokertable) {
		// Four with two pairs. The nested find_1x2, findBomb and findSoftBomb calls below update
		// the singleton and overwrite replaceList and freeCount. Bomb readings are therefore saved
		// first, and replaceList is rebuilt from tempReplaceList at the end.
		replaceList.clear();
		
		PokerTable pokertable = new PokerTable(initPokertable.getList());
		LaiziFreeControl.getInstance().update(initPokertable);
		freeCount = LaiziFreeControl.getInstance().getRedFreeCount();
		
		LaiziFreeControl.getFreeList(initPokertable);
		
		List<List<Poker>> tempReplaceList = new ArrayList<List<Poker>>();
		List<PokerTable> result = new ArrayList<PokerTable>();
		List<List<Poker>> fourReplaceList = new ArrayList<List<Poker>>();
		List<PokerTable> templist4 = new ArrayList<PokerTable>();
		
		if (findBomb(pokertable, 4) != null) {
			templist4.addAll(findBomb(pokertable, 4));
		}
		
		for (PokerTable table:templist4) {
			fourReplaceList.add(table.getList());
		}
		replaceList.clear();
		
		if (findSoftBomb(pokertable, 4) != null) {
			templist4.addAll(findSoftBomb(pokertable, 4));
		}
		
		fourReplaceList.addAll(getReplaceList());	
		replaceList.clear();
		
		for (int offset=0; offset<templist4.size(); offset++) {
			// The bomb table from templist4 is used directly and gets the kicker pairs merged into
			// it.
			PokerTable table = templist4.get(offset);
			PokerTable tempPokers = new PokerTable();
			
			tempPokers.merge(pokertable);
			tempPokers.delete(table);
			

			List<PokerTable> tempNoList2 = new ArrayList<PokerTable>();
			List<PokerTable> tempNoList4 = new ArrayList<PokerTable>();
			List<PokerTable> templist4To2 = new ArrayList<PokerTable>();
			List<PokerTable> allList2 = new ArrayList<PokerTable>();		

			// The pairs may include one-wildcard pairs, because this class's find_1x2 is called on
			// the remaining cards.
			if (find_1x2(tempPokers) != null) {
				tempNoList2.addAll(find_1x2(tempPokers));
			}
			
			if (findBomb(tempPokers, 4) != null) {
				tempNoList4.addAll(findBomb(tempPokers, 4));
			}
			
			if (findSoftBomb(tempPokers, 4) != null) {
				tempNoList4.addAll(findSoftBomb(tempPokers, 4));
			}
			
			// Each bomb among the remaining cards is split into two pairs: its first two and last
			// two cards.
			for (PokerTable table4:tempNoList4) {
				templist4To2.add(new PokerTable(table4.getList().subList(0, 2)));
				templist4To2.add(new PokerTable(table4.getList().subList(2, 4)));
			}
			
			allList2.addAll(templist4To2);
			
			// A pair is kept only if none of its cards belongs to a split bomb, so no card is used
			// twice.
			for (PokerTable table2:tempNoList2) {
				PokerTable pt = new PokerTable();
				pt.merge(table2);
				for (PokerTable table4to2:templist4To2) {
					pt.delete(table4to2);
				}	
				if (pt.getList().size() == 2) {
					allList2.add(pt);
				}
			}
			
			
			

			int length = 2;
			
			// A bomb that cannot take two pairs is skipped, with no entry in result or
			// tempReplaceList.
			if (allList2.size() < length) { 
				continue; 
			}
			


				PokerTable table_nx2 = new PokerTable();
				for (int pos=0; pos<length; pos++) {
					PokerTable table2 = allList2.get(pos);
					table_nx2.merge(table2);
				}	
				table.merge(table_nx2);
				result.add(table);
				
				// The replacement is built from the kicker pairs after clearFree, scanning ranks
				// 0-12.
				LaiziFreeControl.clearFree(table_nx2);
				
				List<Poker> N2_replaceList = new ArrayList<Poker>();
				for(int j = 0; j < 13; ++j){
					int num = 0;
					for (int i=0; i<4; i++) {
						num += table_nx2.getItemCount(i, j);
						for (int w=0; w<table_nx2.getItemCount(i, j); w++) {
							N2_replaceList.add(new Poker(j, i));
						}
					}
					// A rank with an odd count gets one Poker(rank, 0), which fills it out to an
					// even count. For example, if clearFree leaves {5, 5, 9}, the reading is {5,
					// 5, 9, 9}.
					if (num == 1 || num == 3) {
						N2_replaceList.add(new Poker(j, 0));
					}
				}
				
				// Any shortfall below four entries is padded with Poker(0, 0).
				if (length*2 > N2_replaceList.size()) {
					int N2_size = N2_replaceList.size();
					for (int need=0; need<length*2-N2_size; need++) {
						N2_replaceList.add(new Poker(0, 0));
					}
				}

				// The bomb reading comes first and the pair readings follow, one list per result.
				List<Poker> itemReplace = new ArrayList<Poker>();
				itemReplace.addAll(fourReplaceList.get(offset));
				itemReplace.addAll(N2_replaceList);
				tempReplaceList.add(itemReplace);
			
		}
		
		replaceList.clear();		
		replaceList.addAll(tempReplaceList);
		
		return result.size() == 0 ? null : result;
	}
	
	/**
	 * 三带单
	 */
	public List<PokerTable> findLinkType_x3_Wing_1(PokerTable initPokertable, int length) {
		// Airplane with single wings: length triples from findLinkType_x3 plus length single
		// cards.
		replaceList.clear();
		
		PokerTable pokertable = new PokerTable(initPokertable.getList());
		LaiziFreeControl.getInstance().update(initPokertable);
		freeCount = LaiziFreeControl.getInstance().getRedFreeCount();
		
		List<PokerTable> link_x3 = new ArrayList<PokerTable>();
		List<PokerTable> result = new ArrayList<PokerTable>();
		
		// The call runs on initPokertable and resets replaceList. planeReplaceList keeps that
		// reading, aligned by index with link_x3.
		if (findLinkType_x3(initPokertable, length) != null) {
			link_x3.addAll(findLinkType_x3(initPokertable, length));
			List<List<Poker>> planeReplaceList = new ArrayList<List<Poker>>();
			planeReplaceList.addAll(getReplaceList());
			
			replaceList.clear();
			
			for (int offset=0; offset<link_x3.size(); offset++) {
				PokerTable table = link_x3.get(offset);
				PokerTable itTable = new PokerTable();
				List<Poker> itList = new ArrayList<Poker>();
				
				itTable.merge(pokertable);
				itTable.delete(table);
					
				// The wings are the first length cards left after removing the plane. A plane
				// without enough of them is skipped.
				if (itTable.getList().size() >= length) {
					table.merge(new PokerTable(itTable.getList().subList(0, length)));
					result.add(table);

					// Here the wing cards come before the plane's reading, the reverse of
					// find_1x4_2x1.
					itList.addAll(itTable.getList().subList(0, length));
					itList.addAll(planeReplaceList.get(offset));

					replaceList.add(itList);
				}
			
			}
			
			return result.size() == 0 ? null : result;		
		} else {
			return null;
		}
	
	}
	
	/**
	 * 三带双
	 * 
	 */
	public List<PokerTable> findLinkType_x3_Wing_2(PokerTable initPokertable, int length) {
		// Airplane with pair wings: length triples plus length pairs, chosen and read the same way
		// as the pairs in find_1x4_2x2.
		replaceList.clear();
		
		List<PokerTable> result = new ArrayList<PokerTable>();
		List<List<Poker>> tempReplaceList = new ArrayList<List<Poker>>();
		
		PokerTable pokertable = new PokerTable(initPokertable.getList());
		LaiziFreeControl.getInstance().update(initPokertable);
		freeCount = LaiziFreeControl.getInstance().getRedFreeCount();
		
		List<PokerTable> link_x3 = new ArrayList<PokerTable>();
		// The plane readings are saved before the loop, because find_1x2, findBomb and
		// findSoftBomb on the remaining cards clear replaceList and update the shared singleton
		// and freeCount.
		if (findLinkType_x3(initPokertable, length) != null) {
			link_x3.addAll(findLinkType_x3(initPokertable, length));
			List<List<Poker>> planeReplaceList = new ArrayList<List<Poker>>();
			planeReplaceList.addAll(getReplaceList());
			
			replaceList.clear();
			
			for (int offset=0; offset<link_x3.size(); offset++) {
				PokerTable table = link_x3.get(offset);
				PokerTable tempPokers = new PokerTable();
								
				tempPokers.merge(pokertable);
				tempPokers.delete(table);
				
				List<PokerTable> templist2 = new ArrayList<PokerTable>();
				List<PokerTable> templist4 = new ArrayList<PokerTable>();
				List<PokerTable> templist4To2 = new ArrayList<PokerTable>();
				List<PokerTable> allList2 = new ArrayList<PokerTable>();		

				if (find_1x2(tempPokers) != null) {
					templist2.addAll(find_1x2(tempPokers));
				}
				
				if (findBomb(tempPokers, 4) != null) {
					templist4.addAll(findBomb(tempPokers, 4));
				}
				
				if (findSoftBomb(tempPokers, 4) != null) {
					templist4.addAll(findSoftBomb(tempPokers, 4));
				}
				
				for (PokerTable table4:templist4) {
					templist4To2.add(new PokerTable(table4.getList().subList(0, 2)));
					templist4To2.add(new PokerTable(table4.getList().subList(2, 4)));
				}
	
				allList2.addAll(templist4To2);
				
				for (PokerTable table2:templist2) {
					PokerTable pt = new PokerTable();
					pt.merge(table2);
					for (PokerTable table4to2:templist4To2) {
						pt.delete(table4to2);
					}	
					if (pt.getList().size() == 2) {
						allList2.add(pt);
					}
				}
				
								
				// A plane needs at least one pair per triple. Otherwise it is dropped without a
				// replaceList entry.
				if (allList2.size() < length) { 
					continue; 
				}
				
		
				PokerTable table_nx2 = new PokerTable();
				for (int pos=0; pos<length; pos++) {
					PokerTable table2 = allList2.get(pos);
					table_nx2.merge(table2);
				}	
				table.merge(table_nx2);
				result.add(table);
				
				// As in find_1x4_2x2, odd-count ranks get one Poker(rank, 0), and the list is
				// padded with Poker(0, 0) up to length*2 entries.
				LaiziFreeControl.clearFree(table_nx2);
				
				List<Poker> N2_replaceList = new ArrayList<Poker>();
				for(int j = 0; j < 13; ++j){
					int num = 0;
					for (int i=0; i<4; i++) {
						num += table_nx2.getItemCount(i, j);
						for (int w=0; w<table_nx2.getItemCount(i, j); w++) {
							N2_replaceList.add(new Poker(j, i));
						}
					}
					if (num == 1 || num == 3) {
						N2_replaceList.add(new Poker(j, 0));
					}
				}
				
				if (length*2 > N2_replaceList.size()) {
					int N2_size = N2_replaceList.size();
					for (int need=0; need<length*2-N2_size; need++) {
						N2_replaceList.add(new Poker(0, 0));
					}
				}


				// Pair readings come first here, then the plane's reading.
				List<Poker> itemReplace = new ArrayList<Poker>();
				itemReplace.addAll(N2_replaceList);
				itemReplace.addAll(planeReplaceList.get(offset));
				tempReplaceList.add(itemReplace);
			
			}
			// replaceList is rebuilt only at the end, because the nested searches inside the loop
			// overwrite it.
			replaceList.clear();
			replaceList.addAll(tempReplaceList);
			
			return result.size() == 0 ? null : result;		
		} else {
		return null;
		}
	}
}
