/*
 * Replacement for the support library's StringUtil: the one member the app calls.
 */
package com.disneymobile.mocha.support;

public class StringUtil {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
