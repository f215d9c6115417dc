package com.belnovik.gatewangmobile.app.home;

import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;


import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppTestBase;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.ApiClient;
import com.belnovik.gatewangmobile.app.ui.Home;
import com.belnovik.gatewangmobile.app.ui.Main;

/** What the home tests share: the home page once loaded, menu taps, the category strip's cache key. */
abstract class HomeTestBase extends AppTestBase {

	/** Starts Main and waits until Home shows the stand-in's category strip. */
	protected Home startHome(Main main) {
		// Home is only the current screen once the home tab's content has started.
		waitUntil("Home in the home tab", () -> currentScreen(main) instanceof Home);
		Home home = (Home) currentScreen(main);
		// A filled strip shows Home's data has arrived.
		waitUntil("the category strip", () -> categories(home).getChildCount() > 0);
		return home;
	}

	protected LinearLayout categories(Home home) {
		return (LinearLayout) home.findViewById(R.id.home_llt_category);
	}

	protected String categoryName(Home home, int i) {
		// Throws if i is not a child of the strip.
		return ((TextView) categories(home).getChildAt(i).findViewById(R.id.home_category_item_name))
				.getText().toString();
	}

	protected GridView grid(Home home, int id) {
		return (GridView) home.findViewById(id);
	}

	/** Presses the menu key and taps the quick action at the given position. */
	protected void tapMenu(Main main, int position) {
		GridView grid = openMenu(main);
		// No row view is passed, so the listener has only the position and the id.
		grid.performItemClick(null, position, position);
	}

	/** The cache key Home's category strip is loaded under (AdvertSvc.GetHomeCategory). */
	protected String categoryUrl() {
		// The count 14 is part of the key; any other count is a different cache row.
		return advertUrl("gai_app_home_category", 14);
	}

	/** The cache key of an advert list, as AdvertSvc.GetAdvertListByCode asks for it. */
	protected static String advertUrl(String code, int count) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		params.put("count", count);
		return ApiClient.makeGetUrl("http://api.eshop.example/api/Advert/GetListByCode", params);
	}

	protected static void idle() {
		// Runs the tasks already posted to the main looper.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
