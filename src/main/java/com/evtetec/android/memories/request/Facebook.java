/*
 * Wraps one shared Facebook SDK client for sign-in and Graph calls. authorize opens the login
 * dialog. On a valid session it persists the session, shows a progress message through the
 * activity's handler, and stores the token and expiry. It then runs FacebookMeRequest, whose
 * background fetch of "me" becomes a FacebookUser passed to the caller's callback. Cancel, dialog
 * errors, SDK errors, an invalid session or a failed fetch all end in callback.done(null).
 * FacebookRequest and FacebookInviteRequest run other Graph calls off the main thread with a
 * client the caller passes in.
 */
package com.evtetec.android.memories.request;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.dataobjects.FacebookUser;
import com.facebook.android.DialogError;
import com.facebook.android.FacebookError;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
	public static final String TAG = Facebook.class.getSimpleName();	
	public static final int FACEBOOK_ACTIVITY_CODE = 1022;
	
	/**
	 * Single client shared by every caller; authorize works on this field directly.
	 */
	private static com.facebook.android.Facebook facebook = new com.facebook.android.Facebook("YOUR_FACEBOOK_APP_ID");
	public static com.facebook.android.Facebook getFacebook(){
		// Reloads stored session data into the shared client on each call, so callers get the last
		// saved token.
		SessionStore.restore(facebook, DisneyApplication.getApplication());
		return facebook;
	}
	
	/**
	 * The activity must be a DisneyActivity, because onComplete casts it to reach its handler and
	 * progress display.
	 */
	public static void authorize(final Activity activity, final FacebookCallback callback){
		// Private "fb_user" preferences receive the access token and expiry after a valid login.
		final SharedPreferences prefs = activity.getSharedPreferences("fb_user", Activity.MODE_PRIVATE);
		facebook.authorize(activity, new String[] { "email", "publish_stream", "publish_actions" }, new com.facebook.android.Facebook.DialogListener() {


			@Override
			public void onCancel() {
				callback.done(null);
			}


			@Override
			public void onComplete(Bundle values) {
				if (facebook.isSessionValid()) {
					SessionStore.save(facebook, DisneyApplication.getApplication());
					
					((DisneyActivity)activity).getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							// Errors from showing progress are swallowed, so a failing UI call
							// cannot stop the sign-in.
							try {
								((DisneyActivity)activity).showProgress("", "Signing in...", false);
							} catch (Throwable t) {
							}
						}
					});
					
							
					// save info
					com.facebook.android.Facebook facebook = getFacebook();
					
					// These values come from the restored client returned by getFacebook, which
					// shadows the field inside this method.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("access_token", facebook.getAccessToken());
					editor.putLong("access_expires", facebook.getAccessExpires());
					editor.commit();

					// The profile fetch runs on a background thread, and its result reaches the
					// callback in onPostExecute.
					FacebookMeRequest request = new FacebookMeRequest(callback, facebook); 
					request.execute();
				} else { 
					callback.done(null);
				}
			}


			@Override
			public void onError(DialogError e) {
				callback.done(null);

			}


			@Override
			public void onFacebookError(FacebookError e) {
				callback.done(null);

			}

		});
	}

	public interface FacebookCallback {
		void done (FacebookUser fbUt);
	}
	public interface FacebookRequestCallback {
		void done (JSONObject requestJSON);
	}
	static class FacebookMeRequest extends AsyncTask<Void,Integer,JSONObject> {

		private FacebookCallback callback;
		private com.facebook.android.Facebook mFacebook;

		public FacebookMeRequest(FacebookCallback c, com.facebook.android.Facebook f) {
			this.callback = c;
			mFacebook = f;

		}


		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject jsonResponse = null;
			try {
				// A JSON or I/O failure leaves null, which onPostExecute turns into done(null).
				jsonResponse = new JSONObject (mFacebook.request("me"));

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 

			return jsonResponse;

		}

		@Override
		protected void onPostExecute(JSONObject result) {

			if (result == null) {
				callback.done(null);
			} else {
				FacebookUser fUser = new FacebookUser(result);
				callback.done(fUser);
			}

			return;
		}


	}
	public static class FacebookRequest extends AsyncTask<Void,Integer,JSONObject> {

		private FacebookRequestCallback callback;
		private com.facebook.android.Facebook mFacebook;
		private String request;
		private Bundle parameters;

		public FacebookRequest(FacebookRequestCallback c, Bundle parameters, String request, com.facebook.android.Facebook f){
			this.callback = c;
			mFacebook = f;
			this.request = request;
			this.parameters = parameters;
		}	


		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject jsonResponse=null;
			try {
				// A null Bundle selects the request overload without parameters.
				if (parameters==null) {
					jsonResponse = new JSONObject (mFacebook.request(request));
				} else {
					jsonResponse = new JSONObject (mFacebook.request(request, parameters));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 

			return jsonResponse;

		}

		@Override
		protected void onPostExecute(JSONObject result) {

			if (result == null) {
				callback.done(null);
			} else {
				callback.done(result);
			}

			return;
		}
	}

	public static class FacebookInviteRequest extends AsyncTask<Void,Integer,Boolean> {

		private com.facebook.android.Facebook mFacebook;
		private ArrayList<FacebookUser> mUsers;

		public FacebookInviteRequest(ArrayList<FacebookUser> users, com.facebook.android.Facebook f){
			mFacebook = f;
			mUsers = users;
		}	


		@Override
		protected Boolean doInBackground(Void... params) {
			// Each user gets a POST to "<id>/feed" with the invite text and URL; a null id posts
			// to "me/feed".
			for (FacebookUser user : mUsers) {
				// Every failure is caught per user, so one rejected post does not stop the rest.
				try {
					Bundle bundle = new Bundle();
					bundle.putString("message", DisneyApplication.getApplication().getString(R.string.invite_message) + "\n" + DisneyApplication.getApplication().getString(R.string.invite_url));
					bundle.putString("to", user.getId() == null? "me": user.getId());
					mFacebook.request((user.getId() == null? "me": user.getId()) + "/feed" , bundle, "POST");
				} catch (Throwable t) {
					
				}
			}


			// Returns true whatever happened to the posts, and onPostExecute ignores the value.
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			return;
		}
	}
}
