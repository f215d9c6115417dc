package com.belnovik.gatewangmobile.app.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.AdvertSvc;
import com.belnovik.gatewangmobile.app.bean.Advert;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshBase;
import com.belnovik.gatewangmobile.app.ui.AdvertWebView;
import com.belnovik.gatewangmobile.app.ui.CategoryProductList;
import com.belnovik.gatewangmobile.app.ui.Home;
import com.belnovik.gatewangmobile.app.ui.Main;
import com.belnovik.gatewangmobile.app.ui.ProductInfo;
import com.belnovik.gatewangmobile.app.ui.Search;

/** The rules the browse jobs rest on: paging and sort, points from a price, advert targets. */
public class BrowseRulesTest extends BrowseTestBase {

	/**
	 * CategoryProductList (from a category of the search tab) lists 20 a page, a pull appends the
	 * next page, and each sort starts again from page 1: sales descending once, price up and down in
	 * turn.
	 */
	@Test
	public void categoryProductListPagesAndSortsFromPageOne() throws InterruptedException {
		// Search lists its categories in a GridView, so the tab's own grid is read rather than a
		// child list.
		Search search = searchTab(startMain());
		GridView categories = (GridView) search.findViewById(R.id.gv_category_list);
		waitUntil("the categories", () -> categories.getAdapter() != null);
		// The row at position 3 is tapped as the user taps it; the next assert ties that row to
		// catId 4.
		categories.performItemClick(row(categories, 3), 3, 0);
		CategoryProductList page = startNext(search);
		assertEquals(4, page.getIntent().getLongExtra("catId", 0));
		PullToRefreshBase<GridView> ptr = (PullToRefreshBase<GridView>) page
				.findViewById(R.id.ptr_gridview_category_product_list);
		GridView grid = ptr.getRefreshableView();
		// With no old adapter, the first adapter the grid gets counts as the first page.
		ListAdapter list = newAdapter(grid, null);
		// 食品饮料: its two sub-categories hold 22 products.
		assertEquals(20, list.getCount());
		assertEquals("新疆阿克苏冰糖心苹果 5斤", names(grid).get(0));

		pull(ptr);
		// The pull adds only the 2 products left after the first page of 20: 20 + 2 = 22.
		waitUntil("the second page", () -> grid.getAdapter().getCount() == 22);
		List<String> all = names(grid);
		assertEquals(Arrays.asList("菊花枸杞茶 组合装", "蜂蜜柚子茶 1kg"), all.subList(20, 22));
		// Twenty-two distinct names mean the second page repeats nothing from the first.
		assertEquals(22, new HashSet<String>(all).size());

		page.findViewById(R.id.category_product_list_tv_sale).performClick();
		list = newAdapter(grid, list);
		assertEquals(20, list.getCount());
		assertEquals(Arrays.asList("新疆阿克苏冰糖心苹果 5斤", "赣南脐橙 10斤"), names(grid).subList(0, 2));
		// Sales sort only one way: a second tap loads nothing.
		page.findViewById(R.id.category_product_list_tv_sale).performClick();
		// The condition holds at once, so the wait only lets queued work run; a load posted by the
		// second tap would have replaced the adapter by now.
		waitUntil("the looper", () -> true);
		assertEquals(list, grid.getAdapter());

		// Price sorts ascending on its first tap; the two products shown first here end the list,
		// reversed, once the second tap flips the order.
		page.findViewById(R.id.category_product_list_tv_price).performClick();
		list = newAdapter(grid, list);
		assertEquals(Arrays.asList("福建红心蜜柚 2个", "海南香蕉 5斤"), names(grid).subList(0, 2));
		// A pull still loading when the order changes adds nothing to the new order.
		pull(ptr);
		// The pull's thread is read before the sort tap, so the join below waits for that pull and
		// not for the sort's load.
		Thread pulling = ReflectionHelpers.getField(page, "mThreadRefresh");
		page.findViewById(R.id.category_product_list_tv_price).performClick();
		pulling.join();
		list = newAdapter(grid, list);
		assertEquals(Arrays.asList("西湖龙井 明前特级 250g", "武夷山大红袍 250g"), names(grid).subList(0, 2));
		// Lets the late page from the old order reach the UI thread; the count must still be one
		// page.
		waitUntil("the looper", () -> true);
		assertEquals(20, list.getCount());
		// The next page follows the current order.
		pull(ptr);
		waitUntil("the second page by price", () -> grid.getAdapter().getCount() == 22);
		// In the flipped order the page boundary falls between index 19 and 20, and the second
		// page continues the same order.
		assertEquals(Arrays.asList("广西沃柑 5斤", "冻干柠檬片 100g"), names(grid).subList(18, 20));
		assertEquals(Arrays.asList("海南香蕉 5斤", "福建红心蜜柚 2个"), names(grid).subList(20, 22));
	}

	/** An empty keyword sends no filter: the search lists the first page of all products. */
	@Test
	public void emptyKeywordSearchesAllProducts() {
		Search search = searchTab(startMain());
		((EditText) search.findViewById(R.id.search_autoComplete_keyword)).setText("  ");
		// A keyword of spaces only counts as empty.
		search.findViewById(R.id.search_btn).performClick();
		GridView grid = (GridView) search.findViewById(R.id.search_product_list);
		newAdapter(grid, null);
		// One page of 20, not the whole catalogue.
		assertEquals(20, grid.getAdapter().getCount());
		assertEquals("智能手机X1 全网通 64G", names(grid).get(0));
		assertEquals("智利车厘子 2斤 JJ级", names(grid).get(19));
	}

	/**
	 * Points are the price over the member's ratio (AppContext.GetScore → MemberPointUtils), cut
	 * to a whole number: 49.9 / 0.45 = 110.9 gives 110, 45.8 / 0.45 = 101.8 gives 101.
	 */
	@Test
	public void pointsAreThePriceOverTheRatioCutToAWholeNumber() {
		loggedIn();
		// The logged-in member's ratio, the divisor of every score below.
		assertEquals(0.45, appContext().getRatio(), 0);
		Search search = searchTab(startMain());
		((ViewGroup) search.findViewById(R.id.search_keywords)).getChildAt(1).performClick();
		GridView grid = (GridView) search.findViewById(R.id.search_product_list);
		newAdapter(grid, null);
		// The second hot keyword matches exactly the two products whose points are checked.
		assertEquals(2, grid.getAdapter().getCount());
		View apples = row(grid, 0);
		assertEquals("新疆阿克苏冰糖心苹果 5斤", text(apples, R.id.tv_product_list_item_name));
		assertEquals("110", text(apples, R.id.tv_product_list_item_score));
		assertEquals("￥49.9", text(apples, R.id.tv_product_list_item_price));
		assertEquals("101", text(row(grid, 1), R.id.tv_product_list_item_score));
	}

	/**
	 * UIHelper.showAdvert on the home banner's adverts: a product target opens ProductInfo once the
	 * product is found, a category target opens CategoryProductList, anything else AdvertWebView.
	 */
	@Test
	public void showAdvertOpensProductCategoryOrWebPage() {
		Main main = startMain();
		Home home = homeTab(main);
		List<Advert> adverts = new ArrayList<Advert>(AdvertSvc.GetHomeSlid1(appContext(), false));
		assertEquals(3, adverts.size());
		ProgressDialog dialog = new ProgressDialog(main);

		// A web target opens AdvertWebView at once, with the advert's link and title as extras.
		UIHelper.showAdvert(appContext(), home, dialog, adverts.get(0));
		Intent web = nextStarted();
		assertEquals(AdvertWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://api.eshop.example/page/spring-sale", web.getStringExtra(AdvertWebView.EXTRA_STRING_Url));
		assertEquals("春季焕新大促", web.getStringExtra(AdvertWebView.EXTRA_STRING_Title));

		UIHelper.showAdvert(appContext(), home, dialog, adverts.get(1));
		// A product target opens its page only after the product is fetched, so this waits for the
		// started activity.
		waitUntil("the product page", () -> shadowOf(home).peekNextStartedActivity() != null);
		Intent product = nextStarted();
		assertEquals(ProductInfo.class.getName(), product.getComponent().getClassName());
		assertEquals(1, product.getLongExtra("ID", 0));
		assertEquals(1, product.getLongExtra("CID", 0));

		UIHelper.showAdvert(appContext(), home, dialog, adverts.get(2));
		// A category target also opens at once, with no fetch.
		Intent category = nextStarted();
		assertEquals(CategoryProductList.class.getName(), category.getComponent().getClassName());
		assertEquals(41, category.getLongExtra("catId", 0));
		// The category page is built from the very intent the advert started.
		CategoryProductList page = Robolectric.buildActivity(CategoryProductList.class, category).setup().get();
		GridView grid = ((PullToRefreshBase<GridView>) page.findViewById(R.id.ptr_gridview_category_product_list))
				.getRefreshableView();
		newAdapter(grid, null);
		// Category 41 holds 11 products, less than one page of 20.
		assertEquals(11, grid.getAdapter().getCount());
		assertEquals("新疆阿克苏冰糖心苹果 5斤", names(grid).get(0));
	}
}
