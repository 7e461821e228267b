package com.evtetec.android.memories.activities;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Base and generic host of the app's screens. Started with "fragment_load" (and optionally
 * "fragment_extras") it hosts that fragment, as FuzzHoloFragmentActivity does. It keeps the
 * objects that its fragments hand each other, the media store copies made for a share, and the
 * last location fix.
 */
public class DisneyActivity extends FuzzHoloFragmentActivity {
	/** Free space, in MB, that a new photo needs. */
	private static final long PHOTO_SPACE_MB = 20;
	private static final long LOCATION_TIMEOUT = 30000;

	/** The last location fix, or null before one arrives. */
	public Location location;

	private final Map<String, Object> mObjects = Collections.synchronizedMap(new HashMap<String, Object>());
	private final ArrayList<String> mImages = new ArrayList<String>();

	private LocationManager mLocationManager;
	private boolean mLocationDone = false;
	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location newLocation) {
			makeUseOfNewLocation(newLocation);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};
	private final Runnable mLocationTimeout = new Runnable() {
		@Override
		public void run() {
			makeUseOfNewLocation(null);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean trying = false;
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			try {
				mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener);
				trying = true;
			} catch (Throwable t) {
				// a provider that is missing or not allowed is skipped
			}
		}
		if (trying) {
			mHandler.postDelayed(mLocationTimeout, LOCATION_TIMEOUT);
		} else {
			makeUseOfNewLocation(null);
		}
	}

	/**
	 * Called once, with the first fix or with null when none came in time. It stops the updates
	 * and keeps the fix.
	 */
	public void makeUseOfNewLocation(Location newLocation) {
		mHandler.removeCallbacks(mLocationTimeout);
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(mLocationListener);
		}
		if (newLocation != null) {
			location = newLocation;
		}
		mLocationDone = true;
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mLocationTimeout);
		if (!mLocationDone && mLocationManager != null) {
			mLocationManager.removeUpdates(mLocationListener);
		}
		super.onDestroy();
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void addObject(String key, Object value) {
		mObjects.put(key, value);
	}

	public Object getObject(String key) {
		return mObjects.get(key);
	}

	public boolean hasObject(String key) {
		return mObjects.containsKey(key);
	}

	/** Records a media store copy made for a share (the insertImage result, which may be null). */
	public void addPhoto(String url) {
		if (url != null) {
			synchronized (mImages) {
				mImages.add(url);
			}
		}
	}

	/** Deletes the media store copies recorded by addPhoto. */
	public void clearImages() {
		synchronized (mImages) {
			for (String url : mImages) {
				try {
					getContentResolver().delete(Uri.parse(url), null, null);
				} catch (Throwable t) {
					// a copy that is already gone is skipped
				}
			}
			mImages.clear();
		}
	}

	/** Whether there is room for a new photo, on the external files dir when mounted. */
	public boolean canTakePhoto() {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = getExternalFilesDir(null);
		}
		if (dir == null) {
			dir = getFilesDir();
		}
		StatFs stats = new StatFs(dir.getAbsolutePath());
		return stats.getAvailableBlocksLong() * stats.getBlockSizeLong() / (1024 * 1024) > PHOTO_SPACE_MB;
	}
}
