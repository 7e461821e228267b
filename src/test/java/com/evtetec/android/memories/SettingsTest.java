/*
 * Drives the screens opened from the main screen's overflow menu and checks what they show, what
 * they store in the default shared preferences, and what they change on the local server. Settings
 * tests cover the new-item defaults, connecting and disconnecting a user, and the no-network
 * message. The About tests cover the version row, the outgoing links, and deleting all data. Tests
 * that need a signed-in user go through the server base class, so each one runs against its own
 * fresh server.
 */
package com.evtetec.android.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.activities.MainDActivity;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.DisneyUser;
import com.evtetec.android.memories.services.MemoriesService;
import com.mobilenetwork.referralstore.DMNReferralStoreActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {

	/** Opens the overflow item of the main screen with this id (998 Settings, 999 About). */
	private static DisneyActivity open(int item) throws Exception {
		// A fresh main screen is built on each call, so a test can open Settings or About more
		// than once. The result is the activity started by the menu selection, cast to
		// DisneyActivity.
		MainDActivity main = Robolectric.buildActivity(MainDActivity.class).setup().get();
		idle();
		select(main, item);
		return startNext();
	}

	/**
	 * The fallback is false, so an unset key and a stored false read the same. The test below
	 * checks for presence separately with contains.
	 */
	private static boolean preference(String name) {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean(name, false);
	}

	@Test
	public void settingsShowAndStoreTheDefaultsForNewPhotosAndAlbums() throws Exception {
		DisneyActivity settings = open(998);
		// The three boxes, ids 946 to 948 inclusive, must each start checked even though no value
		// has been stored yet.
		for (int id = 946; id <= 948; id++) {
			assertTrue(((CheckBox) settings.findViewById(id)).isChecked());
		}
		// Opening stores nothing: the boxes show the defaults that the saving code reads.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).contains("photo_privacy_setting"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).contains("auto_save_setting"));

		// One click unchecks the last box and writes false straight away, with no separate save
		// step. The label beside it, found through the box's parent, changes to the public text.
		settings.findViewById(948).performClick();
		assertEquals(false, preference("photo_privacy_setting"));
		assertEquals(settings.getString(R.string.public_string),
				((TextView) ((android.view.View) settings.findViewById(948).getParent()).findViewById(103)).getText().toString());
	}

	@Test
	public void connectSignsInAndRegistersAndDisconnectSignsOut() throws Exception {
		// This is set before Settings opens so that the sign-in started by the Connect click uses
		// this id.
		System.setProperty("memories.facebook.user", "1003");
		DisneyActivity settings = open(998);
		Button facebook = (Button) settings.findViewById(945);
		assertEquals("Connect", facebook.getText().toString());
		// The click asks for confirmation, and the positive answer starts the sign-in. The button
		// text changes only once the sign-in has finished, so the test waits on the text instead
		// of checking it at once.
		facebook.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		idleUntil(() -> facebook.getText().toString().equals("Disconnect"));
		assertEquals("Kim Park", ((TextView) ((android.view.View) facebook.getParent()).findViewById(103)).getText().toString());
		Intent down = startedService(MemoriesService.class);
		assertEquals(MemoriesService.SYNC_DOWN, down.getStringExtra(MemoriesService.SYNC_KEY));
		// The server now knows Kim as a user of the app: her friend finds her.
		JSONArray found = post("lookUpFriends", "user_id=u-1002&user_fbid=1002&friend_fbid_ids[]=1003")
				.getJSONObject("res").getJSONArray("friends");
		// The lookup is sent as a separate client. It finds exactly one match only if the sign-in
		// registered this user on the server.
		assertEquals(1, found.length());

		// A second click while connected disconnects immediately, with no dialog, and leaves no
		// current user.
		facebook.performClick();
		assertEquals("Connect", facebook.getText().toString());
		assertNull(DisneyUser.getCurrentUser());
	}

	@Test
	public void connectingWithNoNetworkShowsTheMessage() throws Exception {
		DisneyActivity settings = open(998);
		ConnectivityManager connectivity = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the active network cleared, the app sees no connection, so the click shows the
		// no-network message instead of starting a sign-in.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		settings.findViewById(945).performClick();
		assertEquals(settings.getString(R.string.no_wifi_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheLegalLinksAndMoreApps() throws Exception {
		DisneyActivity about = open(999);
		// The version text is found by position. The rows are the first child of the scroll view
		// that holds the terms link, and the version row is fourth from the end.
		LinearLayout rows = (LinearLayout) ((ScrollView) about.findViewById(R.id.ContentView).findViewById(R.id.terms_of_use)
				.getParent().getParent()).getChildAt(0);
		assertEquals("Version " + about.getString(R.string.version_name),
				((TextView) rows.getChildAt(rows.getChildCount() - 4)).getText().toString());
		// With no user signed in, the delete row is absent. The delete test below shows that it
		// appears after sign-in.
		assertNull(about.findViewById(R.id.delete_mems));

		about.findViewById(R.id.privacy_policy).performClick();
		Intent link = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(about.getString(R.string.privacy_url), link.getDataString());

		// More apps opens the referral store activity and passes this package name as the app id.
		about.findViewById(R.id.more_disney).performClick();
		Intent more = shadowOf(about).getNextStartedActivity();
		assertEquals(DMNReferralStoreActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(about.getPackageName(), more.getStringExtra("app_id"));
	}

	@Test
	public void deleteAllRemovesTheUsersDataOnTheServerAndThePhone() throws Exception {
		// Storage and wifi are prepared first so the memory can be saved and synced. The sync
		// after sign-in uploads it, and the server listing confirms exactly one photo.
		roomOnDisk();
		onWifi();
		addMemory("beach", Color.CYAN);
		runSync(signIn("1001"));
		String me = DisneyUser.getUserID();
		assertEquals(1, post("listAlbums", "target_fbid=1001&user_fbid=1001&user_id=" + me).getJSONObject("res")
				.getJSONArray("allPhotos").length());

		DisneyActivity about = open(999);
		assertNotNull(about.findViewById(R.id.delete_mems));
		about.findViewById(R.id.delete_mems).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		// The current user is cleared only after the confirmed delete has run, so the test waits
		// for that. Afterwards the local store is empty and the server's listing answers with
		// success 0.
		idleUntil(() -> DisneyUser.getCurrentUser() == null);
		assertEquals(0, MemoriesManager.getSharedInstance().getAllMemoriesCount());
		assertEquals(0, post("listAlbums", "target_fbid=1001&user_fbid=1001&user_id=" + me).getInt("success"));
	}
}
