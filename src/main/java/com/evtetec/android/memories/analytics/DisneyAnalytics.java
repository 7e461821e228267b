package com.evtetec.android.memories.analytics;

import android.content.Context;
import android.os.Handler;

import com.evtetec.android.memories.app.DisneyApplication;
import com.disneymobile.analytics.DMOAnalytics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DisneyAnalytics {
	
	public static boolean ACTIVE = false;
	static final String APP_KEY = "YOUR_ANALYTICS_APP_KEY";
	static final String APP_SECRET = "YOUR_ANALYTICS_APP_SECRET";
	
	
	/**
	 * The constructed instance is not kept here; the result always comes from
	 * sharedAnalyticsManager().
	 */
	public static DMOAnalytics getAnalytics() {
		try {
			if(DMOAnalytics.sharedAnalyticsManager() == null) {
				new DMOAnalytics(DisneyApplication.getApplication(), APP_KEY, APP_SECRET);
				DMOAnalytics.sharedAnalyticsManager();
			}
		}
		catch (Throwable e) {
			new DMOAnalytics(DisneyApplication.getApplication(), APP_KEY, APP_SECRET);
			DMOAnalytics.sharedAnalyticsManager();
		}
		return DMOAnalytics.sharedAnalyticsManager();
	}
	
	public static void onStartSession(Context context, String APIKEyForBuild) {
		
	}
	
	public static void logEvent(String eventId) {
		
	}
	
	public static void logEvent(String eventId, HashMap<String,String> data) {
		
	}
	
	public static void onEndSession(Context context) {
		
	}
	
	/**
	 * Log an analytics event with the app context provided.
	 *
	 * @param event
	 *            The analytics event
	 */
	public static void logAnalyticsEventWithContext(AnalyticEvent event) {
		try {
			getAnalytics().logAnalyticsEventWithContext(event.getName(), event.getMap());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Log an analytics event with the app context provided.
	 *
	 * @param event
	 *            The analytics event
	 * @param customAttr
	 *            The user defined attributes
	 */
	public static void logAnalyticsEventWithContext(AnalyticEvent event, HashMap<String,String> customAttr) {
		JSONObject map;
		try {
			map = event.getMap();
			// Custom attributes are written into the event's JSON and replace keys with the same
			// name; customAttr must not be null.
			for(String key : customAttr.keySet()) {
				map.put(key, customAttr.get(key));
			}
			getAnalytics().logAnalyticsEventWithContext(event.getName(), map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/*
	 * Background and end events are posted with a delay so that a quick
	 * pause/resume or destroy/create between activities cancels them.
	 * Forced calls post them right away and ignore later unforced calls
	 * until onCreate or onResume is reached again.
	 */
	
	private static Handler mHandler = new Handler();
	private static boolean callCreate = true;
	private static boolean callResume = true;
	
	
	private static boolean wasForced = false;
	
	private static Runnable pauseRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				getAnalytics().logAnalyticsEventAppBackground();
				// Foreground is logged again only after a background event has actually run.
				callResume = true;
			} catch (Throwable e) {

			}
		}
	};

	private static Runnable destroyRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				getAnalytics().logAnalyticsEventAppEnd();
				// Start is logged again only after an end event has actually run.
				callCreate = true;
			} catch (Throwable e) {
			}
		}
	};

	public static void onCreate() {
		try {
			wasForced = false;
			// Pending delayed events are dropped, so moving between activities within the delay
			// logs neither background nor end.
			mHandler.removeCallbacks(pauseRunnable);
			mHandler.removeCallbacks(destroyRunnable);
			if (callCreate) {
				callCreate = false;
				getAnalytics().logAnalyticsEventAppStart();
			}
		} catch (Throwable e) {

		}
	}

	public static void onResume() {
		try {
			wasForced = false;
			mHandler.removeCallbacks(pauseRunnable);
			mHandler.removeCallbacks(destroyRunnable);
			if (callResume) {
				callResume = false;
				getAnalytics().logAnalyticsEventAppForeground();
			}
		} catch (Throwable e) {

		}
	}

	public static void onPause(boolean force) {
		if (force) {
			wasForced = true;
			mHandler.post(pauseRunnable);
		} else if(!wasForced) {
			// 5000 ms grace period. Every unforced call posts another run, but removeCallbacks
			// cancels all pending copies.
			mHandler.postDelayed(pauseRunnable, 5000);
		}
	}

	public static void onDestroy(boolean force) {
		if (force) {
			wasForced = true;
			mHandler.post(destroyRunnable);
		} else if(!wasForced) {
			mHandler.postDelayed(destroyRunnable, 5000);
		}
	}

}
