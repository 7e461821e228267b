package com.lorretor.android.util;

import android.util.Log;

/**
 * Library logger: debug and verbose lines only while FZConfig.DEBUG_ON is set; errors always.
 */
public class FZLog {

	public static void d(String tag, String msg) {
		if (FZConfig.DEBUG_ON) {
			Log.d(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (FZConfig.DEBUG_ON) {
			Log.v(tag, msg);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (FZConfig.DEBUG_ON) {
			Log.v(tag, msg, tr);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void throwable(String tag, Throwable tr) {
		Log.e(tag, String.valueOf(tr.getMessage()), tr);
	}
}
