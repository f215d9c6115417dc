package com.belnovik.gatewangmobile.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import android.content.Context;
import android.net.ConnectivityManager;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.ui.Home;
import com.belnovik.gatewangmobile.app.ui.Main;

/**
 * The rules the home page rests on: Home's daily update check (DownloadManager with mustCheck
 * false) and the response cache (EShopDBHelper.LoadData) through Home's category strip.
 */
public class HomeRulesTest extends HomeTestBase {

	private static final long DAY = 24L * 3600 * 1000;
	private static final String CACHED = "[{\"Id\": 99, \"Name\": \"缓存分类\", \"MatterContent\": \"\","
			+ " \"Target\": \"11\", \"TargetType\": 2, \"ProductPrice\": 0}]";

	private void startAndSettle() {
		startHome(startMain());
		// The daily check runs on its own thread; give it the time of a request.
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			waitUntil("idle", () -> true);
		}
	}

	private String day(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	@Test
	public void updateIsCheckedAtTheFirstStartAndNotAgainThatDay() {
		Main main = startMain();
		startHome(main);
		waitUntil("the first start's check", () -> notice() != null);
		notice().dismiss();

		startAndSettle();
		assertNull(notice());
	}

	@Test
	public void updateIsCheckedOnceADayAfterADayHasPassed() {
		long now = System.currentTimeMillis();
		appContext().getSharedPreferences("cbt_upgrade_setting", Context.MODE_PRIVATE).edit()
				.putString("updatedate", day(now - 3 * DAY)).putString("checkdate", day(now - DAY))
				.putLong("apkvercode", 1).commit();
		startMain();
		waitUntil("the day's check", () -> notice() != null);
		notice().dismiss();
		assertEquals(day(now), appContext().getSharedPreferences("cbt_upgrade_setting", Context.MODE_PRIVATE)
				.getString("checkdate", ""));

		startAndSettle();
		assertNull(notice());
	}

	@Test
	public void aFreshCacheRowIsShownWithoutAsking() {
		cacheRow(categoryUrl(), CACHED, System.currentTimeMillis() + DAY);
		Home home = startHome(startMain());
		assertEquals(1, categories(home).getChildCount());
		assertEquals("缓存分类", categoryName(home, 0));
	}

	@Test
	public void anExpiredRowIsReloadedWhenTheReplyBringsNoMatchingETag() {
		cacheRow(categoryUrl(), CACHED, System.currentTimeMillis() - 1000);
		Home home = startHome(startMain());
		assertEquals(10, categories(home).getChildCount());
		assertEquals("手机", categoryName(home, 0));
	}

	@Test
	public void anExpiredRowIsShownWhileOffline() {
		cacheRow(categoryUrl(), CACHED, System.currentTimeMillis() - 1000);
		ConnectivityManager cm = (ConnectivityManager) appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Main main = startMain();
		assertEquals(main.getString(R.string.network_not_connected), lastToast());
		Home home = startHome(main);
		assertEquals(1, categories(home).getChildCount());
		assertEquals("缓存分类", categoryName(home, 0));
	}
}
