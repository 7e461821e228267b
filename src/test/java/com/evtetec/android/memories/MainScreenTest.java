/*
 * Launches the app's entry screen the way the launcher does and checks what it shows at start: the
 * home fragment and its buttons, the bundled content counts, the options menu, the first-open flag
 * stored after a location fix, and the confirmation dialog shown on back. launch resolves the
 * package's launch intent, checks that it targets MainDActivity and builds that activity with it,
 * so each test starts from the same screen.
 */
package com.evtetec.android.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;

import com.evtetec.android.memories.activities.MainDActivity;
import com.evtetec.android.memories.content.CharacterManager;
import com.evtetec.android.memories.content.EventManager;
import com.evtetec.android.memories.content.PhotoManager;
import com.evtetec.android.memories.fragments.HomeDFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

	private MainDActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainDActivity.class.getName(), launch.getComponent().getClassName());
		// setup takes the activity through its start lifecycle; idle then runs the work queued on
		// the main looper.
		MainDActivity activity = Robolectric.buildActivity(MainDActivity.class, launch).setup().get();
		idle();
		return activity;
	}

	@Test
	public void launcherShowsHomeAndLoadsTheBundledContent() {
		MainDActivity activity = launch();
		assertEquals("Memories", activity.getSupportActionBar().getTitle());
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Home") instanceof HomeDFragment);
		assertNotNull(activity.findViewById(R.id.memories));
		assertNotNull(activity.findViewById(R.id.time));
		assertNotNull(activity.findViewById(R.id.camera));
		// The bundled content is expected to load two characters and two events, and a specific
		// most recent photo.
		assertEquals(2, CharacterManager.getSharedInstance().getCharacters().size());
		assertEquals(2, EventManager.getSharedInstance().getEvents().size());
		assertEquals("day-2026-12-10", PhotoManager.getSharedInstance().getRecentPhoto().getUid());
		RoboMenu menu = new RoboMenu(activity);
		// A RoboMenu is filled through onCreatePanelMenu for the options panel; items 999 and 998
		// carry the titles About and Settings.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals("About", menu.findItem(999).getTitle());
		assertEquals("Settings", menu.findItem(998).getTitle());
	}

	@Test
	public void aLocationAnswerStoresTheFirstOpen() {
		launch();
		android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(51.5);
		fix.setLongitude(-0.1);
		// A GPS fix at latitude 51.5 and longitude -0.1 is delivered to the screen's listeners.
		org.robolectric.Shadows.shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
		// The flag is read with a default of true, so false shows that the app wrote it after the
		// fix.
		assertEquals(false, android.preference.PreferenceManager.getDefaultSharedPreferences(
				RuntimeEnvironment.getApplication()).getBoolean("DisneyMemoriesFirstOpenFlag", true));
	}

	@Test
	public void backAsksBeforeQuitting() {
		MainDActivity activity = launch();
		// The first back press is answered with the negative button and must leave the activity
		// running; the second is answered with the positive button and finishes it.
		activity.onBackPressed();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(!activity.isFinishing());

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}
