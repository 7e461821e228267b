package com.evtetec.android.memories.request;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Fetches the photos of the day of a park: an object whose every value is one photo.
 */
public class DisneyDayRequest extends DisneyRequest {
	public static final String PHOTOS_OF_THE_DAY = "photosOfTheDay";

	public interface DADRequestCallback {
		void done(JSONObject jsonObject, Throwable throwable);
	}

	public static void makeRequest(String parkId, DADRequestCallback callback) {
		get(PHOTOS_OF_THE_DAY, parkId, callback);
	}

	/** Gets a park's data from the endpoint with this name, and hands its JSON or failure on. */
	static void get(String name, String parkId, final DADRequestCallback callback) {
		RequestParams params = new RequestParams();
		params.put("park_id", parkId);
		new DisneyRequest("https://api.example/api/v2/" + name, params, new JsonHttpResponseHandler() {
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
