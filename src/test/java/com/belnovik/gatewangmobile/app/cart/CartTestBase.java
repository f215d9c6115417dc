package com.belnovik.gatewangmobile.app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovik.gatewangmobile.app.AppTestBase;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.ApiClient;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Member;
import com.belnovik.gatewangmobile.app.ui.Main;
import com.belnovik.gatewangmobile.app.ui.OrderConfirm;
import com.belnovik.gatewangmobile.app.ui.OrderDetail;
import com.belnovik.gatewangmobile.app.ui.OrderList;
import com.belnovik.gatewangmobile.app.ui.ShoppingCart;

/**
 * What the cart and order tests share: the seed member (test / 123456) logged in, the cart tab,
 * the order screens, and reading views, toasts and dialogs.
 */
public abstract class CartTestBase extends AppTestBase {

	@Before
	public void forgetSession() {
		// ApiClient keeps the session in a static field, which outlives one test's application.
		ApiClient.cleanHeaderValue();
	}

	/** Logs the seed member in as Login's worker thread does after a success. */
	protected void loggedIn() {
		APIResult<Member> result = MemberSvc.Login(appContext(), "test", "123456");
		assertEquals(result.getMsg(), 0, result.getCode());
		Member member = result.getData();
		member.setAccount("test");
		member.setRememberMe(false);
		appContext().saveLoginInfo(member);
		ApiClient.cleanHeaderValue();
	}

	/** Main's cart tab, once the cart has loaded. */
	protected ShoppingCart openCart(Main main) {
		main.findViewById(R.id.main_tab_shoppingcar).performClick();
		final ShoppingCart cart = (ShoppingCart) currentScreen(main);
		waitUntil("the cart", () -> text(cart, R.id.shopping_cart_total_price).length() > 0);
		return cart;
	}

	/** The cart's checkout: OrderConfirm in the cart tab, once its freight adds up to the total. */
	protected OrderConfirm checkout(Main main, ShoppingCart cart, final String total) {
		click(cart, R.id.shopping_cart_account);
		final OrderConfirm confirm = (OrderConfirm) currentScreen(main);
		waitUntil("the order total " + total, () -> total.equals(text(confirm, R.id.order_confirm_total_price)));
		return confirm;
	}

	/** The user center tab's "my orders": OrderList with its first page. */
	protected OrderList openOrders(Main main) {
		main.findViewById(R.id.main_tab_ucenter).performClick();
		click(currentScreen(main), R.id.ucenter_order_btn);
		final OrderList list = startNext(currentScreen(main));
		waitUntil("the orders", () -> count(list, R.id.order_list_items) > 0);
		return list;
	}

	/** OrderDetail opened as OrderList's rows open it, once the order has loaded. */
	protected OrderDetail openOrder(long id) {
		Intent intent = new Intent(appContext(), OrderDetail.class);
		intent.putExtra("ORDER_ID", id);
		final OrderDetail detail = Robolectric.buildActivity(OrderDetail.class, intent).setup().get();
		waitUntil("order " + id, () -> shown(detail, R.id.order_detail_tv_status));
		return detail;
	}

	/** Hands a finished screen's result to the one that asked for it with the request code. */
	protected static void deliverResult(Activity finished, Activity asker, int requestCode) {
		assertTrue("the screen finished", finished.isFinishing());
		shadowOf(asker).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Pulls a pull-to-refresh view down past its header and lets go. */
	protected static void pull(View ptr) {
		long t = SystemClock.uptimeMillis();
		ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
		ptr.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 300, 0));
		ptr.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20, 900, 0));
		ptr.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 20, 900, 0));
	}

	/** Taps row i of a list as the user does. */
	protected static void tapRow(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	protected static String rowText(ListView list, int i, int id) {
		return text(list.getAdapter().getView(i, null, list), id);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static int count(Activity a, int id) {
		return ((ViewGroup) a.findViewById(id)).getChildCount();
	}

	/** Child i of the container with the given id (a cart's shop, a shop's line, an order row). */
	protected static View child(View parent, int id, int i) {
		return ((ViewGroup) parent.findViewById(id)).getChildAt(i);
	}

	protected static View child(Activity a, int id, int i) {
		return ((ViewGroup) a.findViewById(id)).getChildAt(i);
	}

	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static boolean shown(View v, int id) {
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The text of the app's last toast (CustomToast's message view), or "" when none. */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.toast_msg)).getText().toString();
	}

	protected static AlertDialog lastDialog() {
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
