/*
 * Finds every legal reading of a hand whose wild cards may stand for other ranks, and exposes the
 * strongest one. The constructor runs analyze_laizi, which splits wild cards from natural ones and
 * lets substitute enumerate rank choices for the wilds. Each candidate goes to addHand, which
 * checks it with the plain analyzer, maps the type to a wild-game type and merges readings that
 * share a type and top card. The sorted list then sets type, bigPoker and replacedPokers, and
 * getBombRank supplies the sort order.
 */
package com.obreno.wawapak.game.lord.rule;

import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.model.PokerHand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 癞子斗地主牌型判断
 * <p>
 * 癞子（本局癞子点数的牌）可以当 3 到 2 的任意一点。逐一试每张癞子代替的点数，替换后的牌按普通规则
 * （PokerAnalyze）判断，合法的每种替换就是一种读法（PokerHand：type 牌型，big 最大牌，choose 所出的牌，
 * replace 替换后的牌）。牌型编号用本类的癞子编号：三带一和带单翅膀的飞机是 T_THREE_1，三带二和带对翅膀的飞机是
 * T_THREE_2，四带二是 T_FOUR_2，四带两对是 T_FOUR_4，王炸是 T_ROCKET_2；炸弹只有四张，没有癞子是硬炸弹
 * T_BOMB，四张都是癞子是癞子炸弹 T_BOMB_LAIZI，其余是软炸弹 T_BOMB_SOFT。
 * <p>
 * 全是癞子的牌只当癞子本身；牌型和最大牌相同的读法只留一种（癞子当本身最多的）。读法按大小排序
 * （王炸、癞子炸弹、硬炸弹、软炸弹，再按最大牌），第一种是本手牌的 getType / getBigPoker / getReplacedPokers。
 */
public class LaiziPokerAnalyze extends PokerAnalyze {

	private List<PokerHand> hands;

	public LaiziPokerAnalyze(List<Poker> poker) {
		super(poker);
		// The base analyze is overridden to return false, so isRightful comes only from this call.
		isRightful = analyze_laizi();
	}

	@Override
	protected boolean analyze() {
		return false;
	}

	/**
	 * 找出全部读法
	 */
	protected boolean analyze_laizi() {
		hands = new ArrayList<PokerHand>();
		length = poker.size();
		type = 0;
		if (length == 0) {
			return false;
		}
		// The wild rank is read from the global game context, so that context must exist before
		// this analyzer is built.
		int laizi = GameManager.getInstance().getGameContext().getLaizi();
		List<Poker> natural = new ArrayList<Poker>();
		List<Poker> frees = new ArrayList<Poker>();
		for (Poker p : poker) {
			if (p.getPokerNum() == laizi) {
				frees.add(p);
			} else {
				natural.add(p);
			}
		}
		// An all-wild hand gets a single candidate with every card as itself, so four wilds can
		// reach the wild-bomb branch.
		if (natural.size() == 0) {
			addHand(frees, frees, laizi);
		} else {
			int[] ranks = new int[frees.size()];
			substitute(natural, frees, ranks, 0, 0, laizi);
		}
		if (hands.size() == 0) {
			return false;
		}
		Collections.sort(hands, new Comparator<PokerHand>() {
			@Override
			public int compare(PokerHand h1, PokerHand h2) {
				// Higher bomb rank sorts first, then the higher top card; for example, a soft bomb
				// (rank 1) sorts ahead of any non-bomb (rank 0).
				int c = getBombRank(h2.type) - getBombRank(h1.type);
				return c != 0 ? c : h2.big.getPokerNum() - h1.big.getPokerNum();
			}
		});
		PokerHand first = hands.get(0);
		type = first.type;
		bigPoker = first.big;
		replacedPokers = first.replace;
		return true;
	}

	/** 第 index 张起的癞子依次代替不小于 from 的点数（避免重复组合） */
	private void substitute(List<Poker> natural, List<Poker> frees, int[] ranks, int index, int from, int laizi) {
		if (index == frees.size()) {
			List<Poker> replace = new ArrayList<Poker>(natural);
			int freeIndex = 0;
			for (int r : ranks) {
				// 当本身用的癞子保留原牌，代替别的点数时记为该点数
				replace.add(r == laizi ? frees.get(freeIndex++) : new Poker(r, 0));
			}
			addHand(frees, replace, laizi);
			return;
		}
		// Ranks run from 0 to 12 and never go below the previous wild's choice, so two wilds give
		// 13 × 14 / 2 = 91 combinations instead of 169 ordered pairs.
		for (int r = from; r < 13; r++) {
			ranks[index] = r;
			substitute(natural, frees, ranks, index + 1, r, laizi);
		}
	}

	private void addHand(List<Poker> frees, List<Poker> replace, int laizi) {
		int[] count = new int[15];
		for (Poker p : replace) {
			count[p.getPokerNum()]++;
			// A candidate with more than four cards of one rank is dropped before the plain
			// analyzer runs.
			if (count[p.getPokerNum()] > 4) {
				return;
			}
		}
		PokerAnalyze pa = new PokerAnalyze(replace);
		if (!pa.isRightful()) {
			return;
		}
		int laiziType;
		switch (pa.getType()) {
		case THREE_ONE:
			laiziType = T_THREE_1;
			break;
		case THREE_TWO:
			laiziType = T_THREE_2;
			break;
		case PLANE_WING:
			// When getNumSpan is 2, a length of 8 gives T_THREE_1 and any other length gives
			// T_THREE_2.
			laiziType = pa.getLength() == pa.getNumSpan() * 4 ? T_THREE_1 : T_THREE_2;
			break;
		case FOUR_TWO:
			laiziType = pa.getLength() == 6 ? T_FOUR_2 : T_FOUR_4;
			break;
		case ROCKET:
			laiziType = T_ROCKET_2;
			break;
		case T_BOMB:
			if (pa.getLength() != 4) {
				return;
			}
			// The bomb grade depends on how many wilds the whole hand holds, not on which rank
			// they were given.
			if (frees.size() == 0) {
				laiziType = T_BOMB;
			} else if (frees.size() == 4) {
				laiziType = T_BOMB_LAIZI;
			} else {
				laiziType = T_BOMB_SOFT;
			}
			break;
		default:
			laiziType = pa.getType();
			break;
		}
		PokerHand hand = new PokerHand();
		hand.type = laiziType;
		hand.big = pa.getBigPoker();
		hand.choose = poker;
		hand.replace = replace;
		// 牌型和最大牌相同的读法只差在带的牌，只留癞子当本身最多的一种
		for (int i = 0; i < hands.size(); i++) {
			PokerHand h = hands.get(i);
			if (h.type == laiziType && h.big.getPokerNum() == hand.big.getPokerNum()) {
				// Because the test is strictly greater, the earlier reading is kept on a tie.
				if (count(replace, laizi) > count(h.replace, laizi)) {
					hands.set(i, hand);
				}
				return;
			}
		}
		hands.add(hand);
	}

	private static int count(List<Poker> pokers, int num) {
		int n = 0;
		for (Poker p : pokers) {
			if (p.getPokerNum() == num) {
				n++;
			}
		}
		return n;
	}

	/**
	 * 炸弹的大小等级：王炸 4，癞子炸弹 3，硬炸弹 2，软炸弹 1，其余 0
	 */
	public static int getBombRank(int type) {
		switch (type) {
		case T_ROCKET_2:
			return 4;
		case T_BOMB_LAIZI:
			return 3;
		case T_BOMB:
			return 2;
		case T_BOMB_SOFT:
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * 全部读法，最大的在前；不成牌型时为空
	 */
	public List<PokerHand> getHands() {
		return hands;
	}
}
