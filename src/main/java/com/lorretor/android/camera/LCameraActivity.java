package com.lorretor.android.camera;

/**
 * Takes a photo, or a video with the "isVideo" extra, for the activity that starts it (see
 * CameraActivity for the extras it reads).
 */
public class LCameraActivity extends CameraActivity {
}
