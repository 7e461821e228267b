/*
 * Launcher activity with a camera button and two buttons that swap home, time and memories
 * fragments in one container. On creation and on every later resume, it starts syncing when
 * online. It warns when characters or events are empty and the device is offline or short of
 * space. A preference flag makes the first location fix log a single first-open event that records
 * whether the device is in a park. Each resume also reloads all memories on a background thread,
 * no more than one at a time.
 */
package com.evtetec.android.memories.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.comscore.analytics.Census;
import com.comscore.analytics.Core;
import com.evtetec.android.memories.R;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.app.DisneyApplication;
import com.evtetec.android.memories.content.CharacterManager;
import com.evtetec.android.memories.content.EventManager;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.fragments.AlbumsGridDFragment;
import com.evtetec.android.memories.fragments.DisneyTimeDFragment;
import com.evtetec.android.memories.fragments.HomeDFragment;
import com.evtetec.android.memories.services.SyncService;
import com.evtetec.android.memories.util.DisneyParksHelper;
import com.evtetec.android.memories.util.NetworkUtils;

import java.io.File;
import java.util.HashMap;

import org.holoeverywhere.preference.SharedPreferences;

public class MainDActivity extends DisneyActivity implements View.OnClickListener {

	View timeButton;
	View memoriesButton;

	/**
	 * Same value, 999, as AUTOCLOSEABLE_ACTIVITY in FuzzHoloFragmentActivity.
	 */
	public final int CAMERA_RESULT = 999;

	/**
	 * True while no background memories load runs. It is volatile because the load thread sets it
	 * back.
	 */
	volatile boolean cleanUP = true;
	/**
	 * Skips startupServices on the resume that follows onCreate, since onCreate already ran it.
	 */
	boolean firstOnResume = true;

	/**
	 * The space warning needs both a failed canUseApp and no characters or no events. Online, the
	 * sync service starts either way.
	 */
	public void startupServices() {
		SyncService.checkAndLoadBundle();
		if (NetworkUtils.haveNetworkConnection(this)) {
			if (!canUseApp() && (CharacterManager.getSharedInstance().getCharacters().size() == 0
					|| EventManager.getSharedInstance().getEvents().size() == 0)) {
				makeDialog(getString(R.string.not_enough_space_to_use),
						getString(R.string.disney_app_name), null);
			}
			Intent syncService = new Intent(this, SyncService.class);
			startService(syncService);
			DisneyApplication.triggerSync();
		} else {
			if (CharacterManager.getSharedInstance().getCharacters().size() == 0
					|| EventManager.getSharedInstance().getEvents().size() == 0) {
				makeDialog(getString(R.string.no_wifi_message_to_use),
						getString(R.string.disney_app_name), null);
			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, which reads it for the content view.
		MAIN_LAYOUT = R.layout.disney_main;
		super.onCreate(savedInstanceState);
		// A launcher start on top of an existing task finishes this duplicate instance.
		if(!isTaskRoot()) {
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(android.content.Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}  
		
		Core.getInstance().setAppName("Disney Memories");
		Census.getInstance().notifyStart(this, "YOUR_COMSCORE_CUSTOMER_ID",
				"YOUR_COMSCORE_PUBLISHER_SECRET");
		startupServices();

		setTitle("Disney Memories");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		// Home is the start screen. The time and memories buttons later replace it in the same
		// holder.
		replaceFragment(new HomeDFragment(), false, R.id.holder, "Home");

		memoriesButton = findViewById(R.id.memories);
		timeButton = findViewById(R.id.time);
		final View cameraButton = findViewById(R.id.camera);
		cameraButton.setOnClickListener(this);
		memoriesButton.setOnClickListener(this);
		timeButton.setOnClickListener(this);
	}

	@Override
	public void makeUseOfNewLocation(Location location) {
		super.makeUseOfNewLocation(location);
		
		
		
		final SharedPreferences preferenceManager = getDefaultSharedPreferences();
		// A missing flag reads as true, so the first callback logs the event. The flag is then
		// stored as false, so later callbacks skip it.
		if (preferenceManager.getBoolean("DisneyMemoriesFirstOpenFlag", true)) {
			boolean inPark = false;
			if (location != null) {
				// isInPark returns -1 for coordinates in no park. A null location also counts as
				// outside.
				if (DisneyParksHelper.isInPark((float) location.getLatitude(),
						(float) location.getLongitude()) != -1) {
					inPark = true;
				}
			}
			if(inPark) {
				final HashMap<String, String> logData = new HashMap<String, String>() {
					{
						put("inPark", "Yes");
					}
				};
				DisneyAnalytics.logEvent(getString(R.string.FirstOpen),
						logData);
				DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.FirstOpen, logData);
				
				
			}  else {
				final HashMap<String, String> logData = new HashMap<String, String>() {
					{
						put("inPark", "No");
					}
				};
				DisneyAnalytics.logEvent(getString(R.string.FirstOpen),
						logData);
				DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.FirstOpen, logData);
			}
			final SharedPreferences.Editor prefsEditor = preferenceManager.edit();
			prefsEditor.putBoolean("DisneyMemoriesFirstOpenFlag", false);
			prefsEditor.commit();
		} 
	}

	@Override
	public void onBackPressed() {
		
				Fragment frag1 = getSupportFragmentManager().findFragmentByTag(
						"Time");
				Fragment frag2 = getSupportFragmentManager().findFragmentByTag(
						"Memories");
				// Neither tag present means home is showing, so back asks before quitting.
				// Otherwise back returns home and re-enables both buttons.
				if (frag1 == null && frag2 == null) {
					makeQuestion(getString(R.string.quit_confirm),
							getString(R.string.disney_app_name),
							getString(R.string.close),
							 getString(R.string.cancel),(new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialogInterface, int i) {
					                superBack();
					            }
					        })).setOnCancelListener(new DialogInterface.OnCancelListener() {
				                public void onCancel(DialogInterface dialogInterface) {
				                }
				            });
					
				} else {
					memoriesButton.setEnabled(true);
					timeButton.setEnabled(true);
					getSupportActionBar().setDisplayHomeAsUpEnabled(false);
					getSupportActionBar().setHomeButtonEnabled(false);
					replaceFragment(new HomeDFragment(), false, R.id.holder,
							"Home");
				

	}
	}
	
	/**
	 * Tells analytics of pause and destroy before the default back handling. Exceptions are
	 * swallowed.
	 */
	public void superBack() {
		try {
			DisneyAnalytics.onPause(true);
			DisneyAnalytics.onDestroy(true);
			super.onBackPressed();
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared here and set again by the thread once getAllMemories returns, so a
		// resume during a load starts no second thread.
		if (cleanUP) {
			cleanUP = false;
			final Thread th = new Thread() {
				public void run() {
					// this is on a thread outside
					MemoriesManager.getSharedInstance().getAllMemories(null);
					cleanUP = true;
				}
			};
			th.start();
		}

		if(!firstOnResume){
			startupServices();
		} else {
			firstOnResume = false;
		}
	}

	/**
	 * True when more than 150 MiB are free. It checks the external files directory when storage is
	 * mounted and that directory exists, and internal files otherwise. The long cast keeps the
	 * product 64-bit: 40000 blocks of 4096 bytes give 163,840,000 bytes, which is 156 MiB.
	 */
	public boolean canUseApp() {
		final Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		boolean result = false;
		if (isSDPresent) {
			final File extdir = getExternalFilesDir(null);
			if (extdir != null) {
				final StatFs externalstats = new StatFs(extdir.getAbsolutePath());
				result = (((long) externalstats.getAvailableBlocks()
						* externalstats.getBlockSize() / (1024 * 1024) > 150));
			} else {
				result = checkLocal();
			}
		} else {
			result = checkLocal();
		}
		return result;

	}

	public boolean checkLocal() {
		final StatFs stats = new StatFs(getFilesDir().getAbsolutePath());
		return (((long) stats.getAvailableBlocks() * stats.getBlockSize()
				/ (1024 * 1024) > 150));
	}

	@Override
	public void onClick(View v) {
	  if (v.getId()== R.id.camera) {
			DisneyAnalytics.logEvent(getString(R.string.navigationcamera));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.NavigationCamera);
			if (canTakePhoto()) {
				final Intent intent = new Intent(this,
						DisneyCameraActivity.class);
				// Tells the camera not to finish itself and gives it, by class name, the activity
				// to open next.
				intent.putExtra("finishActivity", false);
				intent.putExtra(
						"className",
						"com.evtetec.android.memories.activities.PreviewDActivity");
				startActivityForResult(intent, CAMERA_RESULT);
			} else {
				makeDialog(getString(R.string.not_enough_space),
						getString(R.string.disney_app_name), null);
			}
		}
	  if(v.getId()==R.id.time) {
		  // A disabled button means its screen is already shown, so a repeat tap, or any tap while
		  // finishing, does nothing.
		  if (!timeButton.isEnabled() || isFinishing()) {
				return;
			}
			DisneyAnalytics.logEvent(getString(R.string.navigationdisneytime));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.NavigationDisneyTime);
			timeButton.setEnabled(false);
			memoriesButton.setEnabled(true);

			replaceFragment(new DisneyTimeDFragment(), false, R.id.holder,
					"Time");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	  }
	  if(v.getId()==R.id.memories){
		  if (!memoriesButton.isEnabled() || isFinishing()) {
				return;
			}
			DisneyAnalytics.logEvent(getString(R.string.navigationmemories));
			DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.NavigationMemories);
			memoriesButton.setEnabled(false);
			timeButton.setEnabled(true);

			replaceFragment(new AlbumsGridDFragment(), false, R.id.holder,
					"Memories");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	  }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera results stop here and never reach the superclass handler.
		if (requestCode != CAMERA_RESULT) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops view references and restores the flags to their starting values.
		timeButton = null;
		memoriesButton = null;
		cleanUP=true;
		firstOnResume = true;
	}
}
