package com.belnovik.gatewangmobile.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.ApiClient;
import com.belnovik.gatewangmobile.app.bean.URLs;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshBase;
import com.belnovik.gatewangmobile.app.ui.AddToCart;
import com.belnovik.gatewangmobile.app.ui.AdvertWebView;
import com.belnovik.gatewangmobile.app.ui.BestSale;
import com.belnovik.gatewangmobile.app.ui.CategoryList;
import com.belnovik.gatewangmobile.app.ui.CategoryProductList;
import com.belnovik.gatewangmobile.app.ui.Home;
import com.belnovik.gatewangmobile.app.ui.Login;
import com.belnovik.gatewangmobile.app.ui.Main;
import com.belnovik.gatewangmobile.app.ui.ProductInfo;
import com.belnovik.gatewangmobile.app.ui.ProductInfoBasic;
import com.belnovik.gatewangmobile.app.ui.ProductInfoComments;
import com.belnovik.gatewangmobile.app.ui.ProductInfoDetail;
import com.belnovik.gatewangmobile.app.ui.Search;
import com.belnovik.gatewangmobile.app.ui.ShoppingCart;
import com.belnovik.gatewangmobile.app.ui.TabClassify;
import com.belnovik.gatewangmobile.app.widget.BestSaleListItem;
import com.belnovik.gatewangmobile.app.widget.HomeCategoryItem;

/** The five jobs of the browse screens, each from the app's start on the stand-in's seed data. */
public class BrowseJobsTest extends BrowseTestBase {

	/** Job 1: hot keywords and categories; a tapped or typed keyword lists products; sorts; back. */
	@Test
	public void searchListsKeywordMatchesSortsThemAndGoesBack() {
		Search search = searchTab(startMain());
		ViewGroup words = (ViewGroup) search.findViewById(R.id.search_keywords);
		GridView categories = (GridView) search.findViewById(R.id.gv_category_list);
		// The category adapter is set only once its answer has come, so the checks below wait on
		// it.
		waitUntil("the categories", () -> categories.getAdapter() != null);
		// The ten most searched keywords, and the top categories.
		assertEquals(10, words.getChildCount());
		assertEquals("手机", ((TextView) words.getChildAt(0)).getText().toString());
		assertEquals("茶", ((TextView) words.getChildAt(3)).getText().toString());
		assertEquals(4, categories.getAdapter().getCount());
		assertEquals("食品饮料", text(row(categories, 3), R.id.tv_category_list_item_name));

		// A hot keyword: the tea category's eleven products, with points and price.
		words.getChildAt(3).performClick();
		GridView grid = (GridView) search.findViewById(R.id.search_product_list);
		// Each step below passes the adapter it last saw, so the names are read from the list the
		// latest tap produced.
		ListAdapter list = newAdapter(grid, null);
		assertEquals(View.GONE, search.findViewById(R.id.search_keywords_panel).getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_product_list_panel).getVisibility());
		assertEquals("茶", ((EditText) search.findViewById(R.id.search_autoComplete_keyword)).getText().toString());
		assertEquals(11, list.getCount());
		View first = row(grid, 0);
		assertEquals("西湖龙井 明前特级 250g", text(first, R.id.tv_product_list_item_name));
		// The points come as a whole number; the price has one decimal after ￥.
		assertEquals("595", text(first, R.id.tv_product_list_item_score));
		assertEquals("￥268.0", text(first, R.id.tv_product_list_item_price));

		// Sales (most sold first), then price up, then price down.
		search.findViewById(R.id.search_sort_sale).performClick();
		list = newAdapter(grid, list);
		assertEquals(Arrays.asList("冻干柠檬片 100g", "蜂蜜柚子茶 1kg", "茉莉花茶 500g"), names(grid).subList(0, 3));
		// The same price button toggles: the first tap sorts by price up, the next down.
		search.findViewById(R.id.search_sort_price).performClick();
		list = newAdapter(grid, list);
		assertEquals(Arrays.asList("冻干柠檬片 100g", "菊花枸杞茶 组合装", "蜂蜜柚子茶 1kg"), names(grid).subList(0, 3));
		search.findViewById(R.id.search_sort_price).performClick();
		list = newAdapter(grid, list);
		assertEquals(Arrays.asList("西湖龙井 明前特级 250g", "武夷山大红袍 250g", "安吉白茶 100g"),
				names(grid).subList(0, 3));

		// A typed keyword.
		((EditText) search.findViewById(R.id.search_autoComplete_keyword)).setText("耳机");
		search.findViewById(R.id.search_btn).performClick();
		newAdapter(grid, list);
		assertEquals(Arrays.asList("蓝牙耳机 Pro 降噪版", "便携蓝牙音箱 mini"), names(grid));

		// Back returns to the search home with an empty box.
		search.findViewById(R.id.search_title_back).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_keywords_panel).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.search_product_list_panel).getVisibility());
		// The back button itself is hidden again on the search home.
		assertEquals(View.GONE, search.findViewById(R.id.search_title_back).getVisibility());
		assertEquals("", ((EditText) search.findViewById(R.id.search_autoComplete_keyword)).getText().toString());
	}

	/** CategoryList opened by UIHelper.showCategoryPage, once its categories have come. */
	private CategoryList categoryPage(Main main, long pid) {
		UIHelper.showCategoryPage(main, pid);
		// showCategoryPage only asks for the screen; startNext builds the activity it asked for.
		CategoryList page = startNext(main);
		waitUntil("the categories", () -> ((GridView) page.findViewById(R.id.gv_category_list)).getAdapter() != null);
		return page;
	}

	/**
	 * Job 2: CategoryList opened by UIHelper.showCategoryPage; a tap opens the category's products, a
	 * parent id its children.
	 */
	@Test
	public void categoryPageShowsTopCategoriesOrAParentsChildrenAndOpensOnesProducts() {
		Main main = startMain();
		// Parent id 0 gives the top level, the same four categories the search home shows.
		CategoryList page = categoryPage(main, 0);
		GridView categories = (GridView) page.findViewById(R.id.gv_category_list);
		assertEquals(4, categories.getAdapter().getCount());
		assertEquals("数码电器", text(row(categories, 0), R.id.tv_category_list_item_name));

		categories.performItemClick(row(categories, 0), 0, 0);
		CategoryProductList products = startNext(page);
		GridView grid = ((PullToRefreshBase<GridView>) products
				.findViewById(R.id.ptr_gridview_category_product_list)).getRefreshableView();
		// Passing null waits for the grid's first adapter.
		newAdapter(grid, null);
		assertEquals(Arrays.asList("智能手机X1 全网通 64G", "智能手机X1 Plus 128G", "轻薄笔记本电脑 Air 13英寸",
				"蓝牙耳机 Pro 降噪版", "便携蓝牙音箱 mini"), names(grid));
		// 4442 is the points of the first phone, the same value the product page shows below.
		assertEquals("4442", text(row(grid, 0), R.id.tv_product_list_item_score));

		// With a parent category, the page shows its children.
		GridView children = (GridView) categoryPage(main, 4).findViewById(R.id.gv_category_list);
		assertEquals(2, children.getAdapter().getCount());
		assertEquals("水果", text(row(children, 0), R.id.tv_category_list_item_name));
	}

	/** Job 2: CategoryList as TabClassify's child opens the products in the same tab group. */
	@Test
	public void categoryListInTabClassifyOpensProductsInItsGroup() {
		Main main = startMain();
		// Main has no classify tab: TabClassify is hosted here as Main hosts its other tab groups.
		TabHost host = main.getTabHost();
		host.addTab(host.newTabSpec("classify").setIndicator("分类").setContent(new Intent(main, TabClassify.class)));
		host.setCurrentTabByTag("classify");
		// TabClassify starts CategoryList inside its group, so the screen is found through Main
		// and not through startNext.
		waitUntil("CategoryList in TabClassify", () -> currentScreen(main) instanceof CategoryList);
		CategoryList page = (CategoryList) currentScreen(main);
		GridView categories = (GridView) page.findViewById(R.id.gv_category_list);
		waitUntil("the categories", () -> categories.getAdapter() != null);
		assertEquals(4, categories.getAdapter().getCount());

		// The second category opens its products inside the same group, not as a new activity.
		categories.performItemClick(row(categories, 1), 1, 0);
		waitUntil("the products in the group", () -> currentScreen(main) instanceof CategoryProductList);
		CategoryProductList products = (CategoryProductList) currentScreen(main);
		GridView grid = ((PullToRefreshBase<GridView>) products
				.findViewById(R.id.ptr_gridview_category_product_list)).getRefreshableView();
		newAdapter(grid, null);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("纯棉圆领T恤 红色 M", names(grid).get(0));
	}

	/** Job 3: a product of a search list opens ProductInfo with its basic, detail and comments tabs. */
	@Test
	public void productPageShowsBasicDetailAndComments() {
		ProductInfo info = firstKeywordsProduct();
		ProductInfoBasic basic = (ProductInfoBasic) info.getLocalActivityManager().getCurrentActivity();
		// The title is in ProductInfo's own window, outside the basic tab's view.
		assertEquals("智能手机X1 全网通 64G", text(info.getWindow().getDecorView(), R.id.product_info_title));
		assertEquals(3, ((LinearLayout) basic.findViewById(R.id.product_info_images)).getChildCount());
		View page = basic.getWindow().getDecorView();
		assertEquals("智能手机X1 全网通 64G", text(page, R.id.product_info_name));
		// Points and price on one line: 4442 points for ￥1999.00, the price with two decimals.
		assertEquals("4442积分 (￥1999.00)", text(page, R.id.product_info_price));
		assertEquals("月销量：420件", text(page, R.id.product_info_sale_count));
		// The rating is a float, so it is compared within 0.01.
		assertEquals(4.7f, ((RatingBar) basic.findViewById(R.id.product_info_rating)).getRating(), 0.01f);
		assertEquals("4.7", text(page, R.id.product_info_rating_text));
		assertEquals("公司名: 优品数码旗舰店", text(page, R.id.product_info_shop_name));
		assertEquals("所在地: 广东 深圳", text(page, R.id.product_info_shop_addr));
		assertEquals("4.8", text(page, R.id.product_info_shop_rating_desc));
		assertEquals("4.7", text(page, R.id.product_info_shop_rating_svc));
		assertEquals("4.6", text(page, R.id.product_info_shop_rating_send));

		// The detail tab loads the product's detail page.
		info.findViewById(R.id.product_info_tab_detail).performClick();
		waitUntil("the detail tab", () -> info.getLocalActivityManager().getCurrentActivity() instanceof ProductInfoDetail);
		WebView web = (WebView) info.getLocalActivityManager().getCurrentActivity().findViewById(R.id.product_info_webview);
		// The detail tab loads the product's page by its id, 1.
		waitUntil("the detail page", () -> "http://api.eshop.example/page/product/1".equals(shadowOf(web).getLastLoadedUrl()));

		// The comments tab: the count on the tab, the comments, the next page on pull.
		assertEquals("评价(12)", text(info.getWindow().getDecorView(), R.id.product_info_tab_comments));
		info.findViewById(R.id.product_info_tab_comments).performClick();
		waitUntil("the comments tab",
				() -> info.getLocalActivityManager().getCurrentActivity() instanceof ProductInfoComments);
		ProductInfoComments comments = (ProductInfoComments) info.getLocalActivityManager().getCurrentActivity();
		LinearLayout rows = (LinearLayout) comments.findViewById(R.id.product_info_comments);
		assertEquals(12, rows.getChildCount());
		assertEquals("小明", text(rows.getChildAt(0), R.id.product_comments_member_id));
		assertEquals("2015-01-20 09:00:00", text(rows.getChildAt(0), R.id.product_comments_date));
		assertEquals("手机很流畅，屏幕清晰，物流也快。", text(rows.getChildAt(0), R.id.product_comments_content));
		// ProductInfo read 15 a page, as the tab reads its next pages: page 2 repeats none of them.
		final String refreshing = comments.getString(R.string.pull_to_refresh_refreshing_label);
		pull(comments.findViewById(R.id.product_info_comments_scrollview));
		// The wait ends when the label leaves the refreshing text, so the pull has finished before
		// the rows are counted.
		waitUntil("the next page of comments", () -> !refreshing.equals(text(comments, R.id.pull_to_refresh_text)));
		assertEquals(12, rows.getChildCount());
	}

	/** Job 3: a home grid product; add to cart asks for login first, then opens AddToCart. */
	@Test
	public void addToCartOpensLoginThenAddToCart() {
		Main main = startMain();
		Home home = homeTab(main);
		GridView homeGrid = (GridView) home.findViewById(R.id.home_productlst_gv_1);
		// Waits for rows, not only for an adapter, so that row 0 exists to tap.
		waitUntil("the home product grid", () -> homeGrid.getAdapter() != null && homeGrid.getAdapter().getCount() > 0);
		tapRow(homeGrid, 0);
		waitUntil("the product page", () -> shadowOf(home).peekNextStartedActivity() != null);
		ProductInfo info = startNext(home);
		waitUntil("the basic tab", () -> info.getLocalActivityManager().getCurrentActivity() instanceof ProductInfoBasic);
		ProductInfoBasic basic = (ProductInfoBasic) info.getLocalActivityManager().getCurrentActivity();

		basic.findViewById(R.id.product_info_add_to_cart).performClick();
		// Without a session, add to cart starts Login instead of AddToCart.
		Login login = startNext(basic);
		((EditText) login.findViewById(R.id.login_account)).setText("test");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_comfirm_button).performClick();
		// Login finishes itself on success; isLogin then confirms that the session was saved.
		waitUntil("the login", () -> login.isFinishing());
		assertTrue(appContext().isLogin());

		// The same button, with a session now saved, opens AddToCart for product 1.
		basic.findViewById(R.id.product_info_add_to_cart).performClick();
		Intent next = nextStarted();
		assertEquals(AddToCart.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getLongExtra("ID", 0));
	}

	/** Job 4: the cart's best-seller button lists the top products with rank; a tap opens one. */
	@Test
	public void bestSaleListsTopProductsWithRank() {
		loggedIn();
		Main main = startMain();
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_shoppingcar);
		waitUntil("the cart tab", () -> currentScreen(main) instanceof ShoppingCart);
		ShoppingCart cart = (ShoppingCart) currentScreen(main);
		cart.findViewById(R.id.cart_hot_product).performClick();
		BestSale best = startNext(cart);
		LinearLayout items = (LinearLayout) best.findViewById(R.id.best_sale_products);
		waitUntil("the best sellers", () -> items.getChildCount() > 0);
		// The loading view is hidden once the items have been added.
		assertEquals(View.GONE, best.findViewById(R.id.best_sale_loading).getVisibility());
		assertEquals(10, items.getChildCount());
		View first = items.getChildAt(0);
		// The rank starts at 1: the first item shows "1" and the third shows "3".
		assertEquals("1", text(first, R.id.best_sale_index));
		assertEquals("新疆阿克苏冰糖心苹果 5斤", text(first, R.id.best_sale_product_name));
		assertEquals("110积分", text(first, R.id.best_sale_score));
		assertEquals("(￥49.9)", text(first, R.id.best_sale_price));
		assertEquals("3", text(items.getChildAt(2), R.id.best_sale_index));
		assertEquals("蓝牙耳机 Pro 降噪版", text(items.getChildAt(2), R.id.best_sale_product_name));

		((BestSaleListItem) items.getChildAt(2)).performClick();
		Intent next = nextStarted();
		assertEquals(ProductInfo.class.getName(), next.getComponent().getClassName());
		// The product id and its category id go to ProductInfo as the ID and CID extras.
		assertEquals(4, next.getLongExtra("ID", 0));
		assertEquals(1, next.getLongExtra("CID", 0));
	}

	/** Job 5: a home web-page advert opens AdvertWebView; a product advert of a gone product says so. */
	@Test
	public void homeAdvertsOpenTheirPageOrSayTheProductIsOffTheShelf() {
		Main main = startMain();
		Home home = homeTab(main);
		LinearLayout strip = (LinearLayout) home.findViewById(R.id.home_llt_category);
		waitUntil("the category strip", () -> strip.getChildCount() == 10);
		// Index 9 is the last of the ten strip items.
		HomeCategoryItem guide = (HomeCategoryItem) strip.getChildAt(9);
		assertEquals("积分指南", guide.GetAdvert().getName());
		guide.performClick();
		AdvertWebView page = startNext(home);
		assertEquals("积分指南", text(page.getWindow().getDecorView(), R.id.advert_webview_title));
		WebView web = (WebView) page.findViewById(R.id.advert_webview);
		waitUntil("the advert's page",
				() -> "http://api.eshop.example/page/member-guide".equals(shadowOf(web).getLastLoadedUrl()));

		// The sixth product of the first home grid links product 999, which the shop no longer has.
		GridView homeGrid = (GridView) home.findViewById(R.id.home_productlst_gv_1);
		waitUntil("the home product grid", () -> homeGrid.getAdapter() != null && homeGrid.getAdapter().getCount() == 9);
		tapRow(homeGrid, 5);
		// The toast is the only response, and no screen is started, as checked below.
		waitUntil("the off-shelf toast", () -> "该商品已经下架！".equals(lastToast()));
		assertEquals(null, shadowOf(home).peekNextStartedActivity());
	}

	/** ProductInfo of the first product that the first hot keyword finds, once its basic tab shows. */
	private ProductInfo firstKeywordsProduct() {
		Search search = searchTab(startMain());
		((ViewGroup) search.findViewById(R.id.search_keywords)).getChildAt(0).performClick();
		GridView grid = (GridView) search.findViewById(R.id.search_product_list);
		newAdapter(grid, null);
		tapRow(grid, 0);
		ProductInfo info = startNext(search);
		waitUntil("the basic tab", () -> info.getLocalActivityManager().getCurrentActivity() instanceof ProductInfoBasic);
		return info;
	}

	/** Sends back to a loading dialog as the user's key press does. */
	private static void back(Dialog dialog) {
		// Both down and up are sent, because a dialog cancels on the key-up of a back press whose
		// key-down it tracked.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Job 1: a search that brings no product list (its answer can't be read) closes the dialog. */
	@Test
	public void aSearchWithoutAProductListClosesTheLoadingDialogAndListsNothing() {
		// These must be the parameters Search sends for a typed keyword, with no sort, category 0
		// and page 1 of 20, so that the cached row is found under the same URL.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("q", "耳机");
		params.put("o", "");
		params.put("catId", 0L);
		params.put("pageIndex", 1);
		params.put("pageSize", 20);
		// An empty body, valid for an hour, stands for an answer that can't be read.
		cacheRow(ApiClient.makeGetUrl(URLs.GET_PRODUCT_SEARCH, params), "", System.currentTimeMillis() + 3600000);
		Search search = searchTab(startMain());
		((EditText) search.findViewById(R.id.search_autoComplete_keyword)).setText("耳机");
		search.findViewById(R.id.search_btn).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil("the loading dialog to close", () -> !loading.isShowing());
		GridView grid = (GridView) search.findViewById(R.id.search_product_list);
		assertEquals(0, newAdapter(grid, null).getCount());
	}

	/**
	 * Job 3: back on the detail tab's loading dialog leaves the UI thread uninterrupted; back on the
	 * tab, the page loads again and its dialog goes once the page is complete.
	 */
	@Test
	public void productDetailTabLoadsAgainAfterBackOnItsLoadingDialog() {
		ProductInfo info = firstKeywordsProduct();
		info.findViewById(R.id.product_info_tab_detail).performClick();
		waitUntil("the detail tab", () -> info.getLocalActivityManager().getCurrentActivity() instanceof ProductInfoDetail);
		WebView web = (WebView) info.getLocalActivityManager().getCurrentActivity().findViewById(R.id.product_info_webview);
		waitUntil("the detail page", () -> "http://api.eshop.example/page/product/1".equals(shadowOf(web).getLastLoadedUrl()));
		Dialog loading = ShadowDialog.getLatestDialog();
		// The dialog shows while the page loads and stays until progress reaches 100.
		assertTrue(loading.isShowing());
		back(loading);
		// Thread.interrupted also clears the flag, so a set flag fails here and does not carry on
		// into later steps.
		assertFalse(Thread.interrupted());
		assertFalse(loading.isShowing());

		info.findViewById(R.id.product_info_tab_basic).performClick();
		// Leaving the tab and coming back starts the load again, on the same dialog object.
		info.findViewById(R.id.product_info_tab_detail).performClick();
		waitUntil("the detail tab again", () -> info.getLocalActivityManager().getCurrentActivity() instanceof ProductInfoDetail);
		assertTrue(loading.isShowing());
		// The page engine reports the page complete.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		waitUntil("the loading dialog to close", () -> !loading.isShowing());
	}

	/**
	 * Job 5: back on the advert page's loading dialog leaves the UI thread uninterrupted; back on the
	 * page, it loads again and its dialog goes once the page is complete.
	 */
	@Test
	public void advertPageLoadsAgainAfterBackOnItsLoadingDialog() {
		Main main = startMain();
		Home home = homeTab(main);
		LinearLayout strip = (LinearLayout) home.findViewById(R.id.home_llt_category);
		waitUntil("the category strip", () -> strip.getChildCount() == 10);
		strip.getChildAt(9).performClick();
		// Built with a controller rather than startNext, so the page can be paused and resumed
		// below.
		ActivityController<AdvertWebView> page = Robolectric.buildActivity(AdvertWebView.class, nextStarted()).setup();
		WebView web = (WebView) page.get().findViewById(R.id.advert_webview);
		waitUntil("the advert's page",
				() -> "http://api.eshop.example/page/member-guide".equals(shadowOf(web).getLastLoadedUrl()));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		back(loading);
		assertFalse(Thread.interrupted());
		assertFalse(loading.isShowing());

		// A pause and resume starts the page load again and shows the same dialog.
		page.pause().resume();
		waitUntil("the page loading again", () -> loading.isShowing());
		// The page engine reports the page complete.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		waitUntil("the loading dialog to close", () -> !loading.isShowing());
	}
}
