package com.belnovik.gatewangmobile.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovik.gatewangmobile.app.AppTestBase;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.ApiClient;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Member;
import com.belnovik.gatewangmobile.app.ui.Main;

/**
 * What the account tests share: the seed member's login, the app's toasts, the menu grid and the
 * rows a list shows.
 */
public abstract class AccountTestBase extends AppTestBase {

	/** The seed member (stubs/backend/seed.json). */
	protected static final String ACCOUNT = "test";
	protected static final String PASSWORD = "123456";
	protected static final String MEMBER_ID = "GW10000001";

	@Before
	public void forgetSession() {
		// ApiClient keeps the session in a static field, which outlives one test's application.
		ApiClient.cleanHeaderValue();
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

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the app's last toast (CustomToast's message view). */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		assertNotNull("a toast was shown", toast);
		return ((TextView) toast.getView().findViewById(R.id.toast_msg)).getText().toString();
	}

	/** The intent of the activity started last, by any screen, or null. */
	protected Intent nextStarted() {
		return shadowOf(appContext()).getNextStartedActivity();
	}

	/** Presses the menu key on Main and returns the quick-action grid it shows. */
	protected GridView openMenu(Main main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow popup = shadowOf(appContext()).getLatestPopupWindow();
		assertNotNull("the menu key shows the quick actions", popup);
		return (GridView) popup.getContentView().findViewById(R.id.gdi_grid);
	}

	protected static String menuTitle(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
	}

	protected static void clickMenu(GridView grid, int position) {
		View item = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(item, position, position);
	}

	/** Lays the list out on a phone-sized screen and returns its rows (headers left out). */
	protected static ArrayList<View> rows(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2400);
		ArrayList<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			int position = list.getPositionForView(child);
			if (position >= list.getHeaderViewsCount()
					&& position < list.getCount() - list.getFooterViewsCount()) {
				rows.add(child);
			}
		}
		return rows;
	}

	protected static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
