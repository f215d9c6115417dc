package com.belnovik.gatewangmobile.app.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovik.gatewangmobile.app.AppTestBase;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.ApiClient;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Member;
import com.belnovik.gatewangmobile.app.ui.Main;
import com.belnovik.gatewangmobile.app.ui.hotel.Hotel;

/**
 * What the hotel tests share: the seed member's login, the hotel tab, toasts, pulls and the texts
 * of views.
 */
public abstract class HotelTestBase extends AppTestBase {

	@Before
	public void forgetSession() {
		// ApiClient keeps the session in a static field, which outlives one test's application.
		ApiClient.cleanHeaderValue();
	}

	/** Logs the seed member (test / 123456) in as Login's worker thread does. */
	protected void loggedIn() {
		APIResult<Member> result = MemberSvc.Login(appContext(), "test", "123456");
		assertEquals(result.getMsg(), 0, result.getCode());
		Member member = result.getData();
		member.setAccount("test");
		appContext().saveLoginInfo(member);
		ApiClient.cleanHeaderValue();
	}

	/** Main's hotel tab, showing Hotel. */
	protected Hotel openHotelTab(Main main) {
		main.findViewById(R.id.main_tab_hotel).performClick();
		Activity screen = currentScreen(main);
		assertTrue("the hotel tab shows Hotel", screen instanceof Hotel);
		return (Hotel) screen;
	}

	/** The intent of the next activity a screen (or its parent) started, not yet taken by startNext. */
	protected Intent nextIntent(Activity from) {
		Intent next = shadowOf(from).peekNextStartedActivity();
		if (next == null && from.getParent() != null) {
			next = shadowOf(from.getParent()).peekNextStartedActivity();
		}
		assertNotNull("an activity was started", next);
		return next;
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands a finished screen's result to the one that asked for it with the request code. */
	protected static void deliverResult(Activity finished, Activity asker, int requestCode) {
		assertTrue("the screen finished", finished.isFinishing());
		shadowOf(asker).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Pulls a pull-to-refresh view down past its header and lets go. */
	protected static void pull(View ptr) {
		long t = SystemClock.uptimeMillis();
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

	/** The text of the app's last toast (CustomToast's message view). */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		assertNotNull("a toast was shown", toast);
		return ((TextView) toast.getView().findViewById(R.id.toast_msg)).getText().toString();
	}
}
