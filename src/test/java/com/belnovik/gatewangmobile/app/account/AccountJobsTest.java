/*
 * Runs the member's jobs from the launcher start of Main against the test backend: logging in and
 * out, three-step registration, the user centre, messages and the settings list. Each test drives
 * screens by clicks and typed text and starts the screen asked for with startNext. It waits with
 * waitUntil wherever a worker thread must reach the backend before a toast, a row or a finished
 * screen appears. Assertions read back the toast text, the login state kept by the app context
 * and, through MemberSvc.MyInfo, what the backend itself now holds.
 */
package com.belnovik.gatewangmobile.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.bean.Member;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshListView;
import com.belnovik.gatewangmobile.app.ui.AboutUs;
import com.belnovik.gatewangmobile.app.ui.Login;
import com.belnovik.gatewangmobile.app.ui.Main;
import com.belnovik.gatewangmobile.app.ui.MsgDetail;
import com.belnovik.gatewangmobile.app.ui.MsgList;
import com.belnovik.gatewangmobile.app.ui.OrderList;
import com.belnovik.gatewangmobile.app.ui.Preferences;
import com.belnovik.gatewangmobile.app.ui.RegisterOne;
import com.belnovik.gatewangmobile.app.ui.RegisterThree;
import com.belnovik.gatewangmobile.app.ui.RegisterTwo;
import com.belnovik.gatewangmobile.app.ui.Setting;
import com.belnovik.gatewangmobile.app.ui.UserCenter;
import com.belnovik.gatewangmobile.app.ui.hotel.HotelOrderList;

/** The jobs of the member's screens, each run from the app's start against the backend stand-in. */
public class AccountJobsTest extends AccountTestBase {

	@Test
	public void loginFromUserCentreTab_refusesEmptyAndWrongInput_thenReturnsToTheTab() {
		Main main = startMain();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_group);
		tabs.check(R.id.main_tab_ucenter);
		// While logged out, checking the user-centre tab leaves home checked and makes Main ask
		// for Login instead.
		assertEquals(R.id.main_tab_home, tabs.getCheckedRadioButtonId());
		Login login = startNext(main);

		// The assertions follow these clicks directly, so the empty-account and empty-password
		// checks are made on the spot, account first.
		click(login, R.id.login_comfirm_button);
		assertEquals("账号不能为空", lastToast());
		type(login, R.id.login_account, ACCOUNT);
		click(login, R.id.login_comfirm_button);
		assertEquals("密码不能为空", lastToast());

		type(login, R.id.login_password, "000000");
		click(login, R.id.login_comfirm_button);
		// The wrong password goes to the backend, so the refusal toast arrives only after the
		// worker's answer is posted to the main looper.
		waitUntil("the refusal", () -> "登录失败,用户名或密码错误".equals(lastToast()));
		assertFalse(appContext().isLogin());

		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_comfirm_button);
		waitUntil("Login to close", () -> login.isFinishing());
		assertEquals("登录成功", lastToast());
		assertTrue(appContext().isLogin());
		// A success finishes Login with result code 1 and LOGIN_RESULT_SUCC in the result intent,
		// for the screen that asked.
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals(Login.LOGIN_RESULT_SUCC,
				shadowOf(login).getResultIntent().getIntExtra(Login.LOGIN_RESULT, 0));
		// Without remember-me the password is not kept.
		assertEquals(ACCOUNT, appContext().getLoginInfo().getAccount());
		assertEquals("", appContext().getLoginInfo().getPassword());

		tabs.check(R.id.main_tab_ucenter);
		// Now that the member is logged in, the same tab check goes through and the tab's screen
		// is UserCenter.
		assertEquals(main.getString(R.string.id_tab_ucenter), main.mTabHost.getCurrentTabTag());
		assertTrue(currentScreen(main) instanceof UserCenter);
	}

	@Test
	public void loginFromMenu_rememberMe_opensMainAgain() {
		Main main = startMain();
		GridView menu = openMenu(main);
		assertEquals("登录", menuTitle(menu, Main.QUICKACTION_LOGIN_OR_LOGOUT));
		clickMenu(menu, Main.QUICKACTION_LOGIN_OR_LOGOUT);
		Login login = startNext(main);
		// From the menu, Login is opened with LOGINTYPE LOGIN_MAIN; on success it starts Main
		// again with the LOGIN extra.
		assertEquals(Login.LOGIN_MAIN, login.getIntent().getIntExtra("LOGINTYPE", 0));

		type(login, R.id.login_account, ACCOUNT);
		type(login, R.id.login_password, PASSWORD);
		((CheckBox) login.findViewById(R.id.login_remember_user)).setChecked(true);
		click(login, R.id.login_comfirm_button);
		// peekNextStartedActivity does not consume Login's queue, so the intent is still there for
		// nextStarted.
		waitUntil("Main to be opened", () -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = nextStarted();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("LOGIN", false));
		assertTrue(appContext().isLogin());
		// With remember-me checked the password is kept, unlike the empty password after a plain
		// login.
		assertEquals(PASSWORD, appContext().getLoginInfo().getPassword());
	}

	@Test
	public void logoutFromMenu_forgetsTheMemberAndReturnsHome() {
		// The member is logged in before Main starts, so the menu offers 注销 and the user-centre
		// tab opens directly.
		loggedIn();
		Main main = startMain();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_group);
		tabs.check(R.id.main_tab_ucenter);
		assertEquals(main.getString(R.string.id_tab_ucenter), main.mTabHost.getCurrentTabTag());

		GridView menu = openMenu(main);
		assertEquals("注销", menuTitle(menu, Main.QUICKACTION_LOGIN_OR_LOGOUT));
		clickMenu(menu, Main.QUICKACTION_LOGIN_OR_LOGOUT);

		assertEquals("已退出登录", lastToast());
		assertFalse(appContext().isLogin());
		// Logging out moves Main back to the home tab even though it was on the user centre.
		assertEquals(R.id.main_tab_home, tabs.getCheckedRadioButtonId());
		assertEquals(main.getString(R.string.id_tab_home), main.mTabHost.getCurrentTabTag());
		// The session is gone: the backend no longer knows who asks.
		assertEquals("请先登录", MemberSvc.MyInfo(appContext()).getMsg());
		assertEquals("登录", menuTitle(openMenu(main), Main.QUICKACTION_LOGIN_OR_LOGOUT));
	}

	@Test
	public void registerFromCartTabLogin_threeSteps_logsTheNewMemberIn() {
		Main main = startMain();
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_shoppingcar);
		// While logged out, the cart tab also sends Main to Login.
		Login login = startNext(main);
		click(login, R.id.register_link);
		// The register link closes Login at once as it asks for RegisterOne.
		assertTrue(login.isFinishing());
		RegisterOne one = startNext(login);

		type(one, R.id.register_1_et_name, "wangwu");
		type(one, R.id.register_1_password, "abcdef");
		click(one, R.id.register_1_comfirm_button);
		// The agreement box is checked first, before the name or password length.
		assertEquals("您没有同意《示例商城用户入驻协议》，无法注册！", lastToast());
		((CheckBox) one.findViewById(R.id.register_1_agree)).setChecked(true);
		// " ab " is four characters yet is refused as shorter than three, so the name is measured
		// without its surrounding spaces.
		type(one, R.id.register_1_et_name, " ab ");
		click(one, R.id.register_1_comfirm_button);
		assertEquals("用户名至少3个字符！", lastToast());
		type(one, R.id.register_1_et_name, "wangwu");
		type(one, R.id.register_1_password, "abc");
		click(one, R.id.register_1_comfirm_button);
		assertEquals("登录密码至少6个字符！", lastToast());
		type(one, R.id.register_1_password, "abcdef");
		click(one, R.id.register_1_comfirm_button);
		waitUntil("RegisterOne to close", () -> one.isFinishing());
		// Step one already registers and logs the new member in; the two later steps add to that
		// member.
		assertTrue(appContext().isLogin());
		assertEquals("wangwu", appContext().getLoginInfo().getAccount());

		RegisterTwo two = startNext(one);
		// The loading dialog is taken while it is still the latest; the wait ends when the country
		// list has arrived and the dialog closes.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil("the countries", () -> !loading.isShowing());
		click(two, R.id.register_2_txt_country);
		AlertDialog countries = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("中国", "美国", "日本", "新加坡"),
				Arrays.asList(shadowOf(countries).getItems()));
		// Picking the first country writes its name into the country field.
		shadowOf(countries).clickOnItem(0);
		assertEquals("中国", text(two, R.id.register_2_txt_country));

		type(two, R.id.register_2_txt_phone, "13700137000");
		click(two, R.id.register_2_btn_code);
		// The code request also goes through the backend and is confirmed only by the toast.
		waitUntil("the code to be sent", () -> "验证码已经发送成功！".equals(lastToast()));
		// The stand-in's code is the phone's last six digits.
		type(two, R.id.register_2_txt_code, "000000");
		click(two, R.id.register_2_comfirm_button);
		waitUntil("the wrong code refused", () -> "验证码错误".equals(lastToast()));
		// 13700137000 ends in 137000.
		type(two, R.id.register_2_txt_code, "137000");
		click(two, R.id.register_2_comfirm_button);
		waitUntil("RegisterTwo to close", () -> two.isFinishing());

		RegisterThree three = startNext(two);
		click(three, R.id.register_3_comfirm_button);
		// The last step finishes at once, without waiting on the backend.
		assertTrue(three.isFinishing());
		// Read back through the backend, the chosen country has become the member's address.
		Member me = MemberSvc.MyInfo(appContext()).getData();
		assertEquals("wangwu", me.getUsername());
		assertEquals("中国", me.getAddress());
	}

	@Test
	public void userCentre_showsTheMemberWithBadges_andOpensOrdersHotelOrdersAndMessages() {
		loggedIn();
		Main main = startMain();
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_ucenter);
		UserCenter uc = (UserCenter) currentScreen(main);
		// Waits for the member's data to reach the screen. The score line then shows 8000 / 0.45 =
		// 17777.8 and 150 / 0.45 = 333.3, each cut to a whole number.
		waitUntil("the member", () -> MEMBER_ID.equals(text(uc, R.id.ucenter_label_account)));

		// AmountExpense 8000 and AmountFrozen 150 at ratio 0.45.
		assertEquals("我的积分：17777/333", text(uc, R.id.ucenter_label_score));
		assertEquals("test", text(uc, R.id.ucenter_label_username));
		assertEquals("普通会员", text(uc, R.id.ucenter_label_type));
		assertEquals("广东 深圳 南山区", text(uc, R.id.ucenter_label_address));
		// One unpaid order, one unpaid hotel order, four unread messages.
		assertBadge(uc, R.id.ucenter_order_tip, "1");
		assertBadge(uc, R.id.ucenter_hotel_tip, "1");
		assertBadge(uc, R.id.ucenter_letter_tip, "4");

		// Each entry only starts its list screen; nextStarted consumes each intent, so the next
		// click's intent is the one read.
		click(uc, R.id.ucenter_order_btn);
		assertEquals(OrderList.class.getName(), nextStarted().getComponent().getClassName());
		click(uc, R.id.ucenter_hotel_btn);
		assertEquals(HotelOrderList.class.getName(), nextStarted().getComponent().getClassName());
		click(uc, R.id.ucenter_letter_btn);
		assertEquals(MsgList.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * A badge must be both visible and carry the count.
	 */
	private static void assertBadge(UserCenter uc, int id, String count) {
		assertEquals(View.VISIBLE, uc.findViewById(id).getVisibility());
		assertEquals(count, text(uc, id));
	}

	@Test
	public void messages_openingMarksRead_deleteReloadsFromPageOne() {
		loggedIn();
		Main main = startMain();
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_ucenter);
		UserCenter uc = (UserCenter) currentScreen(main);
		click(uc, R.id.ucenter_letter_btn);
		MsgList list = startNext(uc);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.page_msg_list_refreshlv))
				.getRefreshableView();
		// The first page holds ten messages.
		waitUntil("page 1", () -> rows(lv).size() == 10);

		ArrayList<View> rows = rows(lv);
		View first = rows.get(0);
		assertEquals("生日祝福", text(first, R.id.uc_msg_list_item_tv_title));
		assertEquals("2015-01-12 10:44:00", text(first, R.id.uc_msg_list_item_tv_time));
		assertEquals(R.drawable.msg_unread, icon(first));
		assertEquals("积分到账提醒", text(rows.get(9), R.id.uc_msg_list_item_tv_title));
		// The tenth row is already read while the first is unread, so each icon follows its own
		// message's state.
		assertEquals(R.drawable.msg_readed, icon(rows.get(9)));

		// Clicking marks the row read in the list at once, before the backend has been told.
		lv.performItemClick(first, lv.getPositionForView(first), 0);
		assertEquals(R.drawable.msg_readed, icon(rows(lv).get(0)));
		MsgDetail detail = startNext(list);
		assertEquals("生日祝福", text(detail, R.id.page_msg_detail_item_tv_title));
		assertEquals("系统消息", text(detail, R.id.page_msg_detail_item_tv_sender));
		assertEquals("2015-01-12 10:44:00", text(detail, R.id.page_msg_detail_item_tv_time));
		assertEquals("祝您生日快乐！送您 50 元抵扣金，已存入账户。",
				text(detail, R.id.page_msg_detail_item_tv_content).trim());
		// The backend's unread count drops to three on a worker thread, hence the wait.
		waitUntil("the message marked read on the backend",
				() -> MemberSvc.MyInfo(appContext()).getData().getCountLetter() == 3);

		click(detail, R.id.page_msg_detail_item_iv_delete);
		waitUntil("MsgDetail to close", () -> detail.isFinishing());
		assertEquals(1, shadowOf(detail).getResultCode());
		assertEquals("消息已删除", shadowOf(detail).getResultIntent().getStringExtra("msg"));
		// Delivering result code 1 from MsgDetail makes MsgList reload from page one; with 生日祝福
		// deleted, the next message heads the list and the page still fills to ten.
		shadowOf(list).receiveResult(detail.getIntent(), 1, shadowOf(detail).getResultIntent());
		waitUntil("the list reloaded from page 1 without it", () -> {
			ArrayList<View> now = rows(lv);
			return now.size() == 10 && "鲜果节开幕".equals(text(now.get(0), R.id.uc_msg_list_item_tv_title));
		});
	}

	@Test
	public void settings_itemsLogInAndOut_openUserCentreAndAbout_clearTheCacheAndCheckForUpdates_closeByBackOrButton() {
		// A cache row with expiry time 0 gives 清除缓存 something to remove; cacheRows later shows the
		// table is empty.
		cacheRow("http://api.eshop.example/api/Category/GetList", "[]", 0);
		Main main = startMain();
		// Home checks for an update as it starts; its dialog is dismissed so that the later update
		// check is seen on its own.
		waitUntil("Home's daily update check", () -> notice() != null);
		notice().dismiss();
		UIHelper.showSetting(main);
		Setting setting = startNext(main);
		ListView prefs = setting.getListView();
		// The preference list sits inside the screen's own setting_content container.
		assertSame(setting.findViewById(R.id.setting_content), prefs.getParent());
		waitUntil("the preferences", () -> rows(prefs).size() == 5);
		ArrayList<String> titles = new ArrayList<String>();
		for (View row : rows(prefs)) {
			titles.add(text(row, android.R.id.title));
		}
		assertEquals(Arrays.asList("登录", "我的资料", "清除缓存", "关于我们", "检查更新"), titles);

		// Logged out, 我的资料 and 登录 both ask for Login, which then opens UserCenter.
		tapItem(setting, 1);
		// nextStarted consumes this first Login intent, so startNext below gets the one from
		// tapping 登录.
		assertEquals(Login.LOGIN_SETTING, nextStarted().getIntExtra("LOGINTYPE", 0));
		tapItem(setting, 0);
		Login login = startNext(setting);
		assertEquals(Login.LOGIN_SETTING, login.getIntent().getIntExtra("LOGINTYPE", 0));
		type(login, R.id.login_account, ACCOUNT);
		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_comfirm_button);
		waitUntil("UserCenter to be opened", () -> shadowOf(login).peekNextStartedActivity() != null);
		// After a LOGIN_SETTING login, success opens UserCenter.
		assertEquals(UserCenter.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(appContext().isLogin());

		UIHelper.showSetting(main);
		// A new Setting screen reflects the login: its first item now reads 注销.
		Setting in = startNext(main);
		assertEquals("注销", itemTitle(in, 0));
		tapItem(in, 1);
		assertEquals(UserCenter.class.getName(), nextStarted().getComponent().getClassName());
		// 清除缓存 completes within the tap, since the toast and the row count are checked right after
		// it.
		tapItem(in, 2);
		assertEquals("清除缓存成功", lastToast());
		assertEquals(0, cacheRows());
		tapItem(in, 3);
		AboutUs about = startNext(in);
		TextView content = (TextView) about.findViewById(R.id.about_us_content);
		// The about text loads in the background and is then checked by its first sentence.
		waitUntil("the about text", () -> content.getText().length() > 0);
		assertTrue(content.getText().toString().startsWith("本应用是一款集网上商城与酒店预订于一体的移动购物平台。"));
		// 检查更新 asks the backend and shows the same 版本更新 dialog as Home, here for version 1.1.
		tapItem(in, 4);
		waitUntil("the update dialog", () -> notice() != null);
		assertTrue(shadowOf(notice()).getMessage().toString().startsWith("版本号：1.1\n"));
		notice().dismiss();
		// Tapping the first item while logged in logs out and retitles that item 登录 on the same
		// screen.
		tapItem(in, 0);
		assertEquals("已退出登录", lastToast());
		assertFalse(appContext().isLogin());
		assertEquals("登录", itemTitle(in, 0));

		// The first Setting screen closes with its back button; the second one below closes with
		// the back key.
		click(setting, R.id.preference_back);
		assertTrue(setting.isFinishing());

		UIHelper.showSetting(main);
		Setting again = startNext(main);
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());

		// Preferences, started directly, also closes by its back button and by the back key.
		Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		assertNotNull(preferences.findViewById(R.id.preference_back));
		click(preferences, R.id.preference_back);
		assertTrue(preferences.isFinishing());
		Preferences back = Robolectric.buildActivity(Preferences.class).setup().get();
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());
	}

	private static void tapItem(Setting setting, int position) {
		ListView prefs = setting.getListView();
		// The position doubles as the row id passed to the click.
		prefs.performItemClick(rows(prefs).get(position), position, position);
	}

	private static String itemTitle(Setting setting, int position) {
		return text(rows(setting.getListView()).get(position), android.R.id.title);
	}
}
