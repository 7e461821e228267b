package com.evtetec.android.memories.request;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Fetches the alarm assets of a park: alarmTypes, characters, video and alarmSounds, as in the
 * bundled alarmdata.json.
 */
public class AlarmAssetRequest extends DisneyRequest {
	public static final String ALARM_ASSETS = "alarmAssets";

	public interface AlarmAssetRequestCallback {
		void done(JSONObject jsonObject, Throwable throwable);
	}

	public static void makeRequest(String parkId, final AlarmAssetRequestCallback callback) {
		RequestParams params = new RequestParams();
		params.put("park_id", parkId);
		new DisneyRequest("https://api.example/api/v2/" + ALARM_ASSETS, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				callback.done(jsonObject, null);
			}

			@Override
			public void onFailure(Throwable throwable, JSONObject jsonObject) {
				callback.done(null, throwable);
			}

			@Override
			public void onFailure(Throwable throwable, String error) {
				callback.done(null, throwable);
			}
		}).setMethodType("GET").execute();
	}
}
