/*
 * Plain stand-in for comScore's analytics Core: records nothing, sends nothing.
 */
package com.comscore.analytics;

public class Core {
	private static final Core INSTANCE = new Core();

	public static Core getInstance() {
		return INSTANCE;
	}

	public void setAppName(String name) {
	}
}
