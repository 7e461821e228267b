/*
 * Starts whichever activity the manifest names as launcher, runs the services it starts, then
 * prints the visible texts of its window and saves a PNG of that window. The launcher class comes
 * from the package manager's launch intent, so no activity class is fixed in the test. Started
 * services are drained for a fixed five seconds. After that, the decor view is drawn with native
 * graphics into a bitmap of its own size.
 */
package com.evtetec.android.memories;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric: the launcher intent from the manifest, the screen's texts on
 * standard output, and a picture of the window in target/start.png. Run it with
 * mvn -q test -Dtest=Start (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// The native graphics library sets up its NIO classes on first use, here on the main thread.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Posted main-thread work from setup is run before the test looks for started services.
		shadowOf(Looper.getMainLooper()).idle();
		runStartedServices();

		View window = activity.getWindow().getDecorView();
		System.out.println("== " + launcher.getName() + " shows:");
		printTexts(window);
		// The bitmap takes the decor view's size after setup, and createBitmap throws if either
		// side is zero.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality value of 100 has no effect for PNG, which is lossless.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== window saved in " + file.getAbsolutePath());
	}

	/** Runs the services the app started, as Android would, and lets their work finish. */
	@SuppressWarnings("unchecked")
	private static void runStartedServices() throws Exception {
		// The loop always runs the full five seconds, even when the queue is empty, because idling
		// can start more services. Each pass takes at most one intent, then advances the main
		// looper 50 ms and sleeps 50 ms so that background threads can post back.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (intent != null) {
				Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				System.out.println("== service " + service.getSimpleName());
				// For IntentService subclasses, handleIntent is called on the intent directly.
				// Other services only receive startCommand, and any work they hand off is left to
				// the loop's idling.
				if (IntentService.class.isAssignableFrom(service)) {
					Robolectric.buildIntentService((Class<? extends IntentService>) service, intent).create().handleIntent();
				} else {
					Robolectric.buildService(service, intent).create().startCommand(0, 1);
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private static void printTexts(View view) {
		// Hidden or gone views are skipped together with all their children, so only what is on
		// screen gets printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are not printed, but a TextView that is also a ViewGroup still has its
		// children searched below.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
