/*
 * Drives the preview and image editing screens under Robolectric, starting from a real JPEG
 * written to cameraPhotos with EXIF location and time, as the camera leaves it. preview opens the
 * preview activity with photoPath and SCENE extras; edit and decorate are reached through its
 * buttons, started with the intent the preview launched for a result, and their result intents are
 * handed back with receiveResult. pick opens a decorate grid, chooses an item and accepts,
 * stepping the main looper so each slide animation finishes. touch builds one- or two-finger
 * events sent straight to views, and save runs PublishableImageService synchronously into a
 * gallery stream before the stored memory, its size, pixels and album are checked.
 */
package com.evtetec.android.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.evtetec.android.memories.activities.ImageEditingDActivity;
import com.evtetec.android.memories.activities.PreviewDActivity;
import com.evtetec.android.memories.content.AssetProvider;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.AlbumObject;
import com.evtetec.android.memories.dataobjects.FilterObject;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.dataobjects.Scene;
import com.evtetec.android.memories.dataobjects.UserImage;
import com.evtetec.android.memories.fragments.DecorateDFragment;
import com.evtetec.android.memories.views.ActiveLayer;
import com.evtetec.android.memories.views.GridCell;
import com.evtetec.android.memories.views.PopupGridView;
import com.evtetec.android.memories.views.StickerMenu;
import com.evtetec.android.memories.views.StickerView;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.services.PublishableImageService;
import com.evtetec.android.memories.util.DisneyParksHelper;
import com.evtetec.android.memories.views.SceneView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorTest extends AppTest {

	/** A photo as the camera leaves it in cameraPhotos: 300x400, taken at the given place. */
	private static String cameraPhoto(String latitude, String ref, String longitude, String lonRef) throws Exception {
		Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		android.graphics.Paint shade = new android.graphics.Paint();
		// A diagonal red to blue gradient gives most sampled pixels distinct colours, so filters
		// and turns visibly change them.
		shade.setShader(new android.graphics.LinearGradient(0, 0, 300, 400, Color.RED, Color.BLUE, android.graphics.Shader.TileMode.CLAMP));
		new android.graphics.Canvas(picture).drawPaint(shade);
		return cameraPhoto(picture, latitude, ref, longitude, lonRef);
	}

	private static String cameraPhoto(Bitmap picture, String latitude, String ref, String longitude, String lonRef) throws Exception {
		// Named by the current time in milliseconds, giving each photo its own file in
		// cameraPhotos.
		String path = AssetManager.createPathForImage("" + System.currentTimeMillis(), "cameraPhotos");
		try (FileOutputStream out = new FileOutputStream(path)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// EXIF tags are set after the JPEG is written, and saveAttributes writes them back into
		// the file; GPS values are degrees, minutes and seconds as rationals over 1.
		ExifInterface exif = new ExifInterface(path);
		exif.setAttribute("GPSLatitude", latitude);
		exif.setAttribute("GPSLatitudeRef", ref);
		exif.setAttribute("GPSLongitude", longitude);
		exif.setAttribute("GPSLongitudeRef", lonRef);
		exif.setAttribute("DateTime", "2026:12:16 10:30:00");
		exif.saveAttributes();
		return path;
	}

	/** Opens the preview as the camera does, for a photo and the scene of the camera's pose layer. */
	private static PreviewDActivity preview(Scene scene) throws Exception {
		// A fixed location: saveWritesTheMemoryItsGalleryCopyAndFilesItInTheParkAlbum expects its
		// album to carry getParkName(0).
		return preview(scene, cameraPhoto("33/1,48/1,36/1", "N", "117/1,55/1,17/1", "W"));
	}

	private static PreviewDActivity preview(Scene scene, String photo) throws Exception {
		roomOnDisk();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewDActivity.class);
		intent.putExtra("photoPath", photo);
		// SCENE carries the scene the camera's pose layer had, serialised into the intent.
		intent.putExtra("SCENE", scene);
		return start(PreviewDActivity.class, intent);
	}

	private static Scene posed() {
		Scene scene = new Scene();
		// Takes the pose at index 1 of getPose(true); the tests expect its uid to be wave.
		scene.addAsset(AssetProvider.getSharedInstance().getPose(true).get(1));
		return scene;
	}

	private static SceneView sceneView(PreviewDActivity preview) {
		return (SceneView) preview.findViewById(R.id.disney_editor_mainwindow);
	}

	@Test
	public void thePreviewShowsThePhotoInItsSceneAndKeepsThePoseForARetake() throws Exception {
		PreviewDActivity preview = preview(posed());
		Scene shown = sceneView(preview).getScene();
		assertNotNull(shown.getUserImage());
		assertEquals("wave", shown.getPose().getUid());

		// Back asks whether to keep the pose; both answers end with result 983 and differ only in
		// the scene they return.
		preview.onBackPressed();
		assertEquals(preview.getString(R.string.would_you_like_to_keep),
				shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(983, shadowOf(preview).getResultCode());
		Scene kept = (Scene) shadowOf(preview).getResultIntent().getSerializableExtra("SCENE");
		assertEquals("wave", kept.getPose().getUid());
		// The kept scene has the pose but no photo, ready for a retake.
		assertNull(kept.getUserImage());

		PreviewDActivity again = preview(posed());
		again.onBackPressed();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(983, shadowOf(again).getResultCode());
		// Declining returns a scene without a pose.
		assertNull(((Scene) shadowOf(again).getResultIntent().getSerializableExtra("SCENE")).getPose());
	}

	/** A touch event with one or two fingers at these points. */
	private static MotionEvent touch(int action, float... points) {
		// Floats come in x,y pairs, so four floats make two pointers with ids 0 and 1; an odd
		// trailing value is ignored.
		int count = points.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[2 * i];
			coords[i].y = points[2 * i + 1];
		}
		// Both times are 0, x and y precision are 1, and meta state, buttons, device, edge flags,
		// source and flags are all 0.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void editPansZoomsRotatesAndMirrorsThePhoto() throws Exception {
		PreviewDActivity preview = preview(new Scene());
		preview.findViewById(R.id.editButton).performClick();
		// Edit is launched for a result; its intent starts the editor and is later used to deliver
		// the result.
		Intent editing = shadowOf(preview).getNextStartedActivityForResult().intent;
		ImageEditingDActivity editor = start(ImageEditingDActivity.class, editing);
		SceneView scene = (SceneView) editor.findViewById(R.id.editphoto_scene_view);
		// The photo's view is read from a private field so touches reach it directly.
		View photo = field(scene, "mUserImage");
		// One finger drags by (40,30); then two fingers 100 apart spread to 200, a zoom of 2, and
		// the gesture ends on lifting.
		photo.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		photo.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 140, 130));
		photo.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
		photo.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
		photo.onTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
		// cropButton turns the photo a quarter, as the 90 degree check shows, and flipButton
		// mirrors it.
		editor.findViewById(R.id.cropButton).performClick();
		editor.findViewById(R.id.flipButton).performClick();
		select(editor, 988);
		assertEquals(PreviewDActivity.RESULT_OK, shadowOf(editor).getResultCode());

		// Hands the editor's result intent back to the preview as if the editor had returned.
		shadowOf(preview).receiveResult(editing, PreviewDActivity.RESULT_OK, shadowOf(editor).getResultIntent());
		UserImage edited = sceneView(preview).getScene().getUserImage();
		assertTrue(edited.isFlipped());
		assertEquals(90f, Math.abs(edited.getRotationAngle()), 0.01f);
		float[] m = edited.getMatrixElements();
		// Entries 0 and 3 are read as the first column of the transform, whose length is the scale
		// whatever the turn: scale 2 turned 90 degrees gives (0, 2), length 2.
		assertEquals(2f, (float) Math.hypot(m[0], m[3]), 0.01f);
	}

	/** Opens decorate from the preview of a photo in this scene. */
	private static ImageEditingDActivity decorate(Scene scene) throws Exception {
		PreviewDActivity preview = preview(scene);
		preview.findViewById(R.id.decorateButton).performClick();
		return start(ImageEditingDActivity.class, shadowOf(preview).getNextStartedActivityForResult().intent);
	}

	private static DecorateDFragment decorateFragment(ImageEditingDActivity editor) {
		// Expects the decorate fragment to be the first the editor's fragment manager holds.
		return (DecorateDFragment) editor.getSupportFragmentManager().getFragments().get(0);
	}

	/** Opens the grid of this decorate button and picks the item at this position. */
	private static void pick(ImageEditingDActivity editor, int button, int position) throws Exception {
		editor.findViewById(button).performClick();
		PopupGridView popup = field(decorateFragment(editor), "mGridView");
		GridView grid = (GridView) popup.findViewById(R.id.editor_grid);
		// Lets the grid slide in before the click; the second slide lets it slide out after
		// accept.
		slide();
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		popup.findViewById(R.id.accept).performClick();
		slide();
	}

	/** Lets the grid's 400 ms slide in or out run its frames. */
	private static void slide() {
		// Five steps of 200 ms give 1000 ms of main-looper time, more than twice the slide's
		// length.
		for (int frame = 0; frame < 5; frame++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		}
	}

	private static Scene sceneOf(ImageEditingDActivity editor) throws Exception {
		SceneView scene = (SceneView) editor.findViewById(R.id.disney_editor_mainwindow);
		// bind is called before getScene on each read, so every check reads the scene after
		// binding.
		scene.bind();
		return scene.getScene();
	}

	@Test
	public void decorateAddsAPoseAFrameAndStickersUpToTheLimit() throws Exception {
		Scene scene = new Scene();
		// Eleven copies of the first sticker fill the scene to the limit, so the stickers button
		// refuses another.
		for (int i = 0; i < 11; i++) {
			scene.addAsset(AssetProvider.getSharedInstance().getStickers(true).get(0));
		}
		ImageEditingDActivity editor = decorate(scene);
		// The frame at position 2 is expected to be gold and accessory 0 a hat.
		pick(editor, R.id.frames, 2);
		assertEquals("gold", sceneOf(editor).getFrame().getUid());
		pick(editor, R.id.accessories, 0);
		assertEquals("hat", sceneOf(editor).getAccessories().get(0).getUid());
		editor.findViewById(R.id.stickers).performClick();
		assertEquals(editor.getString(R.string.sticker_limit),
				shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refusal adds nothing: the count stays 11.
		assertEquals(11, sceneOf(editor).getStickers().size());

		// A pose over the decorations asks first; going on replaces them.
		pick(editor, R.id.themes, 2);
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Declining leaves the scene without a pose.
		assertNull(sceneOf(editor).getPose());
		pick(editor, R.id.themes, 2);
		answer(DialogInterface.BUTTON_POSITIVE);
		// One more slide lets the steps the confirmation set off run before the stickers are
		// counted.
		slide();
		assertEquals(0, sceneOf(editor).getStickers().size());
		select(editor, 988);
		Scene done = (Scene) shadowOf(editor).getResultIntent().getSerializableExtra("SCENE");
		// Finishing the editor returns the scene, whose pose from themes position 2 is jump.
		assertEquals("jump", done.getPose().getUid());
	}

	@Test
	public void aPlacedItemMovesScalesRotatesFlipsCopiesGoesBackAndIsDeleted() throws Exception {
		ImageEditingDActivity editor = decorate(new Scene());
		pick(editor, R.id.stickers, 0);
		pick(editor, R.id.stickers, 1);
		SceneView scene = (SceneView) editor.findViewById(R.id.disney_editor_mainwindow);
		// The sticker picked last, the heart at position 1, is the scene's current item.
		StickerView heart = field(scene, "mCurrentItem");
		float[] before = sceneOf(editor).getStickers().get(1).getMatrixElements();
		// One finger drags by (10,20) before the second finger joins.
		heart.doTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		heart.doTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 120));
		// Two fingers turn a quarter round in small steps, then spread to twice their distance.
		for (int degrees = 0; degrees <= 90; degrees += 5) {
			// Nineteen moves at 0, 5, ... 90 degrees keep each step small; at 90 degrees the
			// second finger is at (100,200), still 100 from the first.
			double turn = Math.toRadians(degrees);
			heart.doTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100 + 100 * (float) Math.cos(turn),
					100 + 100 * (float) Math.sin(turn)));
		}
		// Moving it to (100,300) doubles the finger distance from 100 to 200.
		heart.doTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
		heart.doTouchEvent(touch(MotionEvent.ACTION_UP, 100, 300));
		float[] after = sceneOf(editor).getStickers().get(1).getMatrixElements();
		// The first-column length, the scale, must double, for example from 1 to 2.
		assertEquals(2 * Math.hypot(before[0], before[3]), Math.hypot(after[0], after[3]), 0.01);
		// Within half a degree of a quarter turn.
		assertEquals(90f, sceneOf(editor).getStickers().get(1).getRotationAngle(), 0.5f);

		heart.doIconClick();
		StickerMenu menu = field(scene, "mStickerMenuContentView");
		menu.findViewById(R.id.menu_button_flip).performClick();
		assertTrue(sceneOf(editor).getStickers().get(1).isFlipped());
		// Send back moves the heart from index 1 to 0, under the other sticker.
		menu.findViewById(R.id.menu_button_send_back).performClick();
		assertEquals("heart", sceneOf(editor).getStickers().get(0).getUid());
		// Copy adds a third sticker; delete then removes one, back to 2.
		menu.findViewById(R.id.menu_button_copy).performClick();
		assertEquals(3, sceneOf(editor).getStickers().size());
		menu.findViewById(R.id.menu_button_delete).performClick();
		assertEquals(2, sceneOf(editor).getStickers().size());
	}

	/** A finger lifted where it went down on the active layer. */
	private static void tap(ActiveLayer layer, float x, float y) {
		layer.onTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		layer.onTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
	}

	@Test
	public void aTapWhereAStickerIsDrawnSelectsIt() throws Exception {
		ImageEditingDActivity editor = decorate(new Scene());
		pick(editor, R.id.stickers, 1);
		SceneView scene = (SceneView) editor.findViewById(R.id.disney_editor_mainwindow);
		ActiveLayer layer = (ActiveLayer) editor.findViewById(R.id.decorate_active_layer);
		// The layer is drawn once into an off-screen bitmap before any tap.
		layer.draw(new Canvas(Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888)));
		StickerView heart = field(scene, "mCurrentItem");
		// A tap on the bottom-right pixel, where no sticker is expected, clears the selection.
		tap(layer, layer.getWidth() - 1, layer.getHeight() - 1);
		assertNull(field(scene, "mCurrentItem"));

		// The lower middle of the heart, where the zoomed and centred scene draws it.
		float[] point = { heart.getStickerWidth() / 2f, heart.getStickerHeight() * 3 / 4f };
		// The point (w/2, 3h/4) in sticker coordinates is mapped through the sticker's matrix into
		// scene coordinates.
		heart.getTransformMatrix().mapPoints(point);
		float zoom = scene.getZoom();
		// The zoomed scene is centred in the layer: x = (layerWidth - zoom * sceneWidth) / 2 +
		// zoom * px; with a 1000 wide layer, an 800 wide scene, zoom 1 and px 300, the tap lands
		// at 100 + 300 = 400.
		tap(layer, (layer.getWidth() - zoom * scene.getWidth()) / 2 + zoom * point[0],
				(layer.getHeight() - zoom * scene.getHeight()) / 2 + zoom * point[1]);
		assertSame(heart, field(scene, "mCurrentItem"));
	}

	@Test
	public void eachFilterChangesThePictureAndShowsItsThumbnail() throws Exception {
		ImageEditingDActivity editor = decorate(new Scene());
		Scene scene = sceneOf(editor);
		// The photo is loaded at half the screen width to compare with each cached filter preview.
		Bitmap photo = AssetManager.loadScaledBitmap(scene.getUserImage(), editor.getResources().getDisplayMetrics().widthPixels / 2, (byte) 1);
		ArrayList<FilterObject> filters = AssetProvider.getSharedInstance().getFilters(true);
		assertEquals(5, filters.size());
		for (FilterObject filter : filters) {
			// Waits until the filter's preview is cached, then reads it from the cache dir under
			// the filter's uid.
			idleUntil(() -> AssetManager.isFilterCached(filter));
			Bitmap preview = BitmapFactory.decodeFile(new File(editor.getCacheDir(), filter.getUid()).getPath());
			int changed = 0;
			// Samples every fourth pixel across and down, width * height / 16 samples in all.
			for (int x = 0; x < photo.getWidth(); x += 4) {
				for (int y = 0; y < photo.getHeight(); y += 4) {
					changed += preview.getPixel(x, y) != photo.getPixel(x, y) ? 1 : 0;
				}
			}
			// "none" leaves the picture as it is; every other filter changes it.
			assertEquals(filter.getUid(), filter.getUid().equals("none"), changed == 0);
			// Other filters must change more than a twentieth of the samples: a 400 by 400 photo
			// gives 10000 samples, so over 500.
			assertTrue(filter.getUid(), filter.getUid().equals("none") || changed > photo.getWidth() * photo.getHeight() / 16 / 20);
		}

		editor.findViewById(R.id.filters).performClick();
		PopupGridView popup = field(decorateFragment(editor), "mGridView");
		GridView grid = (GridView) popup.findViewById(R.id.editor_grid);
		slide();
		// The grid cell of the second filter, position 1.
		GridCell cell = (GridCell) grid.getAdapter().getView(1, null, grid);
		ImageView thumbnail = field(cell, "imageView");
		// Waits for a thumbnail drawable wider than one pixel before clicking.
		idleUntil(() -> thumbnail.getDrawable() != null && thumbnail.getDrawable().getIntrinsicWidth() > 1);
		grid.performItemClick(cell, 1, 1);
		popup.findViewById(R.id.accept).performClick();
		slide();
		assertEquals(filters.get(1).getUid(), sceneOf(editor).getFilter().getUid());
	}

	/** Saves the memory from the preview, as the save button does; the gallery takes its copy. */
	private static void save(PreviewDActivity preview, ByteArrayOutputStream gallery) {
		// Inserts get id 1, so the gallery's image URI ends in /1, registered to write into the
		// given stream; both are set before the save.
		shadowOf(preview.getContentResolver()).setNextDatabaseIdForInserts(1);
		shadowOf(preview.getContentResolver()).registerOutputStream(
				Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery);
		select(preview, 988);
		// The save starts PublishableImageService; it runs synchronously, then the main looper
		// idles for its follow-up work.
		Intent saving = startedService(PublishableImageService.class);
		Robolectric.buildIntentService(PublishableImageService.class, saving).create().handleIntent();
		idle();
	}

	@Test
	public void aPhotoTurnedInEditIsSavedAsTheScreenShowedIt() throws Exception {
		// Four coloured quadrants round a white centre square.
		Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		android.graphics.Canvas canvas = new android.graphics.Canvas(picture);
		android.graphics.Paint paint = new android.graphics.Paint();
		int[] colours = { Color.RED, Color.GREEN, Color.YELLOW, Color.BLUE };
		// Quadrant 0 is top left, 1 top right, 2 bottom right and 3 bottom left: x is 150 for 1
		// and 2, y is 200 for 2 and 3, each rectangle 150 by 200.
		for (int quadrant = 0; quadrant < 4; quadrant++) {
			paint.setColor(colours[quadrant]);
			int x = quadrant == 1 || quadrant == 2 ? 150 : 0;
			int y = quadrant >= 2 ? 200 : 0;
			canvas.drawRect(x, y, x + 150, y + 200, paint);
		}
		paint.setColor(Color.WHITE);
		// A white 60 by 60 square centred on the photo's centre (150,200).
		canvas.drawRect(120, 170, 180, 230, paint);
		PreviewDActivity preview = preview(new Scene(), cameraPhoto(picture, "33/1,48/1,36/1", "N", "117/1,55/1,17/1", "W"));
		preview.findViewById(R.id.editButton).performClick();
		Intent editing = shadowOf(preview).getNextStartedActivityForResult().intent;
		ImageEditingDActivity editor = start(ImageEditingDActivity.class, editing);
		editor.findViewById(R.id.cropButton).performClick();
		select(editor, 988);
		shadowOf(preview).receiveResult(editing, PreviewDActivity.RESULT_OK, shadowOf(editor).getResultIntent());
		save(preview, new ByteArrayOutputStream());

		// The saved image is found under savedImages by the first memory's uid.
		Bitmap saved = BitmapFactory.decodeFile(AssetManager.createPathForImage(
				MemoriesManager.getSharedInstance().getAllMemories(null).get(0).getUid(), "savedImages"));
		// Turned a quarter clockwise, the photo is 1280 wide and 960 high about the image's centre.
		int[][] points = { { 240, 400 }, { 720, 400 }, { 720, 880 }, { 240, 880 } };
		// Turned clockwise, blue moves from bottom left to top left, red from top left to top
		// right, green from top right to bottom right and yellow from bottom right to bottom left.
		int[] turned = { Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW };
		for (int corner = 0; corner < 4; corner++) {
			assertTrue("corner " + corner, near(saved.getPixel(points[corner][0], points[corner][1]), turned[corner]));
		}
		assertTrue(near(saved.getPixel(480, 640), Color.WHITE));
		// (480,100) lies above the photo's top edge at 160, so it must be black.
		assertTrue(near(saved.getPixel(480, 100), Color.BLACK));
	}

	/**
	 * Near when the red, green and blue differences add to under 60: (250,5,5) against red gives
	 * 5+5+5 = 15.
	 */
	private static boolean near(int pixel, int colour) {
		return Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
				+ Math.abs(Color.blue(pixel) - Color.blue(colour)) < 60;
	}

	@Test
	public void saveWritesTheMemoryItsGalleryCopyAndFilesItInTheParkAlbum() throws Exception {
		PreviewDActivity preview = preview(posed());
		ByteArrayOutputStream gallery = new ByteArrayOutputStream();
		save(preview, gallery);
		// Saving finishes the preview with RESULT_OK.
		assertTrue(preview.isFinishing());
		assertEquals(PreviewDActivity.RESULT_OK, shadowOf(preview).getResultCode());

		ArrayList<PhotoObject> memories = MemoriesManager.getSharedInstance().getAllMemories(null);
		assertEquals(1, memories.size());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// The saved file is 960 by 1280 though the photo was 300 by 400, so the save sets the
		// output size.
		BitmapFactory.decodeFile(AssetManager.createPathForImage(memories.get(0).getUid(), "savedImages"), bounds);
		assertEquals(960, bounds.outWidth);
		assertEquals(1280, bounds.outHeight);
		// The gallery copy is fully decoded and is 960 wide too.
		assertEquals(960, BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size()).getWidth());
		// Albums appear after the save has returned, so the test waits for one.
		idleUntil(() -> !MemoriesManager.getSharedInstance().getAlbumsWithStatus(MemoriesManager.ALL).isEmpty());
		AlbumObject park = MemoriesManager.getSharedInstance().getAlbumsWithStatus(MemoriesManager.ALL).get(0);
		assertEquals(DisneyParksHelper.getParkName(0), park.getAlbumName());
	}
}
