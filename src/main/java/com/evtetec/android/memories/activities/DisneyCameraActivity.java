/*
 * Runs a camera screen that draws a pose overlay on the live preview, lets the user pick poses
 * from a sliding popup grid or import a gallery image, and captures photos. Each captured or
 * imported image is written into the "cameraPhotos" directory, tagged with EXIF orientation or GPS
 * data, and handed to ImageSavingService with a Messenger wrapping the handler field. The
 * service's reply reaches onPictureSavedService, which closes the progress dialog and opens
 * PreviewDActivity with the photo path and the current scene. A 10 second timer guards every
 * hand-off and shows a retry dialog if no reply comes. Location is requested once at creation,
 * from both network and GPS, and is used for EXIF tags and an in-park analytics flag.
 */
package com.evtetec.android.memories.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.adapters.GridAdapter;
import com.evtetec.android.memories.adapters.PoseAdapter;
import com.evtetec.android.memories.adapters.ThemesAdapter;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.content.AssetProvider;
import com.evtetec.android.memories.dataobjects.AssetObject;
import com.evtetec.android.memories.dataobjects.Scene;
import com.evtetec.android.memories.dataobjects.ThemeObject;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.receivers.ExternalStorageReceiver;
import com.evtetec.android.memories.services.ImageSavingService;
import com.evtetec.android.memories.util.AspectRatioHelper;
import com.evtetec.android.memories.util.DisneyParksHelper;
import com.evtetec.android.memories.views.PopupGridView;
import com.evtetec.android.memories.views.SceneView;
import com.evtetec.android.memories.views.ShutterView;
import com.lorretor.android.camera.CameraActivity;
import com.lorretor.android.device.DeviceInfo;
import com.lorretor.android.resources.Res;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;

public class DisneyCameraActivity extends CameraActivity {

	/**
	 * Overlay layer drawn above the preview; its scene is what selections change and what is
	 * passed to the preview activity.
	 */
	SceneView mSceneView;
	private static final int ACTIVITY_SELECT_IMAGE = 700;
	/**
	 * Holds the flash mode of the camera that is not in use; flipCamera swaps it with mFlashMode
	 * so each camera keeps its own setting.
	 */
	public String oldFlashMode = mFlashMode;
	Intent finishIntent;
	FrameLayout frameLayout;
	ShutterView shutterView;
	/**
	 * Non-null only while a popup grid is open; onClick checks it so that only one popup opens at
	 * a time, and dialogClosed clears it again.
	 */
	PopupGridView mPopupGridView = null;
	PoseAdapter poseAdapter;
	ThemesAdapter themeAdapter;
	/**
	 * Cleared while an imported gallery image is processed, so no GPS tags are written into it;
	 * onPictureSavedService sets it back to true.
	 */
	boolean saveLocationData = true;
	LocationListener locationListener;
	LocationManager locationManager;
	/**
	 * Last fix kept by makeUseOfNewLocation; stays null until a provider reports one.
	 */
	Location location;
	/**
	 * Timeout that runs AutoCloseDialog if the saving service does not reply in time.
	 */
	Timer mCurrentCloseTimer;
	/**
	 * At most one progress dialog exists; showProgress does nothing while this is non-null, and
	 * closeDialogs resets it.
	 */
	ProgressDialog progressDialog;

	public void makeQuestion(String title, String subTitle, String buttonYes,
			String buttonNo, DialogInterface.OnClickListener listener) {
		// Two-button overload whose negative button only cancels the dialog.
		makeQuestion(title, subTitle, buttonYes, buttonNo, listener, null);
	}

	/**
	 * Launch a dialog
	 */
	public void makeQuestion(String title, String subTitle, String buttonYes,
			String buttonNo, DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener listener1) {
		// No dialog is opened once the activity is finishing, so a late callback cannot show one
		// on a closing window.
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The first argument becomes the dialog message and the second its title, so callers
			// pass the question first and the app name second.
			builder.setMessage(title)
					.setCancelable(true)
					.setTitle(subTitle)
					.setPositiveButton(
							buttonYes,
							(listener == null) ? new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}
									: listener)
					.setNegativeButton(
							buttonNo,
							(listener1 == null) ? new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}
									: listener1);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * When true, onCreate skips its forced release of assets and scene views; it is set when the
	 * preview activity returns result 983.
	 */
	boolean mResumingAfterChildActivityCompletion = false;

	/**
	 * Internal listener for popup grid selections
	 */
	PopupGridView.PopupGridViewListener mListener = new PopupGridView.PopupGridViewListener() {

		@Override
		public void choosenObject(final Object asset) {
			// Releases whatever the scene view currently holds before the new asset is applied or
			// the question is shown.
			mSceneView.forceReleaseCurrent();
			// With a decoration present, adding replaces it, so the user confirms first; with
			// none, the asset is added at once in the final else branch.
			if (mSceneView.getScene().hasADecoration()) {
				// Compares the exact class, so only ThemeObject itself takes the theme branch;
				// every other asset takes the pose branch.
				if (asset.getClass() == ThemeObject.class) {
					DisneyAnalytics
							.logAnalyticsEventWithContext(AnalyticEvent.ThemeSelectionNotificationPageView);
					makeQuestion(
							getResources().getString(
									R.string.override_decorations),
							getResources()
									.getString(R.string.disney_app_name),
							getResources().getString(R.string.proceed),
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									String notification = DisneyCameraActivity.this
											.getString(R.string.ThemeSelectionNotificationShown);
									HashMap<String, String> background = new HashMap<String, String>() {
										{
											put("action", "Add");
										}
									};
									DisneyAnalytics.logEvent(notification,
											background);
									DisneyAnalytics
											.logAnalyticsEventWithContext(AnalyticEvent.ThemeSelectionNotificationAdd);
									// clearAll runs before addAsset so the new asset replaces the
									// scene contents instead of being stacked on them.
									if (id == DialogInterface.BUTTON_POSITIVE) {
										mSceneView.clearAll();
										mSceneView
												.addAsset((AssetObject) asset);
									}
									// The popup was told to defer its close in createPopUp, so it
									// is closed here only after the choice has been applied.
									if (mPopupGridView
											.closeAndFinishIsDeferred()) {
										mPopupGridView.closeAndFinish();
									}

								};
							}, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									String notification = DisneyCameraActivity.this
											.getString(R.string.ThemeSelectionNotificationShown);
									HashMap<String, String> background = new HashMap<String, String>() {
										{
											put("action", "Cancel");
										}
									};
									DisneyAnalytics.logEvent(notification,
											background);
									DisneyAnalytics
											.logAnalyticsEventWithContext(AnalyticEvent.ThemeSelectionNotificationCancel);
									// Cancelling leaves both the scene and the open popup
									// unchanged.
									dialog.cancel();
								};
							});
				} else {
					DisneyAnalytics
							.logAnalyticsEventWithContext(AnalyticEvent.PoseSelectionNotificationPageView);
					makeQuestion(

					getResources().getString(R.string.override_pose),
							getResources()
									.getString(R.string.disney_app_name),
							getResources().getString(R.string.proceed),
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									String notification = DisneyCameraActivity.this
											.getString(R.string.PoseSelectionNotificationShown);
									HashMap<String, String> background = new HashMap<String, String>() {
										{
											put("action", "Add");
										}
									};
									DisneyAnalytics.logEvent(notification,
											background);
									DisneyAnalytics
											.logAnalyticsEventWithContext(AnalyticEvent.PoseSelectionNotificationAdd);
									if (id == DialogInterface.BUTTON_POSITIVE) {
										mSceneView.clearAll();
										mSceneView
												.addAsset((AssetObject) asset);
									}
									if (mPopupGridView != null
											&& mPopupGridView
													.closeAndFinishIsDeferred()) {
										mPopupGridView.closeAndFinish();
									}
								};
							}, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									String notification = DisneyCameraActivity.this
											.getString(R.string.PoseSelectionNotificationShown);
									HashMap<String, String> background = new HashMap<String, String>() {
										{
											put("action", "Cancel");
										}
									};
									DisneyAnalytics.logEvent(notification,
											background);
									DisneyAnalytics
											.logAnalyticsEventWithContext(AnalyticEvent.PoseSelectionNotificationCancel);
									dialog.cancel();
								};
							});
				}
			} else {
				// Nothing to override, so the asset goes straight in and the deferred popup is
				// closed.
				mSceneView.addAsset((AssetObject) asset);
				if (mPopupGridView.closeAndFinishIsDeferred()) {
					mPopupGridView.closeAndFinish();
				}
			}
		}

		@Override
		public void dialogClosed() {
			if (mPopupGridView != null) {
				mPopupGridView = null;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Asset state is set up and photos left from an earlier run are deleted before the base
		// activity is created.
		AssetManager.init();
		clearCameraDir();
		// force our layout
		CAMERA_LAYOUT = R.layout.disneycamera;

		// The views looked up just after this call come from the layout chosen above, so
		// CAMERA_LAYOUT must be assigned first.
		super.onCreate(savedInstanceState);

		DisneyAnalytics
				.logAnalyticsEventWithContext(AnalyticEvent.CameraPageView);
		findViewById(R.id.poses_button).setOnClickListener(this);
		findViewById(R.id.themes_button).setOnClickListener(this);
		// disable themes
		findViewById(R.id.themes_button).setVisibility(View.GONE);
		// listener for app self destruct
		IntentFilter filter = new IntentFilter();
		// updateExternalStorageState sends the same action from its Relaunch button, so each
		// listening instance finishes itself.
		filter.addAction("com.evtetec.android.memories.terminate");
		registerReceiver(mTerminateReceiver, filter); // unregistered in onDestroy

		// Dropping and recreating the shared instance makes this screen start from a freshly built
		// asset provider.
		AssetProvider.clearInstance();
		AssetProvider.getSharedInstance();

		/*
		 * Hook up location manager
		 */
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only onLocationChanged does any work; status and provider changes are ignored.
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				DisneyCameraActivity.this.makeUseOfNewLocation(location);
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}
		};
		// Becomes true if at least one provider accepted the request; each request has its own try
		// so a missing provider or permission does not stop the other.
		boolean trying = false;
		try {
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
			trying = true;
		} catch (Throwable t) {

		}
		try {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, locationListener);
			trying = true;
		} catch (Throwable t) {

		}
		// The timer runs on a background thread after 30 s and calls makeUseOfNewLocation with
		// null, which stops updates without changing any fix already kept.
		if (trying) {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					DisneyCameraActivity.this.makeUseOfNewLocation(null);
				}
			}, 30000l);
		}
		// Unit zoom and a transparent background let the camera preview show through the overlay.
		mSceneView = (SceneView) findViewById(R.id.poseLayer);
		mSceneView.setZoom(1.0f);
		mSceneView.setBGColor(Color.TRANSPARENT);
		startPreprocessor();
		// A fresh start releases every asset and scene view; the release is skipped when the flag
		// was set by a returning preview activity.
		if (!mResumingAfterChildActivityCompletion) {
			// force release all assets
			AssetManager.free();
			AssetManager.releaseInMemory();
			AssetManager.releaseAll();
			mSceneView.clearAllViews(); // force SceneViews to release
		}
	}

	/**
	 * Image passed to PoseAdapter when the poses popup is first built; it stays null until
	 * startPreprocessor succeeds.
	 */
	Bitmap bitmap = null;

	/**
	 * Loads "image.jpg" scaled to half the screen width, e.g. 540 for a 1080 px wide screen. On
	 * any failure it posts itself to the handler and tries again on a later pass of the message
	 * loop, repeating until the load succeeds.
	 */
	public void startPreprocessor() {
		try {
			int w = getResources().getDisplayMetrics().widthPixels;
			int h = getResources().getDisplayMetrics().widthPixels / 2;
			bitmap = AssetManager.loadScaledBitmapFromAssets("image.jpg", h);
		} catch (Throwable e) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					DisneyCameraActivity.this.startPreprocessor();
				}
			});
		}
	}

	/**
	 * Runs for the first fix and again from the 30 s timer. It removes the updates and keeps the
	 * given location unless it is null.
	 */
	void makeUseOfNewLocation(Location location) {
		// This local lookup shadows the field of the same name; both refer to the location
		// service.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		locationManager.removeUpdates(locationListener);
		if (location != null) {
			this.location = location;
		}
	}

	/**
	 * Clears the camera photos directory
	 */
	public void clearCameraDir() {
		// createFile places every capture and import inside this directory.
		AssetManager.deleteDirectory("cameraPhotos");
	}

	/**
	 * Blocks a second gallery picker from starting; onClick clears it and onResume sets it again.
	 */
	boolean canContinue = true;

	@Override
	public void onResume() {
		super.onResume();
		canContinue = true;
		AssetManager.killFilterPreProcessor();
		AssetManager.killThemePreProcessor();
		// listens for external storage events
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Registered here and unregistered in onPause, so each register has a matching unregister.
		registerReceiver(mExternalStorageReceiver, filter);

		// Storage events sent while the activity was paused were not received, so the state is
		// checked once on every resume.
		updateExternalStorageState();

		ImageButton but = (ImageButton) findViewById(R.id.imagepickerbutton);
		but.setOnClickListener(this);
		mSceneView.invalidate();

		Runtime.getRuntime().gc();
	}

	/**
	 * Re-attaches this activity as click listener of the image picker button, as onResume also
	 * does.
	 */
	public void showDefault() {
		ImageButton but = (ImageButton) findViewById(R.id.imagepickerbutton);
		but.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Matches the registration in onResume.
		unregisterReceiver(mExternalStorageReceiver);
		AssetManager.releaseAll();
	}

	@Override
	public void cancel() {
		if (mSceneView.getScene().hasADecoration()) {
			makeQuestion(getString(R.string.are_you_sure_live_camera),
					getString(R.string.disney_app_name),
					getString(R.string.close), getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							doCancel();

						}
					});
		} else {
			doCancel();
		}
	}

	/**
	 * Calls the base cancel directly, skipping the confirmation; the dialog's positive button uses
	 * it.
	 */
	public void doCancel() {
		super.cancel();
	}

	/**
	 * Request code for the preview activity started from onPictureSavedService and handled in
	 * onActivityResult.
	 */
	private static final int ACTIVITY_ACTION = 666;
	/**
	 * Set by createFile and reused by onPictureSavedService as the EXIF DateTime of the same
	 * photo.
	 */
	Date date = null;

	@Override
	public void createFile() {
		date = new Date();
		String path = date.getTime() + "";
		if (filePath != null) {
			path = filePath;
		}
		photo = new File(AssetManager.createPathForImage(path, "cameraPhotos"));
	}

	/**
	 * Truncates the degrees and formats them as a rational with empty parts, e.g. 28.9 gives
	 * "28/1,,".
	 */
	public String convertToTime(double degrees) {

		int d = (int) degrees;

		return d + "/1,,";
	}

	/**
	 * Lets doResize lay out the preview only the first time it runs.
	 */
	boolean doOnce = true;

	@Override
	public void onPictureSaved(String path) {
	}

	/**
	 * The field is nulled even when no dialog was open, so the next showProgress always creates a
	 * new one.
	 */
	public void closeDialogs() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Creates an indeterminate dialog only when none is showing, so repeated calls keep a single
	 * dialog.
	 */
	public void showProgress(String title, String message, boolean cancellable) {
		if (progressDialog == null) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setTitle(title);
			dialog.setCancelable(cancellable);
			dialog.setIndeterminate(true);
			dialog.setMessage(message);
			dialog.show();
			progressDialog = dialog;
		}
	}

	/**
	 * Runs on every reply from the saving service; clearing takingPicture lets the shutter work
	 * again.
	 */
	public void onPictureSavedService() {

		closeDialogs();
		takingPicture = false;
		if (!isFinishing()) {
			// A false flag marks an imported image: no GPS tags are written and the flag is reset
			// for the next capture.
			if (saveLocationData) {
				if (location != null) {
					try {
						// /writing GPS info into image attributes.
						ExifInterface attributes = new ExifInterface(
								photo.getAbsolutePath());
						// FORMAT_SECONDS gives "D:M:S.fraction"; the seconds lose their fraction
						// and each part becomes an EXIF rational. E.g. 28.4187 gives
						// "28:25:7.32…", written as "28/1,25/1,7/1". The absolute value is used
						// because the sign goes into the Ref tag.
						String blat = Location.convert(
								Math.abs(location.getLatitude()),
								Location.FORMAT_SECONDS);
						String[] split = blat.split(":");
						String[] secnds = split[2].split("\\.");
						String seconds;

						if (secnds.length == 0) {
							seconds = split[2];
						} else {
							seconds = secnds[0];
						}
						blat = split[0] + "/1," + split[1] + "/1," + seconds
								+ "/1";
						attributes.setAttribute("GPSLatitude", blat);
						// Only positive latitudes are "N", so exactly 0 is written as "S";
						// longitude below follows the same rule with "E" and "W".
						attributes.setAttribute("GPSLatitudeRef",
								location.getLatitude() > 0 ? "N" : "S");

						String blon = Location.convert(
								Math.abs(location.getLongitude()),
								Location.FORMAT_SECONDS);
						String[] splons = blon.split(":");
						String[] secnds2 = splons[2].split("\\.");

						if (secnds2.length == 0) {
							seconds = splons[2];
						} else {
							seconds = secnds2[0];
						}

						blon = splons[0] + "/1," + splons[1] + "/1," + seconds
								+ "/1";
						attributes.setAttribute("GPSLongitude", blon);
						attributes.setAttribute("GPSLongitudeRef",
								location.getLongitude() > 0 ? "E" : "W");
						// Uses the time recorded by createFile, in the colon-separated pattern
						// EXIF expects.
						attributes.setAttribute("DateTime", new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(date));
						attributes.saveAttributes();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				saveLocationData = true;
			}

			// The preview activity receives the photo path and, when present, the current scene.
			finishIntent = new Intent(this, PreviewDActivity.class);
			finishIntent.putExtra("photoPath", photo.getAbsolutePath());
			if (!DisneyCameraActivity.this.isFinishing()) {
				if (mSceneView != null)
					mSceneView.bind();
				if (mSceneView.getScene() != null)
					finishIntent.putExtra("SCENE", mSceneView.getScene());
				if (finishIntent != null) {
					if (!DisneyCameraActivity.this.isFinishing()) {
						// The result comes back to onActivityResult with request code
						// ACTIVITY_ACTION.
						startActivityForResult(finishIntent, ACTIVITY_ACTION);
					}
				}
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Layout sizes are set once the window is attached and the display can be measured.
		doResize();
	}

	/**
	 * Sizes the preview to what AspectRatioHelper.computeSize returns for the available space and
	 * centres it with equal margins. The height is reduced by dip(57) and increased by dip(9)
	 * first. For example, a returned size of 1080x1440 in a 1080x1776 space gives XPad 0 and YPad
	 * 168.
	 */
	public synchronized void doResize() {
		if (doOnce) {
			doOnce = false;
			int Measuredheight = 0;
			Point size = new Point();
			WindowManager w = getWindowManager();
			// API 11 and later read the display size with getSize; older versions read only the
			// height. The width always comes from display metrics.
			if (Build.VERSION.SDK_INT >= 11) {
				w.getDefaultDisplay().getSize(size);
				int measuredWidth = size.x;
				Measuredheight = size.y;
			} else {
				Display d = w.getDefaultDisplay();
				d.getWidth();
				Measuredheight = d.getHeight();
			}
			int Measuredwidth = getResources().getDisplayMetrics().widthPixels;
			Measuredheight -= DeviceInfo.dip(57, this);
			Measuredheight += DeviceInfo.dip(9, this);
			size = AspectRatioHelper.computeSize(Measuredwidth,
					Measuredheight);
			float dif = Measuredwidth - size.x;
			int XPad = (int) (dif / 2f);
			int YPad = (int) ((Measuredheight - size.y) / 2f);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.preview)
					.getLayoutParams();
			params.height = (int) size.y;
			params.width = (int) size.x;
			params.setMargins(XPad, YPad, XPad, YPad);
			findViewById(R.id.preview).setLayoutParams(params);

			// moved the poselayer with preview
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) findViewById(
					R.id.poseLayer).getLayoutParams();
			params1.height = (int) size.y;
			params1.width = (int) size.x;
			params1.setMargins(XPad, YPad, XPad, YPad);
			findViewById(R.id.poseLayer).setLayoutParams(params1);

		}
	}

	/**
	 * Builds a popup grid for the given adapter and opens it. The top margin equal to the screen
	 * height starts it below the visible area. Closing on selection is deferred so the listener
	 * can close it after applying the choice.
	 */
	public void createPopUp(GridAdapter inAdapter,
			PopupGridView.PopupGridViewListener inListener, String title) {
		mPopupGridView = new PopupGridView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = getResources().getDisplayMetrics().heightPixels;
		((RelativeLayout) findViewById(R.id.cameraRoot)).addView(mPopupGridView,
				params);
		mPopupGridView.setTitle(title);
		inAdapter.setRefreshable(mPopupGridView);
		mPopupGridView.setAdapter(inAdapter);
		mPopupGridView.deferCloseAndFinish(true);
		// Marks the adapter's asset set as current; onBackPressed resets it to an empty name when
		// the popup is dismissed.
		AssetManager.setCurrent(inAdapter.getName());
		mPopupGridView.setListener(inListener);
		mPopupGridView.setNumberOfColumns(inAdapter.getColumnCount());
		int width = getResources().getDisplayMetrics().widthPixels;
		// Splits the screen width evenly, e.g. 1080 px with 3 columns gives 360 px columns.
		mPopupGridView.setColumnWidth(width / inAdapter.getColumnCount());
		mSceneView.dismissMenu();
		mPopupGridView.open();

	}

	@Override
	public synchronized void onClick(View v) {
		if (v.getId() == R.id.poses_button) {
			if (mPopupGridView == null) {
				// The adapter is built once and reused, so later popups keep its selection state.
				if (poseAdapter == null) {
					poseAdapter = new PoseAdapter(bitmap);
				}
				DisneyAnalytics.logEvent(getString(R.string.cameraposetapped));
				DisneyAnalytics
						.logAnalyticsEventWithContext(AnalyticEvent.CameraPose);
				createPopUp(poseAdapter, mListener, getString(R.string.poses));
			}
		}
		{
			if (v.getId() == R.id.themes_button) {
				if (mPopupGridView == null) {
					if (themeAdapter == null) {
						themeAdapter = new ThemesAdapter(
								new AssetManager.DCAMERA_VAR());
					}
					DisneyAnalytics
							.logEvent(getString(R.string.camerathemetapped));
					DisneyAnalytics
							.logAnalyticsEventWithContext(AnalyticEvent.CameraTheme);
					createPopUp(themeAdapter, mListener,
							getString(R.string.themes));
				}
			}
		}
		// canContinue blocks repeated picker launches until the next onResume.
		if (v.getId() == R.id.imagepickerbutton && canContinue) {
			canContinue = false;
			DisneyAnalytics.logEvent(getString(R.string.cameraphotostapped));
			DisneyAnalytics
					.logAnalyticsEventWithContext(AnalyticEvent.CameraPhotos);
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			startActivityForResult(i, ACTIVITY_SELECT_IMAGE);

		}
		if (v.getId() == R.id.take_picture) {
			// A park helper result other than -1 logs the tap as inside a park; any other result,
			// or no location at all, logs it as outside.
			if (location != null) {
				if (DisneyParksHelper.isInPark((float) location.getLatitude(),
						(float) location.getLongitude()) != -1) {
					HashMap<String, String> map = new HashMap<String, String>() {
						{
							put("inPark", "Yes");
						}
					};
					DisneyAnalytics.logEvent(
							getString(R.string.cameratakepicturetapped), map);
					DisneyAnalytics.logAnalyticsEventWithContext(
							AnalyticEvent.CameraTakePicture, map);
				} else {

					HashMap<String, String> map = new HashMap<String, String>() {
						{
							put("inPark", "No");
						}
					};
					DisneyAnalytics.logEvent(
							getString(R.string.cameratakepicturetapped), map);
					DisneyAnalytics.logAnalyticsEventWithContext(
							AnalyticEvent.CameraTakePicture, map);

				}
			} else {
				HashMap<String, String> map = new HashMap<String, String>() {
					{
						put("inPark", "No");
					}
				};
				DisneyAnalytics.logEvent(
						getString(R.string.cameratakepicturetapped), map);
				DisneyAnalytics.logAnalyticsEventWithContext(
						AnalyticEvent.CameraTakePicture, map);
			}
			takePicture();
		}
		if (v.getId() == R.id.cancel) {
			DisneyAnalytics.logEvent(getString(R.string.cameracanceltapped));
			DisneyAnalytics
					.logAnalyticsEventWithContext(AnalyticEvent.CameraCancel);
			cancel();
		}
		if (v.getId() == R.id.flash_button) {
			DisneyAnalytics.logEvent(getString(R.string.cameraflashtapped));
			DisneyAnalytics
					.logAnalyticsEventWithContext(AnalyticEvent.CameraFlash);
			this.toggleFlashMode();
		}
		if (v.getId() == R.id.flip_camera) {
			DisneyAnalytics
					.logEvent(getString(R.string.cameratogglecameratapped));
			DisneyAnalytics
					.logAnalyticsEventWithContext(AnalyticEvent.CameraFlip);
			flipCamera();
		}
	}

	/**
	 * Set by takePicture and cleared by onPictureSavedService or by the timeout dialog.
	 */
	boolean takingPicture = false;
	/**
	 * Created when the activity is constructed; every Messenger sent to the saving service wraps
	 * the instance held here at that moment.
	 */
	private Handler handler = getServiceHandler();

	@Override
	public synchronized void takePicture() {
		if (!takingPicture) {
			takingPicture = true;
			super.takePicture();
		}
	}

	@Override
	public void onBackPressed() {
		if (mPopupGridView != null) {
			mPopupGridView.close();
			AssetManager.setCurrent("");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void flipCamera() {
		String flashmode2 = mFlashMode;
		mFlashMode = oldFlashMode;
		oldFlashMode = flashmode2;
		super.flipCamera();
	}

	@Override
	public void toggleFlashMode() {
		super.toggleFlashMode();
		if (mFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)) {
			((ImageButton) findViewById(R.id.flash_button))
					.setImageResource(R.drawable.camera_flash_auto_btn);
		} else if (mFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF)) {
			((ImageButton) findViewById(R.id.flash_button))
					.setImageResource(R.drawable.camera_flash_off_btn);
		} else if (mFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON)) {
			((ImageButton) findViewById(R.id.flash_button))
					.setImageResource(R.drawable.camera_flash_btn);
		} else if (mFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_RED_EYE)) {
			((ImageButton) findViewById(R.id.flash_button))
					.setImageResource(R.drawable.camera_redeye_btn);
		}

	}

	@Override
	public void flashMode() {
		super.flashMode();
		if (mFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)) {
			((ImageButton) findViewById(R.id.flash_button))
					.setImageResource(R.drawable.camera_flash_auto_btn);
		} else if (mFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF)) {
			((ImageButton) findViewById(R.id.flash_button))
					.setImageResource(R.drawable.camera_flash_off_btn);
		} else if (mFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON)) {
			((ImageButton) findViewById(R.id.flash_button))
					.setImageResource(R.drawable.camera_flash_btn);
		} else if (mFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_RED_EYE)) {
			((ImageButton) findViewById(R.id.flash_button))
					.setImageResource(R.drawable.camera_redeye_btn);
		}
	}

	@Override
	public void cameraPreviewSize(int w, int h) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		DSize os = _getOptimalSize(sizes, getResources().getDisplayMetrics().widthPixels, 
				getResources().getDisplayMetrics().heightPixels, 3f / 4f);
		if(sizes != null) {
			parameters.setPreviewSize(os.width, os.height);
		}
	}
	@Override
	public void cameraPhotoSize(int w, int h) {
		List<Camera.Size> picSizes = parameters.getSupportedPictureSizes();
		
		DSize optimalPicSize = _getOptimalSize(picSizes, 960, 1280, 3f/4f );
		
		if(picSizes != null) {
			parameters.setPictureSize(optimalPicSize.width, optimalPicSize.height);
		}
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ACTIVITY_SELECT_IMAGE) {
			if (resultCode == RESULT_OK) {
				try {
					createFile();
					Uri selectedImage = data.getData();

					InputStream imageStream = getContentResolver()
							.openInputStream(selectedImage);

					FileOutputStream out = null;
					try {
						out = new FileOutputStream(
								photo.getAbsolutePath());
						// The explicit closes cover the normal path; the quiet closes in finally
						// also release both streams when the copy throws.
						IOUtils.copy(imageStream, out);
						imageStream.close();
						out.close();
					} finally {
						IOUtils.closeQuietly(imageStream);
						IOUtils.closeQuietly(out);
					}
					saveLocationData = false;
					showProgress(getString(R.string.disney_app_name),
							getString(R.string.preparing), false);

					// hand the copied image to the saving service
					Intent service = new Intent(this, ImageSavingService.class);
					// The same handler is used as for captures, so the reply also ends in
					// onPictureSavedService.
					Messenger mMessenger = new Messenger(handler);
					service.putExtra("MESSENGER", mMessenger);

					service.putExtra("imageFilePath", photo.getAbsolutePath());

					startService(service);
					scheduleTimer();
				} catch (Throwable t) {
					t.printStackTrace();
					closeDialogs();
					makeDialog(
							getString(R.string.please_try_recapture_or_reimport),
							getString(R.string.disney_app_name), null);
				}
			}
		} else if (requestCode == ACTIVITY_ACTION
				&& resultCode == 983) {
			// force release all assets
			AssetManager.free();
			AssetManager.releaseInMemory();
			AssetManager.releaseAll();
			mResumingAfterChildActivityCompletion = true;
			if (resultCode == 983) {
				// the scene comes back as a serializable extra
				Scene scene = (Scene) data.getSerializableExtra("SCENE");
				mSceneView.setScene(scene);
				if (poseAdapter != null)
					poseAdapter.setSelectedItem(scene.getPose());
			} else if (resultCode == 0) {
				mSceneView.clearAll();
				if (poseAdapter != null) {
					poseAdapter.setSelected(0);
				}
			}
		} else {
			// Every other request is left to the base activity.
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

    /**
     * Picks the supported size whose ratio, read with the shorter side first, is closest to
     * idealAspectRatio, and breaks ties by area against w*h. A null or empty list returns w and h
     * unchanged.
     */
    private DSize _getOptimalSize(List<Camera.Size> sizes, int w, int h, float idealAspectRatio) {

        DSize optimalSize = new DSize(w,h);

        if (sizes == null || sizes.size() < 1)
            return optimalSize;

        int optimal = 0;
        float tempWidth = sizes.get(0).width;
        float tempHeight = sizes.get(0).height;

		// Square sizes say nothing about orientation, so the first non-square entry decides
		// whether the list is landscape.
		int check_index = 0;
		while (check_index < sizes.size()) {
			if (sizes.get(check_index).width != sizes.get(check_index).height)
				break;
			check_index ++;
		}
        
        boolean invert = false;
        // A wider-than-tall entry means every size is read inverted, so the ratios compare as
        // width over height in portrait.
        if (sizes.get(check_index).width > sizes.get(check_index).height) {
            tempWidth  = sizes.get(check_index).height;
            tempHeight = sizes.get(check_index).width;
            invert     = true;
            optimalSize.isInverted = true;
        }

		float optimal_ar = tempWidth / tempHeight;

        for (int i = 0; i < sizes.size(); i++) {
            tempWidth  = sizes.get(i).width;
            tempHeight = sizes.get(i).height;
            if(invert) {//If the supported sizes are upside down, invert again to get the correct picture aspect ratio
                tempWidth  = sizes.get(i).height;
                tempHeight = sizes.get(i).width;
            }

            // E.g. 1280x960 read inverted gives 0.75, exactly 3/4; 1920x1080 gives 0.5625, which
            // is 0.1875 away.
            float ar = tempWidth / tempHeight;

            if (Math.abs(ar - idealAspectRatio) < Math.abs(optimal_ar - idealAspectRatio)) {
                optimal = i;
                optimal_ar = ar;
            }
            else if (Math.abs(ar - idealAspectRatio) == Math.abs(optimal_ar - idealAspectRatio)) {
                // If two or more are equally close, pick the one closest to w * h
				int optimal_area = sizes.get(optimal).width * sizes.get(optimal).height;
				float tempArea = tempHeight * tempWidth;
                if (optimal_area < w*h && ! (tempArea < optimal_area) ) {
                    optimal   = i;
                    optimal_ar = ar;
                }
                else if (optimal_area > w*h && tempArea >= w*h && tempArea < optimal_area) {
                    optimal   = i;
                    optimal_ar = ar;
                }
            }
        }

        // The raw camera entry is returned, not the inverted reading used for comparison.
        optimalSize.width = sizes.get(optimal).width;
        optimalSize.height = sizes.get(optimal).height;
        return optimalSize;
	}

	/**
	 * Width and height pair; isInverted records that the camera listed its sizes landscape.
	 */
	private class DSize {
		public int width;
		public int height;
		public boolean isInverted = false;
		
		public DSize() {}
		
		public DSize(int w, int h) {
			width = w;
			height = h;
		}
	}
	
	/**
	 * Each reply installs a fresh handler for the next hand-off, cancels the timeout, and calls
	 * onPictureSavedService whatever arg1 and obj hold.
	 */
	public Handler getServiceHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {

				handler = getServiceHandler();
				cancelTimer();
				Object path = msg.obj;
				if (msg.arg1 == RESULT_OK && path != null) {
					onPictureSavedService();
				} else {
					onPictureSavedService();
				}
			}
		};
	}

	/**
	 * Writes the JPEG bytes, stamps the orientation, then hands the file to the saving service.
	 * A write error ends the flow and asks the user to retake or reimport.
	 */
	@Override
	public void savePhoto(byte[] data) {
		// View.post creates the progress dialog on the UI thread.
		mSceneView.post(new Runnable() {

			@Override
			public void run() {
				DisneyCameraActivity.this.showProgress(
						getString(R.string.disney_app_name),
						getString(R.string.preparing), false);
			}
		});
		// we don't need our assets anymore as we are pausing.
		AssetManager.releaseAll();
		createFile();

		// Any file with the same name is removed so the write starts from an empty file.
		if (photo.exists()) {
			photo.delete();
		}
		FileOutputStream fos = null;
		try {
			photo.createNewFile();
			fos = new FileOutputStream(photo);
			fos.write(data);
			fos.flush();

			fos.close();
		} catch (Throwable t) {
			IOUtils.closeQuietly(fos);
			new AutoCloseDialog().run();
			return;
		}

		// Maps the orientation state set by orientationChanged to an EXIF Orientation value, e.g.
		// state 3 gives "6"; any state outside 1 to 8 keeps "1".
		String rotation = "1";
		switch (getOrientation()) {
		case 1:
			rotation = "3";
			break;
		case 2:
			rotation = "4";
			break;
		case 3:
			rotation = "6";
			break;
		case 4:
			rotation = "8";
			break;
		case 5:
			rotation = "2";
			break;
		case 6:
			rotation = "3";
			break;
		case 7:
			rotation = "6";
			break;
		case 8:
			rotation = "8";
			break;
		default:
			break;

		}

		try {
			// /writing orientation into image attributes.
			ExifInterface attributes = new ExifInterface(
					photo.getAbsolutePath());
			// A failure here is only logged; the file still goes to the saving service.
			attributes.setAttribute("Orientation", rotation);
			attributes.saveAttributes();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent service = new Intent(this, ImageSavingService.class);
		Messenger mMessenger = new Messenger(handler);
		service.putExtra("MESSENGER", mMessenger);
		// From API 9 the facing of the current camera is passed so the service can handle front
		// and back images.
		if (Build.VERSION.SDK_INT >= 9) {
			// lets adjust this for front facing or back facing
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(mCurrentCamera, info);
			service.putExtra("facingInt", info.facing);
		}
		service.putExtra("imageFilePath", photo.getAbsolutePath());

		startService(service);
		// The timeout starts only after the service has been started.
		scheduleTimer();
	}

	/**
	 * Cancelling the Timer discards its pending AutoCloseDialog.
	 */
	public void cancelTimer() {
		if (mCurrentCloseTimer != null)
			mCurrentCloseTimer.cancel();
	}

	/**
	 * Cancels any earlier timer first, so only one timeout is pending; the task runs after 10 s.
	 */
	public void scheduleTimer() {
		cancelTimer();
		mCurrentCloseTimer = new Timer();
		try {
			mCurrentCloseTimer.schedule(new AutoCloseDialog(), 10000);
		} catch (Throwable t) {

		}
	}

	/**
	 * Runs on the timer thread and posts its UI work to mHandler. It closes the progress dialog,
	 * re-enables the shutter, shows the retry message, and refreshes the camera. With no camera,
	 * it replaces any pending switchCameraRunnable with one due in 300 ms; otherwise it hides the
	 * preview surface.
	 */
	public class AutoCloseDialog extends TimerTask {
		@Override
		public void run() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					DisneyCameraActivity.this.closeDialogs();
					takingPicture = false;
					DisneyCameraActivity.this.makeDialog(
							getString(R.string.please_try_recapture_or_reimport),
							getString(R.string.disney_app_name), null);
					cameraRefreshNow = true;
					if (camera == null) {
						cameraRefreshNow = false;
						mHandler.removeCallbacks(switchCameraRunnable);
						mHandler.postDelayed(switchCameraRunnable, 300);
					} else {
						((SurfaceView) findViewById(Res.id.preview)).setVisibility(View.GONE);
					}

				}
			});
		}
	}

	/**
	 * Builds the dialog on the parent activity when this one is hosted inside another; it returns
	 * null without showing anything when finishing.
	 */
	public AlertDialog makeDialog(String message, String title,
			final DialogInterface.OnClickListener onClickListener) {
		AlertDialog alert = null;
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder((getParent() != null) ? getParent() : this);
			builder.setMessage(message)
					.setCancelable(true)
					.setTitle(title)
					.setPositiveButton("OK",
							(onClickListener == null) ? new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}
									: onClickListener);
			alert = builder.create();
			alert.show();
		}
		return alert;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPopupGridView = null;
		mSceneView = null;
		// Matches the registration in onCreate.
		unregisterReceiver(mTerminateReceiver);
	}

	BroadcastReceiver mTerminateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			DisneyCameraActivity.this.finish(); // close this instance of the
												// activity
		}

	};
	BroadcastReceiver mExternalStorageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each mount or removal event re-runs the same check as onResume.
			updateExternalStorageState();
		}
	};

	/**
	 * When storage is not mounted and ExternalStorageReceiver allows it, shows a dialog that
	 * cannot be dismissed. Its Relaunch button broadcasts the terminate action, which finishes
	 * this and any other listening instance, and starts MainDActivity.
	 */
	protected void updateExternalStorageState() {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			if (ExternalStorageReceiver.shouldKillApp()) {
				AlertDialog.Builder builder = new AlertDialog.Builder((getParent() != null) ? getParent() : this);
				builder.setMessage(getString(R.string.external_storage_removed))
						.setCancelable(true)
						.setTitle(getString(R.string.disney_app_name))
						.setPositiveButton(
								"Relaunch",
								(new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										sendBroadcast(new Intent(
												"com.evtetec.android.memories.terminate"));
										Intent intent = new Intent(
												DisneyCameraActivity.this,
												MainDActivity.class);
										DisneyCameraActivity.this
												.startActivity(intent);
									}
								}));
				AlertDialog alert = builder.create();
				// Overrides the builder's cancelable setting, so only the Relaunch button closes
				// the dialog.
				alert.setCancelable(false);
				alert.show();

			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start opens an analytics session and the matching onStop ends it.
		DisneyAnalytics.onStartSession(this, getString(R.string.flurry_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		DisneyAnalytics.onEndSession(this);
	}

	@Override
	public void orientationChanged(int orientation) {
		int mOrientation = getOrientation();
		int lastorientation = mOrientation;
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		boolean facingFront = false;
		if (Build.VERSION.SDK_INT >= 9) {
			//see if we are on front or back facing
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(mCurrentCamera, info);
			facingFront = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		} 
		// Facing can only be read from API 9; older devices always use the back camera mapping.
		if (facingFront) {
			if(display.getOrientation() == 0) { //portrait
				if (orientation < 315 && orientation >= 45) {
					if (orientation < 315
							&& orientation >= 225) {
						if (mOrientation != 7) {
							mOrientation = 7;
						}
					
					} else if (orientation < 225
							&& orientation >= 135) {
						if (mOrientation != 7) {
							mOrientation = 7;
						}
					} else if (orientation < 135
							&& orientation > 45) {
						if (mOrientation != 8) {
							mOrientation = 8;
						}
					}
				} else {
					if (mOrientation != 8) {
						mOrientation = 8;
					}
				}
			} else {
				if (orientation < 315 && orientation >= 45) {
					if (orientation < 315
							&& orientation >= 225) {
						if (mOrientation != 6) {
							mOrientation = 6;
						}
					
					} else if (orientation < 225
							&& orientation >= 135) {
						if (mOrientation != 8) {
							mOrientation = 8;
						}
					} else if (orientation < 135
							&& orientation > 45) {
						if (mOrientation != 5) {
							mOrientation = 5;
						}
					}
				} else {
					if (mOrientation != 7) {
						mOrientation = 7;
					}
				}
			}
		} else {

			if(display.getOrientation() == 0) { //portrait
				if (orientation < 315 && orientation >= 45) {
					if (orientation < 315
							&& orientation >= 225) {
						if (mOrientation != 3) {
							mOrientation = 3;
						}
					
					} else if (orientation < 225
							&& orientation >= 135) {
						if (mOrientation != 4) {
							mOrientation = 4;
						}
					} else if (orientation < 135
							&& orientation > 45) {
						if (mOrientation != 4) {
							mOrientation = 4;
						}
					}
				} else {
					if (mOrientation != 3) {
						mOrientation = 3;
					}
				}
			} else {
				if (orientation < 315 && orientation >= 45) {
					if (orientation < 315
							&& orientation >= 225) {
						if (mOrientation != 1) {
							mOrientation = 1;
						}
					
					} else if (orientation < 225
							&& orientation >= 135) {
						if (mOrientation != 2) {
							mOrientation = 2;
						}
					} else if (orientation < 135
							&& orientation > 45) {
						if (mOrientation != 2) {
							mOrientation = 2;
						}
					}
				} else {
					if (mOrientation != 1) {
						mOrientation = 1;
					}
				}
			
			}
		}
		// Stored through the base class; savePhoto reads it back with getOrientation when writing
		// the EXIF tag.
		setOrientation(mOrientation);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// noop for search key
		return keyCode == KeyEvent.KEYCODE_SEARCH ? true : super.onKeyDown(
				keyCode, event);
	}
}
