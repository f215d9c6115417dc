package com.belnovik.gatewangmobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.Stack;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import backend.BackendServer;

import com.belnovik.gatewangmobile.app.api.ApiClient;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Member;
import com.belnovik.gatewangmobile.app.common.EShopDBHelper;
import com.belnovik.gatewangmobile.app.ui.Main;

/**
 * Starts the backend stand-in with its seed data, and the app from the launcher intent its manifest
 * declares. The app's worker threads run for real; what they post to the main looper runs in
 * waitUntil.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The seed member (stubs/backend/seed.json). */
	protected static final String ACCOUNT = "test";
	protected static final String PASSWORD = "123456";

	@Before
	public void startBackend() {
		// reset follows start so that every test begins from the seed data, whatever the previous
		// test changed.
		BackendServer.start();
		BackendServer.reset();
		// The session header and the activity stack live in statics, which outlive one test's app as
		// a process would not.
		ApiClient.cleanHeaderValue();
		// An empty stack drops the previous test's activities, which would otherwise still be
		// listed.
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
		// setup takes the activity through create, start and resume, as a launch would.
		return (Main) Robolectric.buildActivity(Main.class, launch).setup().get();
	}

	/** Runs the main looper, letting the app's threads work, until the condition holds. */
	protected void waitUntil(String what, BooleanSupplier condition) {
		// The limit is 15 s of real time. Each pass runs what has been posted to the main looper,
		// checks the condition, then sleeps 20 ms so worker threads get time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop.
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
		// Main's tabs hold activity groups, so the screen is two levels down: the current group,
		// then its current child.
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
		// A screen inside a tab group starts activities through its parent, so the parent's queue
		// is read when its own is empty.
		if (next == null && from.getParent() != null) {
			next = shadowOf(from.getParent()).getNextStartedActivity();
		}
		assertNotNull("an activity was started", next);
		try {
			Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
			// The intent is taken off the queue, so a second call returns the activity started
			// after it.
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs the seed member in as Login's worker thread does, without its screen. */
	protected void loggedIn() {
		APIResult<Member> result = MemberSvc.Login(appContext(), ACCOUNT, PASSWORD);
		assertEquals(result.getMsg(), 0, result.getCode());
		Member member = result.getData();
		member.setAccount(ACCOUNT);
		member.setRememberMe(false);
		appContext().saveLoginInfo(member);
		ApiClient.cleanHeaderValue();
	}

	/** The intent of the activity started next by any screen, taken from the queue startNext reads. */
	protected Intent nextStarted() {
		// Taking the intent here removes it, so a following startNext sees the start after this
		// one.
		Intent next = shadowOf(appContext()).getNextStartedActivity();
		assertNotNull("an activity was started", next);
		return next;
	}

	/** Hands a finished screen's result to the one that asked for it with the request code. */
	protected static void deliverResult(Activity finished, Activity asker, int requestCode) {
		// The finished screen must have called finish. Its result code and intent are passed on as
		// they stand.
		assertTrue("the screen finished", finished.isFinishing());
		shadowOf(asker).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Presses the menu key on Main and returns the quick-action grid it shows. */
	protected GridView openMenu(Main main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow popup = shadowOf(appContext()).getLatestPopupWindow();
		assertNotNull("the menu key shows the quick actions", popup);
		return (GridView) popup.getContentView().findViewById(R.id.gdi_grid);
	}

	/** Takes the backend stand-in down (it answers every call with 503) or brings it back up. */
	protected static void backendDown(boolean down) {
		// The property is JVM-wide and startBackend does not clear it, so a test that takes the
		// backend down must bring it back up.
		System.setProperty(BackendServer.DOWN_KEY, String.valueOf(down));
	}

	/** Pulls a pull-to-refresh view down past its header and lets go. */
	protected static void pull(View ptr) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, then moves to 300 and 900 over 150 ms: 890 px of travel, which is far past
		// the header.
		ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
		ptr.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 300, 0));
		ptr.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20, 900, 0));
		ptr.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 20, 900, 0));
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static int count(Activity a, int id) {
		return ((ViewGroup) a.findViewById(id)).getChildCount();
	}

	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The update dialog (版本更新) when it is showing, or null. */
	protected AlertDialog notice() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()
					&& "版本更新".equals(String.valueOf(shadowOf(d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** Puts a row into the app's response cache, expiring at the given time. */
	protected void cacheRow(String url, String json, long expDate) {
		EShopDBHelper<Object> helper = new EShopDBHelper<Object>(appContext());
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(EShopDBHelper.ColumnKey, url);
		values.put(EShopDBHelper.ColumnValue, json);
		values.put(EShopDBHelper.ColumnTime, expDate);
		db.insert(EShopDBHelper.TableName, null, values);
		db.close();
	}

	protected int cacheRows() {
		EShopDBHelper<Object> helper = new EShopDBHelper<Object>(appContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		// Counts every row, whatever its expiry.
		android.database.Cursor c = db.rawQuery("select count(*) from " + EShopDBHelper.TableName, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	/** The text of the app's last toast (CustomToast's message view), or "" when none. */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		// An empty string stands both for no toast and for a toast with no custom view.
		if (toast == null || toast.getView() == null) {
			return "";
		}
		return ((TextView) toast.getView().findViewById(R.id.toast_msg)).getText().toString();
	}
}
