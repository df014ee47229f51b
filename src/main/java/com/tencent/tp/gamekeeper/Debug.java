/*
 * Writes messages and throwables to the Android log under one tag; a failed Assert logs a stack
 * trace without throwing.
 */
package com.tencent.tp.gamekeeper;

import android.util.Log;

public class Debug {
	private static final String TAG = "TssGameKeeper";

	public static void Log(String msg) {
		Log.d(TAG, msg);
	}

	public static void Log(Throwable e) {
		Log.e(TAG, "", e);
	}

	public static void Assert(boolean condition) {
		if (!condition) {
			Log.e(TAG, "assert failed", new Throwable());
		}
	}
}
