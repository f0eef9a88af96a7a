/*
 * Holds static seat arithmetic and a lookup from hand type to animation. The seat helpers wrap
 * modulo 3 or 4. getPokerTypeAnim runs whichever analyzer the game manager supplies on a copy of
 * the cards, then maps the detected type to an animation.
 */
package com.obreno.wawapak.game.lord.rule;

import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.ui.AnimationType;

import java.util.ArrayList;
import java.util.List;

/**
 * 牌桌常识：座位的先后（0 自己，1 下家，2 上家；四人时 2 是对家，3 是上家）和牌型对应的动画。
 */
public class LordKnowledge {

	/**
	 * 是否是四人玩法：四人斗地主(41)、掼蛋(98)、双扣(99)
	 */
	public static boolean isFourGuyPoker(int lordType) {
		return lordType == 41 || lordType == 98 || lordType == 99;
	}

	/**
	 * 下家的座位
	 */
	public static int getNextPlayerIndex(int index, boolean isFourGuy) {
		int count = isFourGuy ? 4 : 3;
		return (index + 1) % count;
	}

	/**
	 * 上家的座位
	 */
	public static int getLastPlayerIndex(int index, boolean isFourGuy) {
		int count = isFourGuy ? 4 : 3;
		// Adding count before subtracting keeps the result non-negative: seat 0 at a four-seat
		// table gives (0 + 4 - 1) % 4 = 3.
		return (index + count - 1) % count;
	}

	/**
	 * 对家的座位（四人）
	 */
	public static int getOppositePlayerIndex(int index) {
		// Always assumes four seats; for example, seat 3 gives 1.
		return (index + 2) % 4;
	}

	/**
	 * 出牌的牌型动画，按当前玩法的牌型分析；不成牌型或不需要动画时为 null
	 */
	public static AnimationType getPokerTypeAnim(List<Poker> pokers) {
		if (pokers == null || pokers.size() == 0) {
			return null;
		}
		// 分析会给牌排序，用副本
		PokerAnalyze pa = GameManager.getInstance().getPokerAnalyzeInstance(new ArrayList<Poker>(pokers));
		if (!pa.isRightful()) {
			return null;
		}
		switch (pa.getType()) {
		case PokerAnalyze.T_THREE:
			return AnimationType.THREE;
		case PokerAnalyze.THREE_ONE:
			return AnimationType.THREE_CARRY_ONE;
		case PokerAnalyze.THREE_TWO:
			return AnimationType.THREE_CARRY_TWO;
		case PokerAnalyze.T_THREE_1:
			// 癞子玩法的三带一、三带二也包括飞机带翅膀
			return pa.getLength() > 4 ? AnimationType.PLANE : AnimationType.THREE_CARRY_ONE;
		case PokerAnalyze.T_THREE_2:
			// In the same way, a lone three-with-two has exactly 5 cards.
			return pa.getLength() > 5 ? AnimationType.PLANE : AnimationType.THREE_CARRY_TWO;
		case PokerAnalyze.FOUR_TWO:
		case PokerAnalyze.T_FOUR_2:
		case PokerAnalyze.T_FOUR_4:
			return AnimationType.FOUR_CARRY_TWO;
		case PokerAnalyze.T_SHUNZI_3:
		case PokerAnalyze.PLANE_WING:
			return AnimationType.PLANE;
		case PokerAnalyze.T_SHUNZI_2:
			return AnimationType.CONN_PAIR;
		case PokerAnalyze.T_SHUNZI_1:
			return AnimationType.SHUN_ZI;
		case PokerAnalyze.TONGHUASHUN:
			return AnimationType.TONGHUASHUN;
		case PokerAnalyze.T_BOMB:
		case PokerAnalyze.T_BOMB_SOFT:
		case PokerAnalyze.T_BOMB_LAIZI:
		case PokerAnalyze.T_BOMB_5:
		case PokerAnalyze.T_BOMB_6:
		case PokerAnalyze.T_BOMB_7:
		case PokerAnalyze.T_BOMB_8:
			return AnimationType.BOMB;
		case PokerAnalyze.ROCKET:
		case PokerAnalyze.T_ROCKET_2:
		case PokerAnalyze.T_ROCKET_4:
			return AnimationType.ROCKET;
		// Any type not listed returns null, so callers must handle the case of no animation.
		default:
			return null;
		}
	}
}
