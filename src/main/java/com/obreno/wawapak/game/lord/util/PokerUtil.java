/*
 * Converts between card bytes and Poker objects. A byte holds the suit in its high nibble and the
 * rank code in its low nibble; a Poker holds a zero-based rank and suit.
 */
package com.obreno.wawapak.game.lord.util;

import com.obreno.wawapak.game.lord.model.Poker;

import java.util.ArrayList;
import java.util.List;

public class PokerUtil {
	private final static String TAG = "PokerUtil";

	// 获得扑克牌在牌堆中的序号

	public static int getRatio(byte card) {
		// 花色为5的牌（大小王）序号加13
		byte ratio = (byte) (card & 0xf);
		// Suit 5 marks the jokers: 0x51 gives 1 + 13 - 1 = 13 and 0x52 gives 14, while 0x13 gives
		// rank 2, suit 0.
		if (ratio < 3) {
			byte type = (byte) ((card >> 4) & 0xf);
			if (type == 5) {
				ratio += 13;
			}
		}
		ratio--;

		if (ratio == 13) {
			LogUitl.i(TAG, "SW  = " + getType(card) + " Byte=" + card);
		} else if (ratio == 14) {
			LogUitl.i(TAG, "BW  = " + getType(card) + " Byte=" + card);
		}

		return ratio;
	}

	// 获得扑克牌的花色
	public static int getType(byte card) {
		int type = ((int) ((card >> 4) & 0xf)) - 1;

		return type;
	}

	public static List<Poker> transformByteToPoker(byte[] bytes) {

		List<Poker> result = new ArrayList<Poker>();

		for (byte card : bytes) {
			int ratio = getRatio(card);
			int pokerColor = getType(card);
			Poker poker = new Poker(ratio, pokerColor);
			result.add(poker);
		}

		return result;
	}

	// 将poker还原成byte
	public static byte[] transformPokerToByte(List<Poker> pokers) {

		byte[] bs = new byte[pokers.size()];
		for (int i = 0; i < pokers.size(); i++) {
			Poker poker = pokers.get(i);
			int num = poker.getPokerNum() + 1;
			int color = poker.getPokerColor() + 1;
			byte b;
			// Ranks 13 and 14 become 0x51 and 0x52 whatever the suit. Other cards rebuild the
			// byte, so rank 2 with suit 0 gives 0x13.
			if (num == 13 + 1) {// 大小王的还原
				b = (byte) 0x51;
			} else if (num == 13 + 1 + 1) {
				b = (byte) 0x52;
			} else {
				b = (byte) ((color << 4) | num);
			}
			bs[i] = b;
		}
		return bs;
	}
}
