/*
 * Plain stand-in for the analytics SDK that the app logs its events to: records nothing, sends
 * nothing. The constructor registers the shared instance, as the app's caller expects.
 */
package com.disneymobile.analytics;

import android.content.Context;

import org.json.JSONObject;

public class DMOAnalytics {
	private static DMOAnalytics sShared;

	public DMOAnalytics(Context context, String appKey, String appSecret) {
		sShared = this;
	}

	public static DMOAnalytics sharedAnalyticsManager() {
		return sShared;
	}

	public void logAnalyticsEventWithContext(String event, JSONObject data) {
	}

	public void logAnalyticsEventAppStart() {
	}

	public void logAnalyticsEventAppForeground() {
	}

	public void logAnalyticsEventAppBackground() {
	}

	public void logAnalyticsEventAppEnd() {
	}
}
