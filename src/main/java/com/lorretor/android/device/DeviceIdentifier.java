package com.lorretor.android.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable id for this installation, made once and kept in the app's preferences.
 */
public class DeviceIdentifier {
	private static final String PREFS = "device_identifier";
	private static final String KEY = "id";

	public static synchronized String id(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY, id).commit();
		}
		return id;
	}
}
