/*
 * Robolectric tests that drive the hotel booking, payment and order screens through their views
 * against seeded data. Each test checks shown texts, toasts and which screen starts next. Private
 * helpers open a screen with its extras and wait for its data (roomsOfHotel1, payOrder1, detail),
 * then act on it (bookRoom, fillGuest, pickDate, comment). Each test chains these helpers from a
 * logged-in state, in the order a user would take. Several tests wrap one action in
 * backendDown(true) and backendDown(false) to assert the failure toast and that the screen stays
 * open. The backend must be back up before the next step that expects an answer.
 */
package com.belnovik.gatewangmobile.app.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.ui.Login;
import com.belnovik.gatewangmobile.app.ui.Main;
import com.belnovik.gatewangmobile.app.ui.OrderPayFailed;
import com.belnovik.gatewangmobile.app.ui.OrderPaySuccess;
import com.belnovik.gatewangmobile.app.ui.UserCenter;
import com.belnovik.gatewangmobile.app.ui.hotel.HotelInfo;
import com.belnovik.gatewangmobile.app.ui.hotel.HotelInfoRoomList;
import com.belnovik.gatewangmobile.app.ui.hotel.HotelOrderDetail;
import com.belnovik.gatewangmobile.app.ui.hotel.HotelOrderEdit;
import com.belnovik.gatewangmobile.app.ui.hotel.HotelOrderList;
import com.belnovik.gatewangmobile.app.ui.hotel.HotelOrderPay;

/** Jobs 3 to 5 of the hotel issue: booking, payment and the hotel orders. */
public class HotelOrderTest extends HotelTestBase {

	/** HotelInfo of the seed hotel 1, opened as Hotel opens it, once its rooms show. */
	private HotelInfoRoomList roomsOfHotel1() {
		// The hotel id goes in as a long extra, so a reader of the "HotelID" extra must read it as
		// a long.
		final HotelInfo info = start(HotelInfo.class, new Intent(appContext(), HotelInfo.class).putExtra("HotelID", 1L));
		// HotelInfo hosts the room list as its current child screen, and that child only becomes
		// HotelInfoRoomList once the hotel has loaded, so the cast below waits for it.
		waitUntil("the rooms", () -> info.getCurrentActivity() instanceof HotelInfoRoomList);
		return (HotelInfoRoomList) info.getCurrentActivity();
	}

	private static View room(HotelInfoRoomList rooms, int index) {
		// Rooms are views inside the list layout in the order the hotel lists them; index 0 is the
		// standard room, 1 the big-bed room and 2 the sold-out one, as the tests below use them.
		return ((ViewGroup) rooms.findViewById(R.id.hotel_room_llt_list)).getChildAt(index);
	}

	/** HotelOrderEdit for a room, once the identity types have come and the first guest form shows. */
	private HotelOrderEdit bookRoom(HotelInfoRoomList rooms, int index) {
		// Clicking a room starts the order form as the next activity, and startNext builds that
		// activity from the intent the click started.
		room(rooms, index).performClick();
		final HotelOrderEdit edit = startNext(rooms);
		// One guest form appears by itself; waiting for it also shows that the identity types have
		// arrived, since the form is only ready after that.
		waitUntil("the first guest", () -> count(edit, R.id.hotel_order_edit_persons) == 1);
		return edit;
	}

	private static View guest(Activity edit, int index) {
		return ((ViewGroup) edit.findViewById(R.id.hotel_order_edit_persons)).getChildAt(index);
	}

	private static void fillGuest(View guest, String name, int type, String code) {
		((EditText) guest.findViewById(R.id.hotel_order_person_name)).setText(name);
		// The identity type is picked from an alert dialog list, so the type is an item index; 0
		// gives 身份证 and 1 gives 护照, as asserted in the first test.
		guest.findViewById(R.id.hotel_order_person_name_card_type).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
		((EditText) guest.findViewById(R.id.hotel_order_person_name_card_num)).setText(code);
	}

	private static String day(int offset) {
		// The date is today plus offset days in yyyy-MM-dd; day(1) and day(2) are the default
		// check-in and check-out dates the form opens with.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static void pickDate(Activity edit, int id, int year, int month, int day) {
		click(edit, id);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, as in Calendar, so 2 means March.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper's queue lets the form finish handling the picked date before the
		// caller reads the field.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aRoomIsBookedForTheStayAndGuestsThenPaid() {
		HotelInfoRoomList rooms = roomsOfHotel1();
		// Before logging in, a room click starts Login instead of the order form.
		room(rooms, 0).performClick();
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());

		loggedIn();
		// After logging in, the same room on the same list now opens the form.
		final HotelOrderEdit edit = bookRoom(rooms, 0);
		assertEquals("如家精选酒店(北京王府井店)", text(edit, R.id.hotel_order_edit_name));
		assertEquals("标准间", text(edit, R.id.hotel_order_edit_room));
		assertEquals("双床", text(edit, R.id.hotel_order_edit_bed));
		assertEquals("无早", text(edit, R.id.hotel_order_edit_food));
		assertEquals("￥298.00", text(edit, R.id.hotel_order_edit_price));
		assertEquals(day(1), text(edit, R.id.hotel_order_edit_date_enter));
		assertEquals(day(2), text(edit, R.id.hotel_order_edit_date_leave));
		assertEquals("test", text(edit, R.id.hotel_order_edit_contacter));
		assertEquals("￥298.00", text(edit, R.id.hotel_order_edit_total_price));

		// One night in two rooms: 2 × 298 = 596.
		click(edit, R.id.hotel_order_edit_room_inc);
		assertEquals("2", text(edit, R.id.hotel_order_edit_room_count));
		assertEquals("￥596.00", text(edit, R.id.hotel_order_edit_total_price));
		// A second guest adds a second guest form, and each form is filled on its own.
		click(edit, R.id.hotel_order_edit_person_inc);
		assertEquals(2, count(edit, R.id.hotel_order_edit_persons));
		fillGuest(guest(edit, 0), "张三", 0, "440301198801011234");
		assertEquals("身份证", text(guest(edit, 0), R.id.hotel_order_person_name_card_type));
		fillGuest(guest(edit, 1), "李四", 1, "E12345678");
		assertEquals("护照", text(guest(edit, 1), R.id.hotel_order_person_name_card_type));
		// The stay, picked as the user picks it: 5 to 7 March of next year; the total follows it.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		pickDate(edit, R.id.hotel_order_edit_date_enter, year, 2, 5);
		pickDate(edit, R.id.hotel_order_edit_date_leave, year, 2, 7);
		assertEquals(year + "-03-05", text(edit, R.id.hotel_order_edit_date_enter));
		assertEquals(year + "-03-07", text(edit, R.id.hotel_order_edit_date_leave));
		// Two rooms for two nights, 5 to 7 March: 2 × 2 × 298 = 1192.
		assertEquals("￥1192.00", text(edit, R.id.hotel_order_edit_total_price));
		click(edit, R.id.hotel_order_edit_time_end);
		// The latest dialog is the time picker that the click opened; its positive button commits
		// 21:05 and the looper is idled as in pickDate.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(21, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("21:05", text(edit, R.id.hotel_order_edit_time_end));
		type(edit, R.id.hotel_order_edit_contact_phone, "13800138000");

		// An order that gets no answer is not taken as placed, and the form stays.
		backendDown(true);
		// With no answer the form must not finish, so the order can be sent again once the backend
		// is back.
		click(edit, R.id.hotel_order_edit_account);
		waitUntil("the failure", () -> "提交订单失败：请检查网络!".equals(lastToast()));
		assertFalse(edit.isFinishing());
		backendDown(false);
		click(edit, R.id.hotel_order_edit_account);
		// A placed order closes the form and opens payment with the new order's code.
		waitUntil("the payment", () -> edit.isFinishing());
		final HotelOrderPay pay = startNext(edit);
		assertTrue(pay.getIntent().getStringExtra("Code").startsWith("HO"));
		waitUntil("what to pay", () -> text(pay, R.id.hotel_order_pay_money).length() > 0);
		// two rooms, two nights
		assertEquals("应付金额：￥1192.00", text(pay, R.id.hotel_order_pay_money));
	}

	@Test
	public void aSoldOutRoomCannotBeBooked() {
		loggedIn();
		// Room 2 has no rooms left, and the toast comes as soon as the form opens.
		final HotelOrderEdit edit = bookRoom(roomsOfHotel1(), 2);
		assertEquals("已经没有房间，无法预订。", lastToast());
		click(edit, R.id.hotel_order_edit_room_inc);
		// The room count cannot go above the rooms left, here 0.
		assertEquals("只有0个房间", lastToast());
		click(edit, R.id.hotel_order_edit_account);
		// Submitting is still possible and is refused; the form stays open.
		waitUntil("the refusal", () -> lastToast().startsWith("提交订单失败："));
		assertFalse(edit.isFinishing());
	}

	@Test
	public void roomCountStaysWithinRoomsLeftGuestsWithinTwoARoomAndTotalFollowsRooms() {
		loggedIn();
		// 大床房: 338 a night, 6 left
		final HotelOrderEdit edit = bookRoom(roomsOfHotel1(), 1);
		// Five increments from the starting 1 give 6, the rooms left.
		for (int i = 0; i < 5; i++) {
			click(edit, R.id.hotel_order_edit_room_inc);
		}
		assertEquals("6", text(edit, R.id.hotel_order_edit_room_count));
		// 6 × 338 = 2028.
		assertEquals("￥2028.00", text(edit, R.id.hotel_order_edit_total_price));
		// A seventh room is refused with a toast and the count stays at 6.
		click(edit, R.id.hotel_order_edit_room_inc);
		assertEquals("只有6个房间", lastToast());
		assertEquals("6", text(edit, R.id.hotel_order_edit_room_count));
		// Six decrements from 6 stop at 1, one more than needed, so the lower bound is checked
		// too; the total drops back to 1 × 338.
		for (int i = 0; i < 6; i++) {
			click(edit, R.id.hotel_order_edit_room_dec);
		}
		assertEquals("1", text(edit, R.id.hotel_order_edit_room_count));
		assertEquals("￥338.00", text(edit, R.id.hotel_order_edit_total_price));

		// The second increment would make 3 guests and is refused, so there are still only two
		// guest forms.
		click(edit, R.id.hotel_order_edit_person_inc);
		click(edit, R.id.hotel_order_edit_person_inc);
		assertEquals("最多只能入住2个人", lastToast());
		assertEquals("2", text(edit, R.id.hotel_order_edit_person_count));
		assertEquals(2, count(edit, R.id.hotel_order_edit_persons));
		// The count does not go below 1 guest, and the guest forms follow the count.
		click(edit, R.id.hotel_order_edit_person_dec);
		click(edit, R.id.hotel_order_edit_person_dec);
		assertEquals("1", text(edit, R.id.hotel_order_edit_person_count));
		assertEquals(1, count(edit, R.id.hotel_order_edit_persons));
	}

	private HotelOrderPay payOrder1() {
		// Payment is opened straight from a seed order's code, without booking first.
		final HotelOrderPay pay = start(HotelOrderPay.class,
				new Intent(appContext(), HotelOrderPay.class).putExtra("Code", "HO201501120001"));
		// The amount field fills only after the order has loaded, so waiting on it waits for the
		// load.
		waitUntil("what to pay", () -> text(pay, R.id.hotel_order_pay_money).length() > 0);
		return pay;
	}

	@Test
	public void aWrongPayPasswordFailsAndTheRightOnePaysThenShowsTheHotelOrders() {
		loggedIn();
		final HotelOrderPay pay = payOrder1();
		assertEquals("GW10000001", text(pay, R.id.hotel_order_pay_member_id));
		assertTrue(text(pay, R.id.hotel_order_pay_member_score).startsWith("可用积分:"));
		assertEquals("应付金额：￥596.00", text(pay, R.id.hotel_order_pay_money));
		assertEquals("1324", text(pay, R.id.hotel_order_pay_score));
		assertEquals("可用133积分抵扣￥60.00", text(pay, R.id.hotel_order_pay_tv_lottery_remark));

		// A payment that gets no answer is not taken as paid.
		backendDown(true);
		type(pay, R.id.hotel_order_pay_pwd, "123456");
		click(pay, R.id.hotel_order_pay_submit);
		waitUntil("the failure", () -> "支付失败：请检查网络!".equals(lastToast()));
		assertEquals(OrderPayFailed.class.getName(), nextStarted().getComponent().getClassName());
		backendDown(false);

		// A wrong password also leads to OrderPayFailed, but the pay screen stays open underneath
		// for another try.
		type(pay, R.id.hotel_order_pay_pwd, "654321");
		click(pay, R.id.hotel_order_pay_submit);
		waitUntil("the refusal", () -> shadowOf(pay).peekNextStartedActivity() != null);
		OrderPayFailed failed = startNext(pay);
		assertFalse(pay.isFinishing());
		// Repay only closes the failure screen, returning to the still-open pay screen.
		click(failed, R.id.order_pay_failed_repay);
		assertTrue("repay returns to the payment", failed.isFinishing());

		type(pay, R.id.hotel_order_pay_pwd, "123456");
		click(pay, R.id.hotel_order_pay_submit);
		// The right password closes the pay screen and opens the success screen with Type 1.
		waitUntil("the payment", () -> pay.isFinishing());
		OrderPaySuccess success = startNext(pay);
		assertEquals(1, success.getIntent().getIntExtra("Type", 0));
		click(success, R.id.order_pay_success_myorder);
		final HotelOrderList list = startNext(success);
		// My orders from the success screen lists the first page of five hotel orders.
		waitUntil("the hotel orders", () -> count(list, R.id.hotel_order_list_items) == 5);
	}

	private HotelOrderDetail detail(long id) {
		// The order id goes in as a long extra "ORDER_ID", and the order code field fills once the
		// order has loaded.
		final HotelOrderDetail detail = start(HotelOrderDetail.class,
				new Intent(appContext(), HotelOrderDetail.class).putExtra("ORDER_ID", id));
		waitUntil("the order", () -> text(detail, R.id.hotel_order_detail_order_code).length() > 0);
		return detail;
	}

	@Test
	public void hotelOrdersByTabAndPageOpenTheirDetailWhereACommentIsGiven() {
		loggedIn();
		// The hotel orders are reached as a user does, from the user centre tab of Main.
		Main main = startMain();
		main.findViewById(R.id.main_tab_ucenter).performClick();
		UserCenter center = (UserCenter) currentScreen(main);
		click(center, R.id.ucenter_hotel_btn);
		final HotelOrderList list = startNext(center);
		waitUntil("the first page", () -> count(list, R.id.hotel_order_list_items) == 5);
		View newest = ((ViewGroup) list.findViewById(R.id.hotel_order_list_items)).getChildAt(0);
		assertEquals("如家精选酒店(广州天河城店)", text(newest, R.id.hotel_order_list_item_hotel_name));
		assertEquals("已完成", text(newest, R.id.hotel_order_list_item_status));
		// Pulling the list loads the next page and adds it below the first, giving six in all.
		pull(list.findViewById(R.id.hotel_order_list_scrollview));
		waitUntil("the second page, appended", () -> count(list, R.id.hotel_order_list_items) == 6);

		// The unpaid tab replaces the list with the one order waiting for payment.
		click(list, R.id.hotel_order_list_tab_unpay);
		waitUntil("the unpaid order", () -> count(list, R.id.hotel_order_list_items) == 1);
		assertEquals("待付款", text(((ViewGroup) list.findViewById(R.id.hotel_order_list_items)).getChildAt(0),
				R.id.hotel_order_list_item_status));
		click(list, R.id.hotel_order_list_tab_uncomment);
		// This waits on the status rather than the count, because the unpaid tab also shows one
		// order and a count of 1 cannot tell the two tabs apart.
		waitUntil("the uncommented order", () -> "待评价".equals(text(((ViewGroup) list.findViewById(
				R.id.hotel_order_list_items)).getChildAt(0), R.id.hotel_order_list_item_status)));
		assertEquals(1, count(list, R.id.hotel_order_list_items));

		((ViewGroup) list.findViewById(R.id.hotel_order_list_items)).getChildAt(0).performClick();
		final HotelOrderDetail detail = startNext(list);
		waitUntil("the order", () -> text(detail, R.id.hotel_order_detail_order_code).length() > 0);
		assertEquals("西湖国宾馆", text(detail, R.id.hotel_order_detail_name));
		assertTrue(text(detail, R.id.hotel_order_detail_enter_datetime).endsWith(" 共 2晚"));
		assertEquals("张三 ", text(detail, R.id.hotel_order_detail_usernames));
		// The detail shows the total with one decimal place, unlike the two places on the order
		// form and pay screen.
		assertEquals("￥1576.0", text(detail, R.id.hotel_order_detail_total_money));

		click(detail, R.id.hotel_order_detail_btn_comment);
		// The comment form is an alert dialog holding a rating bar and a text field; its positive
		// button sends both.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RatingBar) dialog.findViewById(R.id.hotel_order_detail_comment_rb)).setRating(4);
		((EditText) dialog.findViewById(R.id.hotel_order_detail_comment_et)).setText("湖景很美。");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After a comment the order shows as finished, the comment and rating appear on the page,
		// and the action bar is hidden.
		waitUntil("the comment", () -> "已完成".equals(text(detail, R.id.hotel_order_detail_order_status)));
		assertEquals("评价成功", lastToast());
		assertEquals("湖景很美。", text(detail, R.id.hotel_order_detail_comment));
		assertEquals(4f, ((RatingBar) detail.findViewById(R.id.hotel_order_detail_rb)).getRating(), 0);
		assertFalse(shown(detail, R.id.hotel_order_detail_llt_operate));
	}

	private static String actions(Activity detail) {
		// The result is "none" when the action bar is hidden; otherwise it lists the shown buttons
		// in a fixed order, space-separated and trimmed, so cancel and pay give "cancel pay".
		String s = shown(detail, R.id.hotel_order_detail_llt_operate) ? "" : "none";
		s += shown(detail, R.id.hotel_order_detail_btn_cancel) ? "cancel " : "";
		s += shown(detail, R.id.hotel_order_detail_btn_pay) ? "pay " : "";
		s += shown(detail, R.id.hotel_order_detail_btn_refund) ? "refund " : "";
		s += shown(detail, R.id.hotel_order_detail_btn_comment) ? "comment " : "";
		return s.trim();
	}

	@Test
	public void eachStatusOffersItsActionsAndEachActionChangesTheOrder() {
		loggedIn();
		// seed orders 1 to 6 have status 1 to 6; order 4 starts in five days
		String[] expected = { "cancel pay", "cancel", "none", "refund", "comment", "none" };
		for (int id = 1; id <= 6; id++) {
			assertEquals("status " + id, expected[id - 1], actions(detail(id)));
		}

		HotelOrderDetail unpaid = detail(1);
		// Pay starts HotelOrderPay with the order's code and closes the detail screen.
		click(unpaid, R.id.hotel_order_detail_btn_pay);
		Intent next = nextStarted();
		assertEquals("HO201501120001", next.getStringExtra("Code"));
		assertEquals(HotelOrderPay.class.getName(), next.getComponent().getClassName());
		assertTrue(unpaid.isFinishing());

		// A new detail screen is opened because the first one closed when pay was clicked.
		final HotelOrderDetail cancelled = detail(1);
		click(cancelled, R.id.hotel_order_detail_btn_cancel);
		// Cancelling asks for confirmation first; the positive button sends it and the order
		// becomes closed with no actions left.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the cancel", () -> "已关闭".equals(text(cancelled, R.id.hotel_order_detail_order_status)));
		assertEquals("订单已取消", lastToast());
		assertEquals("none", actions(cancelled));

		final HotelOrderDetail refunded = detail(4);
		click(refunded, R.id.hotel_order_detail_btn_refund);
		// Refunding also asks for confirmation; afterwards the order is closed and the points come
		// back.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the refund", () -> "已关闭".equals(text(refunded, R.id.hotel_order_detail_order_status)));
		assertEquals("退款成功，积分已退回", lastToast());
		assertEquals("none", actions(refunded));
	}

	private static void comment(HotelOrderDetail detail, String text) {
		// Only the text is filled in; the rating is left at whatever the dialog starts with.
		click(detail, R.id.hotel_order_detail_btn_comment);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.hotel_order_detail_comment_et)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void anUnansweredOrRefusedCommentLeavesTheCommentButtonEnabled() {
		loggedIn();
		// the same order on two pages: the second page still offers the comment given on the first
		final HotelOrderDetail stale = detail(5);
		backendDown(true);
		// An unanswered comment shows a network toast and leaves the button enabled for another
		// try.
		comment(stale, "早餐丰富。");
		waitUntil("the failure", () -> "请检查网络!".equals(lastToast()));
		assertTrue(stale.findViewById(R.id.hotel_order_detail_btn_comment).isEnabled());
		backendDown(false);
		final HotelOrderDetail other = detail(5);
		// The second screen's comment succeeds and finishes the order.
		comment(other, "湖景很美。");
		waitUntil("the comment", () -> "已完成".equals(text(other, R.id.hotel_order_detail_order_status)));

		comment(stale, "早餐丰富。");
		// The stale screen's comment is now refused because the order is finished, and its button
		// is left enabled as before.
		waitUntil("the refusal", () -> "订单已完成，不能评价".equals(lastToast()));
		assertTrue(stale.findViewById(R.id.hotel_order_detail_btn_comment).isEnabled());
	}
}
