/*
 * Robolectric tests that drive the friends features against the local server set up by ServerTest.
 * They cover listing, filtering and inviting friends, keeping a photo from a friend's album,
 * sharing an album with chosen friends and later revoking it, and a notification when a friend
 * uploads a photo near a park. Each test signs in with the id "1001" first, either directly or
 * through openFriends. The privacy, tick and editTheAlbum helpers must be used in that order on
 * the album editor. albumsSeenBy checks the server's view of sharing after MemoriesService has
 * run.
 */
package com.evtetec.android.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.evtetec.android.memories.activities.DisneyActivity;
import com.evtetec.android.memories.activities.MainDActivity;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.DisneyUser;
import com.evtetec.android.memories.dataobjects.FacebookUser;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.actionbarsherlock.view.ActionMode;
import com.evtetec.android.memories.fragments.AlbumsGridDFragment;
import com.evtetec.android.memories.fragments.FriendsAlbumDetailDFragment;
import com.evtetec.android.memories.fragments.FriendsAlbumsGridDFragment;
import com.evtetec.android.memories.services.MemoriesService;
import com.evtetec.android.memories.services.SyncService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.commons.io.IOUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends ServerTest {

	/** Signs in as Alex, which opens his friends screen, and waits for its list. */
	private DisneyActivity openFriends() throws Exception {
		// The screen that startNext returns after sign-in is treated as the friends screen.
		signIn("1001");
		DisneyActivity friends = startNext();
		ExpandableListView list = (ExpandableListView) friends.findViewById(R.id.disney_list);
		// The list's adapter can still be null right after the screen starts, so callers wait here
		// instead of reading a null adapter.
		idleUntil(() -> list.getExpandableListAdapter() != null);
		return friends;
	}

	/**
	 * Each child is cast to FacebookUser, so a child of any other type fails with a
	 * ClassCastException rather than a wrong name.
	 */
	private static String name(ExpandableListAdapter friends, int group, int child) {
		return ((FacebookUser) friends.getChild(group, child)).getName();
	}

	@Test
	public void friendsFromTheServerAreListedMarkedSearchedAndInvited() throws Exception {
		DisneyActivity friends = openFriends();
		ExpandableListView list = (ExpandableListView) friends.findViewById(R.id.disney_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The server data for "1001" is expected to give two friends in group 0 and one in group
		// 1, in the order checked below.
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals("Sam Lee", name(adapter, 0, 0));
		assertEquals("Jo Moss", name(adapter, 0, 1));
		assertEquals(1, adapter.getChildrenCount(1));
		assertEquals("Kim Park", name(adapter, 1, 0));

		((EditText) optionsMenu(friends).findItem(984).getActionView()).setText("jo");
		// Typing "jo" into the action view of item 984 should leave only the one matching friend
		// in group 0 and empty group 1; the counts are polled rather than read once.
		idleUntil(() -> adapter.getChildrenCount(0) == 1 && adapter.getChildrenCount(1) == 0);
		assertEquals("Jo Moss", name(adapter, 0, 0));

		((EditText) optionsMenu(friends).findItem(984).getActionView()).setText("");
		// Clearing the filter text brings back group 1's single friend, so its row can be built
		// and clicked.
		idleUntil(() -> adapter.getChildrenCount(1) == 1);
		// Clicking the view with id 102 inside group 1's first row sends a post that the server
		// records; the test expects that post to be addressed to "1003".
		adapter.getChildView(1, 0, true, null, list).findViewById(102).performClick();
		idleUntil(() -> !server.posts().isEmpty());
		Map<String, Object> invite = server.posts().get(0);
		assertEquals("1003", invite.get("to"));
	}

	@Test
	public void aFriendsAlbumOpensAndAPhotoIsKeptInMyMemories() throws Exception {
		roomOnDisk();
		onWifi();
		DisneyActivity friends = openFriends();
		((ExpandableListView) friends.findViewById(R.id.disney_list)).performItemClick(null, 1, 1);
		DisneyActivity samsAlbums = startNext();
		// The first fragment of the friend's screen is taken as the albums grid.
		FriendsAlbumsGridDFragment albums = (FriendsAlbumsGridDFragment) samsAlbums.getSupportFragmentManager().getFragments().get(0);
		GridView grid = (GridView) albums.getView().findViewById(R.id.disney_list);
		idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertEquals("Sam Lee", samsAlbums.getSupportActionBar().getTitle());
		grid.performItemClick(null, 0, 0);

		DisneyActivity album = startNext();
		GridView photos = (GridView) album.findViewById(R.id.disney_list);
		idleUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);
		photos.performItemClick(null, 1, 1);
		idle();
		// Clicking the second photo adds the pager fragment under the tag "GalleryFragment", and
		// the wait that follows lasts until the pager has built a page.
		FriendsAlbumDetailDFragment pager = (FriendsAlbumDetailDFragment) album.getSupportFragmentManager().findFragmentByTag("GalleryFragment");
		idleUntil(() -> ((ViewPager) pager.getView().findViewById(R.id.disney_pager)).getChildCount() > 0);
		// Item 979 is selected again on every poll until exactly one memory is stored.
		idleUntil(() -> {
			select(album, 979);
			return MemoriesManager.getSharedInstance().getAllMemoriesCount() == 1;
		});
		PhotoObject kept = MemoriesManager.getSharedInstance().getAllMemories(null).get(0);
		// Right after being kept, the photo's status is DUPLICATED; after MemoriesService runs it
		// must become UPLOADED.
		assertEquals(MemoriesManager.DUPLICATED, kept.getStatus());

		runSync(startedService(MemoriesService.class));
		assertEquals(MemoriesManager.UPLOADED, MemoriesManager.getSharedInstance().getAllMemories(null).get(0).getStatus());
		// The server then lists one photo under allPhotos for the user's own albums, with user_id
		// coming from DisneyUser.getUserID().
		JSONObject mine = post("listAlbums", "target_fbid=1001&user_fbid=1001&user_id=" + DisneyUser.getUserID()).getJSONObject("res");
		assertEquals(1, mine.getJSONArray("allPhotos").length());
	}

	/** Opens the privacy of the album being edited and waits for its friends list. */
	private static ExpandableListAdapter privacy(DisneyActivity editor) {
		// After the click, the editor's friends list is looked up by the same disney_list id and
		// read only once its adapter is set.
		editor.findViewById(R.id.privacy_text).performClick();
		idle();
		ExpandableListView list = (ExpandableListView) editor.findViewById(R.id.disney_list);
		idleUntil(() -> list.getExpandableListAdapter() != null);
		return list.getExpandableListAdapter();
	}

	/**
	 * Only children of group 1 can be ticked; appUser indexes that group. The checkbox is reached
	 * through the row view's "checkBox" field.
	 */
	private static void tick(ExpandableListAdapter friends, ExpandableListView list, int appUser, boolean checked) throws Exception {
		((android.widget.CheckBox) field(friends.getChildView(1, appUser, false, null, list), "checkBox")).setChecked(checked);
	}

	/**
	 * Asks for the albums of "1001" as seen by the given viewer, whose user_id is "u-" plus the
	 * fbid; for example "1004" sends user_id=u-1004. It returns the length of res.albums.
	 */
	private int albumsSeenBy(String fbid) throws Exception {
		return post("listAlbums", "target_fbid=1001&user_fbid=" + fbid + "&user_id=u-" + fbid).getJSONObject("res")
				.getJSONArray("albums").length();
	}

	/** Opens the editor of the album made in the test, from a new main screen's memories. */
	private static DisneyActivity editTheAlbum() throws Exception {
		// A fresh main screen is built each time, so this works after earlier screens have gone.
		MainDActivity later = Robolectric.buildActivity(MainDActivity.class).setup().get();
		idle();
		later.findViewById(R.id.memories).performClick();
		idle();
		AlbumsGridDFragment memories = (AlbumsGridDFragment) later.getSupportFragmentManager().findFragmentByTag("Memories");
		GridView now = (GridView) memories.getView().findViewById(R.id.disney_list);
		// A count of 3 is the two leading cells plus the one album made in the test, so position 2
		// is that album.
		idleUntil(() -> now.getAdapter() != null && now.getAdapter().getCount() == 3);
		// The long-press listener is called directly, which starts the selection mode that the
		// fragment keeps in mActionMode; item 989 on that mode opens the editor.
		now.getOnItemLongClickListener().onItemLongClick(now, now.getAdapter().getView(2, null, now), 2, 2);
		ActionMode mode = field(memories, "mActionMode");
		memories.onActionItemClicked(mode, mode.getMenu().findItem(989));
		return startNext();
	}

	@Test
	public void anAlbumIsSharedWithTheFriendsChosenForIt() throws Exception {
		roomOnDisk();
		onWifi();
		signIn("1001");
		// This takes the start that sign-in queued, so the next startNext returns the album editor
		// opened below.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		addMemory("beach", android.graphics.Color.CYAN);
		MainDActivity main = Robolectric.buildActivity(MainDActivity.class).setup().get();
		idle();
		main.findViewById(R.id.memories).performClick();
		idle();
		GridView albums = (GridView) main.getSupportFragmentManager().findFragmentByTag("Memories").getView().findViewById(R.id.disney_list);
		// With no albums stored yet, the grid holds only its two leading cells; clicking position
		// 0 opens the editor for a new album.
		idleUntil(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 2);
		albums.performItemClick(null, 0, 0);
		DisneyActivity editor = startNext();
		((EditText) editor.findViewById(R.id.album_name)).setText("Beach day");

		ExpandableListAdapter friends = privacy(editor);
		ExpandableListView list = (ExpandableListView) editor.findViewById(R.id.disney_list);
		// Children 0 and 1 of group 1 are ticked; these are the viewers "1002" and "1004" that are
		// checked after the sync.
		assertEquals("Sam Lee", name(friends, 1, 0));
		tick(friends, list, 0, true);
		tick(friends, list, 1, true);
		// The first 988 leaves the privacy list and shows the chosen names on the privacy button,
		// the second goes to the photo picker, and the third saves once a photo is picked.
		select(editor, 988);
		assertTrue(((android.widget.Button) editor.findViewById(R.id.privacy_text)).getText().toString().contains("Sam Lee"));
		select(editor, 988);
		GridView photos = (GridView) editor.findViewById(R.id.disney_list);
		idleUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		select(editor, 988);

		runSync(startedService(MemoriesService.class));
		// After MemoriesService runs, both ticked viewers see exactly one album.
		assertEquals(1, albumsSeenBy("1002"));
		assertEquals(1, albumsSeenBy("1004"));

		// Unticked later, Jo no longer sees it.
		DisneyActivity edit = editTheAlbum();
		// Unticking child 1 and pressing 988 twice saves the album again; after the next sync
		// "1002" still sees it and "1004" sees none.
		tick(privacy(edit), (ExpandableListView) edit.findViewById(R.id.disney_list), 1, false);
		select(edit, 988);
		select(edit, 988);
		runSync(startedService(MemoriesService.class));
		assertEquals(1, albumsSeenBy("1002"));
		assertEquals(0, albumsSeenBy("1004"));

		// Offline, the privacy screen splits the friends it keeps the way it did online.
		android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) editor
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the privacy list is built without the server, and the test
		// expects two friends in group 1 and one in group 2.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ExpandableListAdapter offline = privacy(editTheAlbum());
		assertEquals(2, offline.getChildrenCount(1));
		assertEquals(1, offline.getChildrenCount(2));
	}

	@Test
	public void aFriendsPhotoInAParkPostsANotification() throws Exception {
		signIn("1001");
		// Sam's phone uploads a photo taken in Harbor Park.
		HttpURLConnection upload = (HttpURLConnection) new URL(
				serverUrl + "/api/v2/createPhoto?user_id=u-1002&lat=33.8121&lng=-117.919").openConnection();
		// The body below is a multipart form whose delimiters use the boundary "photo" declared in
		// the Content-Type, with one part named photoUpload.
		upload.setDoOutput(true);
		upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=photo");
		upload.getOutputStream().write(("--photo\r\nContent-Disposition: form-data; name=\"photoUpload\"; filename=\"park.jpg\""
				+ "\r\n\r\njpeg\r\n--photo--\r\n").getBytes("UTF-8"));
		// The server must answer success 1 before the sync can find the new photo.
		assertEquals(1, new JSONObject(IOUtils.toString(upload.getInputStream(), "UTF-8")).getInt("success"));

		Intent sync = new Intent(RuntimeEnvironment.getApplication(), SyncService.class);
		// SyncService is created and started with start id 1. The wait that follows lasts until a
		// notification titled with the uploader's name appears among those posted.
		Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		idleUntil(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n -> "Sam Lee".equals(shadowOf(n).getContentTitle())));
		Notification notification = shadowOf(notifications).getAllNotifications().stream()
				.filter(n -> "Sam Lee".equals(shadowOf(n).getContentTitle())).findFirst().get();
		// Tapping the notification must open FriendsAlbumsGridDFragment, named in the saved
		// intent's fragment_load extra.
		assertEquals("was at Harbor Park too! - View Albums", shadowOf(notification).getContentText().toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(FriendsAlbumsGridDFragment.class.getName(), open.getStringExtra("fragment_load"));
	}
}
