/*
 * Extends the happy-game state for the wildcard game. It keeps a per-seat record of each last
 * play: the cards after wildcard substitution, the hand type and the top card. It also keeps three
 * parallel lists of the readings the local selection allows. initData sizes the per-seat records
 * for three seats, and setTurnReplaceds writes one seat's record at a time. getCurrBiggestSite
 * walks the seats to find who holds the round, and setChooseList swaps in all three reading lists
 * together.
 */
package com.obreno.wawapak.game.lord.logic.impl;

import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.rule.LordKnowledge;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 癞子斗地主游戏上下文环境
 * <p/>
 * 叫地主、抢地主、明牌同欢乐斗地主；另外记下每个座位上次出牌时癞子替换后的牌、牌型和最大牌，
 * 以及自己所选的牌可出的各种读法（三个列表一一对应，供 PokerManager 让玩家选择）。
 */
public class LaiziGameContext extends HappyGameContext {

	/** 抢地主是否已结束（地主已定） */
	private boolean isQiangDiZhuOver;
	/** 每个座位上次出牌替换后的牌 */
	private List<List<Poker>> turnReplaceds;
	/** 每个座位上次出牌的牌型（LaiziPokerAnalyze 的编号） */
	private int[] turnTypes;
	/** 每个座位上次出牌的最大牌 */
	private Poker[] turnBigPokers;
	/** 自己所选的牌可出的读法：替换后的牌 */
	private List<List<Poker>> chooseList;
	/** 对应读法的牌型 */
	private List<Integer> typeList;
	/** 对应读法的最大牌 */
	private List<Poker> bigPokers;

	@Override
	public void initData() {
		super.initData();
		isQiangDiZhuOver = false;
		turnReplaceds = new ArrayList<List<Poker>>();
		// Per-seat records exist for three seats only, so valid sites are 0 to 2.
		for (int i = 0; i < 3; i++) {
			turnReplaceds.add(new ArrayList<Poker>());
		}
		turnTypes = new int[3];
		turnBigPokers = new Poker[3];
		// Starts with empty reading lists so the getters do not return null before the first
		// check.
		setChooseList(new ArrayList<List<Poker>>());
	}

	public boolean isQiangDiZhuOver() {
		return isQiangDiZhuOver;
	}

	public void setQiangDiZhuOver(boolean isQiangDiZhuOver) {
		this.isQiangDiZhuOver = isQiangDiZhuOver;
	}

	public List<Poker> getTurnReplaceds(int site) {
		return turnReplaceds.get(site);
	}

	/**
	 * 记下某座位这次出的牌：替换后的牌、牌型、最大牌
	 */
	public void setTurnReplaceds(int site, List<Poker> replaceds, int type, Poker bigPoker) {
		turnReplaceds.set(site, replaceds);
		turnTypes[site] = type;
		turnBigPokers[site] = bigPoker;
	}

	public int getTurnType(int site) {
		return turnTypes[site];
	}

	public Poker getTurnBigPoker(int site) {
		return turnBigPokers[site];
	}

	/**
	 * 本轮最大那手牌的座位：从自己往上家找第一个出了牌的，都没出牌时为 -1
	 */
	public int getCurrBiggestSite() {
		// Starts at seat 0 and steps to the previous player before each check, getPlayerCount
		// minus one times; the first seat with a non-empty play, which is the most recent play, is
		// returned.
		int site = 0;
		for (int i = 0; i < getPlayerCount() - 1; i++) {
			site = LordKnowledge.getLastPlayerIndex(site, false);
			if (turnedPoker[site] != null && turnedPoker[site].size() > 0) {
				return site;
			}
		}
		return NULL;
	}

	@Override
	public List<List<Poker>> getChooseLists() {
		return chooseList;
	}

	/**
	 * 清空读法，对应的牌型、最大牌列表一并清空
	 */
	public void setChooseList(List<List<Poker>> chooseList) {
		setChooseList(chooseList, new ArrayList<Integer>(), new ArrayList<Poker>());
	}

	/**
	 * 换上一组填好的读法和对应的牌型、最大牌（PokerManager 在另一个线程里读它们，所以不能先换再填）
	 */
	public void setChooseList(List<List<Poker>> chooseList, List<Integer> typeList, List<Poker> bigPokers) {
		// chooseList is assigned last, after its companion lists, so the new readings and their
		// types and top cards go in as one set.
		this.typeList = typeList;
		this.bigPokers = bigPokers;
		this.chooseList = chooseList;
	}

	public List<Integer> getTypeList() {
		return typeList;
	}

	public List<Poker> getBigPokers() {
		return bigPokers;
	}

	/**
	 * 明牌展示时的排序：癞子排在最前，其余从大到小
	 */
	public static class LaiziPokerComparator implements Comparator<Poker> {
		private final Poker.DescPokerComparator desc = new Poker.DescPokerComparator();

		@Override
		public int compare(Poker p1, Poker p2) {
			// The wildcard rank is read from the global game manager on every comparison, so it
			// must be set before sorting.
			int laizi = GameManager.getInstance().getGameContext().getLaizi();
			boolean free1 = p1.getPokerNum() == laizi;
			boolean free2 = p2.getPokerNum() == laizi;
			// For example, with wildcard rank 5 a 5 sorts before an ace; two wildcards, or two
			// ordinary cards, fall back to descending order.
			if (free1 != free2) {
				return free1 ? -1 : 1;
			}
			return desc.compare(p1, p2);
		}
	}
}
