/*
 * Plain stand-in for comScore's Census: records nothing, sends nothing.
 */
package com.comscore.analytics;

import android.content.Context;

public class Census {
	private static final Census INSTANCE = new Census();

	public static Census getInstance() {
		return INSTANCE;
	}

	public void notifyStart(Context context, String customerId, String publisherSecret) {
	}
}
