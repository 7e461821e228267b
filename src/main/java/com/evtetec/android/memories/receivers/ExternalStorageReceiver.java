package com.evtetec.android.memories.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the external storage, which holds the app's photos: once it is removed while the app
 * runs, the app has to start again.
 */
public class ExternalStorageReceiver extends BroadcastReceiver {
	private static boolean sRemoved = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			sRemoved = false;
		} else if (Intent.ACTION_MEDIA_REMOVED.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
				|| Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action)) {
			sRemoved = true;
		}
	}

	/** Whether the storage went away since the app started. */
	public static boolean shouldKillApp() {
		return sRemoved;
	}
}
