/*
 * Splits digits by repeated remainder and division, prepending each digit.
 */
package com.galvavio.game.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据转换
 */
public class DataTransfer {

	/**
	 * 把非负整数拆成各位数字，高位在前。例如 305 得到 [3, 0, 5]，0 得到 [0]。
	 */
	public static List<Integer> splitBigNumToSingles(int num) {
		List<Integer> singles = new ArrayList<Integer>();
		// A do-while is used so zero still yields one digit.
		do {
			singles.add(0, num % 10);
			num /= 10;
		} while (num > 0);
		return singles;
	}

}
