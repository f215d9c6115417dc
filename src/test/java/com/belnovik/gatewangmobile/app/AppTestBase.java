package com.belnovik.gatewangmobile.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.Stack;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.belnovik.gatewangmobile.app.api.ApiClient;
import com.belnovik.gatewangmobile.app.ui.Main;

/**
 * Starts the backend stand-in with its seed data, and the app from the launcher intent its manifest
 * declares. The app's worker threads run for real; what they post to the main looper runs in
 * waitUntil.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startBackend() {
		BackendServer.start();
		BackendServer.reset();
		// The session header and the activity stack live in statics, which outlive one test's app as
		// a process would not.
		ApiClient.cleanHeaderValue();
		ReflectionHelpers.setStaticField(AppManager.class, "activityStack", new Stack<Activity>());
	}

	protected AppContext appContext() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** Main, started as the launcher starts it. */
	protected Main startMain() {
		Intent launch = appContext().getPackageManager().getLaunchIntentForPackage(
				appContext().getPackageName());
		assertNotNull("the manifest declares a launcher activity", launch);
		return (Main) Robolectric.buildActivity(Main.class, launch).setup().get();
	}

	/** Runs the main looper, letting the app's threads work, until the condition holds. */
	protected void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for: " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The screen that the current tab of Main shows (the current child of its tab group). */
	protected Activity currentScreen(Main main) {
		ActivityGroup group = (ActivityGroup) main.getLocalActivityManager().getCurrentActivity();
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Starts, as Android would, the activity that the given one asked for last, and returns it; fails
	 * when it asked for none.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T startNext(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null && from.getParent() != null) {
			next = shadowOf(from.getParent()).getNextStartedActivity();
		}
		assertNotNull("an activity was started", next);
		try {
			Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
