/*
 * Sends user-related POST calls to the v2 API. Each method fills RequestParams and builds a
 * DisneyRequest for the base URL plus an endpoint name. It then hands the caller a ServerResponse
 * wrapping the JSON body on success, or null from either failure variant. Two methods read
 * DisneyUser.getCurrentUser(), so a current user must exist before they are called.
 */
package com.evtetec.android.memories.request;

import com.evtetec.android.memories.dataobjects.DisneyUser;
import com.evtetec.android.memories.dataobjects.FacebookUser;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserRequest extends DisneyRequest {

	public static final String REGISTER_USER = "registerUser";
	public static final String LOOKUP_FRIENDS = "lookUpFriends";
	public static final String CHECK_PARKS = "checkForNewActivityOfFriendsInParks";

	public interface UserRequestCallback {
		void done (ServerResponse serverResponse);
	}

	/**
	 * Registers or signs in using the Facebook profile's id, email, last name and first name as
	 * form fields.
	 */
	public static void loginWithFacebook(final FacebookUser facebookUser, final UserRequestCallback userRequestCallback) {

		RequestParams params = new RequestParams();
		params.put("facebook_id", facebookUser.getId());
		params.put("email", facebookUser.getEmail());
		params.put("lastname", facebookUser.getLastName());
		params.put("firstname", facebookUser.getFirstName());

		DisneyRequest call = new DisneyRequest(String.format("%s%s", "https://api.example/api/v2/", REGISTER_USER),params,new JsonHttpResponseHandler() {


			@Override
			public void onSuccess(JSONObject jsonObject) {

				// Any parsed JSON body lands here whatever its success field, so callers compare
				// getSuccessCode with ServerResponse.RESPONSE_OK (1) to tell real success.
				userRequestCallback.done(new ServerResponse(jsonObject));

			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				userRequestCallback.done(null);
			}

			@Override
			public void onFailure(Throwable e, String errorResponse) {
				userRequestCallback.done(null);
			}
		}).setMethodType("POST");
		
		call.execute();
	}

	/**
	 * Sends the current user's Facebook id and user id, plus the friend Facebook ids as a list
	 * under one bracketed key.
	 */
	public static void lookUpFriends(ArrayList<String> BFFids, final UserRequestCallback userRequestCallback) {

		RequestParams params = new RequestParams();
		String uid = DisneyUser.getCurrentUser().getFbid();
		params.put("user_fbid", uid);
		params.put("user_id", DisneyUser.getCurrentUser().getUid());
		params.put("friend_fbid_ids[]", BFFids);

		DisneyRequest call = new DisneyRequest(String.format("%s%s", "https://api.example/api/v2/", LOOKUP_FRIENDS),params,new JsonHttpResponseHandler() {


			@Override
			public void onSuccess(JSONObject jsonObject) {

				userRequestCallback.done(new ServerResponse(jsonObject));

			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				userRequestCallback.done(null);
			}

			@Override
			public void onFailure(Throwable e, String errorResponse) {
				userRequestCallback.done(null);
			}
		}).setMethodType("POST");
		
		call.execute();
	}
	public static void checkForNewActivityOfFriendsInParks(ArrayList<String> BFFids, final UserRequestCallback userRequestCallback) {

		RequestParams params = new RequestParams();
		DisneyUser user = DisneyUser.getCurrentUser();
		params.put("user_uid", user.getUid());
		params.put("friend_fbid_ids[]", BFFids);
		// Limits results to activity created since the current user's last update timestamp.
		params.put("created_since_ts", user.getLastupdateTimestamp());

		DisneyRequest call = new DisneyRequest(String.format("%s%s", "https://api.example/api/v2/", CHECK_PARKS),params,new JsonHttpResponseHandler() {


			@Override
			public void onSuccess(JSONObject jsonObject) {

				userRequestCallback.done(new ServerResponse(jsonObject));

			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				userRequestCallback.done(null);
			}

			@Override
			public void onFailure(Throwable e, String errorResponse) {
				userRequestCallback.done(null);
			}
		}).setMethodType("POST");
		
		call.execute();
	}
}
