/*
 * Checks sync between the app's local memories store and the local server. It signs in through the
 * app, then reads the server's side with direct requests sent as another client. Most tests
 * prepare storage and wifi, then alternate a local change, a run of the memories service that the
 * change or sign-in started, and a listing of albums on the server. The last test covers the
 * content refresh started when the main screen opens, and the asset download that follows it.
 */
package com.evtetec.android.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;

import java.util.ArrayList;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.activities.MainDActivity;
import com.evtetec.android.memories.content.AssetProvider;
import com.evtetec.android.memories.content.CharacterManager;
import com.evtetec.android.memories.content.FriendManager;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.AlbumObject;
import com.evtetec.android.memories.dataobjects.DisneyUser;
import com.evtetec.android.memories.dataobjects.FacebookUser;
import com.evtetec.android.memories.services.MemoriesService;
import com.evtetec.android.memories.content.PhotoManager;
import com.evtetec.android.memories.dataobjects.CharacterObject;
import com.evtetec.android.memories.dataobjects.StickerObject;
import com.evtetec.android.memories.io.AssetManager;
import com.evtetec.android.memories.services.AssetDownloaderService;
import com.evtetec.android.memories.services.SyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends ServerTest {

	/**
	 * The lookup matches the exact name across every album status and returns null when none
	 * matches.
	 */
	private static AlbumObject localAlbum(String name) {
		for (AlbumObject album : MemoriesManager.getSharedInstance().getAlbumsWithStatus(MemoriesManager.ALL)) {
			if (album.getAlbumName().equals(name)) {
				return album;
			}
		}
		return null;
	}

	/** A new album of one new memory, as the album editor makes it. */
	private static AlbumObject album(String name, boolean isPrivate) throws Exception {
		// The created date is the current time in milliseconds as a string, and the album holds
		// exactly the one memory that addMemory returns.
		AlbumObject album = new AlbumObject(name, "");
		album.setCreatedDate("" + System.currentTimeMillis());
		album.setPrivate(isPrivate);
		album.setMemories(addMemory("beach", Color.CYAN));
		return album;
	}

	@Test
	public void signedInChangesGoUpAndAFreshInstallGetsThemBack() throws Exception {
		roomOnDisk();
		onWifi();
		// The album is made before sign-in, so the first sync after signing in must upload it: one
		// album with one photo, and one photo in the whole listing.
		MemoriesManager.getSharedInstance().createAlbum(album("Holidays", true));

		runSync(signIn("1001"));
		String me = DisneyUser.getUserID();
		JSONObject listed = post("listAlbums", "target_fbid=1001&user_fbid=1001&user_id=" + me).getJSONObject("res");
		assertEquals(1, listed.getJSONArray("albums").length());
		JSONObject uploaded = listed.getJSONArray("albums").getJSONObject(0);
		assertEquals("Holidays", uploaded.getString("name"));
		assertEquals(1, uploaded.getJSONArray("photos").length());
		assertEquals(1, listed.getJSONArray("allPhotos").length());

		AlbumObject stored = localAlbum("Holidays");
		stored.setAlbumName("Holidays 2026");
		// Saving a rename goes back through createAlbum with the stored album. The memories
		// service that this save starts is the one run next.
		MemoriesManager.getSharedInstance().createAlbum(stored);
		runSync(startedService(MemoriesService.class));
		listed = post("listAlbums", "target_fbid=1001&user_fbid=1001&user_id=" + me).getJSONObject("res");
		assertEquals("Holidays 2026", listed.getJSONArray("albums").getJSONObject(0).getString("name"));

		// A fresh install of the same user: the local data is gone, the down-sync brings it back.
		MemoriesManager.getSharedInstance().deleteAll();
		assertEquals(0, MemoriesManager.getSharedInstance().getAllMemoriesCount());
		// The down-sync intent is built by hand with the sync key, because no sign-in runs here to
		// start it.
		Intent down = new Intent(RuntimeEnvironment.getApplication(), MemoriesService.class);
		down.putExtra(MemoriesService.SYNC_KEY, MemoriesService.SYNC_DOWN);
		runSync(down);
		assertEquals(1, MemoriesManager.getSharedInstance().getAllMemoriesCount());
		assertEquals(1, MemoriesManager.getSharedInstance().getMemoriesCountForAlbum(localAlbum("Holidays 2026")));
		// The private flag survives the round trip, because the album was made private before the
		// upload.
		assertTrue(localAlbum("Holidays 2026").isPrivate());

		localAlbum("Holidays 2026").setAlbumName("x");
		MemoriesManager.getSharedInstance().deleteAlbum(localAlbum("Holidays 2026"));
		runSync(startedService(MemoriesService.class));
		listed = post("listAlbums", "target_fbid=1001&user_fbid=1001&user_id=" + me).getJSONObject("res");
		assertEquals(0, listed.getJSONArray("albums").length());
	}

	@Test
	public void aRefusedChangeStaysToBeSentLater() throws Exception {
		roomOnDisk();
		onWifi();
		runSync(signIn("1001"));
		String me = DisneyUser.getUserID();
		MemoriesManager.getSharedInstance().createAlbum(album("Trip", true));
		runSync(startedService(MemoriesService.class));
		AlbumObject stored = localAlbum("Trip");
		// After its first sync the album is marked uploaded.
		assertEquals(MemoriesManager.UPLOADED, stored.getStatus());

		// The album is deleted on the server behind the app's back, so the next update of it is
		// refused. The test expects the album to stay marked updated, leaving the change to be
		// sent again later.
		post("deleteAlbum", "user_id=" + me + "&album_id=" + stored.getServerUID());
		stored.setAlbumName("Road trip");
		MemoriesManager.getSharedInstance().createAlbum(stored);
		runSync(startedService(MemoriesService.class));
		assertEquals(MemoriesManager.UPDATED, localAlbum("Road trip").getStatus());
	}

	@Test
	public void signingOutAndInAgainKeepsASharedAlbumsPhotoAndFriends() throws Exception {
		roomOnDisk();
		onWifi();
		runSync(signIn("1001"));
		String me = DisneyUser.getUserID();
		FacebookUser sam = new FacebookUser();
		sam.setId("1002");
		sam.setName("Sam Lee");
		// The friend is saved locally first, then the public album is shared with that friend
		// before it is synced.
		FriendManager.getSharedInstance().saveFriend(sam);
		AlbumObject album = album("Tea Party", false);
		album.setFriends(new ArrayList<FacebookUser>(java.util.Arrays.asList(sam)));
		MemoriesManager.getSharedInstance().createAlbum(album);
		runSync(startedService(MemoriesService.class));

		// Disconnect in Settings, then connect again as the same user.
		MainDActivity main = Robolectric.buildActivity(MainDActivity.class).setup().get();
		idle();
		select(main, 998);
		DisneyActivity settings = startNext();
		// While signed in, the connect button of Settings disconnects. signIn then runs the whole
		// sign-in again with the same id.
		settings.findViewById(945).performClick();
		runSync(signIn("1001"));

		JSONObject onServer = post("listAlbums", "target_fbid=1001&user_fbid=1001&user_id=" + me).getJSONObject("res")
				.getJSONArray("albums").getJSONObject(0);
		// After signing in again, the server's album still has its photo and the local album still
		// lists its friend.
		assertEquals(1, onServer.getJSONArray("photos").length());
		assertEquals("Sam Lee", FriendManager.getSharedInstance().getFriendsForAlbum(localAlbum("Tea Party")).get(0).getName());
	}

	@Test
	public void startRefreshesTheContentFromTheServer() throws Exception {
		roomOnDisk();
		// There is no sign-in in this test; opening the main screen is enough to start the content
		// refresh service.
		Robolectric.buildActivity(MainDActivity.class).setup();
		idle();
		Intent sync = startedService(SyncService.class);
		Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
		// Each wait polls until refreshed content from the server's seed has arrived: the recent
		// photo's uid, a character with uid fox, and moon as the first sticker.
		idleUntil(() -> "day-2026-12-14".equals(PhotoManager.getSharedInstance().getRecentPhoto().getUid()));
		idleUntil(() -> {
			for (CharacterObject character : CharacterManager.getSharedInstance().getCharacters()) {
				if (character.getUid().equals("fox")) {
					return true;
				}
			}
			return false;
		});
		idleUntil(() -> !AssetProvider.getSharedInstance().getStickers(false).isEmpty()
				&& AssetProvider.getSharedInstance().getStickers(false).get(0).getUid().equals("moon"));
		StickerObject moon = AssetProvider.getSharedInstance().getStickers(false).get(0);
		// Sticker paths are built on this test's server URL, so they include the port picked when
		// the server started.
		assertEquals(serverUrl + "/files/assets/stickers/moon.png", moon.getFilePath());

		Intent download = startedService(AssetDownloaderService.class);
		AssetDownloaderService downloader = Robolectric.buildIntentService(AssetDownloaderService.class, download)
				.create().handleIntent().get();
		// The intent is handled until the assets are in, so the service stays in the foreground that long.
		assertTrue(AssetManager.checkIfDownloaded(moon.getFilePath(), "stickers"));
		assertTrue(AssetProvider.getSharedInstance().getStickers(true).contains(moon));
		// After handling, the downloaded sticker appears in the list asked for with true, and the
		// service has already left the foreground.
		assertTrue(shadowOf(downloader).isForegroundStopped());
	}
}
