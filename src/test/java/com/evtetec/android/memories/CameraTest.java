/*
 * Drives the camera screen from the main screen's camera button to the photo preview under
 * Robolectric, with PictureCamera in place of the platform camera's shadow so each shot yields a
 * JPEG the test built. openCamera registers two lenses, opens the camera activity and replays the
 * preview surface callbacks; tests then click its buttons. saveAndPreview waits for the camera to
 * start ImageSavingService, runs it synchronously and checks that the preview activity is started
 * next. PictureCamera.picture is a static field that the tests which shoot through PictureCamera
 * set before clicking take_picture.
 */
package com.evtetec.android.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;

import com.evtetec.android.memories.activities.DisneyCameraActivity;
import com.evtetec.android.memories.activities.MainDActivity;
import com.evtetec.android.memories.activities.PreviewDActivity;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.PoseObject;
import com.evtetec.android.memories.services.ImageSavingService;
import com.evtetec.android.memories.services.PublishableImageService;
import com.evtetec.android.memories.util.DisneyParksHelper;
import com.evtetec.android.memories.views.SceneView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.PictureCamera.class)
public class CameraTest extends AppTest {

	/** The device's camera: it hands over the picture that the test gives it, as a sensor would. */
	@Implements(Camera.class)
	public static class PictureCamera extends ShadowCamera {
		/**
		 * Static because Robolectric, not the test, creates the shadow instance, so the test
		 * reaches it only through the class; a null value would be passed on as it is.
		 */
		static byte[] picture;
		@RealObject
		Camera real;

		/**
		 * Calls only the jpeg callback, at once and on the calling thread, with the test's bytes
		 * and the real Camera; the shutter and raw callbacks are never invoked.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(picture, real);
		}
	}

	/**
	 * Encodes a solid green bitmap at JPEG quality 90, keeping width by height exactly, so the
	 * saved size can be checked against these two numbers.
	 */
	private static byte[] jpeg(int width, int height) {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Opens the camera from the main screen, on a phone with a back and a front camera. */
	private static DisneyCameraActivity openCamera() throws Exception {
		// Called before anything else: withTooLittleSpaceTheCameraDoesNotOpen leaves it out and
		// gets the not_enough_space dialog instead of the camera.
		roomOnDisk();
		// Facing 0 and 1 are the platform's CAMERA_FACING_BACK and CAMERA_FACING_FRONT, so the
		// flip button has a second lens to switch to.
		for (int facing = 0; facing < 2; facing++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			ShadowCamera.addCameraInfo(facing, info);
		}
		MainDActivity main = Robolectric.buildActivity(MainDActivity.class).setup().get();
		// Lets work the main screen posted during setup run before the click.
		idle();
		main.findViewById(R.id.camera).performClick();
		DisneyCameraActivity camera = startNext();
		// The host creates the preview's surface.
		SurfaceHolder holder = ((SurfaceView) camera.findViewById(R.id.preview)).getHolder();
		// Created before changed, the order the platform reports them in; 960 by 1280 is the
		// portrait surface size used throughout.
		camera.surfaceCreated(holder);
		camera.surfaceChanged(holder, PixelFormat.OPAQUE, 960, 1280);
		return camera;
	}

	/** Runs the saving service that the camera started, and returns the preview it opens. */
	private static Intent saveAndPreview(DisneyCameraActivity camera) {
		// The photo is written by a background task before the service starts.
		Intent[] saving = new Intent[1];
		// The one-element array lets the lambda keep the intent it found; idleUntil repeats until
		// the camera has started the saving service.
		idleUntil(() -> (saving[0] = startedService(ImageSavingService.class)) != null);
		// Runs the service's work on the test thread instead of waiting for a worker.
		Robolectric.buildIntentService(ImageSavingService.class, saving[0]).create().handleIntent();
		// Lets what the service posted to the main thread run, so the camera can react and start
		// the preview.
		idle();
		Intent preview = shadowOf(camera).getNextStartedActivity();
		assertEquals(PreviewDActivity.class.getName(), preview.getComponent().getClassName());
		return preview;
	}

	@Test
	public void takeAPhotoAndItOpensUprightInThePreview() throws Exception {
		DisneyCameraActivity camera = openCamera();
		PictureCamera.picture = jpeg(160, 120);
		// The sensor reports the phone held upright.
		OrientationEventListener sensor = field(camera, "orientationEventListener");
		// Angle 0 is given before the shot, so the orientation is known when the picture arrives.
		sensor.onOrientationChanged(0);
		camera.findViewById(R.id.take_picture).performClick();
		idle();
		Intent preview = saveAndPreview(camera);
		// inJustDecodeBounds reads only the image header, filling outWidth and outHeight without
		// decoding pixels.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(preview.getStringExtra("photoPath"), bounds);
		// The sensor picture is 160 wide and 120 high; the preview file is 120 by 160, the same
		// image turned a quarter.
		assertEquals(120, bounds.outWidth);
		assertEquals(160, bounds.outHeight);
	}

	@Test
	public void theBackCameraFocusesAndTakesEveryShot() throws Exception {
		DisneyCameraActivity camera = openCamera();
		// After flipping, the surface is destroyed and created again, as the host would do, so the
		// activity goes through closing and reopening with the other lens selected.
		camera.findViewById(R.id.flip_camera).performClick();
		SurfaceHolder holder = ((SurfaceView) camera.findViewById(R.id.preview)).getHolder();
		camera.surfaceDestroyed(holder);
		camera.surfaceCreated(holder);
		PictureCamera.picture = jpeg(120, 160);
		// Two shots in a row check that a second picture after returning from the preview still
		// goes through focusing and saving.
		for (int shot = 0; shot < 2; shot++) {
			// The preview shows again, as after the preview's Keep.
			camera.surfaceChanged(holder, PixelFormat.OPAQUE, 960, 1280);
			camera.findViewById(R.id.take_picture).performClick();
			// Read again on each shot so the focus callback is delivered to whichever Camera the
			// activity holds at that moment.
			Camera lens = field(camera, "camera");
			// Reports focus as successful; the test then expects a saving service, so on this lens
			// the picture must follow the focus callback.
			shadowOf(lens).invokeAutoFocusCallback(true, lens);
			idle();
			saveAndPreview(camera);
		}
	}

	@Test
	public void aPhotoTakenInAParkIsSavedInThatParksAlbum() throws Exception {
		DisneyCameraActivity camera = openCamera();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(28.3852);
		fix.setLongitude(-81.5639);
		// Feeds the fix to the shadowed location manager, where the camera can read it for the
		// photo.
		shadowOf((LocationManager) camera.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		PictureCamera.picture = jpeg(120, 160);
		camera.findViewById(R.id.take_picture).performClick();
		idle();
		PreviewDActivity preview = start(PreviewDActivity.class, saveAndPreview(camera));
		// With the next insert id set to 1, the gallery insert returns the images URI ending in
		// /1, and the registered stream takes the bytes written there.
		shadowOf(preview.getContentResolver()).registerOutputStream(
				Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new ByteArrayOutputStream());
		shadowOf(preview.getContentResolver()).setNextDatabaseIdForInserts(1);
		select(preview, 988);
		// Runs the publishing service the save started, synchronously.
		Robolectric.buildIntentService(PublishableImageService.class, startedService(PublishableImageService.class))
				.create().handleIntent();
		// The album row is written before its photo link, and only an album with photos is listed.
		idleUntil(() -> !MemoriesManager.getSharedInstance().getAlbumsWithStatus(MemoriesManager.ALL).isEmpty());
		// The only album listed must carry the name getParkName gives for index 1, chosen from the
		// simulated fix.
		assertEquals(DisneyParksHelper.getParkName(1),
				MemoriesManager.getSharedInstance().getAlbumsWithStatus(MemoriesManager.ALL).get(0).getAlbumName());
	}

	@Test
	public void importAPhotoFromTheGallery() throws Exception {
		DisneyCameraActivity camera = openCamera();
		camera.findViewById(R.id.imagepickerbutton).performClick();
		// The gallery pick must be started for a result and aimed at external images.
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// A JPEG in the app's cache dir is the file the user picks.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			out.write(jpeg(90, 120));
		}
		// Answers the pick with RESULT_OK and a file URI, as a picker would.
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent preview = saveAndPreview(camera);
		File copy = new File(preview.getStringExtra("photoPath"));
		// The pick is copied into cameraPhotos; equal length expects the bytes unchanged rather
		// than recompressed.
		assertTrue(copy.getParent().endsWith("cameraPhotos"));
		assertEquals(picked.length(), copy.length());
	}

	@Test
	public void choosePoseThenFlashFlipAndCancel() throws Exception {
		DisneyCameraActivity camera = openCamera();
		camera.findViewById(R.id.poses_button).performClick();
		GridView poses = (GridView) camera.findViewById(R.id.editor_grid);
		// Waits for the pose grid to be wired before clicking it.
		idleUntil(() -> poses.getOnItemClickListener() != null);
		PoseObject pose = (PoseObject) poses.getAdapter().getItem(1);
		// performItemClick needs a view, so one is built from the adapter for position 1, and 1 is
		// passed as the id too.
		poses.performItemClick(poses.getAdapter().getView(1, null, poses), 1, 1);
		camera.findViewById(R.id.accept).performClick();
		idle();
		assertEquals(pose.getUid(), ((SceneView) camera.findViewById(R.id.poseLayer)).getScene().getPose().getUid());

		// Only a change of flash mode on click is checked, not which value it takes.
		String flash = field(camera, "mFlashMode");
		camera.findViewById(R.id.flash_button).performClick();
		assertNotEquals(flash, field(camera, "mFlashMode"));
		int lens = field(camera, "mCurrentCamera");
		camera.findViewById(R.id.flip_camera).performClick();
		// The index toggles between 0 and 1, so 1 - lens is the other lens; field returns a
		// generic type, hence the Integer then int casts.
		assertEquals(1 - lens, (int) (Integer) field(camera, "mCurrentCamera"));

		camera.findViewById(R.id.cancel).performClick();
		assertEquals(camera.getString(R.string.are_you_sure_live_camera),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(android.content.DialogInterface.BUTTON_POSITIVE);
		// A positive answer to the cancel dialog finishes the camera with RESULT_CANCELED.
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
	}

	@Test
	public void withTooLittleSpaceTheCameraDoesNotOpen() throws Exception {
		// Unlike openCamera, no roomOnDisk here, so the camera button shows not_enough_space
		// instead of starting the camera.
		MainDActivity main = Robolectric.buildActivity(MainDActivity.class).setup().get();
		idle();
		main.findViewById(R.id.camera).performClick();
		assertEquals(main.getString(R.string.not_enough_space),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
