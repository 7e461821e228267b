/*
 * Loads the three Cabin typefaces from the app's assets the first time getSharedInstance is
 * called, and keeps them in static fields. Those fields stay null until that first call.
 */
package com.evtetec.android.memories.fonts;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.evtetec.android.memories.app.DisneyApplication;

/**
 * Loads the app's fonts from assets/fonts once; the typefaces are read through the static fields.
 */
public class FontManager {
	public static Typeface Cabin_Regular;
	public static Typeface Cabin_Medium;
	public static Typeface Cabin_SemiBold;

	private static FontManager sInstance;

	private FontManager() {
		AssetManager assets = DisneyApplication.getApplication().getAssets();
		Cabin_Regular = Typeface.createFromAsset(assets, "fonts/Cabin-Regular.ttf");
		Cabin_Medium = Typeface.createFromAsset(assets, "fonts/Cabin-Medium.ttf");
		Cabin_SemiBold = Typeface.createFromAsset(assets, "fonts/Cabin-SemiBold.ttf");
	}

	/**
	 * Synchronized, so two first callers cannot both build an instance and load the fonts twice.
	 */
	public static synchronized FontManager getSharedInstance() {
		if (sInstance == null) {
			sInstance = new FontManager();
		}
		return sInstance;
	}
}
