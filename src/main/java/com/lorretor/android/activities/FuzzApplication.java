package com.lorretor.android.activities;

import android.app.Application;

import com.lorretor.android.datahandler.DataBaseHelper;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Base application of the library: the single live instance, the optional database and the cache
 * directory's upkeep.
 */
public class FuzzApplication extends Application {
	/** Largest size the cache directory may reach before checkCache trims it. */
	private static final long MAX_CACHE_BYTES = 50L * 1024 * 1024;

	private static FuzzApplication sApplication;

	/** When set before onCreate, the database is opened at start. */
	public static boolean DATABASE_ENABLED = false;

	protected DataBaseHelper dHandler;

	public FuzzApplication() {
		sApplication = this;
	}

	public static Application getApplication() {
		return sApplication;
	}

	@Override
	public void onCreate() {
		sApplication = this;
		super.onCreate();
		if (DATABASE_ENABLED) {
			getDataBase();
		}
	}

	public DataBaseHelper getDataBase() {
		if (dHandler == null) {
			dHandler = new DataBaseHelper(this);
			dHandler.openDataBase();
		}
		return dHandler;
	}

	/** Deletes the oldest cached files while the cache directory is over its size. */
	public void checkCache() {
		File[] files = getCacheDir().listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File file : files) {
			total += file.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && total > MAX_CACHE_BYTES; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	/** Deletes every file in the cache directory. */
	public void clearCache() {
		File[] files = getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
