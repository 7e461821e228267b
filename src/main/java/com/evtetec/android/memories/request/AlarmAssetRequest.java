package com.evtetec.android.memories.request;

/**
 * Fetches the alarm assets of a park: alarmTypes, characters, video and alarmSounds, as in the
 * bundled alarmdata.json.
 */
public class AlarmAssetRequest extends DisneyRequest {
	public static final String ALARM_ASSETS = "alarmAssets";

	public interface AlarmAssetRequestCallback extends DisneyDayRequest.DADRequestCallback {
	}

	public static void makeRequest(String parkId, AlarmAssetRequestCallback callback) {
		DisneyDayRequest.get(ALARM_ASSETS, parkId, callback);
	}
}
