/*
 * Main is started as the app starts, and each test drives one thing a user reaches from it: the
 * five tabs and the home page's loads, pull to refresh, the menu key's quick-action grid (about,
 * update check, clearing the cache, exit), and the hand-overs from Home's search box and the
 * login-guarded tabs. Expected texts and counts come from the backend's seeded data. Home starts
 * its own daily update check on start, so the update tests wait for that notice and dismiss it
 * first; this keeps the menu's notice apart from it and leaves no pending answer for a later test.
 * Loads finish on other threads, so results are awaited with waitUntil before they are read.
 */
package com.belnovik.gatewangmobile.app.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshScrollView;
import com.belnovik.gatewangmobile.app.ui.AboutUs;
import com.belnovik.gatewangmobile.app.ui.Home;
import com.belnovik.gatewangmobile.app.ui.Login;
import com.belnovik.gatewangmobile.app.ui.Main;
import com.belnovik.gatewangmobile.app.ui.Search;
import com.belnovik.gatewangmobile.app.ui.ShoppingCart;
import com.belnovik.gatewangmobile.app.ui.UserCenter;
import com.belnovik.gatewangmobile.app.widget.HomeRoll;

/** Issue 5's jobs, from the app's start: the home tab, the menu key's grid, and the hand-overs. */
public class MainHomeTest extends HomeTestBase {

	@Test
	public void startShowsFiveTabsAndTheHomePageData() {
		Main main = startMain();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_group);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			words.add(((RadioButton) tabs.getChildAt(i)).getText().toString());
		}
		assertEquals(Arrays.asList("首页", "酒店", "搜索", "购物车", "我的"), words);
		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
		// The home tab must be the checked one at start, before any tab is touched.
		assertEquals(R.id.main_tab_home, tabs.getCheckedRadioButtonId());

		Home home = startHome(main);
		// Banner 1 gets one dot per advert of gai_app_home_sild_1 (3 in the seed).
		waitUntil("banner 1", () -> ((LinearLayout) home.findViewById(R.id.home_slid_1)
				.findViewById(R.id.banner_switcher_scrollBar)).getChildCount() == 3);
		// Ten of the fourteen category entries the strip's request asks for; the first and last
		// names pin their order.
		assertEquals(10, categories(home).getChildCount());
		assertEquals("手机", categoryName(home, 0));
		assertEquals("积分指南", categoryName(home, 9));
		// Four grids of nine products, labelled with points (price 1999 at the default ratio 0.45).
		int[] grids = { R.id.home_productlst_gv_1, R.id.home_productlst_gv_2, R.id.home_productlst_gv_3,
				R.id.home_productlst_gv_4 };
		// Each grid fills on its own, so every one is awaited before its count of nine is checked.
		for (int id : grids) {
			waitUntil("a product grid", () -> grid(home, id).getAdapter() != null);
			assertEquals(9, grid(home, id).getAdapter().getCount());
			assertEquals(View.VISIBLE, grid(home, id).getVisibility());
		}
		GridView grid1 = grid(home, R.id.home_productlst_gv_1);
		View cell = grid1.getAdapter().getView(0, null, grid1);
		// 1999 / 0.45 = 4442.2, shown as 4442 with the points suffix.
		assertEquals("4442积分",
				((TextView) cell.findViewById(R.id.home_productlst_item_tv_price)).getText().toString());
		// The roll shows up, and its ticks write the lines of gai_app_home_roll_txt.
		HomeRoll roll = (HomeRoll) home.findViewById(R.id.home_advert_roll);
		waitUntil("the roll", () -> roll.getVisibility() == View.VISIBLE);
		TextView line2 = (TextView) roll.findViewById(R.id.uc_home_roll_txt_2);
		waitUntil("the roll's lines", () -> line2.getText().length() > 0);
		List<String> rollLines = Arrays.asList("春季焕新大促，数码满 1000 减 100", "智能手机X1 限时特惠 1999 元",
				"鲜果节：产地直发，坏果包赔", "新品上架：智能手机X1 Plus", "积分使用指南：积分可直接抵扣货款", "茶饮专区全场包邮");
		// The message argument shows the line actually found if it is not one of the six seeded
		// ones.
		assertTrue(line2.getText().toString(), rollLines.contains(line2.getText().toString()));
	}

	@Test
	public void pullingDownReloadsAndSetsTheLastUpdate() {
		Main main = startMain();
		Home home = startHome(main);
		GridView grid1 = grid(home, R.id.home_productlst_gv_1);
		waitUntil("grid 1", () -> grid1.getAdapter() != null);
		View firstCategory = categories(home).getChildAt(0);
		// The adapter and the first strip view are kept as references; a reload replaces both, so
		// a change of identity proves the reload when the counts stay the same.
		Object oldAdapter = grid1.getAdapter();

		PullToRefreshScrollView ptr = (PullToRefreshScrollView) home
				.findViewById(R.id.home_pull_refresh_scrollview);
		TextView sub = (TextView) ptr.findViewById(R.id.pull_to_refresh_sub_text);
		// Cleared first, so the text checked below can only have been set by this pull.
		ptr.setSubHeaderText("");
		pull(ptr);

		waitUntil("the reloaded grid", () -> grid1.getAdapter() != oldAdapter);
		waitUntil("the reloaded strip", () -> categories(home).getChildAt(0) != firstCategory);
		assertEquals(10, categories(home).getChildCount());
		assertEquals(9, grid1.getAdapter().getCount());
		// The last update line takes the form yyyy-MM-dd HH:mm:ss after its label.
		assertTrue(sub.getText().toString(), sub.getText().toString()
				.matches("上一次更新：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void menuGridAndAboutShowTheBackendsAboutText() throws Exception {
		Main main = startMain();
		startHome(main);
		GridView grid = openMenu(main);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			titles.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
		}
		assertEquals(Arrays.asList("登录", "我的资料", "关于", "检查更新", "清除缓存", "退出"), titles);

		// The position of the About entry in the grid, so the click reaches the same listener a
		// finger would.
		grid.performItemClick(null, Main.QUICKACTION_ABOUT, Main.QUICKACTION_ABOUT);
		AboutUs about = startNext(main);
		TextView content = (TextView) about.findViewById(R.id.about_us_content);
		waitUntil("the about text", () -> content.getText().length() > 0);
		// The about text is filled from the backend's reply, so it is awaited before its opening
		// sentence is checked.
		assertTrue(content.getText().toString().startsWith("本应用是一款集网上商城与酒店预订于一体的移动购物平台。"));
		assertEquals("当前版本：1.0",
				((TextView) about.findViewById(R.id.about_us_version_name)).getText().toString());
	}

	@Test
	public void checkUpdateDownloadsTheNewVersionAndRefusesToInstallAnUnsignedFile() throws Exception {
		// Deleted first, so the comparison below can only see bytes written by this download.
		File apk = new File("/mnt/sdcard/GatewangMobile.apk");
		apk.getParentFile().mkdirs();
		apk.delete();
		// Mounted external storage, so the app has a place to write the package.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Main main = startMain();
		startHome(main);
		// Home's own daily check has shown the dialog once already; the menu asks again.
		waitUntil("Home's daily check", () -> notice() != null);
		notice().dismiss();

		tapMenu(main, Main.QUICKACTION_UPDATE);
		waitUntil("the update dialog", () -> notice() != null);
		AlertDialog notice = notice();
		// The message lists the server's version name, the file size and the update log, in that
		// order.
		assertTrue(shadowOf(notice).getMessage().toString().startsWith("版本号：1.1\n文件大小：2.3MB\n更新日志："));

		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idle lets the positive button's click reach its listener and open the progress dialog.
		idle();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在更新产品", shadowOf(progress).getTitle().toString());
		TextView count = (TextView) progress.findViewById(R.id.progressCount_text);
		// The toast after the download's end is what marks the package as refused.
		waitUntil("the download", () -> "安装包校验失败。".equals(lastToast()));
		assertEquals("进度：100%", count.getText().toString());
		URLConnection served = new URL("http://api.eshop.example/download/GatewangMobile.apk").openConnection();
		// The saved file must match the served file byte for byte, so the refusal is not down to a
		// short or broken download.
		assertArrayEquals(served.getInputStream().readAllBytes(), Files.readAllBytes(apk.toPath()));
		Intent started = shadowOf((Activity) main).getNextStartedActivity();
		// Another started activity is allowed; only a view intent, the install step, would mean
		// the refused file was handed on.
		assertTrue(started == null || !Intent.ACTION_VIEW.equals(started.getAction()));
		apk.delete();

		// The refused package is not taken as installed: the next check offers the update again.
		tapMenu(main, Main.QUICKACTION_UPDATE);
		waitUntil("the update offered again", () -> notice() != null);
	}

	@Test
	public void checkUpdateSaysTheVersionIsCurrentWhenTheCodesMatch() {
		// The version code kept at the first run (or after an update) is the server's 2.
		appContext().getSharedPreferences("cbt_upgrade_setting", Context.MODE_PRIVATE).edit()
				.putString("checkdate", "2000-01-01").putString("updatedate", "2000-01-01")
				.putLong("apkvercode", 2).commit();
		Main main = startMain();
		startHome(main);
		tapMenu(main, Main.QUICKACTION_UPDATE);
		// The toast is awaited by its prefix, then checked in full with the server's version name.
		waitUntil("the answer", () -> lastToast().startsWith("当前版本"));
		assertEquals("当前版本是最新版:1.1", lastToast());
		// A matching version code must end in a toast alone, with no update notice.
		assertNull(notice());
	}

	@Test
	public void checkUpdateWithoutNetworkSaysSoAndClosesItsProgress() {
		Main main = startMain();
		startHome(main);
		// The network goes after Home has loaded, so only the menu's check meets the missing
		// connection.
		shadowOf((ConnectivityManager) appContext().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		tapMenu(main, Main.QUICKACTION_UPDATE);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("请稍后，正在检查更新...", shadowOf((ProgressDialog) progress).getMessage().toString());
		waitUntil("the answer", () -> "网络连接不正常。".equals(lastToast()));
		// The progress dialog must close when the check fails, not stay over the screen.
		assertFalse(progress.isShowing());
	}

	@Test
	public void backOnTheUpdateCheckCancelsItAndLeavesTheScreenWorking() {
		Main main = startMain();
		startHome(main);
		// Home's own daily check answers first, so that no answer of it is left for a later test.
		waitUntil("Home's daily check", () -> notice() != null);
		notice().dismiss();
		tapMenu(main, Main.QUICKACTION_UPDATE);
		Dialog progress = ShadowDialog.getLatestDialog();
		// Back pressed on the progress dialog must cancel the check and say so in a toast at once.
		progress.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("已经取消检查更新。", lastToast());
		// The check's own thread is stopped, not the one that handles the screen's keys.
		assertFalse(Thread.interrupted());
		// An answer posted before the stop is handled here, not in a later test.
		idle();
	}

	/**
	 * An expiry of zero has long passed, but the row still counts until the cache is cleared.
	 */
	@Test
	public void clearCacheEmptiesTheResponseCache() {
		cacheRow(categoryUrl(), "[]", 0);
		assertEquals(1, cacheRows());
		Main main = startMain();
		startHome(main);
		tapMenu(main, Main.QUICKACTION_CLEAN_CACHE);
		// Clearing is checked right after the tap, with no wait, so it must take place on the tap
		// itself.
		assertEquals("清除缓存成功", lastToast());
		assertEquals(0, cacheRows());
	}

	@Test
	public void exitFinishesEveryScreen() {
		Main main = startMain();
		startHome(main);
		tapMenu(main, Main.QUICKACTION_EXIT);
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出程序？", shadowOf(sure).getTitle().toString());
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idle lets the confirm button's click reach its listener before Main's state is checked.
		idle();
		// Home, the root of the home tab, takes its tab group and with it Main.
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeSearchBoxHandsOnToTheSearchTab() {
		Main main = startMain();
		Home home = startHome(main);
		AutoCompleteTextView keyword = (AutoCompleteTextView) home.findViewById(R.id.home_autoComplete_keyword);
		keyword.requestFocus();
		// Idle runs the work queued on the main looper, so the tab switch from the focus change
		// has happened before the checks.
		idle();
		assertEquals(R.id.main_tab_search,
				((RadioGroup) main.findViewById(R.id.main_tab_group)).getCheckedRadioButtonId());
		assertEquals(main.getString(R.string.id_tab_search), main.getTabHost().getCurrentTabTag());
		assertTrue(currentScreen(main) instanceof Search);
	}

	@Test
	public void cartAndUserCentreTabsAskForLoginWhenLoggedOut() {
		Main main = startMain();
		startHome(main);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_group);
		for (int id : new int[] { R.id.main_tab_shoppingcar, R.id.main_tab_ucenter }) {
			tabs.check(id);
			// Each guarded tab must start Login instead of opening its own screen.
			Intent next = nextStarted();
			assertEquals(Login.class.getName(), next.getComponent().getClassName());
			// The tab group and the tab host must both snap back to home, so the guarded screen is
			// never shown.
			assertEquals(R.id.main_tab_home, tabs.getCheckedRadioButtonId());
			assertEquals(main.getString(R.string.id_tab_home), main.getTabHost().getCurrentTabTag());
		}
	}

	@Test
	public void cartAndUserCentreTabsOpenTheirScreensWhenLoggedIn() {
		// With a logged-in user the same two tabs must open their screens directly.
		loggedIn();
		Main main = startMain();
		startHome(main);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_group);
		tabs.check(R.id.main_tab_shoppingcar);
		assertEquals(main.getString(R.string.id_tab_shoppingcart), main.getTabHost().getCurrentTabTag());
		assertTrue(currentScreen(main) instanceof ShoppingCart);
		tabs.check(R.id.main_tab_ucenter);
		assertEquals(main.getString(R.string.id_tab_ucenter), main.getTabHost().getCurrentTabTag());
		assertTrue(currentScreen(main) instanceof UserCenter);
	}

	@Test
	public void backOnAProductAdvertsLoadingDialogOpensNothingAndLeavesTheUiThreadUninterrupted() throws Exception {
		Main main = startMain();
		Home home = startHome(main);
		GridView grid1 = grid(home, R.id.home_productlst_gv_1);
		waitUntil("grid 1", () -> grid1.getAdapter() != null);
		// Tapping a product cell opens a loading dialog while the product lookup runs.
		grid1.performItemClick(grid1.getAdapter().getView(0, null, grid1), 0, 0);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		// Cleared so that only an activity started by the cancelled lookup could be found at the
		// end.
		shadowOf(appContext()).clearNextStartedActivities();
		// Back: the key goes down on the dialog, and its release cancels the dialog.
		loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		loading.onBackPressed();
		// Thread.interrupted also clears the flag, so a set flag would fail here and not leak into
		// later tests.
		assertFalse(Thread.interrupted());
		assertEquals("已经取消当前操作。", lastToast());
		// The cancelled lookup, answered here within milliseconds, opens no product page.
		long end = System.currentTimeMillis() + 3000;
		// About three seconds of idle turns 20 ms apart, long enough for the lookup's answer to
		// arrive and be handled.
		while (System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		// The cancelled lookup must open no product page, even when its answer arrives later.
		assertNull(shadowOf(appContext()).getNextStartedActivity());
	}
}
