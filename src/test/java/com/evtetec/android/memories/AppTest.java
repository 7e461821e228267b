package com.evtetec.android.memories;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the app's tests. Robolectric keeps one class loader for many tests, so the app's
 * singletons (managers bound to an earlier test's database) are dropped before each test.
 */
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

	/** Runs the main looper's due work. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background work included), or fails. */
	protected static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
