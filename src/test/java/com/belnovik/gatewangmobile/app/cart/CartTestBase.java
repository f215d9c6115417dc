package com.belnovik.gatewangmobile.app.cart;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnovik.gatewangmobile.app.AppTestBase;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.ui.Main;
import com.belnovik.gatewangmobile.app.ui.OrderConfirm;
import com.belnovik.gatewangmobile.app.ui.OrderDetail;
import com.belnovik.gatewangmobile.app.ui.OrderList;
import com.belnovik.gatewangmobile.app.ui.ShoppingCart;

/** What the cart and order tests share: the cart tab, the order screens, list rows and dialogs. */
public abstract class CartTestBase extends AppTestBase {

	/** Main's cart tab, once the cart has loaded. */
	protected ShoppingCart openCart(Main main) {
		main.findViewById(R.id.main_tab_shoppingcar).performClick();
		final ShoppingCart cart = (ShoppingCart) currentScreen(main);
		// The tab appears before its data does, so wait until the total price has text.
		waitUntil("the cart", () -> text(cart, R.id.shopping_cart_total_price).length() > 0);
		return cart;
	}

	/** The cart's checkout: OrderConfirm in the cart tab, once its freight adds up to the total. */
	protected OrderConfirm checkout(Main main, ShoppingCart cart, final String total) {
		click(cart, R.id.shopping_cart_account);
		final OrderConfirm confirm = (OrderConfirm) currentScreen(main);
		// Waits for this exact total, not just any text, because the freight is added later and
		// the figure changes once more.
		waitUntil("the order total " + total, () -> total.equals(text(confirm, R.id.order_confirm_total_price)));
		return confirm;
	}

	/** The user center tab's "my orders": OrderList with its first page. */
	protected OrderList openOrders(Main main) {
		main.findViewById(R.id.main_tab_ucenter).performClick();
		click(currentScreen(main), R.id.ucenter_order_btn);
		// The orders button starts OrderList as the next activity, not as a screen inside the tab.
		final OrderList list = startNext(currentScreen(main));
		waitUntil("the orders", () -> count(list, R.id.order_list_items) > 0);
		return list;
	}

	/** OrderDetail opened as OrderList's rows open it, once the order has loaded. */
	protected OrderDetail openOrder(long id) {
		Intent intent = new Intent(appContext(), OrderDetail.class);
		intent.putExtra("ORDER_ID", id);
		// setup() runs create, start and resume, so the order is already loading when the wait
		// starts.
		final OrderDetail detail = Robolectric.buildActivity(OrderDetail.class, intent).setup().get();
		waitUntil("order " + id, () -> shown(detail, R.id.order_detail_tv_status));
		return detail;
	}

	/** Taps row i of a list as the user does. */
	protected static void tapRow(ListView list, int i) {
		// getView(i, null, list) builds a new row, so a row that was never laid out can still be
		// tapped; position and id are both passed as i.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/**
	 * The text of view id inside a newly built row i of the list.
	 */
	protected static String rowText(ListView list, int i, int id) {
		return text(list.getAdapter().getView(i, null, list), id);
	}

	/** Child i of the container with the given id (a cart's shop, a shop's line, an order row). */
	protected static View child(View parent, int id, int i) {
		// Throws ClassCastException if id is not a ViewGroup, and returns null when i is past the
		// last child.
		return ((ViewGroup) parent.findViewById(id)).getChildAt(i);
	}

	protected static View child(Activity a, int id, int i) {
		return ((ViewGroup) a.findViewById(id)).getChildAt(i);
	}

	/**
	 * Throws if id is not in v; INVISIBLE and GONE both count as not shown.
	 */
	protected static boolean shown(View v, int id) {
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static AlertDialog lastDialog() {
		// This is the latest dialog created, even one already dismissed, and the assert fails when
		// none was shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("a dialog is shown", dialog);
		return dialog;
	}

	/** Confirms the last dialog with its positive button. */
	protected static void confirmDialog() {
		lastDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog hands the click to its listener through the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
