/*
 * Drives each cart and order job through the screens the way a user does. Each test logs in, then
 * starts Main or builds the screen from the same intent the app would use. It taps and types into
 * views, and whenever a screen answers from a worker thread it polls with waitUntil until the
 * text, count, toast or finishing state it expects shows up. Screens are followed with startNext,
 * and a picked result is carried back to the screen that asked with deliverResult. prop looks up a
 * sell property chip on AddToCart by its value id, so tests can pick or check a colour or size by
 * id.
 */
package com.belnovik.gatewangmobile.app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.ui.AddToCart;
import com.belnovik.gatewangmobile.app.ui.AddressAdd;
import com.belnovik.gatewangmobile.app.ui.AddressSelect;
import com.belnovik.gatewangmobile.app.ui.BestSale;
import com.belnovik.gatewangmobile.app.ui.LocationSelect;
import com.belnovik.gatewangmobile.app.ui.Main;
import com.belnovik.gatewangmobile.app.ui.OrderConfirm;
import com.belnovik.gatewangmobile.app.ui.OrderDetail;
import com.belnovik.gatewangmobile.app.ui.OrderList;
import com.belnovik.gatewangmobile.app.ui.OrderPay;
import com.belnovik.gatewangmobile.app.ui.OrderPaySuccess;
import com.belnovik.gatewangmobile.app.ui.ProductInfo;
import com.belnovik.gatewangmobile.app.ui.ProductInfoBasic;
import com.belnovik.gatewangmobile.app.ui.ShoppingCart;
import com.belnovik.gatewangmobile.app.widget.SellProperty;

/**
 * The five jobs of the cart and orders, each from the app's start (or the screen opened as the app
 * opens it) against the backend stand-in's seed: member test's cart holds 蓝牙耳机 (299 × 1, 优品数码),
 * 苹果 (49.9 × 2, 鲜果时光) and a red L T-shirt (59 × 1, 悦享生活); its default address is in 广东.
 */
public class CartOrderJobsTest extends CartTestBase {

	/** The sell property chip of a value on AddToCart. */
	private static SellProperty prop(AddToCart add, long valueId) {
		// Only the odd-indexed children of the props container are read, as panels of SellProperty
		// chips, and the even-indexed ones are skipped; a child at an odd index that is not a
		// panel of chips fails the cast.
		ViewGroup props = (ViewGroup) add.findViewById(R.id.add_to_cart_props);
		for (int i = 1; i < props.getChildCount(); i += 2) {
			ViewGroup panel = (ViewGroup) props.getChildAt(i);
			for (int j = 0; j < panel.getChildCount(); j++) {
				SellProperty p = (SellProperty) panel.getChildAt(j);
				if (p.getValueId() == valueId) {
					return p;
				}
			}
		}
		// An unknown value id fails the test right here, rather than returning null and failing
		// later with a less clear error.
		throw new AssertionError("no value " + valueId);
	}

	/**
	 * Goes from the product page of item 6 to AddToCart. It then checks that each colour and size
	 * pick keeps to the stock of that exact combination, and that the chosen line lands in the
	 * cart.
	 */
	@Test
	public void addToCartPicksACombinationWithinItsStock() {
		loggedIn();
		// The product page of the red M T-shirt (product 6, of a group of colours and sizes).
		Intent intent = new Intent(appContext(), ProductInfo.class);
		intent.putExtra("ID", 6L);
		intent.putExtra("CID", 2L);
		final ProductInfo info = Robolectric.buildActivity(ProductInfo.class, intent).setup().get();
		// ProductInfo hosts its tabs through a LocalActivityManager, so the add-to-cart button
		// lives on the embedded basic tab activity and not on info itself.
		waitUntil("the basic tab", () -> info.getLocalActivityManager().getCurrentActivity() instanceof ProductInfoBasic);
		Activity basic = info.getLocalActivityManager().getCurrentActivity();
		click(basic, R.id.product_info_add_to_cart);
		final AddToCart add = startNext(basic);
		// Four children are two label and panel pairs, one for colour and one for size, so both
		// attributes have loaded.
		waitUntil("the sell attributes", () -> count(add, R.id.add_to_cart_props) == 4);

		// The product's own colour and size are picked.
		assertEquals("纯棉圆领T恤 红色 M", text(add, R.id.add_to_cart_product_name));
		assertEquals("库存：30件", text(add, R.id.add_to_cart_stock));
		assertEquals("总价：￥59.00", text(add, R.id.add_to_cart_total_price));

		// Blue M is sold out: blue can't be picked with M, nor M with blue.
		assertFalse(prop(add, 12).isClickable());
		// As the picks show, value 22 is L, 21 is M and 12 is blue. Stock is 30 for red M, 12 for
		// red L and 25 for blue L, and blue M has none. So picking L is what makes blue clickable,
		// and once blue is picked M is no longer clickable.
		prop(add, 22).performClick();
		assertEquals("库存：12件", text(add, R.id.add_to_cart_stock));
		prop(add, 12).performClick();
		assertFalse(prop(add, 21).isClickable());
		assertEquals("纯棉圆领T恤 蓝色 L", text(add, R.id.add_to_cart_product_name));
		assertEquals("库存：25件", text(add, R.id.add_to_cart_stock));

		// The quantity stops at the stock.
		for (int i = 0; i < 30; i++) {
			click(add, R.id.add_to_cart_inc_num);
		}
		assertEquals("25", text(add, R.id.add_to_cart_count_input));
		click(add, R.id.add_to_cart_dec_num);
		assertEquals("24", text(add, R.id.add_to_cart_count_input));
		assertEquals("总价：￥1416.00", text(add, R.id.add_to_cart_total_price));

		click(add, R.id.add_to_cart_btn_buy);
		// AddToCart closes itself only after the cart accepts the line, so isFinishing tells the
		// test the request went through.
		waitUntil("the cart took it", () -> add.isFinishing());
		assertEquals("已经加入购物车", lastToast());

		ShoppingCart cart = openCart(startMain());
		// The third shop, 悦享生活, now holds two lines: the seeded red L T-shirt at index 0 and the
		// new blue L at index 1.
		View line = child(child(cart, R.id.shopping_cart_orders, 2), R.id.shopping_cart_group_items, 1);
		assertEquals("纯棉圆领T恤 蓝色 L", text(line, R.id.shopping_cart_item_name));
		assertEquals("24", text(line, R.id.shopping_cart_item_count));
	}

	@Test
	public void cartListsLinesByShopAndHandsThemToCheckout() {
		loggedIn();
		Main main = startMain();
		ShoppingCart cart = openCart(main);

		// One group per shop. The total is 299 + 49.9 × 2 + 59 = 457.80.
		assertEquals(3, count(cart, R.id.shopping_cart_orders));
		View shop = child(cart, R.id.shopping_cart_orders, 1);
		assertEquals("鲜果时光食品店", text(shop, R.id.shopping_cart_group_name));
		View line = child(shop, R.id.shopping_cart_group_items, 0);
		assertEquals("新疆阿克苏冰糖心苹果 5斤", text(line, R.id.shopping_cart_item_name));
		assertEquals("￥49.9", text(line, R.id.shopping_cart_item_price).trim());
		assertEquals("2", text(line, R.id.shopping_cart_item_count));
		assertEquals("合计：￥457.80", text(cart, R.id.shopping_cart_total_price));

		// Raising the apples to 3 adds 49.9, giving 507.70. Checkout then adds freight of 10 + 19
		// + 15 = 44, for 551.70.
		line.findViewById(R.id.shopping_cart_item_inc_num).performClick();
		assertEquals("3", text(line, R.id.shopping_cart_item_count));
		assertEquals("合计：￥507.70", text(cart, R.id.shopping_cart_total_price));

		// Freight by 快递 to 广东: 10 + (10 + 2 × 2 + 5) + (10 + 5).
		OrderConfirm confirm = checkout(main, cart, "合计：￥551.70");
		View confirmShop = child(confirm, R.id.order_confirm_products, 1);
		assertEquals("鲜果时光食品店", text(confirmShop, R.id.order_confirm_group_shop_name));
		// The shop's item count follows the quantity changed in the cart, not the quantity from
		// the seed.
		assertEquals("共3件商品", text(confirmShop, R.id.order_confirm_group_product_count));
	}

	@Test
	public void cartDeletesCheckedLinesAfterConfirmingUntilEmpty() {
		loggedIn();
		final ShoppingCart cart = openCart(startMain());
		// Only the T-shirt stays checked.
		for (int i = 0; i < 2; i++) {
			View line = child(child(cart, R.id.shopping_cart_orders, i), R.id.shopping_cart_group_items, 0);
			((CheckBox) line.findViewById(R.id.shopping_cart_item_cbx)).performClick();
		}
		assertEquals("合计：￥59.00", text(cart, R.id.shopping_cart_total_price));

		click(cart, R.id.cart_header_delete);
		assertEquals("确定删除选中的商品吗？", shadowOf(lastDialog()).getMessage());
		confirmDialog();
		waitUntil("two shops left", () -> count(cart, R.id.shopping_cart_orders) == 2);
		assertEquals("已经删除购物车商品", lastToast());
		assertEquals("合计：￥398.80", text(cart, R.id.shopping_cart_total_price));

		click(cart, R.id.cart_header_delete);
		confirmDialog();
		waitUntil("the empty cart", () -> shown(cart, R.id.shopping_cart_data_null));
		assertFalse(shown(cart, R.id.shopping_cart_account));
		assertFalse(shown(cart, R.id.cart_header_delete));
		click(cart, R.id.cart_hot_product);
		assertEquals(BestSale.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void checkoutTakesAnotherAddressAndCreatesTheOrders() {
		loggedIn();
		Main main = startMain();
		// Freight by 快递 to 广东: 10 + (10 + 2 + 5) + (10 + 5).
		final OrderConfirm confirm = checkout(main, openCart(main), "合计：￥499.80");
		// Before any change, OrderConfirm fills in the member's default address.
		assertEquals("张三 13800138000", text(confirm, R.id.order_confirm_tv_contact));
		assertEquals("广东 深圳 南山区", text(confirm, R.id.order_confirm_tv_location));
		assertEquals("科技园科苑路 88 号 A 座 1201", text(confirm, R.id.order_confirm_tv_address));
		View line = child(child(confirm, R.id.order_confirm_products, 1), R.id.order_confirm_group_products, 0);
		// The apple line's freight: 10 + 2 + 5 = 17 for one extra unit, as in the formula above.
		assertEquals("快递：￥17.0", text(line, R.id.order_confirm_group_item_delivery));

		click(confirm, R.id.order_confirm_modify_addr);
		AddressSelect select = startNext(confirm);
		final ListView list = (ListView) select.findViewById(R.id.address_select_list);
		waitUntil("the addresses", () -> list.getAdapter() != null && list.getCount() == 2);
		assertEquals("北京 北京市 朝阳区", rowText(list, 1, R.id.address_select_item_address));
		tapRow(list, 1);
		// The picked address is handed to confirm's parent activity, which hosts confirm, and not
		// to confirm itself.
		deliverResult(select, confirm.getParent(), 1);
		// Every shop is outside 北京: 15 + 17 + 15.
		waitUntil("the freight to 北京", () -> "合计：￥504.80".equals(text(confirm, R.id.order_confirm_total_price)));
		assertEquals("北京 北京市 朝阳区", text(confirm, R.id.order_confirm_tv_location));

		click(confirm, R.id.order_confirm_submit);
		// One submit creates one order per shop. OrderPay receives their codes joined by commas,
		// so three shops give three codes.
		waitUntil("the orders made", () -> confirm.isFinishing());
		Intent pay = nextStarted();
		assertEquals(OrderPay.class.getName(), pay.getComponent().getClassName());
		assertEquals(3, pay.getStringExtra("Codes").split(",").length);
	}

	@Test
	public void addressAddRefusesEmptyFieldsAndSavesThePickedArea() {
		loggedIn();
		Main main = startMain();
		final OrderConfirm confirm = checkout(main, openCart(main), "合计：￥499.80");
		click(confirm, R.id.order_confirm_modify_addr);
		AddressSelect select = startNext(confirm);
		click(select, R.id.address_select_add);
		final AddressAdd add = startNext(select);

		// The fields are checked in a fixed order: contact, phone, area, then detail address. Each
		// tap shows the refusal for the first field that is still empty.
		click(add, R.id.address_add_btn_confirm);
		assertEquals("收货人名不能为空", lastToast());
		type(add, R.id.address_add_et_contact, "王五");
		click(add, R.id.address_add_btn_confirm);
		assertEquals("手机号码不能为空", lastToast());
		type(add, R.id.address_add_et_phone, "13700137000");
		click(add, R.id.address_add_btn_confirm);
		assertEquals("所在区域不能为空", lastToast());

		click(add, R.id.address_add_tv_loc);
		LocationSelect loc = startNext(add);
		final ListView places = (ListView) loc.findViewById(R.id.location_select_lv_container);
		String[] picks = { "上海", "上海市", "徐汇区" };
		// Goes down three levels, from province to city to district. A name is tapped only after
		// the progress dialog is closed and that name is in the list.
		for (final String pick : picks) {
			// The picker refills its list on a worker thread and closes its progress dialog once done.
			waitUntil(pick, () -> {
				if (ShadowDialog.getLatestDialog().isShowing()) {
					return false;
				}
				for (int i = 0; i < places.getCount(); i++) {
					if (rowText(places, i, R.id.location_select_item_tv_name).equals(pick)) {
						return true;
					}
				}
				return false;
			});
			// The row is looked up again by name, because the list was refilled, so its position
			// cannot be known in advance.
			for (int i = 0; i < places.getCount(); i++) {
				if (rowText(places, i, R.id.location_select_item_tv_name).equals(pick)) {
					tapRow(places, i);
					break;
				}
			}
		}
		// The district ends the picker: nothing more is loaded.
		assertTrue(loc.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		deliverResult(loc, add, 1);
		// The area line on AddressAdd joins the three names with two spaces. OrderConfirm shows
		// them with single spaces.
		assertEquals("上海  上海市  徐汇区", text(add, R.id.address_add_tv_loc));
		click(add, R.id.address_add_btn_confirm);
		assertEquals("详细地址不能为空", lastToast());

		type(add, R.id.address_add_et_addr, "漕溪北路 88 号");
		click(add, R.id.address_add_btn_confirm);
		// AddressAdd closes once the save succeeds. Its result then goes back through
		// AddressSelect to confirm's parent, in the same order the screens were opened.
		waitUntil("the address saved", () -> add.isFinishing());
		deliverResult(add, select, 1);
		deliverResult(select, confirm.getParent(), 1);
		assertEquals("王五 13700137000", text(confirm, R.id.order_confirm_tv_contact));
		assertEquals("上海 上海市 徐汇区", text(confirm, R.id.order_confirm_tv_location));
		assertEquals("漕溪北路 88 号", text(confirm, R.id.order_confirm_tv_address));
		// 鲜果时光 ships from 上海 itself: 15 + (10 + 2) + 15.
		waitUntil("the freight to 上海", () -> "合计：￥499.80".equals(text(confirm, R.id.order_confirm_total_price))
				&& "快递：￥12.0".equals(text(child(child(confirm, R.id.order_confirm_products, 1),
						R.id.order_confirm_group_products, 0), R.id.order_confirm_group_item_delivery)));
	}

	@Test
	public void payShowsPointsAndAmountRefusesBadPasswordsAndPays() {
		loggedIn();
		final OrderList list = openOrders(startMain());
		waitUntil("seven orders", () -> count(list, R.id.order_list_items) == 7);
		// Newest first: the unpaid order 1 (苹果 49.9 × 2 + freight 17) is the last row.
		child(list, R.id.order_list_items, 6).performClick();
		final OrderDetail detail = startNext(list);
		waitUntil("the order", () -> shown(detail, R.id.order_detail_btn_pay));
		click(detail, R.id.order_detail_btn_pay);
		final OrderPay pay = startNext(detail);
		waitUntil("the amount", () -> "应付金额：￥116.80".equals(text(pay, R.id.order_pay_money)));
		assertEquals("GW10000001", text(pay, R.id.order_pay_member_id));
		assertEquals("可用积分:17777", text(pay, R.id.order_pay_member_score));
		// The points shown match 116.80 / 0.45 = 259.6 cut to a whole number, the same truncation
		// the browse tests check.
		assertEquals("259", text(pay, R.id.order_pay_score));

		// An empty password is refused before anything is sent. A wrong one is refused after the
		// request and the field is cleared, and the right one closes OrderPay and opens the
		// success screen.
		click(pay, R.id.order_pay_submit);
		assertEquals("支付密码不能为空", lastToast());
		type(pay, R.id.order_pay_pwd, "000000");
		click(pay, R.id.order_pay_submit);
		waitUntil("the refusal", () -> "支付失败：支付密码错误".equals(lastToast()));
		assertEquals("", text(pay, R.id.order_pay_pwd));

		type(pay, R.id.order_pay_pwd, "123456");
		click(pay, R.id.order_pay_submit);
		waitUntil("the payment", () -> pay.isFinishing());
		OrderPaySuccess success = startNext(pay);
		click(success, R.id.order_pay_success_myorder);
		assertEquals(OrderList.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void ordersByStatusTabPagedAndCancelledInTheirDetail() {
		loggedIn();
		final OrderList list = openOrders(startMain());
		waitUntil("seven orders", () -> count(list, R.id.order_list_items) == 7);
		View row = child(list, R.id.order_list_items, 0);
		assertEquals("纯棉四件套 1.8米床", text(row, R.id.order_list_item_product_name));
		assertEquals("￥299.00（共1件）", text(row, R.id.order_list_item_price_count));
		// The newest order, seed order 7, comes first.
		assertEquals("已评价", text(row, R.id.order_list_item_status));

		// A pull loads the next page, which holds nothing more.
		final String refreshing = list.getString(R.string.pull_to_refresh_refreshing_label);
		// The refreshing label shows as soon as the pull is made. Once it changes back, the page
		// has loaded, and the count staying at 7 shows that the next page was empty.
		pull(list.findViewById(R.id.order_list_scrollview));
		assertEquals(refreshing, text(list, R.id.pull_to_refresh_text));
		waitUntil("the next page", () -> !refreshing.equals(text(list, R.id.pull_to_refresh_text)));
		assertEquals(7, count(list, R.id.order_list_items));

		// Each status tab reloads the list with only its orders: two waiting to be received and
		// one waiting for payment.
		click(list, R.id.order_list_tab_receiving);
		waitUntil("paid and shipped orders", () -> count(list, R.id.order_list_items) == 2);
		assertEquals("已发货", text(child(list, R.id.order_list_items, 0), R.id.order_list_item_status));
		click(list, R.id.order_list_tab_paying);
		waitUntil("the unpaid order", () -> count(list, R.id.order_list_items) == 1);
		assertEquals("待付款", text(child(list, R.id.order_list_items, 0), R.id.order_list_item_status));

		child(list, R.id.order_list_items, 0).performClick();
		final OrderDetail detail = startNext(list);
		waitUntil("the order", () -> shown(detail, R.id.order_detail_tv_status));
		assertEquals("鲜果时光食品店", text(detail, R.id.order_detail_tv_shop_name));
		View line = child(detail, R.id.order_detail_product_list, 0);
		assertEquals("新疆阿克苏冰糖心苹果 5斤", text(line, R.id.order_detail_item_product_name));
		assertEquals("￥49.90 × 2", text(line, R.id.order_detail_item_product_price_count));
		assertEquals("快递 ￥17.0", text(line, R.id.order_detail_item_delivery));
		assertEquals("合计：￥116.80", text(detail, R.id.order_detail_tv_total_price));
		assertEquals("SO201501100001", text(detail, R.id.order_detail_tv_code));
		assertEquals("广东 深圳 南山区 科技园科苑路 88 号 A 座 1201", text(detail, R.id.order_detail_tv_address));
		assertEquals("张三 13800138000", text(detail, R.id.order_detail_tv_contact));
		assertEquals("待付款", text(detail, R.id.order_detail_tv_status));

		// After a confirmed cancel the status reads 已关闭, and the whole operator bar is hidden.
		click(detail, R.id.order_detail_btn_cancel);
		confirmDialog();
		waitUntil("the cancelled order", () -> "已关闭".equals(text(detail, R.id.order_detail_tv_status)));
		assertEquals("订单已取消", lastToast());
		assertFalse(shown(detail, R.id.order_detail_llt_operator));
	}

	@Test
	public void refundAndReturnAskForAReason() {
		loggedIn();
		final OrderDetail paid = openOrder(2);
		// Confirming with an empty reason is refused before any request is sent. The refund
		// dialog's view is the EditText itself, while the return dialog below is a form that holds
		// a reason field.
		click(paid, R.id.order_detail_btn_refund);
		confirmDialog();
		assertEquals("退款原因不能为空!", lastToast());
		click(paid, R.id.order_detail_btn_refund);
		((EditText) shadowOf(lastDialog()).getView()).setText("不想要了");
		confirmDialog();
		waitUntil("the refund", () -> "退款中".equals(text(paid, R.id.order_detail_tv_status)));
		assertEquals("退款申请已提交", lastToast());
		// Once the refund is filed, the refund button is hidden while the status reads 退款中.
		assertFalse(shown(paid, R.id.order_detail_btn_refund));

		final OrderDetail shipped = openOrder(4);
		click(shipped, R.id.order_detail_btn_rePurcharse);
		confirmDialog();
		assertEquals("退货原因不能为空!", lastToast());
		click(shipped, R.id.order_detail_btn_rePurcharse);
		View form = shadowOf(lastDialog()).getView();
		((EditText) form.findViewById(R.id.order_detail_repurcharse_et_reason)).setText("尺寸不合适");
		confirmDialog();
		waitUntil("the return", () -> "退货中".equals(text(shipped, R.id.order_detail_tv_status)));
		assertFalse(shown(shipped, R.id.order_detail_llt_operator));
	}

	@Test
	public void signThenCommentTheItem() {
		loggedIn();
		// Signing for order 5 moves it to 待评价, which is the status that shows the comment controls
		// on its item.
		final OrderDetail detail = openOrder(5);
		click(detail, R.id.order_detail_btn_sign);
		confirmDialog();
		waitUntil("the signed order", () -> "待评价".equals(text(detail, R.id.order_detail_tv_status)));
		final View line = child(detail, R.id.order_detail_product_list, 0);
		assertTrue(shown(line, R.id.order_detail_item_llt_comment_op));

		line.findViewById(R.id.order_detail_item_btn_comment).performClick();
		View form = shadowOf(lastDialog()).getView();
		((EditText) form.findViewById(R.id.order_detail_comment_et_comment)).setText("锅很好用");
		confirmDialog();
		waitUntil("the comment", () -> "已评价".equals(text(detail, R.id.order_detail_tv_status)));
		assertEquals("评价成功", lastToast());
		// The row is looked up again after the reload, because the comment text and the hidden
		// comment controls belong to the refilled list.
		View commented = child(detail, R.id.order_detail_product_list, 0);
		assertEquals("锅很好用", text(commented, R.id.order_detail_item_tv_comment));
		assertFalse(shown(commented, R.id.order_detail_item_llt_comment_op));
	}

	@Test
	public void locationPickerRefillsItsListOnlyWhenTheListIsTold() throws Exception {
		// Opened as AddressAdd opens it, from the provinces of 中国.
		Intent intent = new Intent(appContext(), LocationSelect.class);
		// pId 1 opens the picker at the provinces, as AddressAdd does.
		intent.putExtra("pId", 1L);
		LocationSelect loc = Robolectric.buildActivity(LocationSelect.class, intent).setup().get();
		final ListView places = (ListView) loc.findViewById(R.id.location_select_lv_container);
		waitUntil("the provinces", () -> !ShadowDialog.getLatestDialog().isShowing() && places.getCount() == 4);
		for (int i = 0; i < places.getCount(); i++) {
			if (rowText(places, i, R.id.location_select_item_tv_name).equals("上海")) {
				tapRow(places, i);
				break;
			}
		}
		// Once the cities are fetched their message waits for the UI thread; until it runs, the
		// list view and its adapter both still hold the four provinces.
		Handler load = ReflectionHelpers.getField(loc, "handleLoad");
		// The loop only sleeps and checks, with its own 15-second limit, so both adapter counts
		// are read while that message is still pending.
		long end = System.currentTimeMillis() + 15000;
		while (!load.hasMessages(0)) {
			assertTrue("the cities fetched", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// The adapter still holds the four provinces, so the list is refilled only when the
		// message runs on the UI thread.
		assertEquals(4, places.getAdapter().getCount());
		// Once the message has run, 上海 has a single city.
		waitUntil("the cities", () -> places.getCount() == 1);
		assertEquals("上海市", rowText(places, 0, R.id.location_select_item_tv_name));
	}
}
