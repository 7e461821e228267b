/*
 * Shows a full-screen landscape camera preview, takes one photo or records one clip of at most 15
 * seconds, saves it to a file, and passes the file's path on. Intent extras choose photo or video
 * mode, the file name, and the activity that receives the result. The preview SurfaceView's
 * visibility drives the camera's lifecycle: surfaceCreated opens the camera, surfaceChanged
 * configures `parameters` and starts the preview, and surfaceDestroyed or onPause releases it. A
 * photo goes from takePicture, through an optional autofocus, to photoCallback and then
 * SavePhotoTask, which writes and rotates it before handOn. A clip is started and stopped by
 * takePicture and is handed on by recordingFinished.
 */
package com.lorretor.android.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnInfoListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorretor.R;
import com.lorretor.android.resources.Res;
import com.lorretor.android.util.FZLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class CameraActivity extends Activity implements OnClickListener, OnInfoListener, SurfaceHolder.Callback
{

	private static final String TAG = "TakePhotoActivity";
	protected SurfaceHolder previewHolder = null;
	/**
	 * Null while no camera is held; surfaceCreated opens one only when this is null, and
	 * cameraRelease clears it once release returns.
	 */
	protected Camera camera = null;
	/**
	 * Gates takePicture and the autofocus callback: it is true only while a preview runs, and is
	 * cleared on capture, pause and release.
	 */
	protected boolean inPreview = false;
	public boolean bIsAutoFocused;
	/**
	 * Only read by takePicture on API levels below 9, where focusMode sets it whenever the camera
	 * supports auto focus.
	 */
	private boolean bCanAutoFocus = false;
	/**
	 * Camera id. For photos on API 9+, onCreate picks the first front-facing camera; video always
	 * uses id 0.
	 */
	protected int mCurrentCamera = 0;
	/**
	 * Read by handOn: when true the next activity is started and this one finishes; otherwise it
	 * is started for a result.
	 */
	protected boolean finishActivity = true;
	protected String packageName = "";
	/**
	 * With packageName, names the activity that receives the file path. When it is null, handOn
	 * returns the path to the caller instead.
	 */
	protected String className = "";
	/**
	 * Requested file name inside the storage directory; createFile falls back to a timestamp name
	 * when it would resolve outside it.
	 */
	protected String filePath = null;
	protected Parameters parameters;
	private boolean isVideo = false;

	/**
	 * Video rotation, in degrees, from orientationChanged; setupRecorder passes it as the
	 * orientation hint on one model only.
	 */
	protected int mRotation = 0;
	/**
	 * Preview surface size, recorded in video mode and used to choose the video size; the defaults
	 * match the recorder's 480x320 fallback.
	 */
	protected int mWidth = 480;
	protected int mHeight = 320;
	/**
	 * Output file chosen by createFile, shared by the recorder, SavePhotoTask and the hand-on
	 * intent.
	 */
	protected File photo;

	/**
	 * Layout given to setContentView in onCreate; it must contain the preview SurfaceView, while
	 * the buttons are looked up and checked for null.
	 */
	public int CAMERA_LAYOUT = R.layout.camera;

	/**
	 * Non-null while an autofocus request is pending on API 9+; onAutoFocus clears it after
	 * capture.
	 */
	public AutoFocusCallback autoFocusCallback;

	/** The flash mode that flashMode applies and toggleFlashMode cycles. */
	protected String mFlashMode = Parameters.FLASH_MODE_AUTO;
	/**
	 * Posts switchCameraRunnable after a delay from surfaceDestroyed.
	 */
	protected Handler mHandler = new Handler();
	/** Set to reopen the camera once its preview surface is gone (see surfaceDestroyed). */
	protected boolean cameraRefreshNow = false;
	/** Cycles the preview surface, which reopens the current camera. */
	protected Runnable switchCameraRunnable = new Runnable() {
		@Override
		public void run() {
			SurfaceView preview = (SurfaceView) findViewById( Res.id.preview );
			// Hiding and showing the preview is how this class cycles its surface; a camera is
			// only opened again in surfaceCreated, and only when `camera` is null.
			preview.setVisibility( View.GONE );
			preview.setVisibility( View.VISIBLE );
		}
	};
	/** The device orientation as a code from 1 to 8, kept for subclasses. */
	private int mOrientation = 1;

	public int getOrientation()
	{
		return mOrientation;
	}

	public void setOrientation( int orientation )
	{
		mOrientation = orientation;
	}

	/**
	 * Created only in video mode in onCreate, so it is null for photos; cameraRelease and cancel
	 * wrap their recorder calls in try blocks that catch Throwable.
	 */
	protected MediaRecorder mMediaRecorder;
	protected boolean isRecording;
	
	
	public void setupRecorder()
	{

		// Configures the recorder for one clip. The reset clears any earlier clip, and unlocking
		// the camera lets the recorder drive it until camera.lock() takes it back in the stop
		// paths.
		mMediaRecorder.reset();

		// Every model except the one named stops the preview before the camera is unlocked; on
		// that model the preview keeps running.
		if ( Build.MODEL.compareTo("DROID3") != 0 )
		{ 
			
			camera.stopPreview();

		}

		camera.unlock();

		mMediaRecorder.setCamera( camera );
		mMediaRecorder.setOnInfoListener( this );
		
		// MediaRecorder needs the sources set before the output format, and the format before the
		// encoders, size and output file, so these calls keep this order.
		mMediaRecorder.setAudioSource( 0 );
		mMediaRecorder.setVideoSource( 1 );
		mMediaRecorder.setOutputFormat( 2 );

		try
		{
			// A bit rate the device rejects is ignored, and recording goes on with the recorder's
			// default.
			mMediaRecorder.setVideoEncodingBitRate( 1000000 );
		}
		catch( Throwable e )
		{

		}

		try
		{
			// Chooses a video size from the camera's preview sizes for the surface size. This
			// needs `parameters`, which surfaceChanged reads; on any failure 480x320 is used.
			videoCameraPreviewSize( mWidth, mHeight );
		}
		catch( Throwable t )
		{
			t.printStackTrace();
			mMediaRecorder.setVideoSize( 480, 320 );			
		}

		mMediaRecorder.setVideoEncoder( 2 );
		mMediaRecorder.setAudioEncoder( 3 );
		// 15000 ms; reaching it makes onInfo call recordingFinished.
		mMediaRecorder.setMaxDuration( 15000 );
		// In video mode onCreate has already run createFile, so `photo` is set.
		mMediaRecorder.setOutputFile( photo.getAbsolutePath() );		
		try
		{
			if( Build.MODEL.compareTo("SPH-D710") == 0 )
			{
				
				mMediaRecorder.setOrientationHint( mRotation );
				
			}
		}
		catch( Throwable t )
		{
			
		}

	}

	/**
	 * Errors here are only printed; a failed prepare then surfaces as an exception from start() in
	 * takePicture, which resets the recorder and restarts the preview.
	 */
	public void prepareRecorder( )
	{

		try
		{
			mMediaRecorder.setPreviewDisplay( previewHolder.getSurface() );
		}
		catch( Throwable t )
		{
			t.printStackTrace();
		}
		
		try
		{
			mMediaRecorder.prepare();
		}
		catch( Throwable e )
		{
			e.printStackTrace();
		}

	}

	/**
	 * Picks the output file: the filePath extra, or else the current time in milliseconds, placed
	 * in the app's external files directory.
	 */
	public void createFile()
	{

		File f;
		File storageDir;
		Date date = new Date();
		String filename = "" + date.getTime();
		String defaultName = filename;
		if( filePath != null )
		{
			filename = filePath;
		}
		
		try
		{
			
			f = getExternalFilesDir(null);
			// A path without "files" in it is thrown to the catch, which builds the app's external
			// files path by hand under the external storage root.
			if(!f.getAbsolutePath().contains("files"))
			{
				
				// fall back to building the app's external files path by hand
				throw new Exception("");
				
			}
			// resolveInside keeps the name inside the directory; an escaping name gets the
			// timestamp name instead.
			photo = resolveInside( f, filename, defaultName );
			
		}
		catch( Throwable t)
		{
			t.printStackTrace();
			String packageName = getPackageName();
			storageDir = Environment.getExternalStorageDirectory();
			String base = storageDir.getAbsolutePath() + "/Android/data/" + packageName + "/files";
			storageDir = new File( base );
			photo = resolveInside( storageDir, filename, defaultName );
			
			try
			{
				
				// The directory is created only after `photo` is chosen; a failure is printed and
				// handled by the probe below.
				storageDir.mkdirs();
				
			}
			catch( Throwable dd )
			{
				
				dd.printStackTrace();
				
			}
			
		}	

		try
		{
			
			// Creating and at once deleting the file checks that the directory is writable. An
			// exception switches `photo` to the app's internal files directory.
			if( !photo.exists() )
			{
				
				photo.createNewFile();
				photo.delete();
				
			}
			else
			{
				
				photo.canRead();
				
			}
			
		}
		catch( Throwable t )
		{
			photo = resolveInside( getFilesDir(), filename, defaultName );
		}	


	}

	/**
	 * Accepts base/name only when its canonical path lies strictly below base's canonical path.
	 * For example, with base /d/files, "a.jpg" gives /d/files/a.jpg, but "../a.jpg" resolves to
	 * /d/a.jpg and yields base/fallback. The separator in the check also rejects a sibling such as
	 * /d/files2.
	 */
	private static File resolveInside( File base, String name, String fallback )
	{

		File file = new File( base, name );
		try
		{
			String basePath = base.getCanonicalPath();
			String resolved = file.getCanonicalPath();
			if( resolved.startsWith( basePath + File.separator ) )
			{
				return file;
			}
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
		return new File( base, fallback );

	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Extras are read before any setup, since isVideo decides the camera, the recorder and the
		// flip button below.
		finishActivity = getIntent().getBooleanExtra("finishActivity", true);
		isVideo = getIntent().getBooleanExtra("isVideo", false);
		packageName = getIntent().getStringExtra("packageName");
		className = getIntent().getStringExtra("className");

		filePath = getIntent().getStringExtra("filePath");
		
		if( !isVideo )
		{

			// Stops at the first front-facing camera; when there is none, mCurrentCamera stays 0.
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
					Camera.getCameraInfo(i, cameraInfo);
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						mCurrentCamera = i;
						break;
					}
				}
	
			}
			
		}
		else
		{

			// Video mode creates the file now, while photo mode creates it in SavePhotoTask after
			// capture.
			mMediaRecorder = new MediaRecorder();
			createFile();
			
		}

		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
		// Window features must be requested before setContentView, which comes below.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFormat( PixelFormat.TRANSLUCENT );
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		
		orientationEventListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int orientation)
			{
				orientationChanged( orientation );
			}

		};


		setContentView(CAMERA_LAYOUT);

		setupFlipCamera();

		View button = findViewById(Res.id.take_picture);
		if (button != null)
		{
			button.setOnClickListener(this);
		}

		button = findViewById(Res.id.cancel);
		if (button != null)
		{
			button.setOnClickListener(this);
		}

		SurfaceView preview = (SurfaceView) findViewById(Res.id.preview);
		// The preview starts hidden, so the surface and the camera are created only when onResume
		// shows it.
		preview.setVisibility(View.GONE);

		previewHolder = preview.getHolder();
		previewHolder.addCallback(this);
		// Push buffers are what the camera preview needs on older API levels.
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	/**
	 * Called with the device orientation in degrees as it changes.
	 */
	public void orientationChanged(int orientation)
	{
		
		// Both branches round the degrees to the nearest multiple of 90: 44 gives 0, 46 gives 90,
		// and 350 gives 360. Video: with a sensor orientation of 90 and a device angle of 350, (90
		// + 360) % 360 gives mRotation = 90.
		if( isVideo )
		{

				
			if ( orientation == OrientationEventListener.ORIENTATION_UNKNOWN ) return;
			
		    android.hardware.Camera.CameraInfo info =
		           new android.hardware.Camera.CameraInfo();
		    android.hardware.Camera.getCameraInfo(mCurrentCamera, info);
		    orientation = (orientation + 45) / 90 * 90;
		    int rotation = (info.orientation + orientation) % 360;
		    mRotation = rotation;
			
		}
		else
		{

			android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
			android.hardware.Camera.getCameraInfo(mCurrentCamera, info);

			if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
				return;
			android.hardware.Camera.getCameraInfo(mCurrentCamera,
					info);
			// The photo branch writes the rotation into `parameters`, which surfaceChanged must
			// already have read.
			orientation = (orientation + 45) / 90 * 90;
			int rotation = 0;
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// Front cameras subtract the device angle: a sensor at 270 and a device at 90 give
				// (270 - 90 + 360) % 360 = 180. The manufacturer check adds 90 more, giving 270.
				rotation = (info.orientation - orientation + 360) % 360;

				if (Build.MANUFACTURER
						.equalsIgnoreCase("htc")) {
					rotation = (rotation + 90) % 360;
				}

			} else {
				// Back camera: a sensor at 90 and a device at 90 give 180.
				rotation = (info.orientation + orientation) % 360;
			}

			// The rotation reaches the camera only while one is open; otherwise it stays in
			// `parameters` until the next setParameters.
			parameters.setRotation(rotation);
			if (camera != null) {
				camera.setParameters(parameters);
			}
			
		}
	}

	public void setupFlipCamera()
	{
		
		// The flip button is shown only on API 9+ with more than one camera, and never in video
		// mode.
		View flip = findViewById( Res.id.flip_camera );
		if( flip != null )
		{

			if( android.os.Build.VERSION.SDK_INT >= 9 )
			{

				if( Camera.getNumberOfCameras() > 1 )
				{
					flip.setVisibility( View.VISIBLE );
					flip.setOnClickListener( this );
				}
				else
				{
					flip.setVisibility( View.GONE );
				}
			}
			else
			{
				flip.setVisibility( View.GONE );
			}
			
			if( isVideo )
			{
				
				flip.setVisibility( View.GONE );
				
			}
			
		}		
	}

	/**
	 * Switches to the other camera.
	 */
	public void flipCamera()
	{
		// Toggles between ids 0 and 1. If id 1 cannot be opened, surfaceCreated falls back to 0.
		if( mCurrentCamera == 0 )
		{
			mCurrentCamera = 1;
		}
		else
		{
			mCurrentCamera = 0;
		}
		SurfaceView preview = (SurfaceView) findViewById( Res.id.preview );
		preview.setVisibility( View.GONE );
		preview.setVisibility( View.VISIBLE );
	}

	@Override
	public void onResume()
	{
		super.onResume();

		SurfaceView preview = (SurfaceView) findViewById( Res.id.preview );
		// Showing the preview leads to surfaceCreated, which reopens the camera released in
		// onPause.
		preview.setVisibility(View.VISIBLE);

	}

	@Override
	public void onPause() {

		// Clearing this first means a pending autofocus callback will not capture after the pause.
		inPreview = false;

		SurfaceView preview = (SurfaceView) findViewById(Res.id.preview);
		preview.setVisibility(View.GONE);

		// Releases the camera and stops any recording while the activity is not in the foreground.
		cameraRelease();
		
		super.onPause();

	}

	@Override
	protected void onDestroy()
	{
		if( mMediaRecorder != null )
		{
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
		// Camera and search keys act as the shutter.
		if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			takePicture();
		}
		else if (android.os.Build.VERSION.SDK_INT < 5
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onBackPressed()
	{
		
		this.setResult( Activity.RESULT_CANCELED );
		this.finish();
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// Video always records with camera 0 through Camera.open(); photos use CameraFinder and
		// fall back to camera 0 when it returns null.
		if( isVideo )
		{
			
			mCurrentCamera = 0;
			
		}
		// Opens only when no camera is held, so a repeated surface creation keeps the open camera.
		if (camera == null)
		{
		if( isVideo ) 
		{
			camera = Camera.open();
		}
		else
		{
			camera = CameraFinder.INSTANCE.open(mCurrentCamera);
			if(camera == null)
			{
				mCurrentCamera = 0;
				camera = CameraFinder.INSTANCE.open( mCurrentCamera );
			}
		}
		if ( android.os.Build.VERSION.SDK_INT >= 9 && !isVideo ) {
			android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();

			Camera.getCameraInfo(mCurrentCamera, info);
			// Front cameras capture without focusing, and back cameras autofocus first.
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

				bCanAutoFocus = false;

			} else {

				bCanAutoFocus = true;
			}

			if (orientationEventListener.canDetectOrientation()) {
				orientationEventListener.enable();
			}

		}
		if ( android.os.Build.VERSION.SDK_INT >= 9) {

			if (orientationEventListener.canDetectOrientation()) {
				orientationEventListener.enable();
			}

		}
		}

		try {
			// A failure to attach the preview is shown as a toast with the exception's message.
			camera.setPreviewDisplay(previewHolder);
		} catch (Throwable t) {
			Toast.makeText(this, t.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{

		// Parameters are read anew on each surface change. Video sets only the preview size, while
		// photos apply every setting before the preview restarts.
		parameters = camera.getParameters();
		if( isVideo )
		{
			
			mWidth = width;
			mHeight = height;
			cameraPreviewSize( width, height );
			inPreview = true;
			camera.setParameters( parameters );
			camera.startPreview();

		}
		else
		{
			cameraPreviewSize( width, height );
			cameraPhotoSize( width, height );
			previewRate();		
			photoQuality();
			sceneMode();
			flashMode();
			focusMode();
			zoomMode();
			photoRotation();
			try
			{
				// The preview is stopped before setParameters, because settings such as the
				// preview size may not change while a preview runs.
				camera.stopPreview();
			}
			catch( Throwable t )
			{
				t.printStackTrace();
			}
			camera.setParameters( parameters );
			startPreview();
		}

	}
	
	public void previewRate()
	{
		
		// NV21 is the preview format that Android cameras support by default.
		parameters.setPreviewFormat( ImageFormat.NV21 );

	}

	public void startPreview()
	{
		
		camera.startPreview();
		// Setting inPreview here is what lets takePicture act.
		inPreview = true;

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// Releasing here frees the camera whenever the surface goes away.
		cameraRelease();
		// When set, the surface is cycled again after 300 ms, so the camera for mCurrentCamera
		// reopens.
		if( cameraRefreshNow )
		{
			cameraRefreshNow = false;
			mHandler.postDelayed( switchCameraRunnable, 300 );
		}

	}

	public void photoQuality()
	{

		parameters.setPictureFormat( ImageFormat.JPEG );
		// JPEG quality 100 is the highest setting.
		parameters.setJpegQuality( 100 );

	}
	
	public void cameraPreviewSize( int width, int height )
	{
		
        List<Size> sizes = parameters.getSupportedPreviewSizes();
        
        Size mPreviewSize = getOptimalPreviewSize( sizes, width, height );
        // The chooser returns null when the list is null, so the size is set only when a list
        // exists.
        if (sizes != null)
        {
            parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        }

	}

	public void cameraPhotoSize( int width, int height )
	{
		
        List<Size> pictureSizeList = parameters.getSupportedPictureSizes();
        // The picture size is chosen against the surface size, so it takes the preview surface's
        // aspect ratio when the camera offers one.
        Size mPictureSize = getOptimalPreviewSize( pictureSizeList, width, height );
		if( pictureSizeList != null )
		{
			
			parameters.setPictureSize( mPictureSize.width, mPictureSize.height );
			
		}

	}

	public void videoCameraPreviewSize( int width, int height )
	{
		
        List<Size> sizes = parameters.getSupportedPreviewSizes();
        
        Size mPreviewSize = getOptimalPreviewSize( sizes, width, height );
        if( sizes != null )
        {
            
            // Sets the recorder's video size, not the camera's preview size.
            mMediaRecorder.setVideoSize(mPreviewSize.width, mPreviewSize.height );
            
        }

	}

	public void zoomMode()
	{
		
		if (parameters.isZoomSupported()) {
			
			// Zoom returns to 0 on every configuration.
			parameters.setZoom(0);
			
		}

	}

	public void sceneMode()
	{

		List<String> sceneModes = parameters.getSupportedSceneModes();
		if( sceneModes != null )
		{
			for (String mode : sceneModes)
			{
				// Portrait scene mode is used when supported; otherwise the scene mode stays as
				// the camera had it.
				if (mode.equals(Parameters.SCENE_MODE_PORTRAIT))
				{
					parameters.setSceneMode(Parameters.SCENE_MODE_PORTRAIT);
					break;
				}
			}
		}

	}

	public void photoRotation()
	{
		
		// Display orientation is set to 90 for ROTATION_0 and to 180 for ROTATION_270; other
		// rotations leave it as it was.
		parameters.set("orientation", "portrait");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			Display display = ( (WindowManager) getSystemService(WINDOW_SERVICE) ).getDefaultDisplay();
			if( display.getRotation() == Surface.ROTATION_0)
			{
				camera.setDisplayOrientation(90);
			}

			if( display.getRotation() == Surface.ROTATION_270 )
			{
				camera.setDisplayOrientation(180);
			}
		}
		
		// When the orientation listener can run, the mapping below is skipped; otherwise it is
		// applied again.
		if (Build.VERSION.SDK_INT >= 9 && orientationEventListener.canDetectOrientation()) {
			return;
		}
		
		Display display = ( (WindowManager) getSystemService(WINDOW_SERVICE) ).getDefaultDisplay();
		if( display.getRotation() == Surface.ROTATION_0)
		{
			camera.setDisplayOrientation(90);
		}

		if( display.getRotation() == Surface.ROTATION_270 )
		{
			camera.setDisplayOrientation(180);
		}
		
	}
	
	


	public void focusMode()
	{
		
		List<String> focusModes = parameters.getSupportedFocusModes();
		if( focusModes != null )
		{
			
			for (String mode : focusModes)
			{
				if (mode.equals(Parameters.FOCUS_MODE_AUTO))
				{
					parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
					// Turning this on matters only below API 9, where takePicture reads it.
					bCanAutoFocus = true;
					break;
				}
			}
			
		}		
		
	}

	public void flashMode()
	{
		
		List<String> flashModes = parameters.getSupportedFlashModes();
		if( flashModes != null )
		{
			for (String mode : flashModes)
			{
				if (mode.equals(mFlashMode))
				{
					// An unsupported mFlashMode leaves the camera's flash mode as it was.
					parameters.setFlashMode(mFlashMode);
					break;
				}
			}
		}
		
	}

	/**
	 * Moves to the next flash mode, auto, on, off, that the camera supports, and applies it.
	 */
	public void toggleFlashMode()
	{

		// Cycles auto, on, off, skipping modes the camera lacks. From auto, with only auto and off
		// supported, "on" is skipped and "off" is chosen. A mode not in the list gives index -1,
		// so auto is tried first. If nothing matches, the mode stays unchanged.
		String[] order = { Parameters.FLASH_MODE_AUTO, Parameters.FLASH_MODE_ON, Parameters.FLASH_MODE_OFF };
		// Before surfaceChanged, `parameters` is null and the next mode is accepted untested;
		// flashMode applies it later.
		List<String> flashModes = parameters == null ? null : parameters.getSupportedFlashModes();
		int current = java.util.Arrays.asList( order ).indexOf( mFlashMode );
		for( int i = 1; i <= order.length; i++ )
		{
			String next = order[( current + i ) % order.length];
			if( flashModes == null || flashModes.contains( next ) )
			{
				mFlashMode = next;
				break;
			}
		}
		// Applies the new mode at once when a camera is configured.
		if( parameters != null && camera != null )
		{
			flashMode();
			camera.setParameters( parameters );
		}

	}
	
	public void cameraRelease()
	{
		
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			// Disabling the listener stops orientationChanged from writing parameters after
			// release.
			orientationEventListener.disable();
		}

        
        // Each step has its own try, so a failure, such as a null recorder in photo mode, does not
        // skip the steps after it.
        try
		{
        	mMediaRecorder.stop();
        	mMediaRecorder.reset();
		}
		catch( Throwable t )
		{
			
			t.printStackTrace();
			
		}

        try
		{
        	camera.unlock();
		}
		catch( Throwable t )
		{
			
		}

        try
		{
            camera.setPreviewCallback( null );
		}
		catch( Throwable t )
		{
			t.printStackTrace();
		}

        try
        {
        	camera.stopPreview();	
        }
	    catch( Throwable t )
		{
			t.printStackTrace();
		}
        
        try
        {
            camera.release();
            // Cleared only after release returns.
            camera = null;
        }
	    catch( Throwable t )
		{
			t.printStackTrace();
		}
		
		isRecording = false;
		inPreview =  false;
		
	}
	
    /**
     * Two passes. The first keeps sizes whose aspect ratio is within 0.001 of w/h and picks the
     * height nearest min(w, h); ties keep the earlier size. For 800x480 the target ratio is 1.667
     * and the target height 480, so 800x480 is chosen and 640x480 (1.333) is skipped. If no size
     * matches the ratio, the second pass picks the nearest height alone. A null list returns null.
     */
    public Size getOptimalPreviewSize(List<Size> sizes, int w, int h)
    {
    	
        Size optimalSize = null;
        if( sizes == null )
        {
        	
        	return null;
        	
        }

        final double ASPECT_TOLERANCE = 0.001;
        double targetRatio = (double) w / h;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = Math.min(h, w);

        Iterator<Size> it = sizes.iterator();
        while (it.hasNext())
        {
            Size size = it.next();
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        if (optimalSize == null)
        {
            minDiff = Double.MAX_VALUE;

            it = sizes.iterator();
            while (it.hasNext())
            {
                Size size = it.next();
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);                    
                }
            }
        }
        return optimalSize;
        
    }	

	@Override
	public void onClick(View v)
	{

		// The ids are tested independently, so only the matching handler runs.
		if (v.getId() == Res.id.take_picture)
		{
			takePicture();
		}
		
		if (v.getId() == Res.id.cancel)
		{
			cancel();
		}

		if (v.getId() == Res.id.flip_camera)
		{
			flipCamera();
		}

	}

	public void cancel()
	{
		
		try
		{
			
			// Stops any recording and takes the camera back; a failure, such as no recording
			// running, is ignored.
			mMediaRecorder.stop();
			mMediaRecorder.reset();
			camera.lock();
			
		}
		catch( Throwable t )
		{
			
		}
		setResult( Activity.RESULT_CANCELED );
		finish();
		
	}

	public void takePicture() {
		// Presses are ignored until a preview runs.
		if (inPreview) {
			if ( isVideo )
			{
				
				if ( isRecording )
				{

					if (android.os.Build.VERSION.SDK_INT >= 9) {
						// Stopping: the orientation listener resumes, and the recorder is stopped
						// and reset before the camera is locked again.
						orientationEventListener.enable();
					}

					isRecording = false;
					mMediaRecorder.stop();
					mMediaRecorder.reset();
					try
					{
						
						camera.lock();
						
					}
					catch( Throwable t )
					{
						
					}
					
				}
				else
				{

					// Starting: the orientation is frozen while recording, since mRotation is read
					// once in setupRecorder.
					orientationEventListener.disable();
					setupRecorder();			
					prepareRecorder();
					try
					{
						mMediaRecorder.start();
						isRecording = true;
					}
					catch( Throwable t )
					{
						t.printStackTrace();
						// When start fails, the camera is taken back and the preview restarted,
						// since setupRecorder had stopped it.
						mMediaRecorder.reset();
						try
						{
							camera.lock();
							camera.startPreview();
						}
						catch( Throwable l )
						{
						}
						if (android.os.Build.VERSION.SDK_INT >= 9) {
							orientationEventListener.enable();
						}
					}
					
				}
				View takePicture = findViewById(Res.id.take_picture);
				// The shutter's selected state mirrors isRecording.
				takePicture.setSelected( isRecording );

				
			}
			else
			{
			
				orientationEventListener.disable();

				// On API 9+ the camera's facing decides: front captures at once, back captures in
				// onAutoFocus.
				if (android.os.Build.VERSION.SDK_INT >= 9)
				{
	
					android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
					Camera.getCameraInfo(mCurrentCamera, info);
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						bCanAutoFocus = false;
	
						camera.takePicture(null, null, photoCallback);
						// After a capture the flag stays false, so further presses do nothing.
						inPreview = false;
	
					} else {
						
						// Capture waits for onAutoFocus; while a focus request is pending no new
						// one is made.
						if( autoFocusCallback == null )
						{
	
							bCanAutoFocus = true;
							autoFocusCallback = new AutoFocusCallback();
							camera.autoFocus( autoFocusCallback );
							
						}
						
					}
	
				}
				else
				{
					
					// Below API 9, bCanAutoFocus comes from focusMode; each press requests focus
					// again, reusing one callback.
					if (bCanAutoFocus)
					{
						
						if( autoFocusCallback == null )
						{
							
							autoFocusCallback = new AutoFocusCallback();
							
						}
						
						camera.autoFocus( autoFocusCallback );	
					}
					else
					{
						
						orientationEventListener.disable();
						camera.takePicture( null, null, photoCallback );
						inPreview = false;
					}
				
				}
			
		
			}			

		}

	}

	/**
	 * Receives the JPEG data, the third argument of takePicture.
	 */
	private Camera.PictureCallback photoCallback = new Camera.PictureCallback()
	{
		
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			savePhoto(data);
		}
		
	};

	/**
	 * Stores the captured JPEG, upright, and hands it on.
	 */
	public void savePhoto(byte[] data)
	{
		// Runs on an AsyncTask, so writing and rotating happen off the main thread.
		new SavePhotoTask().execute(data);
	}

	/**
	 * Called once a captured photo is stored at path, before it is handed on.
	 */
	public void onPictureSaved(String path)
	{
	}

	private class AutoFocusCallback implements android.hardware.Camera.AutoFocusCallback {

		@Override
		public void onAutoFocus(boolean Focused, Camera camera) {

			// Captures whatever the focus result, but only if the preview still runs, so a pause
			// in between cancels it.
			if (inPreview)
			{
				
				orientationEventListener.disable();
				
				camera.takePicture(null, null, photoCallback);
				bIsAutoFocused = false;
				inPreview = false;
				autoFocusCallback = null;

			}

		}
	}	
	
	private void handOn(Intent i)
	{
		// Without a class name, the path goes back to the caller as RESULT_OK.
		if (className == null)
		{
			setResult(RESULT_OK, i);
			finish();
		}
		else
		{
			// A null package means the class lives in this app's own package.
			if (packageName == null)
			{
				i.setClassName( getPackageName(), className);
			}
			else
			{
				i.setClassName(packageName, className);
			}
			if (finishActivity)
			{
				startActivity(i);
				finish();
			}
			else
			{
				// 666 is the request code that onActivityResult matches.
				startActivityForResult( i, 666 );
			}
		}
	}

	private class SavePhotoTask extends AsyncTask<byte[], Void, String> 
	 {

		@Override
		protected String doInBackground(byte[]... jpeg)
		{
		
			// Photo mode chooses the file here; any existing file is replaced.
			createFile();
			
			if( photo.exists() )
			{
				photo.delete();
			}

			try
			{
				photo.createNewFile();

				FileOutputStream fos = new FileOutputStream(photo);

				try
				{
					fos.write(jpeg[0]);
					fos.flush();
				}
				finally
				{
					fos.close();
				}
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
				// A write failure returns null, which onPostExecute turns into RESULT_CANCELED.
				return( null );
			}
			
			// A non-zero EXIF rotation means the file is decoded, rotated, re-encoded at quality
			// 100 and swapped in. The re-encoded JPEG carries no EXIF orientation, so its pixels
			// are upright.
			int degrees = getExifOrientation( photo.getAbsolutePath() );
			if( degrees != 0 )
			{
				
				Bitmap bitmap = BitmapFactory.decodeFile( photo.getAbsolutePath() );						
				// Dropping the capture bytes lets them be collected before the rotated bitmap is
				// allocated.
				jpeg[0] = new byte[0];
				
				Matrix m = new Matrix();
				m.postRotate(degrees);
				
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
				bitmap.recycle();
				System.gc();
		      
				File rotatedFile = new File( photo.getAbsolutePath() + ".tmp" );
				
				try
				{
					
					rotatedFile.createNewFile();
					// 4000000 is only the initial capacity; the stream grows as needed.
					ByteArrayOutputStream stream = new ByteArrayOutputStream(4000000);
					rotated.compress( Bitmap.CompressFormat.JPEG, 100, stream );
					rotated.recycle();
					
					FileOutputStream fos = new FileOutputStream(rotatedFile);
					try
					{
						fos.write( stream.toByteArray() );
						fos.flush();
					}
					finally
					{
						fos.close();
					}
					// The original is deleted before the rename. If the rename fails, the
					// temporary file is deleted and null is returned.
					photo.delete();
					if( !rotatedFile.renameTo( photo ) )
					{
						rotatedFile.delete();
						return( null );
					}
					
				}
				catch(Throwable t)
				{
					// Any other failure deletes the temporary file and falls through to return the
					// path.
					t.printStackTrace();
					rotatedFile.delete();
				}
					
			}
			
		    return( photo.getAbsolutePath() );
		}

		@Override
	    protected void onPostExecute(String result) {
			if( result == null )
			{
				setResult( Activity.RESULT_CANCELED );
				finish();
				return;
			}
			
			// The hook runs on the main thread before handOn.
			onPictureSaved(photo.getAbsolutePath());

			Intent i = new Intent();
			i.putExtra("photoPath", photo.getAbsolutePath());
	
			handOn(i);
			
		}
		
	}
	
	   /**
	    * Reads the rotation in degrees stored in the exif orientation tag of the given file.
	    * @param filepath
	    */
	    
		private static int getExifOrientation( String filepath )
		{	
			
		   // Only the three rotate tags map to degrees. Any other value, a missing tag or an
		   // unreadable file gives 0, and a failure to read is logged.
		   int degree = 0;
		   ExifInterface exif = null;
		
		   try {

		       exif = new ExifInterface(filepath);
		
		   } catch (IOException ex) {
		
		       FZLog.v(TAG, "cannot read exif", ex);
		
		   }
		
		   if (exif != null) {
		
		       int orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, -1 );
		       if (orientation != -1) {
		
		           // We only recognize a subset of orientation tag values.
		           switch( orientation ) {
		
		               case ExifInterface.ORIENTATION_ROTATE_90:
		            	   degree = 90;
		                   break;
		
		               case ExifInterface.ORIENTATION_ROTATE_180:
		            	   degree = 180;
		                   break;
		
		               case ExifInterface.ORIENTATION_ROTATE_270:
		            	   degree = 270;
		                   break;
		
		           }
		
		       }
		
		   }
		
		   return degree;
		   
		}
		
		/**
		 * Created in onCreate; capture disables it and preview start or recording stop enable it.
		 */
		protected OrientationEventListener orientationEventListener;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{

			// Only a RESULT_OK for request 666 is handled. If the started activity names another
			// class in its extras, that class is started with all of the extras; otherwise the
			// data goes back to this activity's caller.
			if (requestCode == 666 && resultCode == RESULT_OK)
			{
				String packageName = data.getStringExtra("packageName");
				String className = data.getStringExtra("className");

				if (className == null)
				{
					setResult( RESULT_OK, data );
					finish();
				}
				else
				{
					Intent intent = new Intent();

					if (packageName == null)
					{
						intent.setClassName(getPackageName(),
								data.getStringExtra("className"));
					}
					else
					{
						intent.setClassName(
								data.getStringExtra("packageName"), data.getStringExtra("className"));
					}

					intent.putExtras(data);
					startActivity(intent);
					finish();
				}
			}

		}

		@Override
		public void onInfo( MediaRecorder mr, int what, int extra )
		{
		
			// Reaching either the duration or the file-size limit ends the clip.
			if( what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED )
			{
				
				recordingFinished();
				
			}
			else if( what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED )
			{
				
				recordingFinished();
				
			}
			
		}
		
		public void recordingFinished()
		{
			
			// Stop errors are ignored. The hand-on intent copies this activity's own extras and
			// adds "photoPath".
			isRecording = false;
			try
			{
				
				mMediaRecorder.stop();
				mMediaRecorder.reset();
				camera.lock();
				
			}
			catch( Throwable t )
			{
				
			}
			View takePicture = findViewById(Res.id.take_picture);
			takePicture.setSelected( isRecording );
			
			Intent i = new Intent();
			i.putExtras(getIntent());
			i.putExtra("photoPath", photo.getAbsolutePath());
	
			handOn(i);
			
		}

}
