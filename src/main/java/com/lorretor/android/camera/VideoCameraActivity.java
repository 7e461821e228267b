/*
 * Records video of at most 15 seconds through MediaRecorder when the starting intent's "isVideo"
 * extra is true, and otherwise leaves the capture button to the base class's photo capture. In
 * video mode each press toggles: the first unlocks the camera, then configures, prepares and
 * starts the recorder; the next stops and resets it and relocks the camera. surfaceChanged must
 * run first, because it sets the parameters used for sizing and the inPreview flag that gates
 * presses. When the recorder hits its limit it calls recordingFinished, which passes the file path
 * back as a result or on to a named activity.
 */
package com.lorretor.android.camera;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorretor.R;
import com.lorretor.android.resources.Res;

import java.util.List;

@SuppressLint("NewApi")
public class VideoCameraActivity extends CameraActivity implements
		View.OnClickListener, MediaRecorder.OnInfoListener, SurfaceHolder.Callback {
	private static final String TAG = "VideoCameraActivity";
	/**
	 * Made in onCreate and released in onDestroy; it is reset after every stop so that
	 * setupRecorder can configure it again.
	 */
	protected MediaRecorder mMediaRecorder;
	private boolean isVideo = false;
	/**
	 * Degrees from orientationChanged, rounded to a multiple of 90; used here only as the
	 * orientation hint on one device model.
	 */
	protected int mRotation=0;
	protected int mWidth=480,mHeight=320;
	protected boolean isRecording=false;

	/**
	 * MediaRecorder takes its settings in this order: camera, sources, output format, then size
	 * and encoders, then the output file. It must be reset before it accepts them again.
	 */
	public void setupRecorder() {

		mMediaRecorder.reset();
		if (Build.MODEL.compareTo("DROID3") != 0) {
			camera.stopPreview();
		}
		// Unlocking hands the camera to the recorder; the stop paths in takePicture, cancel and
		// recordingFinished call camera.lock to take it back.
		camera.unlock();

		mMediaRecorder.setCamera(camera);

		// Step 2: Set sources
		mMediaRecorder.setOnInfoListener(this);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder
				.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		try {
			mMediaRecorder.setVideoEncodingBitRate(1000000);
		}catch(Throwable e){

		}
			// If choosing a supported size throws, the recording falls back to a fixed 480x320.
			try{
				videoCameraPreviewSize(mWidth, mHeight);
			}catch(Throwable t){
				t.printStackTrace();
				mMediaRecorder.setVideoSize(480, 320);
			}
		
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// Step 4: Set max time
		mMediaRecorder.setMaxDuration(15000); // Set max duration 15 sec.
		mMediaRecorder.setOutputFile(photo.getAbsolutePath());
		try{
		    if (Build.MODEL.compareTo("SPH-D710")==0) { 
		        mMediaRecorder.setOrientationHint(mRotation);
		    }
		    
		}catch(Throwable e){
		    
		}
	}

	/**
	 * Failures are only printed, so a recorder that failed to prepare shows up as an exception
	 * from start in takePicture, which then resets it and relocks the camera.
	 */
	public void prepareRecorder() {

		try {

			mMediaRecorder.setPreviewDisplay(previewHolder.getSurface());

		} catch (Throwable t) {
			t.printStackTrace();

		}

		try {
			mMediaRecorder.prepare();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		isVideo = getIntent().getBooleanExtra("isVideo", false);
		// Window features must be requested before the base class sets the content view.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		mMediaRecorder = new MediaRecorder();
		createFile();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMediaRecorder.release();
	}

	@Override
	public void orientationChanged(int orientation) {
		if (orientation != -1) {
			Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
			Camera.getCameraInfo(mCurrentCamera, info);
			// Rounds to the nearest quarter turn and adds the sensor's mounting angle; for a
			// reading of 330 on a sensor at 90, (330+45)/90*90 = 360 and (90+360)%360 = 90.
			orientation = (orientation + 45) / 90 * 90;
			int rotation = (info.orientation + orientation) % 360;
			mRotation = rotation;
		}
	}
	
	@Override
	public void setupFlipCamera() {
		View flipCamera = (View) findViewById(Res.id.flip_camera);
		if (flipCamera != null) {
			flipCamera.setVisibility(View.GONE);
		}
	}



	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mCurrentCamera = 0;
		if (camera == null) {

			camera = Camera.open();
			// Camera.getCameraInfo, which orientationChanged calls, exists only from API level 9.
			if(Build.VERSION.SDK_INT>=9)
				if(orientationEventListener.canDetectOrientation())
					orientationEventListener.enable();
		}

		try {
			camera.setPreviewDisplay(previewHolder);
		} catch (Throwable t) {
			Toast.makeText(VideoCameraActivity.this, t.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		parameters = camera.getParameters();
		// The surface size is kept for sizing the recording later, and inPreview lets takePicture
		// accept presses.
		mWidth=width;
		mHeight=height;
		cameraPreviewSize(width, height);
		inPreview = true;
		camera.setParameters(parameters);

		camera.startPreview();
	}

	/**
	 * Uses the supported preview size that getOptimalPreviewSize picks for the surface as the
	 * video size; with no supported list, the video size is left unset here.
	 */
	public void videoCameraPreviewSize(int width, int height) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size cameraSize = getOptimalPreviewSize(sizes, width, height);
		if (sizes != null) {
			mMediaRecorder.setVideoSize(cameraSize.width, cameraSize.height);
		}
	}

	@Override
	public void cameraRelease() {
		try {
			mMediaRecorder.stop();
			mMediaRecorder.reset();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		isRecording = false;
		inPreview = false;
		super.cameraRelease();

	}

	@Override
	public void cancel() {
		try {
			mMediaRecorder.stop();
			mMediaRecorder.reset();
			camera.lock();
		} catch (Throwable t) {

		}

		super.cancel();
	}

	@Override
	public void takePicture() {

		if (inPreview) {
			if (isVideo) {

				if (isRecording) {
					if(Build.VERSION.SDK_INT>=9)
						orientationEventListener.enable();
					isRecording = false;
					try {
						mMediaRecorder.stop();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					mMediaRecorder.reset();
					try {
						camera.lock();
					} catch (Throwable t) {

					}

				}
				// work on starting the mediarecorder
				else {
					// mRotation stays fixed while recording, because orientation tracking pauses
					// until the stop branch re-enables it.
					orientationEventListener.disable();
					setupRecorder();
					prepareRecorder();
					try {
						mMediaRecorder.start();
						isRecording = true;
					} catch (Throwable t) {
						t.printStackTrace();
						mMediaRecorder.reset();
						try {
							camera.lock();
							camera.startPreview();
						} catch (Throwable t2) {

						}
						if(Build.VERSION.SDK_INT>=9)
							orientationEventListener.enable();
					}
				}

				findViewById(Res.id.take_picture).setSelected(isRecording);
			} else

				super.takePicture();
		}
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {

		// Both limits end the recording the same way; setupRecorder sets only the duration limit.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			recordingFinished();
		} else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
			recordingFinished();
		}
	}

	public void recordingFinished() {
		isRecording = false;
		try {
			mMediaRecorder.stop();
			mMediaRecorder.reset();
			camera.lock();
		} catch (Throwable t) {

		}
		View takePicture = (View) findViewById(Res.id.take_picture);
		takePicture.setSelected(isRecording);
		Intent i = new Intent();
		// The reply or forwarded intent carries every extra this activity was started with, plus
		// the file path.
		i.putExtras(getIntent());
		i.putExtra("photoPath", photo.getAbsolutePath());
		if (className == null) {
			setResult(RESULT_OK, i);
			finish();
		} else {

			// Without packageName, the target class is looked up in this app's own package; with
			// finishActivity false, the target is started for a result with request code 666.
			if (packageName == null) {
				i.setClassName(getPackageName(), className);
			} else {
				i.setClassName(packageName, className);
			}
			if (finishActivity) {
				startActivity(i);
				finish();
			} else {
				startActivityForResult(i, 666);
			}
		}
	}

}
