package com.belnovik.gatewangmobile.app.home;

import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;


import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppTestBase;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.ApiClient;
import com.belnovik.gatewangmobile.app.common.EShopDBHelper;
import com.belnovik.gatewangmobile.app.ui.Home;
import com.belnovik.gatewangmobile.app.ui.Main;

import org.robolectric.shadows.ShadowDialog;

/** What the home tests share: the home page once loaded, menu taps, the update dialog, the response cache. */
abstract class HomeTestBase extends AppTestBase {

	/** Starts Main and waits until Home shows the stand-in's category strip. */
	protected Home startHome(Main main) {
		waitUntil("Home in the home tab", () -> currentScreen(main) instanceof Home);
		Home home = (Home) currentScreen(main);
		waitUntil("the category strip", () -> categories(home).getChildCount() > 0);
		return home;
	}

	protected LinearLayout categories(Home home) {
		return (LinearLayout) home.findViewById(R.id.home_llt_category);
	}

	protected String categoryName(Home home, int i) {
		return ((TextView) categories(home).getChildAt(i).findViewById(R.id.home_category_item_name))
				.getText().toString();
	}

	protected GridView grid(Home home, int id) {
		return (GridView) home.findViewById(id);
	}

	/** Presses the menu key and taps the quick action at the given position. */
	protected void tapMenu(Main main, int position) {
		GridView grid = openMenu(main);
		grid.performItemClick(null, position, position);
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

	/** The cache key Home's category strip is loaded under (AdvertSvc.GetHomeCategory). */
	protected String categoryUrl() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", "gai_app_home_category");
		params.put("count", 14);
		return ApiClient.makeGetUrl("http://api.eshop.example/api/Advert/GetListByCode", params);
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
		android.database.Cursor c = db.rawQuery("select count(*) from " + EShopDBHelper.TableName, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	protected static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
