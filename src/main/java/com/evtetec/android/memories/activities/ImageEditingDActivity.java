/*
 * Calls AssetManager.init() before any of the inherited creation logic runs.
 */
package com.evtetec.android.memories.activities;

import android.os.Bundle;

import com.evtetec.android.memories.io.AssetManager;

public class ImageEditingDActivity extends DisneyActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AssetManager.init();
		super.onCreate(savedInstanceState);
	}

}
