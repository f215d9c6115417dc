/*
 * Home's daily update check and its response cache are exercised by starting Main and Home under
 * Robolectric. Each test sets its state before Main starts: the "cbt_upgrade_setting" preferences,
 * a cache row with an expiry time written by cacheRow, or a connectivity shadow with no active
 * network. The loads and the check answer from other threads, so results are awaited with
 * waitUntil rather than asserted at once. The later tests follow the roll and banner through a
 * pull to refresh, and track their loop threads to the end of the activity.
 */
package com.belnovik.gatewangmobile.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.bean.Advert;
import com.belnovik.gatewangmobile.app.ui.Home;
import com.belnovik.gatewangmobile.app.ui.Main;
import com.belnovik.gatewangmobile.app.widget.BannerSwitcher;
import com.belnovik.gatewangmobile.app.widget.HomeRoll;

/**
 * The rules the home page rests on: Home's daily update check (DownloadManager with mustCheck
 * false) and the response cache (EShopDBHelper.LoadData) through Home's category strip.
 */
public class HomeRulesTest extends HomeTestBase {

	/**
	 * One day in milliseconds, 86,400,000, used to move preference dates and cache expiry times
	 * back or ahead.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	/**
	 * A one-entry category reply whose id and name differ from the server's list, so a strip of
	 * exactly one item with this name can only have come from the cache.
	 */
	private static final String CACHED = "[{\"Id\": 99, \"Name\": \"缓存分类\", \"MatterContent\": \"\","
			+ " \"Target\": \"11\", \"TargetType\": 2, \"ProductPrice\": 0}]";

	/**
	 * Starts Main and Home once more, then spins for 1.5 seconds, passing through waitUntil with a
	 * condition that holds at once on each turn, so a late check has time to show a dialog before
	 * the caller asserts that none is shown.
	 */
	private void startAndSettle() {
		startHome(startMain());
		// The daily check runs on its own thread; give it the time of a request.
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			waitUntil("idle", () -> true);
		}
	}

	/**
	 * Formats the time as yyyy-MM-dd in the default time zone, the form checkdate and updatedate
	 * are stored and compared in.
	 */
	private String day(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	@Test
	public void updateIsCheckedAtTheFirstStartAndNotAgainThatDay() {
		// With empty preferences the first start counts as a day with no check, so the update
		// notice must appear.
		Main main = startMain();
		startHome(main);
		waitUntil("the first start's check", () -> notice() != null);
		// Dismissed here, so any notice found after the second start can only come from a second
		// check.
		notice().dismiss();

		startAndSettle();
		assertNull(notice());
	}

	@Test
	public void updateIsCheckedOnceADayAfterADayHasPassed() {
		long now = System.currentTimeMillis();
		// A checkdate one day back means today's check is still due, and apkvercode 1 is below the
		// server's version code, so the check ends in the update notice.
		appContext().getSharedPreferences("cbt_upgrade_setting", Context.MODE_PRIVATE).edit()
				.putString("updatedate", day(now - 3 * DAY)).putString("checkdate", day(now - DAY))
				.putLong("apkvercode", 1).commit();
		startMain();
		waitUntil("the day's check", () -> notice() != null);
		notice().dismiss();
		// The check must record today as checkdate; that record is what holds back the second
		// start's check.
		assertEquals(day(now), appContext().getSharedPreferences("cbt_upgrade_setting", Context.MODE_PRIVATE)
				.getString("checkdate", ""));

		startAndSettle();
		assertNull(notice());
	}

	@Test
	public void aFreshCacheRowIsShownWithoutAsking() {
		// The row expires a day from now, so Home takes it without asking the server.
		cacheRow(categoryUrl(), CACHED, System.currentTimeMillis() + DAY);
		Home home = startHome(startMain());
		assertEquals(1, categories(home).getChildCount());
		assertEquals("缓存分类", categoryName(home, 0));
	}

	@Test
	public void anExpiredRowIsReloadedWhenTheReplyBringsNoMatchingETag() {
		// The row expired a second ago, so Home asks again; the server's reply does not match the
		// row and the server's ten categories replace it.
		cacheRow(categoryUrl(), CACHED, System.currentTimeMillis() - 1000);
		Home home = startHome(startMain());
		assertEquals(10, categories(home).getChildCount());
		assertEquals("手机", categoryName(home, 0));
	}

	@Test
	public void anExpiredRowIsShownWhileOffline() {
		cacheRow(categoryUrl(), CACHED, System.currentTimeMillis() - 1000);
		ConnectivityManager cm = (ConnectivityManager) appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network Main reports it at start, and Home falls back to the expired row
		// instead of leaving the strip empty.
		shadowOf(cm).setActiveNetworkInfo(null);
		Main main = startMain();
		assertEquals(main.getString(R.string.network_not_connected), lastToast());
		Home home = startHome(main);
		assertEquals(1, categories(home).getChildCount());
		assertEquals("缓存分类", categoryName(home, 0));
	}

	@Test
	public void aRollOfOneImageShowsItInEveryPlace() {
		// The roll's image list is cached under count 5 but holds only advert 1, so every image
		// place must fall back to that one advert.
		cacheRow(advertUrl("gai_app_home_roll_img", 5), adverts("http://api.eshop.example/img/roll-", 1),
				System.currentTimeMillis() + DAY);
		Home home = startHome(startMain());
		HomeRoll roll = (HomeRoll) home.findViewById(R.id.home_advert_roll);
		ImageView shown = (ImageView) roll.findViewById(R.id.uc_home_roll_img_3);
		// Tags are set only when the roll turns, so the test waits for the first turn before
		// reading them.
		waitUntil("the roll's first turn", () -> shown.getTag() != null);
		assertEquals(1L, ((Advert) shown.getTag()).getId());
		assertEquals(1L, ((Advert) roll.findViewById(R.id.uc_home_roll_img_2).getTag()).getId());
	}

	@Test
	public void aPullThatBringsFewerRollLinesStartsTheLinesAgain() {
		// Thirty cached lines, 缓存文字1 to 缓存文字30, so the roll can move past the six lines the server
		// later sends.
		cacheRow(advertUrl("gai_app_home_roll_txt", 10), adverts("缓存文字", 30), System.currentTimeMillis() + DAY);
		Home home = startHome(startMain());
		HomeRoll roll = (HomeRoll) home.findViewById(R.id.home_advert_roll);
		TextView line6 = (TextView) roll.findViewById(R.id.uc_home_roll_txt_6);
		// Two turns bring the sixth line to the cached list's seventh entry, past the six lines the
		// stand-in sends.
		waitUntil("the seventh cached line", () -> line6.getText().toString().matches("缓存文字([7-9]|[12]\\d)"));

		// The pull replaces the cached thirty lines with the server's six; line6 must then show
		// one of those six, so the roll's position has started again inside the shorter list.
		pull(home.findViewById(R.id.home_pull_refresh_scrollview));
		List<String> lines = Arrays.asList("春季焕新大促，数码满 1000 减 100", "智能手机X1 限时特惠 1999 元",
				"鲜果节：产地直发，坏果包赔", "新品上架：智能手机X1 Plus", "积分使用指南：积分可直接抵扣货款", "茶饮专区全场包邮");
		waitUntil("the stand-in's lines", () -> lines.contains(line6.getText().toString()));
	}

	@Test
	public void aPullThatBringsFewerBannerImagesStartsAtTheFirst() {
		// Five cached banner images, so the banner can be moved to the fourth, a position the
		// server's three-image reply does not have.
		cacheRow(advertUrl("gai_app_home_sild_1", 5), adverts("http://api.eshop.example/img/banner-cached-", 5),
				System.currentTimeMillis() + DAY);
		Home home = startHome(startMain());
		BannerSwitcher banner = (BannerSwitcher) home.findViewById(R.id.home_slid_1);
		LinearLayout dots = (LinearLayout) banner.findViewById(R.id.banner_switcher_scrollBar);
		View images = banner.findViewById(R.id.banner_switcher);
		waitUntil("the cached banner", () -> dots.getChildCount() == 5);
		// Swiping right turns back one image; the fourth is past the three the stand-in sends.
		while (selectedDot(dots) != 3) {
			// A swipe from x 50 to x 300, left to right.
			touch(images, 50, 300);
		}

		pull(home.findViewById(R.id.home_pull_refresh_scrollview));
		waitUntil("the stand-in's banner", () -> dots.getChildCount() == 3);
		// Cleared so that the peek below sees only what the tap starts.
		shadowOf(appContext()).clearNextStartedActivities();
		// Equal from and to positions make a tap, which must open the advert under it; it would
		// not if the banner still pointed at the fourth image after the list shrank to three.
		touch(images, 100, 100);
		// The image shown is the first, or the second if the banner has turned since.
		waitUntil("the tapped advert", () -> shadowOf(appContext()).peekNextStartedActivity() != null);
	}

	@Test
	public void theHomePagesTimersEndWithTheApp() {
		// Loop threads left running by earlier tests in the same JVM are taken out below, so only
		// this start's threads are followed.
		Set<Thread> before = timers();
		// Built from the package's launch intent, as the launcher starts the app, and kept as a
		// controller so its lifecycle can be driven to the end.
		ActivityController<Main> app = Robolectric.buildActivity(Main.class,
				appContext().getPackageManager().getLaunchIntentForPackage(appContext().getPackageName())).setup();
		Home home = startHome(app.get());
		waitUntil("the roll", () -> home.findViewById(R.id.home_advert_roll).getVisibility() == View.VISIBLE);
		waitUntil("banner 1", () -> ((LinearLayout) home.findViewById(R.id.home_slid_1)
				.findViewById(R.id.banner_switcher_scrollBar)).getChildCount() == 3);
		Set<Thread> mine = timers();
		mine.removeAll(before);
		// At least one roll or banner loop must be running, or the check that follows would pass
		// with nothing to check.
		assertFalse(mine.isEmpty());

		// The full lifecycle order down to destroy, after which every loop thread started by this
		// Home must stop.
		app.pause().stop().destroy();
		waitUntil("the timers to end", () -> mine.stream().noneMatch(Thread::isAlive));
	}

	/** A reply of n adverts with ids 1 to n, their MatterContent the given text and the id. */
	private static String adverts(String content, int n) {
		// For example, adverts("x", 2) gives entries with ids 1 and 2, names 缓存1 and 缓存2, and
		// MatterContent x1 and x2.
		StringBuilder json = new StringBuilder("[");
		for (int i = 1; i <= n; i++) {
			// A comma goes before every entry but the first, so the array stays valid JSON for any
			// n of one or more; n of zero gives "[]".
			json.append(i > 1 ? "," : "").append("{\"Id\": ").append(i).append(", \"Name\": \"缓存").append(i)
					.append("\", \"MatterContent\": \"").append(content).append(i)
					.append("\", \"Target\": \"http://api.eshop.example/page/cached\", \"TargetType\": 0,")
					.append(" \"ProductPrice\": 0}");
		}
		return json.append("]").toString();
	}

	/** The position of the banner's highlighted dot, or -1. */
	private static int selectedDot(LinearLayout dots) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Robolectric's drawable shadow records the resource each dot's background was built
			// from; the dot built from the selected drawable is the highlighted one.
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.imageswitcher_bar_selected) {
				return i;
			}
		}
		return -1;
	}

	/** A finger down at fromX and up at toX a moment later: a tap, or a swipe when they differ. */
	private static void touch(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// All three events share one down time, so the view reads them as one gesture; y stays at
		// 20 throughout.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		if (fromX != toX) {
			// For touch(v, 50, 300) the move comes at x 175 after 50 ms, then the up at x 300
			// after 100 ms; a tap skips the move, so no motion is reported at all.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 20, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 20, 0));
	}

	/** The live loops of the home page's roll and banners. */
	private static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only thread classes declared inside HomeRoll or BannerSwitcher have those as
			// enclosing classes; other threads, including plain Thread instances, give a different
			// class or null.
			Class<?> outer = t.getClass().getEnclosingClass();
			if (outer == HomeRoll.class || outer == BannerSwitcher.class) {
				timers.add(t);
			}
		}
		return timers;
	}
}
