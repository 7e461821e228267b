/*
 * Fetches JSON over HTTP with DisneyRequest. syncRequest sends a GET for the manifest and passes
 * the parsed object to the caller, or null from either failure callback. authRequest sends a POST
 * to the authTesting endpoint, but its handlers take no action, so callers receive no result.
 */
package com.evtetec.android.memories.request;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

public class SyncRequest extends DisneyRequest {

	public static final String AUTH_TESTING = "authTesting";
	public static final String MANIFEST_JSON = "/manifest.json";

	public interface SyncRequestCallback {
		void done (JSONObject jsonObject);
	}

	public static void syncRequest(final SyncRequestCallback userRequestCallback) {

		// Example: the format joins the bucket base with MANIFEST_JSON to give
		// ".../json/manifest.json".
		DisneyRequest call = new DisneyRequest(String.format("%s%s", "https://s3.amazonaws.com/example-bucket/json", MANIFEST_JSON),new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				userRequestCallback.done(jsonObject);
			}

			@Override
			public void onFailure(Throwable throwable, String error) {
				userRequestCallback.done(null);
			}

			@Override
			public void onFailure(Throwable throwable, JSONObject jsonObject) {
				userRequestCallback.done(null);
			}

		}).setMethodType("GET");
		
		// The callback runs later from the response handler, not before execute returns.
		call.execute();

	}
	
	public static void authRequest() {

		DisneyRequest call = new DisneyRequest(String.format("%s%s", "https://api.example/api/v2/", AUTH_TESTING),new JsonHttpResponseHandler() {


			@Override
			public void onSuccess(JSONObject jsonObject) {
				
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				
			}

			@Override
			public void onFailure(Throwable throwable, JSONObject jsonObject) {
				
			}
			
		}).setMethodType("POST");
		
		call.execute();

	}
}
