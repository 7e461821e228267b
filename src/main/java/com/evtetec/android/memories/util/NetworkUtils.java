package com.evtetec.android.memories.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The library's connectivity checks, and whether Wi-Fi is connected (uploads wait for it).
 */
public class NetworkUtils extends com.lorretor.android.util.NetworkUtils {

	public static boolean haveWifiConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
