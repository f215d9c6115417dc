/*
 * Drives the member API and member screens under Robolectric and checks the rules they keep: how
 * the session header survives calls, what a saved login puts into Login, how MsgList pages and
 * marks rows read, and how the list holds up after a delete and after an unreadable page. The
 * tests build on helpers inherited from AccountTestBase. Tests that need a session call loggedIn
 * first. Loading is asynchronous, so the message tests wait for page 1's ten rows before acting.
 */
package com.belnovik.gatewangmobile.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.ApiClient;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Member;
import com.belnovik.gatewangmobile.app.bean.URLs;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshListView;
import com.belnovik.gatewangmobile.app.ui.Login;
import com.belnovik.gatewangmobile.app.ui.MsgDetail;
import com.belnovik.gatewangmobile.app.ui.MsgList;

/** The rules the member's screens rest on. */
public class AccountRulesTest extends AccountTestBase {

	@Test
	public void sessionHeader_keptFromAPostAndSentOnTheNextCalls() {
		// Before any login, MyInfo answers with the please-log-in message instead of data.
		assertEquals("请先登录", MemberSvc.MyInfo(appContext()).getMsg());

		APIResult<Member> login = MemberSvc.Login(appContext(), ACCOUNT, PASSWORD);
		assertEquals(0, login.getCode());
		// Login stores the session header under the app property appHeaderValue, and the later
		// calls depend on it being non-empty.
		String ck = appContext().getProperty("appHeaderValue");
		assertFalse(ck.isEmpty());
		assertEquals(MEMBER_ID, MemberSvc.MyInfo(appContext()).getData().getMemberId());

		// A POST whose answer has no ck keeps the one it has.
		assertEquals(0, MemberSvc.PostMsgRead(appContext(), 12).getCode());
		assertEquals(ck, appContext().getProperty("appHeaderValue"));
		// Login blanks the copy in memory after a login: the next call takes the saved one.
		ApiClient.cleanHeaderValue();
		assertEquals(3, MemberSvc.MyInfo(appContext()).getData().getCountLetter());
	}

	@Test
	public void savedLogin_keepsThePasswordAndFillsLoginOnlyWithRememberMe() {
		// The member is built by hand rather than through the login API, so only saveLoginInfo and
		// Login's reading of it are under test.
		Member member = new Member();
		member.setMemberId(MEMBER_ID);
		member.setAccount(ACCOUNT);
		member.setPassword(PASSWORD);
		member.setRememberMe(true);
		appContext().saveLoginInfo(member);
		assertTrue(appContext().isLogin());
		assertEquals(PASSWORD, appContext().getLoginInfo().getPassword());
		assertTrue(appContext().getLoginInfo().isRememberMe());
		// setup() runs the activity through creation and resume, so Login's fields are already
		// filled when get() returns.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals(ACCOUNT, text(login, R.id.login_account));
		assertTrue(((CheckBox) login.findViewById(R.id.login_remember_user)).isChecked());
		assertEquals(PASSWORD, text(login, R.id.login_password));

		// Saving the same member again without remember-me must keep the account but clear the
		// stored password.
		member.setRememberMe(false);
		appContext().saveLoginInfo(member);
		assertEquals(ACCOUNT, appContext().getLoginInfo().getAccount());
		assertEquals("", appContext().getLoginInfo().getPassword());
		assertFalse(appContext().getLoginInfo().isRememberMe());
		Login plain = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("", text(plain, R.id.login_account));
		assertEquals("", text(plain, R.id.login_password));
		assertFalse(((CheckBox) plain.findViewById(R.id.login_remember_user)).isChecked());
	}

	@Test
	public void msgList_eachPullAsksForThePageAfterTheLastAnswer() {
		loggedIn();
		MsgList list = Robolectric.buildActivity(MsgList.class).setup().get();
		PullToRefreshListView refresh = (PullToRefreshListView) list.findViewById(R.id.page_msg_list_refreshlv);
		ListView lv = refresh.getRefreshableView();
		// Pages arrive asynchronously, so waitUntil polls until page 1's ten rows are attached.
		waitUntil("page 1", () -> rows(lv).size() == 10);

		// The activity's refresh listener is called directly instead of simulating a drag gesture.
		list.mListenerRefresh.onRefresh(refresh);
		// 12 is page 1's ten rows plus page 2's two, appended after them, so indices 10 and 11
		// hold page 2's titles.
		waitUntil("page 2 appended", () -> rows(lv).size() == 12);
		ArrayList<String> titles = titles(lv);
		assertEquals("生日祝福", titles.get(0));
		assertEquals("订单已发货", titles.get(10));
		assertEquals("欢迎加入会员", titles.get(11));

		// Page 3 is empty: nothing is added, and nothing of pages 1 and 2 repeats.
		list.mListenerRefresh.onRefresh(refresh);
		// This dialog belongs to the page 3 load; an empty page adds no rows to wait for, so the
		// test waits for the dialog to close instead.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil("page 3", () -> !loading.isShowing());
		assertEquals(titles, titles(lv));
	}

	@Test
	public void msgList_aTapAfterScrollingMarksTheTappedRowRead() {
		loggedIn();
		MsgList list = Robolectric.buildActivity(MsgList.class).setup().get();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.page_msg_list_refreshlv)).getRefreshableView();
		// Header views of the pull-to-refresh list are subtracted so that only message rows are
		// counted.
		waitUntil("page 1", () -> lv.getCount() - lv.getHeaderViewsCount() == 10);
		// Scrolled on a short screen to the last message and back, then shown taller: the rows
		// are no longer drawn by the views of the first drawing.
		layout(lv, 120);
		for (int dy : new int[] { 40, -40 }) {
			for (int i = 0; i < 30; i++) {
				lv.scrollListBy(dy);
			}
			layout(lv, 120);
		}
		// Growing the list to 600 px makes it bind more rows from the adapter.
		layout(lv, 600);

		// 系统维护通知, the third message, is unread, as are the first, second and fourth.
		View third = visibleRow(lv, "系统维护通知");
		// The position is taken from the view itself, so the click goes to the item that the
		// recycled view now shows.
		lv.performItemClick(third, lv.getPositionForView(third), 0);
		// Laying the list out again draws the icon change into the rows before they are read.
		layout(lv, 600);
		for (String title : new String[] { "生日祝福", "鲜果节开幕", "系统维护通知", "会员日活动" }) {
			assertEquals(title, title.equals("系统维护通知") ? R.drawable.msg_readed : R.drawable.msg_unread,
					icon(visibleRow(lv, title)));
		}
	}

	/**
	 * Only attached children are searched, so the title must be on screen; rows without a title
	 * view, such as headers, are skipped.
	 */
	private static View visibleRow(ListView lv, String title) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (row.findViewById(R.id.uc_msg_list_item_tv_title) != null
					&& title.equals(text(row, R.id.uc_msg_list_item_tv_title))) {
				return row;
			}
		}
		throw new AssertionError(title + " is not shown");
	}

	/**
	 * Measuring must come before layout so the list recomputes its children for the new height;
	 * the width stays at 480.
	 */
	private static void layout(ListView lv, int height) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, height);
	}

	private static ArrayList<String> titles(ListView lv) {
		ArrayList<String> titles = new ArrayList<String>();
		for (View row : rows(lv)) {
			titles.add(text(row, R.id.uc_msg_list_item_tv_title));
		}
		return titles;
	}

	@Test
	public void msgList_theListEmptiedAfterADeleteCanBeLaidOutBeforeTheReloadComes() {
		loggedIn();
		MsgList list = Robolectric.buildActivity(MsgList.class).setup().get();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.page_msg_list_refreshlv)).getRefreshableView();
		waitUntil("page 1", () -> rows(lv).size() == 10);
		// Opens the first message, deletes it in MsgDetail, and passes the closing detail's result
		// back to MsgList, which starts reloading page 1.
		View first = rows(lv).get(0);
		lv.performItemClick(first, lv.getPositionForView(first), 0);
		MsgDetail detail = startNext(list);
		click(detail, R.id.page_msg_detail_item_iv_delete);
		waitUntil("MsgDetail to close", () -> detail.isFinishing());
		deliverResult(detail, list, 1);
		// While page 1 reloads, the list is laid out again one row lower, as moving it needs no new
		// measuring.
		lv.layout(0, 100, 480, 2500);
		waitUntil("page 1 reloaded", () -> rows(lv).size() == 10);
	}

	@Test
	public void msgList_aPageWithoutAListClosesTheLoadingDialogAndShowsNoMessages() {
		loggedIn();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageIndex", 1);
		params.put("pageSize", 10);
		// Caches an empty body for page 1's exact GET URL (pageIndex 1, pageSize 10), expiring
		// 3600000 ms (one hour) from now, so the first load gets an answer with no list.
		cacheRow(ApiClient.makeGetUrl(URLs.GET_MEMBER_PAGED_MSG, params), "", System.currentTimeMillis() + 3600000);
		MsgList list = Robolectric.buildActivity(MsgList.class).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil("the loading dialog to close", () -> !loading.isShowing());
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.page_msg_list_refreshlv)).getRefreshableView();
		// An unreadable page leaves no rows.
		assertEquals(0, rows(lv).size());
	}
}
