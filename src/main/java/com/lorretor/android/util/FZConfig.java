package com.lorretor.android.util;

/**
 * Library-wide switches. DEBUG_ON turns on the library's debug logging.
 */
public class FZConfig {
	public static boolean DEBUG_ON = false;

	public static void setDebugMode(boolean debug) {
		DEBUG_ON = debug;
	}
}
