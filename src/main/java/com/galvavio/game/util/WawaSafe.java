package com.galvavio.game.util;

/**
 * 内存回收
 */
public class WawaSafe {

	/**
	 * 连续请求 times 次垃圾回收
	 */
	public static void GC(int times) {
		for (int i = 0; i < times; i++) {
			System.gc();
		}
	}

}
