/*
 * Plain stand-in for the old Facebook Android SDK (a sign-in service, not rebuilt here).
 * authorize signs in as the user that the system property "memories.facebook.user" names (no
 * setting: the sign-in is cancelled). Graph requests and the feed dialog go to the local server
 * replacement (stubs/localserver) at the address in "memories.server", under /graph/.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;

	private final String mAppId;
	private String mAccessToken;
	private long mAccessExpires;

	public Facebook(String appId) {
		mAppId = appId;
	}

	/**
	 * The SDK opens a login dialog; this ignores the activity and permissions, and the named user
	 * becomes the access token itself.
	 */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		final String user = System.getProperty("memories.facebook.user");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (user == null || user.length() == 0) {
					listener.onCancel();
					return;
				}
				setAccessToken(user);
				setAccessExpires(System.currentTimeMillis() + SESSION_MILLIS);
				Bundle values = new Bundle();
				values.putString("access_token", mAccessToken);
				listener.onComplete(values);
			}
		});
	}

	/**
	 * Does nothing; the SDK finishes single sign-on here from the activity result.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** The feed dialog posts at once, as if its user had pressed Share. */
	public void dialog(Context context, final String action, final Bundle parameters,
			final DialogListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String to = parameters.getString("to");
				try {
					final String response = request((to == null ? "me" : to) + "/" + action, parameters,
							"POST");
					handler.post(new Runnable() {
						@Override
						public void run() {
							Bundle values = new Bundle();
							// The SDK's feed dialog gives the post id; this stores the server's
							// whole JSON body, such as {"id":"..."}, under post_id.
							values.putString("post_id", response);
							listener.onComplete(values);
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(new DialogError(e.getMessage(), -1, null));
						}
					});
				}
			}
		}.start();
	}

	public boolean isSessionValid() {
		return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	/**
	 * The SDK also asks the server to expire the session; this only clears the local token and
	 * expiry.
	 */
	public String logout(Context context) throws IOException {
		mAccessToken = null;
		mAccessExpires = 0;
		return "true";
	}

	public String request(String graphPath) throws IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle parameters) throws IOException {
		return request(graphPath, parameters, "GET");
	}

	public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
		String server = System.getProperty("memories.server");
		if (server == null) {
			throw new IOException("no Graph server: memories.server is not set");
		}
		StringBuilder query = new StringBuilder("access_token=").append(encode(mAccessToken));
		for (String key : parameters.keySet()) {
			Object value = parameters.get(key);
			query.append('&').append(encode(key)).append('=').append(encode(String.valueOf(value)));
		}
		boolean post = "POST".equals(httpMethod);
		URL url = new URL(server + "/graph/" + graphPath + (post ? "" : "?" + query));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(httpMethod);
		if (post) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(query.toString().getBytes("UTF-8"));
			}
		}
		int code = connection.getResponseCode();
		InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; in != null && (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		connection.disconnect();
		return body.toString("UTF-8");
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
