package com.belnovik.gatewangmobile.app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import backend.BackendServer;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.ui.AddToCart;
import com.belnovik.gatewangmobile.app.ui.Main;
import com.belnovik.gatewangmobile.app.ui.OrderConfirm;
import com.belnovik.gatewangmobile.app.ui.OrderDetail;
import com.belnovik.gatewangmobile.app.ui.OrderList;
import com.belnovik.gatewangmobile.app.ui.ShoppingCart;

/**
 * The rules the cart and order jobs rest on: the cart total as quantities and checks change,
 * OrderConfirm's freight for the carry mode and its total, and the actions OrderDetail offers for
 * each order status.
 */
public class CartOrderRulesTest extends CartTestBase {

	@Test
	public void cartTotalFollowsQuantitiesWithinStockAndChecks() {
		loggedIn();
		ShoppingCart cart = openCart(startMain());
		// The red L T-shirt: 59, one of a stock of 12.
		View shirt = child(child(cart, R.id.shopping_cart_orders, 2), R.id.shopping_cart_group_items, 0);
		// The quantity never goes below 1.
		shirt.findViewById(R.id.shopping_cart_item_dec_num).performClick();
		assertEquals("1", text(shirt, R.id.shopping_cart_item_count));
		assertEquals("合计：￥457.80", text(cart, R.id.shopping_cart_total_price));
		// Fifteen taps outrun the stock of 12; the quantity stops at 12.
		for (int i = 0; i < 15; i++) {
			shirt.findViewById(R.id.shopping_cart_item_inc_num).performClick();
		}
		assertEquals("12", text(shirt, R.id.shopping_cart_item_count));
		// 457.80 + 11 × 59 = 1106.80.
		assertEquals("合计：￥1106.80", text(cart, R.id.shopping_cart_total_price));

		// An unchecked line leaves the total, its quantity steps too, and it comes back with its
		// new quantity when checked again.
		View earphoneLine = child(child(cart, R.id.shopping_cart_orders, 0), R.id.shopping_cart_group_items, 0);
		CheckBox earphones = (CheckBox) earphoneLine.findViewById(R.id.shopping_cart_item_cbx);
		earphones.performClick();
		// 1106.80 − 299 = 807.80.
		assertEquals("合计：￥807.80", text(cart, R.id.shopping_cart_total_price));
		earphoneLine.findViewById(R.id.shopping_cart_item_inc_num).performClick();
		// The unchecked line's quantity goes to 2 without touching the total.
		assertEquals("合计：￥807.80", text(cart, R.id.shopping_cart_total_price));
		earphones.performClick();
		// 807.80 + 2 × 299 = 1405.80.
		assertEquals("合计：￥1405.80", text(cart, R.id.shopping_cart_total_price));
	}

	@Test
	public void ordersBackFromADetailReloadEveryPageLoaded() {
		loggedIn();
		Main main = startMain();
		main.findViewById(R.id.main_tab_ucenter).performClick();
		click(currentScreen(main), R.id.ucenter_order_btn);
		// Built without setup, so the page size can be set before the first load.
		ActivityController<OrderList> screen = Robolectric.buildActivity(OrderList.class, nextStarted());
		// Pages of 3, so that the seed's 7 orders take three.
		ReflectionHelpers.setField(screen.get(), "mPageSize", 3);
		final OrderList list = screen.setup().get();
		waitUntil("page 1", () -> count(list, R.id.order_list_items) == 3);
		pull(list.findViewById(R.id.order_list_scrollview));
		waitUntil("page 2", () -> count(list, R.id.order_list_items) == 6);
		List<String> shown = orderNames(list);

		child(list, R.id.order_list_items, 4).performClick();
		assertEquals(OrderDetail.class.getName(), nextStarted().getComponent().getClassName());
		// Page 1's answer is held back until page 2's has come, or two seconds have passed.
		System.setProperty(BackendServer.HOLD_KEY, "pageIndex=1");
		// Coming back from the detail reloads every loaded page, here pages 1 and 2.
		screen.pause().resume();
		final long end = System.currentTimeMillis() + 2000;
		// Waits until some rows arrive or the hold runs out, so page 2 is answered first.
		waitUntil("page 2's answer", () -> count(list, R.id.order_list_items) > 0 || System.currentTimeMillis() > end);
		// Cleared at once, or later requests in the test would be held too.
		System.clearProperty(BackendServer.HOLD_KEY);
		waitUntil("pages 1 and 2 again", () -> count(list, R.id.order_list_items) == 6);
		// Even with the answers out of order, the rows come back in the same order as before.
		assertEquals(shown, orderNames(list));
	}

	/** The product names of the order rows, in the order shown. */
	private static List<String> orderNames(OrderList list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < count(list, R.id.order_list_items); i++) {
			names.add(text(child(list, R.id.order_list_items, i), R.id.order_list_item_product_name));
		}
		return names;
	}

	@Test
	public void addToCartRefusalKeepsTheScreenWithTheBackendsReason() {
		loggedIn();
		// The red L T-shirt, opened as its product page opens it: 12 in stock, one already in the cart.
		Intent intent = new Intent(appContext(), AddToCart.class);
		intent.putExtra("ID", 7L);
		// Only the product id is passed, as the product page passes it.
		final AddToCart add = Robolectric.buildActivity(AddToCart.class, intent).setup().get();
		waitUntil("the stock", () -> "库存：12件".equals(text(add, R.id.add_to_cart_stock)));
		// Eleven taps from 1 ask for 12, but one is already in the cart, so at most 11 more can be
		// bought.
		for (int i = 0; i < 11; i++) {
			click(add, R.id.add_to_cart_inc_num);
		}
		click(add, R.id.add_to_cart_btn_buy);
		waitUntil("the refusal", () -> lastToast().startsWith("加入购物车失败"));
		assertEquals("加入购物车失败：库存不足，最多还能购买11件", lastToast());
		// A refusal leaves the screen open so the quantity can be changed.
		assertFalse(add.isFinishing());
	}

	@Test
	public void orderConfirmFreightFollowsTheCarryModeAndTheTotalAddsIt() {
		loggedIn();
		// The phone X1's seller pays its freight.
		assertEquals(0, MemberSvc.AddToCart(appContext(), 1, 1).getCode());
		Main main = startMain();
		// Goods 457.8 + 1999, freight by 快递 10 + 17 + 15 + 0.
		final OrderConfirm confirm = checkout(main, openCart(main), "合计：￥2498.80");
		final View shop = child(confirm, R.id.order_confirm_products, 0);
		// The first shop: 299 + 1999 + 10 = 2308.00.
		assertEquals("合计：￥2308.00", text(shop, R.id.order_confirm_group_total_price));
		View phone = child(shop, R.id.order_confirm_group_products, 1);
		assertEquals("卖家承担运费", text(phone, R.id.order_confirm_group_item_delivery));
		// When the seller pays the freight, the carry mode cannot be changed, so no arrow shows.
		assertFalse(shown(phone, R.id.order_confirm_group_item_delivery_arrow));

		View earphones = child(shop, R.id.order_confirm_group_products, 0);
		assertEquals("快递：￥10.0", text(earphones, R.id.order_confirm_group_item_delivery));
		assertTrue(shown(earphones, R.id.order_confirm_group_item_delivery_arrow));
		earphones.findViewById(R.id.order_confirm_group_item_delivery_layout).performClick();
		// The second carry mode offered is EMS.
		assertEquals("EMS", shadowOf(lastDialog()).getItems()[1].toString());
		shadowOf(lastDialog()).clickOnItem(1);
		// EMS costs 20 instead of 10: 2498.80 + 10 = 2508.80.
		waitUntil("the EMS freight", () -> "合计：￥2508.80".equals(text(confirm, R.id.order_confirm_total_price)));
		assertEquals("EMS：￥20.0", text(earphones, R.id.order_confirm_group_item_delivery));
		assertEquals("合计：￥2318.00", text(shop, R.id.order_confirm_group_total_price));
	}

	/** The order's buttons shown, by their ids' ends, and whether its items can be commented. */
	private static String actions(OrderDetail detail) {
		String shown = "";
		int[] ids = { R.id.order_detail_btn_cancel, R.id.order_detail_btn_pay, R.id.order_detail_btn_refund,
				R.id.order_detail_btn_sign, R.id.order_detail_btn_rePurcharse };
		String[] names = { "cancel", "pay", "refund", "sign", "return" };
		for (int i = 0; i < ids.length; i++) {
			// A button counts only while the operator bar holding it is shown.
			if (shown(detail, ids[i]) && shown(detail, R.id.order_detail_llt_operator)) {
				shown += names[i] + " ";
			}
		}
		View item = child(detail, R.id.order_detail_product_list, 0);
		if (shown(item, R.id.order_detail_item_llt_comment_op)) {
			shown += "comment ";
		}
		if (shown(item, R.id.order_detail_item_llt_comment)) {
			shown += "comments ";
		}
		return shown.trim();
	}

	@Test
	public void orderDetailOffersTheActionsItsStatusAllows() {
		loggedIn();
		// Seed orders 1..7 have the statuses 1, 2, 3, 7, 10, 11 and 12.
		assertEquals("cancel pay", actions(openOrder(1)));
		assertEquals("refund", actions(openOrder(2)));
		// An order of status 3 offers no action and no comment.
		assertEquals("", actions(openOrder(3)));
		assertEquals("sign return", actions(openOrder(4)));
		assertEquals("sign", actions(openOrder(5)));
		assertEquals("comment", actions(openOrder(6)));
		assertEquals("comments", actions(openOrder(7)));
	}
}
