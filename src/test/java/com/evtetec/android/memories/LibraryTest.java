/*
 * Tests each library component the way an outside caller would use it: the photo and video camera
 * activities and their results, the download manager's resume and zip unpacking, the logo
 * animation, the particle ring, zoom pager swipes, double tap and two-finger rotation, coverflow
 * reflections and the crop view. The camera is shadowed by CameraTest.PictureCamera, and the photo
 * test fills its static picture field with JPEG bytes first. openCamera and zoomPager build the
 * hosting screens, and coords builds pointer positions for multi-touch events.
 */
package com.evtetec.android.memories;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtetec.android.memories.image.ImageCorrection;
import com.evtetec.android.memories.views.CropView;
import com.evtetec.android.memories.views.LogoMovie;
import com.evtetec.android.memories.views.OnAnimateListener;
import com.evtetec.android.memories.views.ParticleSystemView;
import com.evtetec.android.memories.views.StickerView;
import com.lorretor.android.adapters.ZoomPagerAdapter;
import com.lorretor.android.camera.CameraActivity;
import com.lorretor.android.camera.LCameraActivity;
import com.lorretor.android.camera.VideoCameraActivity;
import com.lorretor.android.downloads.DownloadManager;
import com.lorretor.android.resources.Res;
import com.lorretor.android.ui.URLImageView;
import com.lorretor.android.ui.ZoomView;
import com.lorretor.android.ui.paging.ZoomPager;
import com.lorretor.android.util.FZUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/** The library parts, each started or created as a caller of the library would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.PictureCamera.class)
public class LibraryTest extends ServerTest {

	/**
	 * Two cameras are registered, with facing 0 and 1 (back and front in Camera.CameraInfo),
	 * before the activity is built, so it can open either one.
	 */
	private static <T extends CameraActivity> T openCamera(Class<T> type, Intent intent) {
		for (int facing = 0; facing < 2; facing++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			ShadowCamera.addCameraInfo(facing, info);
		}
		T camera = Robolectric.buildActivity(type, intent).setup().get();
		SurfaceHolder holder = ((SurfaceView) camera.findViewById(Res.id.preview)).getHolder();
		// The surface callbacks are called directly with a 640×480 opaque surface, so the preview
		// is set up without a real surface.
		camera.surfaceCreated(holder);
		camera.surfaceChanged(holder, PixelFormat.OPAQUE, 640, 480);
		return camera;
	}

	@Test
	public void aCallerGetsAPhotoFromTheCamera() throws Exception {
		// The 64×48 image compressed at quality 90 becomes the picture the shadow camera returns;
		// a saved file that decodes to width 64 shows that the same image was written.
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		CameraTest.PictureCamera.picture = jpeg.toByteArray();
		// The "filePath" extra names the output file; the result's photoPath must end with it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LCameraActivity.class).putExtra("filePath", "shot.jpg");
		LCameraActivity camera = openCamera(LCameraActivity.class, intent);
		camera.findViewById(Res.id.take_picture).performClick();
		idleUntil(camera::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		String path = shadowOf(camera).getResultIntent().getStringExtra("photoPath");
		assertTrue(path.endsWith("shot.jpg"));
		assertEquals(64, BitmapFactory.decodeFile(path).getWidth());
	}

	@Test
	public void aCallerGetsAVideoOfAtMostFifteenSeconds() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCameraActivity.class).putExtra("isVideo", true);
		VideoCameraActivity camera = openCamera(VideoCameraActivity.class, intent);
		camera.findViewById(Res.id.take_picture).performClick();
		MediaRecorder recorder = field(camera, "mMediaRecorder");
		// The recording limit is 15000 ms, or 15 seconds.
		assertEquals(15000, shadowOf(recorder).getMaxDuration());
		// The recorder reports that the limit was reached.
		camera.onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		assertTrue(camera.isFinishing());
		assertEquals(shadowOf(recorder).getOutputPath(), shadowOf(camera).getResultIntent().getStringExtra("photoPath"));
	}

	@Test
	public void downloadsResumeAndZipBundlesAreUnpacked() throws Exception {
		DownloadManager manager = Robolectric.buildService(DownloadManager.class).create().startCommand(0, 1).get();
		String photo = serverUrl + "/files/photos/sam-1.jpg";
		byte[] original = Files.readAllBytes(new File("stubs/localserver/files/photos/sam-1.jpg").toPath());
		// The CRC of the URL decides the cache file name; the partial download uses the ".fdl"
		// suffix and the finished one ".jpg".
		long crc = FZUtil.Crc64Long(photo);
		// An earlier run stopped after the first 100 bytes.
		try (FileOutputStream partial = new FileOutputStream(FZUtil.createFilePathFromCrc64(manager, crc, 4096) + ".fdl")) {
			partial.write(original, 0, 100);
		}
		manager.addRequest(manager, photo);
		File done = new File(FZUtil.createFilePathFromCrc64(manager, crc, 4096) + ".jpg");
		// The finished file must match the original byte for byte, so the request picks up after
		// the 100 bytes already on disk and does not repeat them.
		idleUntil(() -> done.length() == original.length);
		assertArrayEquals(original, Files.readAllBytes(done.toPath()));

		String bundle = serverUrl + "/files/bundles/stickers.zip";
		manager.addRequest(manager, bundle);
		// A zip bundle is unpacked under external storage at
		// Android/data/<package>/files/media/<CRC of the bundle URL>, keeping the zip's own
		// folders.
		File unpacked = new File(Environment.getExternalStorageDirectory(), "Android/data/" + manager.getPackageName()
				+ "/files/media/" + FZUtil.Crc64Long(bundle) + "/stickers/heart.png");
		idleUntil(unpacked::exists);
		// Existence is awaited first, then the full length, because the file can appear before it
		// is completely written.
		idleUntil(() -> unpacked.length() == new File("src/main/assets/core/stickers/heart.png").length());
		// The manager is stopped so its work does not carry over into later tests.
		manager.stopDownloadManager();
	}

	@Test
	public void theSparkleLogoPlaysToItsEnd() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LogoMovie movie = new LogoMovie(host);
		Bitmap logo = Bitmap.createBitmap(303, 105, Bitmap.Config.ARGB_8888);
		logo.eraseColor(Color.BLUE);
		movie.addLogo(logo);
		final boolean[] ended = new boolean[1];
		movie.setAnimateListener(new OnAnimateListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onEnd() {
				ended[0] = true;
			}
		});
		movie.play();
		host.setContentView(movie);
		idle();
		Canvas screen = new Canvas(Bitmap.createBitmap(movie.getWidth(), movie.getHeight(), Bitmap.Config.ARGB_8888));
		// Up to 400 frames of 16 ms each, or 6.4 seconds of clock, are drawn; the loop stops early
		// as soon as onEnd has run.
		for (int frame = 0; frame < 400 && !ended[0]; frame++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			movie.draw(screen);
		}
		assertTrue(ended[0]);
	}

	@Test
	public void sparklesOnACirclePathFollowTheRing() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ParticleSystemView sparkles = new ParticleSystemView(host);
		Bitmap sparkle = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		sparkle.eraseColor(Color.WHITE);
		sparkles.setParticleEmitter(sparkle, 200, 1, 1, 30, 0, 0, false);
		// The sparkles follow a circle centred at (180, 180) with radius 120.
		sparkles.setCirlePath(180, 180, 120);
		sparkles.resetAndPlay();
		host.setContentView(sparkles);
		idle();
		Bitmap screen = Bitmap.createBitmap(sparkles.getWidth(), sparkles.getHeight(), Bitmap.Config.ARGB_8888);
		for (int frame = 0; frame < 40; frame++) {
			// The bitmap is cleared before each of the 40 frames, so only the last frame's pixels
			// are checked.
			screen.eraseColor(Color.TRANSPARENT);
			sparkles.draw(new Canvas(screen));
		}
		int onTheRing = 0;
		// Every visible pixel must lie more than 110 from the centre, and at least one within 126,
		// that is, in a band around the radius of 120.
		for (int x = 0; x < screen.getWidth(); x++) {
			for (int y = 0; y < screen.getHeight(); y++) {
				if (Color.alpha(screen.getPixel(x, y)) > 0) {
					double fromCentre = Math.hypot(x - 180, y - 180);
					assertTrue(fromCentre > 110);
					onTheRing += fromCentre < 126 ? 1 : 0;
				}
			}
		}
		assertTrue(onTheRing > 0);
	}

	/** A zoom pager of image pages, as a caller sets it up on its screen. */
	private static ZoomPager zoomPager(final int pages) {
		// Each page is a new ImageView, so the pager has real children to lay out and touch.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ZoomPager pager = new ZoomPager(host);
		pager.setAdapter(new ZoomPagerAdapter() {
			@Override
			public int getCount() {
				return pages;
			}

			@Override
			public View getView(int position, ZoomView parentView) {
				return new ImageView(parentView.getContext());
			}
		});
		host.setContentView(pager);
		idle();
		return pager;
	}

	@Test
	public void aSwipeTurnsTheZoomPagersPage() throws Exception {
		ZoomPager pager = zoomPager(2);
		// The finger moves from x 600 to 100 in five steps of 100 within 60 ms; this leftward drag
		// should turn the pager from page 0 to page 1.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 300, 0));
		for (int step = 1; step <= 5; step++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(0, step * 10, MotionEvent.ACTION_MOVE, 600 - step * 100, 300, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 100, 300, 0));
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void aZoomPageZoomsOnDoubleTapAndTurnsWithTwoFingers() throws Exception {
		ZoomPager pager = zoomPager(1);
		ZoomView page = (ZoomView) pager.getChildAt(0);
		page.setRotationOn(true);
		// Two taps at the same point 100 ms apart make a double tap, which should set scaleFactor
		// to 2.5.
		page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		page.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
		page.onTouchEvent(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
		page.onTouchEvent(MotionEvent.obtain(100, 150, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(2.5f, (float) (Float) field(page, "scaleFactor"), 0.01f);

		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		fingers[1].id = 1;
		MotionEvent.PointerCoords[] before = { coords(100, 100), coords(200, 100) };
		// Two pointers with ids 0 and 1 start at (100, 100) and (200, 100); the added batch sample
		// moves the second to (100, 200). The line between the fingers turns from (100, 0) to (0,
		// 100), so the page should record a rotation of 90 degrees in either direction.
		MotionEvent turn = MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_MOVE, 2, fingers, before, 0, 0, 1, 1, 0, 0, 0, 0);
		turn.addBatch(1010, new MotionEvent.PointerCoords[] { coords(100, 100), coords(100, 200) }, 0);
		page.onTouchEvent(turn);
		assertEquals(90f, Math.abs((Float) field(page, "mRotation")), 0.5f);
	}

	private static MotionEvent.PointerCoords coords(float x, float y) {
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.x = x;
		coords.y = y;
		return coords;
	}

	@Test
	public void aCoverflowImageGetsItsReflection() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		URLImageView image = new URLImageView(host);
		host.setContentView(image);
		// With COVERFLOW_IMAGE the loaded drawable carries a reflection, so it is expected to be
		// taller than the source photo decoded from disk.
		image.setURL(serverUrl + "/files/photos/sam-1.jpg", URLImageView.FOREGROUND, URLImageView.COVERFLOW_IMAGE, 1);
		Bitmap photo = BitmapFactory.decodeFile("stubs/localserver/files/photos/sam-1.jpg");
		idleUntil(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicHeight() > photo.getHeight());
	}

	@Test
	public void aCropViewHandsItsAreaToTheImage() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final Rect[] cropped = new Rect[1];
		// Only crop(Rect, Matrix) records its area; the other corrections are left empty.
		CropView crop = new CropView(host, new ImageCorrection() {
			@Override
			public void crop(Rect area, Matrix transform) {
				cropped[0] = area;
			}

			@Override
			public void crop(Rect area) {
			}

			@Override
			public void rotate(float degrees) {
			}

			@Override
			public void scale(float scaleX, float scaleY) {
			}
		});
		crop.setDelegateObject(new StickerView(host));
		// The view sits inset in its parent; it crops and outlines in its own coordinates.
		FrameLayout parent = new FrameLayout(host);
		// The 30-pixel padding on every side places the view away from the parent's origin.
		parent.setPadding(30, 30, 30, 30);
		parent.addView(crop);
		host.setContentView(parent);
		idle();
		final RectF outline = new RectF();
		// This canvas records the bounds of each path drawn, so the crop outline the view draws
		// can be compared with the area it hands over.
		crop.draw(new Canvas(Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawPath(Path path, Paint paint) {
				path.computeBounds(outline, true);
			}
		});
		// Two quick tap pairs at (50, 50) trigger the crop.
		for (int tap = 0; tap < 2; tap++) {
			crop.onTouchEvent_withoutGesture(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
			crop.onTouchEvent_withoutGesture(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 50, 0));
		}
		// The area is expected to have a height to width ratio of 1.25, span the view's full width
		// from 0, and match the drawn outline exactly.
		assertEquals(1.25f, cropped[0].height() / (float) cropped[0].width(), 0.02f);
		assertEquals(new Rect(0, cropped[0].top, crop.getWidth(), cropped[0].bottom), cropped[0]);
		assertEquals(cropped[0], new Rect((int) outline.left, (int) outline.top, (int) outline.right, (int) outline.bottom));
	}
}
