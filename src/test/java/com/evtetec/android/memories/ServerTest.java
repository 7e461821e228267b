package com.evtetec.android.memories;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.evtetec.android.memories.activities.MainDActivity;
import com.evtetec.android.memories.request.DisneyRequest;
import com.evtetec.android.memories.services.MemoriesService;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import localserver.LocalServer;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that talk to the local server replacement: each starts its own server from
 * the shipped seed and points the app at it with the app's setting.
 */
public abstract class ServerTest extends AppTest {
	protected LocalServer server;
	protected String serverUrl;

	@Before
	public void startServer() throws Exception {
		server = new LocalServer(new File("stubs/localserver"));
		serverUrl = "http://127.0.0.1:" + server.start(0);
		System.setProperty(DisneyRequest.SERVER_SETTING, serverUrl);
	}

	/**
	 * Signs in through the app's own path: the Friends item of the memories screen asks to connect
	 * with Facebook, which signs in as fbid and registers the user with the server. Returns the
	 * down-sync that the sign-in starts.
	 */
	protected Intent signIn(String fbid) throws Exception {
		System.setProperty("memories.facebook.user", fbid);
		MainDActivity main = Robolectric.buildActivity(MainDActivity.class).setup().get();
		idle();
		main.findViewById(R.id.memories).performClick();
		idle();
		select(main, 996);
		answer(DialogInterface.BUTTON_POSITIVE);
		final Intent[] down = new Intent[1];
		idleUntil(() -> {
			for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				if (MemoriesService.SYNC_DOWN.equals(intent.getStringExtra(MemoriesService.SYNC_KEY))) {
					down[0] = intent;
				}
			}
			return down[0] != null;
		});
		return down[0];
	}

	/** Runs the sync service for this start intent and waits until it has done its work. */
	protected static void runSync(Intent start) throws Exception {
		MemoriesService service = Robolectric.buildService(MemoriesService.class, start).create().startCommand(0, 1).get();
		Thread.sleep(100);
		idleUntil(() -> {
			try {
				return !(Boolean) field(service, "isUpSyncing") && !(Boolean) field(service, "isDownSyncing");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** A request to the server as another client (the same user's other phone, or a friend's). */
	protected JSONObject post(String endpoint, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/api/v2/" + endpoint).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(IOUtils.toByteArray(in), "UTF-8"));
		}
	}

	@After
	public void stopServer() {
		System.clearProperty(DisneyRequest.SERVER_SETTING);
		System.clearProperty("memories.facebook.user");
		server.stop();
	}
}
