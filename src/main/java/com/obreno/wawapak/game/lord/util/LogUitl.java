/*
 * Thin static wrappers that pass each tag and message straight to the matching android.util.Log
 * level.
 */
package com.obreno.wawapak.game.lord.util;

import android.util.Log;

/**
 * 应用日志，按标签转给 android.util.Log。
 */
public class LogUitl {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
