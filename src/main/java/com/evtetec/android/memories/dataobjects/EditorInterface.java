/*
 * Contract for an editor that adds and removes assets and exposes its scene, filter and flattened
 * bitmap.
 */
package com.evtetec.android.memories.dataobjects;

import android.graphics.Bitmap;

public interface EditorInterface{
	void addAsset(AssetObject asset);
	void removeAsset(AssetObject asset);
	Scene getScene();
	FilterObject getFilter();
	Bitmap getFlattenImage();
}
