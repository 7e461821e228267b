package com.lorretor.android.camera;

import android.hardware.Camera;

/**
 * Opens a camera by its index.
 */
public enum CameraFinder {
	INSTANCE;

	/** The camera, or null when it cannot be opened. */
	public Camera open(int index) {
		try {
			return Camera.open(index);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
