/*
 * Robolectric tests of Main's hotel tab. They cover choosing a city, the paged hotel list,
 * keyword, hot-address and brand search, the points range bar, sorting, and a hotel's rooms,
 * detail page and comments. Two tests check pressing BACK while a load is in progress. Screens the
 * tab opens (HotelCitySelect, HotelSearch) send their result back through deliverResult to the
 * tab's parent. The test then waits for the list to reload and checks the 所有酒店 count label.
 * hotelTabInBeijing writes the city to shared preferences before Main starts, so a test can begin
 * with Beijing's six first-page hotels without the city picker.
 */
package com.belnovik.gatewangmobile.app.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.ui.hotel.Hotel;
import com.belnovik.gatewangmobile.app.ui.hotel.HotelCitySelect;
import com.belnovik.gatewangmobile.app.ui.hotel.HotelInfo;
import com.belnovik.gatewangmobile.app.ui.hotel.HotelInfoComments;
import com.belnovik.gatewangmobile.app.ui.hotel.HotelInfoDetail;
import com.belnovik.gatewangmobile.app.ui.hotel.HotelInfoRoomList;
import com.belnovik.gatewangmobile.app.ui.hotel.HotelSearch;

/** Jobs 1 and 2 of the hotel issue: the hotel tab's search and list, and a hotel's page. */
public class HotelSearchTest extends HotelTestBase {

	/** The hotel tab of a new start, with 北京 kept from an earlier run; returns once it lists. */
	private Hotel hotelTabInBeijing() {
		// commit writes synchronously, so the city is stored before Main starts and reads it.
		appContext().getSharedPreferences("city_setting", Context.MODE_PRIVATE).edit()
				.putLong("city_id", 110).putString("city_name", "北京").commit();
		final Hotel hotel = openHotelTab(startMain());
		// Six hotels is Beijing's first page; the seventh only comes with a pull.
		waitUntil("Beijing's hotels", () -> count(hotel, R.id.hotel_llt_list) == 6);
		return hotel;
	}

	/** Chooses a city in the HotelCitySelect that the hotel tab opened, and hands it back. */
	private void chooseCity(Hotel hotel, int position, long markedCityId) {
		// The city list is the activity the tab started, built here from that intent.
		final HotelCitySelect select = startNext(hotel);
		final ListView cities = (ListView) select.findViewById(R.id.hotel_location_select_lv_container);
		// Five cities are listed; the loop builds each row from the adapter to check its mark.
		waitUntil("the cities", () -> cities.getAdapter().getCount() == 5);
		for (int i = 0; i < 5; i++) {
			View row = cities.getAdapter().getView(i, null, cities);
			// only the current city is marked
			assertEquals(i == 0 && markedCityId == 110, row.findViewById(R.id.location_select_item_iv_check)
					.getVisibility() == View.VISIBLE);
		}
		// The chosen position decides the city: 0 gives 北京 and 1 gives 上海 in the test below.
		shadowOf(cities).performItemClick(position);
		deliverResult(select, hotel.getParent(), 1);
	}

	private static String row(Activity a, int index, int id) {
		return text(((ViewGroup) a.findViewById(R.id.hotel_llt_list)).getChildAt(index), id);
	}

	private static String cell(ViewGroup tableRow, int index) {
		// Table cells are plain TextViews in column order, so index 0 is the room name.
		return ((android.widget.TextView) tableRow.getChildAt(index)).getText().toString();
	}

	@Test
	public void hotelTabAsksForCityThenListsItsHotelsAndPagesOnPull() {
		final Hotel hotel = openHotelTab(startMain());
		// With no stored city the tab asks for one and opens the city picker by itself.
		assertEquals("请选择酒店所在城市", lastToast());
		waitUntil("the hotel banner", () -> shown(hotel, R.id.hotel_banner_top));

		// The picker opened on start has no current city, so markedCityId is 0.
		chooseCity(hotel, 0, 0);
		waitUntil("Beijing's first page", () -> count(hotel, R.id.hotel_llt_list) == 6);
		assertEquals("北京", text(hotel, R.id.hotel_btn_city));
		assertEquals("所有酒店(7)", text(hotel, R.id.hotel_home_rdo_all));
		assertEquals("如家精选酒店(北京王府井店)", row(hotel, 0, R.id.hotel_list_item_tv_name));
		assertEquals("北京市东城区王府井大街 138 号", row(hotel, 0, R.id.hotel_list_item_tv_address));
		assertEquals("4.3分", row(hotel, 0, R.id.hotel_list_item_rating_text));
		assertEquals("662", row(hotel, 0, R.id.hotel_list_item_min_score));
		View first = ((ViewGroup) hotel.findViewById(R.id.hotel_llt_list)).getChildAt(0);
		ViewGroup rooms = (ViewGroup) first.findViewById(R.id.hotel_table_rooms);
		// Row 2 is the big-bed room because row 0 is the header.
		assertEquals("a header and three rooms", 4, rooms.getChildCount());
		ViewGroup bigBed = (ViewGroup) rooms.getChildAt(2);
		// The five cells are room name, bed, breakfast and two numbers, joined with spaces to
		// compare in one go.
		assertEquals("大床房 大床 单早 751 33", cell(bigBed, 0) + " " + cell(bigBed, 1) + " " + cell(bigBed, 2) + " "
				+ cell(bigBed, 3) + " " + cell(bigBed, 4));

		pull(hotel.findViewById(R.id.hotel_list_scrollview));
		// The pull appends page 2, whose single hotel becomes row 6.
		waitUntil("the second page, appended", () -> count(hotel, R.id.hotel_llt_list) == 7);
		assertEquals("北京长安大饭店", row(hotel, 6, R.id.hotel_list_item_tv_name));

		// The next start keeps 北京; the city button changes it.
		final Hotel again = openHotelTab(startMain());
		waitUntil("Beijing's hotels again", () -> count(again, R.id.hotel_llt_list) == 6);
		assertEquals("北京", text(again, R.id.hotel_btn_city));
		click(again, R.id.hotel_btn_city);
		// This time 北京 is the current city, so row 0 must be marked.
		chooseCity(again, 1, 110);
		waitUntil("Shanghai's hotels", () -> "所有酒店(3)".equals(text(again, R.id.hotel_home_rdo_all)));
		assertEquals("上海", text(again, R.id.hotel_btn_city));
		assertEquals(3, count(again, R.id.hotel_llt_list));
	}

	/** Opens HotelSearch from the hotel tab's keyword field; returns it once its pickers loaded. */
	private HotelSearch openSearch(Hotel hotel) {
		click(hotel, R.id.hotel_autoComplete_keyword);
		HotelSearch search = startNext(hotel);
		// The form shows a progress dialog while its pickers load; once it is gone the hot
		// addresses and brands can be picked.
		waitUntil("the hot addresses and brands", () -> !ShadowDialog.getLatestDialog().isShowing());
		return search;
	}

	private static void pick(Activity a, int id, int item) {
		click(a, id);
		// The picker is an alert dialog list, so item is an index into it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void keywordHotAddressAndBrandNarrowTheList() {
		final Hotel hotel = hotelTabInBeijing();
		// After a pull to page 2, a search starts again from the first page.
		pull(hotel.findViewById(R.id.hotel_list_scrollview));
		waitUntil("the second page", () -> count(hotel, R.id.hotel_llt_list) == 7);

		HotelSearch search = openSearch(hotel);
		type(search, R.id.hotel_search_et_kw, "中关村");
		click(search, R.id.hotel_search_btn_search);
		deliverResult(search, hotel.getParent(), 2);
		waitUntil("the keyword's hotels", () -> "所有酒店(2)".equals(text(hotel, R.id.hotel_home_rdo_all)));
		assertEquals(2, count(hotel, R.id.hotel_llt_list));
		assertEquals("全季酒店(北京中关村店)", row(hotel, 0, R.id.hotel_list_item_tv_name));
		assertEquals("如家酒店(北京中关村店)", row(hotel, 1, R.id.hotel_list_item_tv_name));

		// The form opens with the search in force; a hot address and a brand narrow it further.
		search = openSearch(hotel);
		assertEquals("中关村", text(search, R.id.hotel_search_et_kw));
		// The keyword is cleared so that only the hot address filters.
		type(search, R.id.hotel_search_et_kw, "");
		pick(search, R.id.hotel_search_tv_hot, 0);
		assertEquals("王府井", text(search, R.id.hotel_search_tv_hot));
		click(search, R.id.hotel_search_btn_search);
		deliverResult(search, hotel.getParent(), 2);
		waitUntil("the hot address's hotels", () -> "所有酒店(3)".equals(text(hotel, R.id.hotel_home_rdo_all)));

		search = openSearch(hotel);
		// The hot address stays in force, so the brand narrows the 王府井 hotels to one.
		assertEquals("王府井", text(search, R.id.hotel_search_tv_hot));
		pick(search, R.id.hotel_search_tv_brand, 4);
		assertEquals("亚朵", text(search, R.id.hotel_search_tv_brand));
		click(search, R.id.hotel_search_btn_search);
		deliverResult(search, hotel.getParent(), 2);
		waitUntil("the brand's hotel", () -> "所有酒店(1)".equals(text(hotel, R.id.hotel_home_rdo_all)));
		assertEquals(1, count(hotel, R.id.hotel_llt_list));
		assertEquals("亚朵酒店(北京王府井店)", row(hotel, 0, R.id.hotel_list_item_tv_name));
	}

	/** Drags one thumb of the points bar (0..5000) from one value to another. */
	private static void drag(View bar, int from, int to) {
		// An unlaid-out bar has width 0, so it is given a 400×40 box for the coordinates below.
		if (bar.getWidth() == 0) {
			bar.layout(0, 0, 400, 40);
		}
		// The thumb's centre can only move between half a thumb from each edge, so values map onto
		// width minus one thumb width.
		float half = 0.5f * BitmapFactory.decodeResource(bar.getResources(), R.drawable.seek_thumb_normal).getWidth();
		// For example, a 40-pixel thumb on the 400-pixel bar gives half 20, and 1000 points lands
		// at 20 + 0.2 × 360 = 92.
		float fromX = half + from / 5000f * (bar.getWidth() - 2 * half);
		float toX = half + to / 5000f * (bar.getWidth() - 2 * half);
		long t = SystemClock.uptimeMillis();
		// Down, move and up at 50 ms steps form one drag; the bar grabs whichever thumb is at the
		// down position.
		bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		bar.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
		bar.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	private static int background(View v) {
		// The id is the drawable resource the background was made from, which tells the ascending
		// and descending sort looks apart.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void pointsRangeEndsMeanNoLimitAndSortChoicesSendTheirCodes() {
		final Hotel hotel = hotelTabInBeijing();
		// The bar is the first child of its holder layout.
		View bar = ((ViewGroup) hotel.findViewById(R.id.hotel_search_llt_seekbar)).getChildAt(0);
		pull(hotel.findViewById(R.id.hotel_list_scrollview));
		waitUntil("the second page", () -> count(hotel, R.id.hotel_llt_list) == 7);

		// A thumb inside the bar sends its points, one at an end sends no limit; the filter starts
		// from the first page.
		drag(bar, 0, 1000);
		assertEquals("最小积分:1000,最大积分:不限", lastToast());
		click(hotel, R.id.hotel_btn_score_search);
		waitUntil("hotels from 1000 points", () -> "所有酒店(2)".equals(text(hotel, R.id.hotel_home_rdo_all)));
		assertEquals(2, count(hotel, R.id.hotel_llt_list));
		// The low thumb goes back to 0 (no lower limit) before the high thumb moves from 5000 down
		// to 1000.
		drag(bar, 1000, 0);
		drag(bar, 5000, 1000);
		assertEquals("最小积分:不限,最大积分:1000", lastToast());
		click(hotel, R.id.hotel_btn_score_search);
		waitUntil("hotels up to 1000 points", () -> "所有酒店(5)".equals(text(hotel, R.id.hotel_home_rdo_all)));
		drag(bar, 1000, 5000);
		assertEquals("最小积分:不限,最大积分:不限", lastToast());
		click(hotel, R.id.hotel_btn_score_search);
		waitUntil("all hotels", () -> "所有酒店(7)".equals(text(hotel, R.id.hotel_home_rdo_all)));

		// Price: ascending first (3), then descending (4); score: descending first (1), then
		// ascending (2); all: the backend's order (0).
		click(hotel, R.id.hotel_home_rdo_score);
		// The first click on the price tab sorts cheapest first and gives it the ascending
		// background.
		waitUntil("cheapest first", () -> "如家酒店(北京中关村店)".equals(row(hotel, 0, R.id.hotel_list_item_tv_name)));
		assertEquals(R.drawable.bg_rdo_blue_asc, background(hotel.findViewById(R.id.hotel_home_rdo_score)));
		click(hotel, R.id.hotel_home_rdo_score);
		waitUntil("dearest first", () -> "北京长安大饭店".equals(row(hotel, 0, R.id.hotel_list_item_tv_name)));
		assertEquals(R.drawable.bg_rdo_blue_desc, background(hotel.findViewById(R.id.hotel_home_rdo_score)));
		click(hotel, R.id.hotel_home_rdo_vote);
		// Score sorting starts descending, so the 5.0 hotel comes first.
		waitUntil("best scored first", () -> "5.0分".equals(row(hotel, 0, R.id.hotel_list_item_rating_text)));
		assertEquals(R.drawable.bg_rdo_blue_desc, background(hotel.findViewById(R.id.hotel_home_rdo_vote)));
		click(hotel, R.id.hotel_home_rdo_vote);
		waitUntil("worst scored first", () -> "4.3分".equals(row(hotel, 0, R.id.hotel_list_item_rating_text)));
		assertEquals(R.drawable.bg_rdo_blue_asc, background(hotel.findViewById(R.id.hotel_home_rdo_vote)));
		click(hotel, R.id.hotel_home_rdo_all);
		// The backend's own order is checked at row 1, where 汉庭 sits only in that order.
		waitUntil("the backend's order", () -> "汉庭酒店(北京国贸店)".equals(row(hotel, 1, R.id.hotel_list_item_tv_name)));
	}

	@Test
	public void aHotelShowsItsRoomsDetailPageAndComments() {
		Hotel hotel = hotelTabInBeijing();
		((ViewGroup) hotel.findViewById(R.id.hotel_llt_list)).getChildAt(0).performClick();
		final HotelInfo info = startNext(hotel);
		// The name field fills once the hotel has loaded.
		waitUntil("the hotel", () -> text(info, R.id.hotel_info_tv_hotel_name).length() > 0);
		assertEquals("如家精选酒店(北京王府井店)", text(info, R.id.hotel_info_tv_hotel_name));
		assertEquals("北京市东城区王府井大街 138 号", text(info, R.id.hotel_info_tv_hotel_address));
		assertEquals("评论(2)", text(info, R.id.hotel_info_rdo_comment));
		assertEquals(View.VISIBLE, info.findViewById(R.id.hotel_info_banner_top).getVisibility());

		// The room list is HotelInfo's first child screen, shown without a tab click.
		HotelInfoRoomList rooms = (HotelInfoRoomList) info.getCurrentActivity();
		ViewGroup list = (ViewGroup) rooms.findViewById(R.id.hotel_room_llt_list);
		assertEquals(3, list.getChildCount());
		View suite = list.getChildAt(2);
		assertEquals("豪华套房", text(suite, R.id.hotel_room_list_item_name));
		assertEquals("大床", text(suite, R.id.hotel_room_list_item_bed));
		assertEquals("双早", text(suite, R.id.hotel_room_list_item_food));
		assertEquals("1324", text(suite, R.id.hotel_room_list_item_score));
		// The suite's points and points returned come from the seed data for hotel 1.
		assertEquals("返还59积分", text(suite, R.id.hotel_room_list_item_return_score));

		click(info, R.id.hotel_info_rdo_detail);
		// The detail tab shows a WebView child screen; the shadow records the last URL the WebView
		// was asked to load.
		final WebView web = (WebView) ((HotelInfoDetail) info.getCurrentActivity()).findViewById(R.id.hotel_info_webview);
		waitUntil("the detail page", () -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("http://api.hotelapp.example/page/hotel/1", shadowOf(web).getLastLoadedUrl());

		click(info, R.id.hotel_info_rdo_comment);
		// The comments child screen shows the hotel's rating and its two seeded comments in order.
		HotelInfoComments comments = (HotelInfoComments) info.getCurrentActivity();
		assertEquals("4.3分", text(comments, R.id.hotel_info_tab_comment_rating_text));
		ViewGroup items = (ViewGroup) comments.findViewById(R.id.hotel_comments_list);
		assertEquals(2, items.getChildCount());
		assertEquals("阿花", text(items.getChildAt(0), R.id.hotel_comments_item_member_id));
		assertEquals("前台服务热情，早餐品种丰富。", text(items.getChildAt(0), R.id.hotel_comments_item_content));
		assertFalse(info.isFinishing());
	}

	@Test
	public void searchWithNoCityChosenOpensTheSearchForm() {
		final Hotel hotel = openHotelTab(startMain());
		assertEquals("请选择酒店所在城市", lastToast());
		HotelCitySelect select = startNext(hotel);
		// Leaving the picker without choosing still sends a result, and the tab stays without a
		// city.
		click(select, R.id.hotel_location_select_back);
		deliverResult(select, hotel.getParent(), 1);

		HotelSearch search = openSearch(hotel);
		// The default -1 tells a missing extra apart from the 0 sent when no city has been chosen.
		assertEquals(0, search.getIntent().getLongExtra("CityId", -1));
	}

	private static void back(ProgressDialog dialog) {
		// The BACK key goes straight to the dialog, as if pressed while it shows.
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backWhileAHotelLoadsLeavesTheUiThreadUninterrupted() {
		Hotel hotel = hotelTabInBeijing();
		((ViewGroup) hotel.findViewById(R.id.hotel_llt_list)).getChildAt(0).performClick();
		startNext(hotel);
		// The latest dialog is the hotel's loading progress, still showing because the load has
		// not been waited for.
		back((ProgressDialog) ShadowDialog.getLatestDialog());
		assertEquals("已经取消当前操作。", lastToast());
		// Thread.interrupted reports and clears the current thread's interrupt flag; false means
		// cancelling left the test's thread un-interrupted.
		assertFalse(Thread.interrupted());
	}

	@Test
	public void backWhileTheDetailPageLoadsLeavesTheUiThreadUninterrupted() {
		Hotel hotel = hotelTabInBeijing();
		((ViewGroup) hotel.findViewById(R.id.hotel_llt_list)).getChildAt(0).performClick();
		final HotelInfo info = startNext(hotel);
		waitUntil("the hotel", () -> text(info, R.id.hotel_info_tv_hotel_name).length() > 0);
		click(info, R.id.hotel_info_rdo_detail);
		final WebView web = (WebView) ((HotelInfoDetail) info.getCurrentActivity()).findViewById(R.id.hotel_info_webview);
		waitUntil("the detail page", () -> shadowOf(web).getLastLoadedUrl() != null);
		// After the URL is set, the detail page's progress dialog is still showing and can be
		// cancelled.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		back(dialog);
		assertFalse(Thread.interrupted());
	}
}
