/*
 * Saves and restores a session's access token and expiry time in one private preferences file, so
 * that a session can be rebuilt on the next start from what save wrote.
 */
package com.evtetec.android.memories.request;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Facebook session's token and expiry in the "fb_user" preferences, where the app's
 * Facebook user reads them too.
 */
public class SessionStore {
	private static final String PREFS = "fb_user";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "access_expires";

	public static boolean save(com.facebook.android.Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		// commit writes at once and returns whether the write succeeded, and save passes that
		// result on.
		return editor.commit();
	}

	public static boolean restore(com.facebook.android.Facebook session, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(TOKEN, null);
		// Without a saved token, nothing is set on the session and false comes back; a missing
		// expiry reads as 0.
		if (token == null) {
			return false;
		}
		session.setAccessToken(token);
		session.setAccessExpires(prefs.getLong(EXPIRES, 0));
		// The result is the session's own validity check, so restore can set a token on the
		// session and still return false.
		return session.isSessionValid();
	}
}
