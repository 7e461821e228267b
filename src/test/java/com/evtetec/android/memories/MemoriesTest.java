/*
 * Tests album handling on locally stored memories: thumbnails, creating an album from picked
 * photos, renaming and deleting, exporting a photo and adding it to other albums, sharing through
 * a content provider and to a multi-image target, and running a slideshow. album stores an
 * AlbumObject through MemoriesManager before the screen opens, and openAlbums opens the grid and
 * waits until it shows two leading cells plus every stored album. selectFirstAlbum then starts
 * selection mode on the first stored album. The two shadowOf overloads at the end let the tests
 * call shadowOf on a content resolver or dialog without a static import.
 */
package com.evtetec.android.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.DialogInterface;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.widget.ShareActionProvider;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.activities.MainDActivity;
import com.evtetec.android.memories.activities.SlideShowActivity;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.AlbumObject;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.fragments.AlbumDetailDFragment;
import com.evtetec.android.memories.fragments.AlbumDetailGridDFragment;
import com.evtetec.android.memories.fragments.AlbumEditDFragment;
import com.evtetec.android.memories.fragments.AlbumsGridDFragment;
import com.evtetec.android.memories.views.GridCell;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MemoriesTest extends AppTest {

	private AlbumsGridDFragment openAlbums() {
		MainDActivity main = Robolectric.buildActivity(MainDActivity.class).setup().get();
		idle();
		main.findViewById(R.id.memories).performClick();
		idle();
		final AlbumsGridDFragment albums = (AlbumsGridDFragment) main.getSupportFragmentManager().findFragmentByTag("Memories");
		// The grid has two leading cells before the stored albums; for example, with three albums
		// it must reach a count of 5.
		final int expected = 2 + MemoriesManager.getSharedInstance().getAlbumsWithStatus(MemoriesManager.ALL).size();
		idleUntil(() -> grid(albums).getAdapter() != null && grid(albums).getAdapter().getCount() == expected);
		return albums;
	}

	private static GridView grid(android.support.v4.app.Fragment fragment) {
		return (GridView) fragment.getView().findViewById(R.id.disney_list);
	}

	/** Long-presses the first stored album, which starts the selection mode. */
	private static ActionMode selectFirstAlbum(AlbumsGridDFragment albums) throws Exception {
		GridView grid = grid(albums);
		// The listener is called directly on position 2, the first album after the leading cells,
		// which starts selection mode; the fragment keeps that mode in mActionMode.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(2, null, grid), 2, 2);
		return field(albums, "mActionMode");
	}

	private static AlbumObject album(String name, ArrayList<PhotoObject> photos) {
		AlbumObject album = new AlbumObject();
		// The uid is the name plus "-uid", and the creation time is the current time in
		// milliseconds as a string.
		album.setUid(name + "-uid");
		album.setAlbumName(name);
		album.setDescrip("");
		album.setCreatedDate("" + System.currentTimeMillis());
		album.setLocal(true);
		album.setMemories(photos);
		MemoriesManager.getSharedInstance().createAlbum(album);
		return album;
	}

	@Test
	public void albumsShowWithTheirThumbnails() throws Exception {
		album("Trip", addMemory("one", Color.RED));
		AlbumsGridDFragment albums = openAlbums();
		GridView grid = grid(albums);
		assertEquals("Trip", ((AlbumObject) grid.getAdapter().getItem(2)).getAlbumName());
		// Three children are two leading cells plus the album, and the album cell's imageView gets
		// its drawable only after the thumbnail loads.
		idleUntil(() -> grid.getChildCount() == 3);
		final ImageView thumbnail = field(grid.getChildAt(2), "imageView");
		idleUntil(() -> thumbnail.getDrawable() != null);
	}

	@Test
	public void createAnAlbumFromPickedPhotos() throws Exception {
		addMemory("one", Color.RED);
		addMemory("two", Color.BLUE);
		AlbumsGridDFragment albums = openAlbums();
		// Position 0 opens the editor for a new album.
		grid(albums).performItemClick(null, 0, 0);
		DisneyActivity editor = startNext();
		AlbumEditDFragment edit = (AlbumEditDFragment) editor.getSupportFragmentManager().getFragments().get(0);
		EditText name = (EditText) edit.getView().findViewById(R.id.album_name);

		select(editor, 988);
		// Pressing 988 with an empty name must show this prompt and not move on.
		assertEquals("Please enter an album name.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		name.setText("Holidays");
		// With a name set, 988 opens the photo picker tagged EditAlbumPhotosFragment; only the
		// cell at position 1 is picked, so the saved album holds one memory.
		select(editor, 988);
		final AlbumDetailGridDFragment picker = (AlbumDetailGridDFragment) editor.getSupportFragmentManager()
				.findFragmentByTag("EditAlbumPhotosFragment");
		idleUntil(() -> grid(picker).getAdapter().getCount() == 2);
		GridCell cell = (GridCell) grid(picker).getAdapter().getView(1, null, grid(picker));
		grid(picker).performItemClick(cell, 1, 1);
		// The third 988 saves the album and finishes the editor.
		select(editor, 988);
		assertTrue(editor.isFinishing());

		ArrayList<AlbumObject> stored = MemoriesManager.getSharedInstance().getAlbumsWithStatus(MemoriesManager.ALL);
		assertEquals(1, stored.size());
		assertEquals("Holidays", stored.get(0).getAlbumName());
		assertEquals(1, MemoriesManager.getSharedInstance().getMemoriesCountForAlbum(stored.get(0)));
	}

	@Test
	public void editAnAlbumAndDeleteAllSelected() throws Exception {
		// Both albums share the same photo list.
		ArrayList<PhotoObject> photos = addMemory("one", Color.RED);
		album("Trip", photos);
		album("Zoo", photos);
		AlbumsGridDFragment albums = openAlbums();
		ActionMode mode = selectFirstAlbum(albums);
		albums.onActionItemClicked(mode, mode.getMenu().findItem(989));
		DisneyActivity editor = startNext();
		AlbumEditDFragment edit = (AlbumEditDFragment) editor.getSupportFragmentManager().getFragments().get(0);
		EditText name = (EditText) edit.getView().findViewById(R.id.album_name);
		// The first stored album in the grid is "Zoo", as this name check shows.
		assertEquals("Zoo", name.getText().toString());
		name.setText("City Zoo");
		((EditText) edit.getView().findViewById(R.id.description_text)).setText("Lions");
		select(editor, 988);
		AlbumObject edited = MemoriesManager.getSharedInstance().getAlbumsWithStatus(MemoriesManager.ALL).get(0);
		assertEquals("City Zoo", edited.getAlbumName());
		assertEquals("Lions", edited.getDescrip());

		// Selecting all adds both albums to the adapter's mSelectItems; item 986 followed by the
		// positive answer deletes them, leaving no albums.
		albums.setAll(true);
		assertEquals(2, ((ArrayList<?>) field(field(albums, "mAdapter"), "mSelectItems")).size());
		albums.onActionItemClicked(mode, mode.getMenu().findItem(986));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, MemoriesManager.getSharedInstance().getAlbumsCount());
	}

	@Test
	public void openAnAlbumExportAPhotoAndAddItToOtherAlbums() throws Exception {
		// Both directories are given 100000 blocks with 50000 free and 50000 available, so
		// free-space queries on them return non-zero values.
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 100000, 50000, 50000);
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 50000, 50000);
		ArrayList<PhotoObject> one = addMemory("one", Color.RED);
		album("Trip", one);
		ArrayList<PhotoObject> two = addMemory("two", Color.BLUE);
		// removeAll leaves two with only the photos that are not in one.
		two.removeAll(one);
		album("Zoo", two);
		album("Park", two);
		AlbumsGridDFragment albums = openAlbums();
		// Position 4 is the third stored album after the two leading cells, expected to be "Trip".
		assertEquals("Trip", ((AlbumObject) grid(albums).getAdapter().getItem(4)).getAlbumName());
		grid(albums).performItemClick(null, 4, 4);
		DisneyActivity albumScreen = startNext();
		final AlbumDetailGridDFragment photoGrid = (AlbumDetailGridDFragment) albumScreen.getSupportFragmentManager().getFragments().get(0);
		idleUntil(() -> grid(photoGrid).getAdapter().getCount() == 1);
		grid(photoGrid).performItemClick(null, 0, 0);
		idle();
		AlbumDetailDFragment pager = (AlbumDetailDFragment) albumScreen.getSupportFragmentManager().findFragmentByTag("GalleryFragment");
		idleUntil(() -> ((ViewPager) pager.getView().findViewById(R.id.disney_pager)).getAdapter().getCount() == 1);

		// Item 976 exports the shown photo; the export is seen as an insert into the external
		// images URI of MediaStore.
		select(albumScreen, 976);
		idleUntil(() -> !shadowOf(albumScreen.getContentResolver()).getInsertStatements().isEmpty());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(albumScreen.getContentResolver()).getInsertStatements().get(0).getUri());

		// Item 977 opens an album chooser; selecting all and pressing 988 adds the photo to the
		// chosen albums.
		select(albumScreen, 977);
		DisneyActivity chooser = startNext();
		final AlbumsGridDFragment choose = (AlbumsGridDFragment) chooser.getSupportFragmentManager().getFragments().get(0);
		idleUntil(() -> grid(choose).getAdapter() != null && grid(choose).getAdapter().getCount() == 3);
		choose.setAll(true);
		select(chooser, 988);
		for (AlbumObject stored : MemoriesManager.getSharedInstance().getAlbumsWithStatus(MemoriesManager.ALL)) {
			// Trip is expected to stay at one photo, while Zoo and Park each go from one to two.
			assertEquals(stored.getAlbumName(), stored.getAlbumName().equals("Trip") ? 1 : 2,
					MemoriesManager.getSharedInstance().getMemoriesCountForAlbum(stored));
		}
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp-xhdpi")
	@SuppressWarnings("unchecked")
	public void shareHandsOutContentUrisThatTheProviderServes() throws Exception {
		ArrayList<PhotoObject> photos = addMemory("one", Color.RED);
		album("Trip", photos);
		AlbumsGridDFragment albums = openAlbums();
		ActionMode mode = selectFirstAlbum(albums);
		albums.onActionItemClicked(mode, mode.getMenu().findItem(985));
		Intent chooser = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", share.getType());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		// The provider is looked up by the URI's authority in the manifest and registered, so the
		// resolver can open the stream; the served bytes must equal the memory's image file.
		ProviderInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveContentProvider(stream.getAuthority(), 0);
		Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(info.name), info.authority);
		byte[] served;
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
			served = IOUtils.toByteArray(in);
		}
		assertTrue(java.util.Arrays.equals(FileUtils.readFileToByteArray(new File(photos.get(0).getImagePath())), served));
	}

	@Test
	public void anAlbumSharedOnFacebookCarriesEachOfItsPhotos() throws Exception {
		addMemory("one", Color.RED);
		album("Trip", addMemory("two", Color.BLUE));
		AlbumsGridDFragment albums = openAlbums();
		ActionMode mode = selectFirstAlbum(albums);
		ShareActionProvider.OnShareTargetSelectedListener target = field(
				mode.getMenu().findItem(985).getActionProvider(), "mOnShareTargetSelectedListener");
		Intent facebook = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
				.setComponent(new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity"));
		target.onShareTargetSelected(null, facebook);
		Intent sent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The forwarded intent must carry two streams, matching the photos in the album.
		assertEquals(2, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
	}

	@Test
	public void slideshowRunsThroughTheAlbumAndReturnsAtTheLastPhoto() throws Exception {
		addMemory("one", Color.RED);
		addMemory("two", Color.GREEN);
		album("Trip", addMemory("three", Color.BLUE));
		AlbumsGridDFragment albums = openAlbums();
		// Position 2 opens the "Trip" album, whose grid must show three photos.
		grid(albums).performItemClick(null, 2, 2);
		DisneyActivity albumScreen = startNext();
		final AlbumDetailGridDFragment photoGrid = (AlbumDetailGridDFragment) albumScreen.getSupportFragmentManager().getFragments().get(0);
		idleUntil(() -> grid(photoGrid).getAdapter().getCount() == 3);
		select(albumScreen, 997);
		Intent request = org.robolectric.Shadows.shadowOf(albumScreen).getNextStartedActivity();
		// The intent recorded for item 997 is started as the slideshow.
		final SlideShowActivity show = start(SlideShowActivity.class, request);
		idleUntil(() -> {
			try {
				// field can throw checked exceptions, so a failure here is rethrown as an
				// AssertionError inside the lambda.
				return (Boolean) field(show, "loaded");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		ViewPager pager = (ViewPager) show.findViewById(R.id.disney_pager);
		assertEquals(0, pager.getCurrentItem());
		// After 2 and then 3 more seconds of clock, 5 in all, the pager must have moved from slide
		// 0 to slide 1.
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());
		// A tap on the touch layer finishes the slideshow; its result is handed back to the album
		// screen, which must open the photo screen at slide 1, the one last shown.
		show.findViewById(R.id.touch_layer).performClick();
		assertTrue(show.isFinishing());
		org.robolectric.Shadows.shadowOf(albumScreen).receiveResult(request, Activity.RESULT_OK,
				org.robolectric.Shadows.shadowOf(show).getResultIntent());
		DisneyActivity photoScreen = startNext();
		AlbumDetailDFragment photos = (AlbumDetailDFragment) photoScreen.getSupportFragmentManager().getFragments().get(0);
		assertEquals(1, ((ViewPager) photos.getView().findViewById(R.id.disney_pager)).getCurrentItem());
	}

	/**
	 * Overloads on ContentResolver and AlertDialog let this file call shadowOf without a static
	 * import.
	 */
	private static org.robolectric.shadows.ShadowContentResolver shadowOf(android.content.ContentResolver resolver) {
		return org.robolectric.Shadows.shadowOf(resolver);
	}

	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(android.app.AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog);
	}
}
