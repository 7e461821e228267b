package com.evtetec.android.memories;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.os.Looper;

import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.dataobjects.Scene;
import com.evtetec.android.memories.dataobjects.UserImage;
import com.evtetec.android.memories.io.AssetManager;

import java.io.FileOutputStream;
import java.util.ArrayList;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.junit.Before;

/**
 * Base of the app's tests. Robolectric keeps one class loader for many tests, so the app's
 * singletons (managers bound to an earlier test's database) are dropped before each test.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	private static final String[][] SINGLETONS = {
			{ "com.evtetec.android.memories.content.MemoriesManager", "manager" },
			{ "com.evtetec.android.memories.content.CharacterManager", "manager" },
			{ "com.evtetec.android.memories.content.EventManager", "manager" },
			{ "com.evtetec.android.memories.content.PhotoManager", "manager" },
			{ "com.evtetec.android.memories.content.SoundManager", "manager" },
			{ "com.evtetec.android.memories.content.VideoManager", "manager" },
			{ "com.evtetec.android.memories.content.FriendManager", "manager" },
			{ "com.evtetec.android.memories.content.AssetProvider", "sharedInstance" },
			{ "com.lorretor.alarmmanager.caches.AlarmCache", "mAlarmCache" },
			{ "com.evtetec.android.memories.caches.BitmapCache", "cache" },
			{ "com.evtetec.android.memories.filters.FilterCache", "cache" },
			{ "com.lorretor.android.caches.DrawableCache", "cache" },
			{ "com.lorretor.android.caches.ImageCache", "cache" },
			{ "com.lorretor.android.caches.ObjectCache", "cache" },
			{ "com.evtetec.android.memories.fonts.FontManager", "sInstance" } };

	@Before
	public void resetSingletons() throws Exception {
		// The native graphics library sets up its NIO classes on first use; done here on the main
		// thread, as an app's first drawing would, before any worker thread decodes a picture.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		for (String[] singleton : SINGLETONS) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		Field facebook = com.evtetec.android.memories.request.Facebook.class.getDeclaredField("facebook");
		facebook.setAccessible(true);
		facebook.set(null, new com.facebook.android.Facebook("YOUR_FACEBOOK_APP_ID"));
		com.evtetec.android.memories.io.AssetManager.releaseAll();
	}

	@After
	public void finishBackgroundWork() {
		idle();
	}

	/**
	 * Stores a memory the way the save job does: a camera photo file, its scene, and the finished
	 * picture through MemoriesManager. Returns the stored photos.
	 */
	protected static ArrayList<PhotoObject> addMemory(String name, int colour) throws Exception {
		Bitmap picture = Bitmap.createBitmap(96, 128, Bitmap.Config.ARGB_8888);
		picture.eraseColor(colour);
		String path = AssetManager.createPathForImage(name, "cameraPhotos");
		try (FileOutputStream out = new FileOutputStream(path)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		UserImage image = new UserImage();
		image.setUid(name);
		image.setFilePath(path);
		Scene scene = new Scene();
		scene.setImage(image);
		MemoriesManager.getSharedInstance().addMemorie(scene, picture.copy(Bitmap.Config.ARGB_8888, true), null,
				false, false, false);
		return MemoriesManager.getSharedInstance().getAllMemories(null);
	}

	/** Starts an activity as Android does, for this intent, and runs its start. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the activity that the last startActivity asked for. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startNext() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** The activity's options menu, as the action bar builds it. */
	protected static Menu optionsMenu(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	/** Taps the options menu item with this id. */
	protected static void select(Activity activity, int id) {
		MenuItem item = optionsMenu(activity).findItem(id);
		if (item == null) {
			throw new AssertionError("no menu item " + id);
		}
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		idle();
	}

	/** Taps the action bar's home button. */
	protected static void selectHome(Activity activity) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		idle();
	}

	/** A field of an object, for state that the screens keep to themselves. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object object, String name) throws Exception {
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(object);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Answers the dialog on screen with this button. */
	protected static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** Gives the device's disks room, as a phone with free space has. */
	protected static void roomOnDisk() {
		for (java.io.File dir : new java.io.File[] { RuntimeEnvironment.getApplication().getExternalFilesDir(null),
				RuntimeEnvironment.getApplication().getFilesDir(), android.os.Environment.getExternalStorageDirectory(),
				new java.io.File("/data") }) {
			ShadowStatFs.registerStats(dir, 1000000, 500000, 500000);
		}
	}

	/** Puts the device on Wi-Fi, which the app's uploads wait for. */
	protected static void onWifi() {
		android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED));
	}

	/** The last intent that started a service of this class, or null. */
	protected static Intent startedService(Class<?> service) {
		Intent found = null;
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				found = intent;
			}
		}
		return found;
	}

	/** Runs the main looper's due work. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds (background work included), or fails. The
	 * looper's clock moves with the wait, so delayed posts come due.
	 */
	protected static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
