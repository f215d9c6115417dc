package com.belnovik.gatewangmobile.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovik.gatewangmobile.app.AppTestBase;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.ApiClient;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Member;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshBase;
import com.belnovik.gatewangmobile.app.ui.Home;
import com.belnovik.gatewangmobile.app.ui.Main;
import com.belnovik.gatewangmobile.app.ui.Search;

/** What the browse tests share: the search tab, the rows a grid shows, pulling, toasts, login. */
abstract class BrowseTestBase extends AppTestBase {

	@Before
	public void forgetSession() {
		// ApiClient keeps the session in a static field, which outlives one test's application.
		ApiClient.cleanHeaderValue();
	}

	/** Logs the seed member in as Login's worker thread does after a successful login. */
	protected void loggedIn() {
		APIResult<Member> result = MemberSvc.Login(appContext(), "test", "123456");
		assertEquals(result.getMsg(), 0, result.getCode());
		Member member = result.getData();
		member.setAccount("test");
		member.setRememberMe(false);
		appContext().saveLoginInfo(member);
		ApiClient.cleanHeaderValue();
	}

	/** Taps the search tab of Main and waits until Search shows its hot keywords. */
	protected Search searchTab(Main main) {
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_search);
		waitUntil("Search in the search tab", () -> currentScreen(main) instanceof Search);
		Search search = (Search) currentScreen(main);
		ViewGroup words = (ViewGroup) search.findViewById(R.id.search_keywords);
		waitUntil("the hot keywords", () -> words.getChildCount() > 0);
		return search;
	}

	protected Home homeTab(Main main) {
		waitUntil("Home in the home tab", () -> currentScreen(main) instanceof Home);
		return (Home) currentScreen(main);
	}

	/** Waits until the grid gets an adapter other than the one it had, and returns it. */
	protected ListAdapter newAdapter(GridView grid, ListAdapter old) {
		waitUntil("a new list in the grid", () -> grid.getAdapter() != null && grid.getAdapter() != old);
		return grid.getAdapter();
	}

	/** The view the grid's adapter gives for a row. */
	protected static View row(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The product names the grid lists (uc_product_list_item). */
	protected static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(text(row(grid, i), R.id.tv_product_list_item_name));
		}
		return names;
	}

	/** Taps a row of the grid as the user does. */
	protected static void tapRow(GridView grid, int position) {
		grid.performItemClick(row(grid, position), position, 0);
	}

	/** Pulls the view down (or right, for a horizontal one) past its header and lets go. */
	protected static void pull(PullToRefreshBase<?> view, boolean horizontal) {
		long t = SystemClock.uptimeMillis();
		float[][] path = { { 10, 10 }, { 40, 40 }, { 800, 800 }, { 800, 800 } };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			float x = horizontal ? path[i][0] : 20;
			float y = horizontal ? 20 : path[i][1];
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], x, y, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The text of the app's last toast (CustomToast's message view), or null. */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		return ((TextView) toast.getView().findViewById(R.id.toast_msg)).getText().toString();
	}

	/** The intent of the activity started next (first not yet taken), by any screen. */
	protected static Intent nextStarted(Activity any) {
		Intent next = shadowOf(any).getNextStartedActivity();
		assertNotNull("an activity was started", next);
		return next;
	}
}
