/*
 * Thin wrappers over android.util.Log, all using the one fixed TAG.
 */
package com.galvavio.game.util;

import android.util.Log;

/**
 * 引擎日志：标签为调用者的类名，无参的 i() 记下调用者的方法和行号。
 */
public class LogWawa {
	private static final String TAG = "wawa";

	public static void i() {
		// Element 0 is i() itself, so element 1 is its caller.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Log.i(TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
	}

	public static void i(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
