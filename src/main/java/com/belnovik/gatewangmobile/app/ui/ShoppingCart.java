/*
 * Shows the member's shopping cart inside a tab group. Each resume fetches the cart on a
 * background thread; the handler then stores the list in the app context's tag data and builds one
 * ShoppingCartGroup per company. Each group reports its starting subtotal and later quantity
 * changes through listeners, which add into mTotalPrice and refresh the label. Deleting gathers
 * checked ids from all groups, removes them on a background thread and reloads on success.
 * Checkout opens OrderConfirm as a child of the parent TabGroupActivity.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.CartCompany;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.widget.CustomToast;
import com.belnovik.gatewangmobile.app.widget.ShoppingCartGroup;
import com.belnovik.gatewangmobile.app.widget.ShoppingCartGroup.OnChangeTotalPriceListener;
import com.belnovik.gatewangmobile.app.widget.ShoppingCartGroup.OnInitCompletedListener;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 购物车视图
 */
public class ShoppingCart extends BaseActivity {

	/**
	 * Besides giving access to services and the bitmap cache, it holds the cart list as tag data,
	 * which is replaced after every fetch and after every quantity change.
	 */
	private AppContext mAppContext = null;
	private TabGroupActivity mParentActivity = null;
	private LinearLayout mLayoutDataNull = null;
	private TextView mLblTotalPrice = null;// 合计金额的显示控件
	private LinearLayout mLayoutOrders = null;// 购物车产品列表容器
	private Button mBtnAccount = null;// 结算按钮控件
	private Button mBtnClearCart = null;
	private Button mBtnBestSale = null;

	private String mFormatTotalPrice = null;// 合计金额字符串格式
	/**
	 * Running total, reset to 0 in showData and then built up only from listener callbacks; it is
	 * never recomputed from the items directly.
	 */
	private double mTotalPrice = 0;// 合计金额的值
	private FinalBitmap mBmpManager = null;
	/**
	 * Written by the fetch thread and read on the UI thread after mHandlerData receives its
	 * message.
	 */
	private ArrayList<CartCompany> mLstCart = null;

	private ProgressDialog mProgressDialog = null;
	private AlertDialog.Builder mConfirmDialog = null;

	private Thread mThreadGetData = null;
	private Thread mThreadRemoveCart = null;

	private OnClickListener mLsnBestSale = null;
	private OnClickListener mOnClickAccount = null;
	private OnInitCompletedListener mListenerInitCompleted = null;// 初始化购物车完成事件监听器
	private OnChangeTotalPriceListener mListenerChangeCount = null;// 改变购物车中购物车商品的数量事件监听器
	private OnClickListener mListenerClearCart = null;

	private DialogInterface.OnClickListener mListenerRemoveOK = null;
	private DialogInterface.OnClickListener mListenerRemoveCancel = null;

	/**
	 * The handler is created with the activity, so handleMessage runs on the UI thread, where
	 * showData may touch views. Tag data is set first so it matches the list being shown.
	 */
	private Handler mHandlerData = new Handler() {
		public void handleMessage(Message msg) {
			mAppContext.setTagData(mLstCart);
			showData();
		}
	};

	private Handler mHandlerRemoveCart = new Handler() {

		public void handleMessage(Message msg) {

			mProgressDialog.hide();
			// Code 0 means success; any other code shows the returned message as an error and
			// leaves the list unchanged.
			APIResult<Integer> result = (APIResult<Integer>) msg.obj;
			switch (result.getCode()) {
			case 0:
				UIHelper.Toast(mAppContext, "已经删除购物车商品");
				// Reloading rebuilds every group and recomputes the total from zero, so removed
				// items and their prices disappear together.
				getDataAsync();
				break;
			default:
				UIHelper.Toast(mAppContext,
						"删除购物车商品失败:" + result.getMsg(), CustomToast.MSG_TYPE_ERROR);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_shopping_cart);
		mAppContext = (AppContext) getApplicationContext();
		// The cast assumes this page is hosted by a TabGroupActivity; the dialogs and the checkout
		// navigation below all go through it.
		mParentActivity = (TabGroupActivity) getParent();
		mBmpManager = mAppContext.getBmpManager();
		initView();

	}

	@Override
	protected void onResume() {
		// Runs on every resume, so changes made on other pages show up when the user returns. It
		// relies on initView from onCreate having created the progress dialog.
		getDataAsync();
		super.onResume();
	}

	private void initView() {
		// Must run before the setOnClickListener calls below, because they pass the listener
		// fields that are still null until initListener assigns them.
		initListener();
		mProgressDialog = new ProgressDialog(mParentActivity);
		mProgressDialog.setMessage("正在处理数据...");

		mBtnBestSale = (Button) findViewById(R.id.cart_hot_product);
		mBtnBestSale.setOnClickListener(mLsnBestSale);

		mLayoutDataNull = (LinearLayout) findViewById(R.id.shopping_cart_data_null);
		mLblTotalPrice = (TextView) findViewById(R.id.shopping_cart_total_price);
		mLayoutOrders = (LinearLayout) findViewById(R.id.shopping_cart_orders);
		mBtnAccount = (Button) findViewById(R.id.shopping_cart_account);
		mBtnAccount.setOnClickListener(mOnClickAccount);

		mBtnClearCart = (Button) findViewById(R.id.cart_header_delete);
		mBtnClearCart.setOnClickListener(mListenerClearCart);

		// The builder is kept and reused, so each tap on the clear button builds and shows a new
		// dialog from the same settings.
		mConfirmDialog = new AlertDialog.Builder(mParentActivity);
		mConfirmDialog.setMessage("确定删除选中的商品吗？");
		mConfirmDialog.setPositiveButton(R.string.sure, mListenerRemoveOK);
		mConfirmDialog.setNegativeButton(R.string.cancle, mListenerRemoveCancel);
	}

	private void initListener() {

		this.mLsnBestSale = new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ShoppingCart.this, BestSale.class);
				startActivity(intent);
			}
		};
		/**
		 * 点击“结算”按钮，购买购物车中所有购物车
		 */
		this.mOnClickAccount = new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mParentActivity, OrderConfirm.class);
				// Single-top plus reorder-to-front lets an existing OrderConfirm instance be
				// brought forward instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("ID", 0);
				mParentActivity.startChildActivity(
						R.string.id_activity_orderConfirm, intent);

			}
		};

		this.mListenerInitCompleted = new ShoppingCartGroup.OnInitCompletedListener() {

			@Override
			public void onInitCompleted(double totalPrice) {

				// Each group reports its own subtotal once, and showData has reset the total to 0,
				// so the sum is the cart total; for example, groups with 30.5 and 12 give 42.5.
				mTotalPrice += totalPrice;
				updateTotalPrice();
			}
		};

		this.mListenerChangeCount = new ShoppingCartGroup.OnChangeTotalPriceListener() {

			@Override
			public void onChangeTotalPrice(double changePrice) {

				// changePrice is a signed amount added to the running total; for example, 42.5
				// plus -12 gives 30.5.
				mTotalPrice += changePrice;
				updateTotalPrice();
				// Tag data is rebuilt from the group views rather than the fetched list, so it
				// carries the edited quantities.
				UpdateConfirmBuyProducts(); // 当修改了购物车中产品的购买数量时，需要更新待确认购买产品的信息。
			}
		};

		/**
		 * 清空选中的购物车
		 */
		this.mListenerClearCart = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button only opens the confirmation; removal starts from mListenerRemoveOK.
				mConfirmDialog.show();

			}
		};

		/**
		 * 确认删除
		 */
		this.mListenerRemoveOK = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// If no item is checked, getCheckItemIds returns its untouched initial empty
				// string, and no request is sent.
				String strChkIds = getCheckItemIds();
				if (strChkIds != "") {
					RemoveCartsAsync(strChkIds);
				}
			}
		};

		/**
		 * 取消删除
		 */
		this.mListenerRemoveCancel = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
	}

	private void getDataAsync() {

		// Shown before the thread starts and hidden in showData when the data arrives.
		mProgressDialog.show();
		// Interrupting the old fetch does not stop a blocking call, so an interrupted fetch drops
		// its late result instead of overwriting mLstCart.
		if (mThreadGetData != null) {
			mThreadGetData.interrupt();
			mThreadGetData = null;
		}
		mThreadGetData = new Thread() {
			public void run() {

				// A blocking service call, kept off the UI thread.
				ArrayList<CartCompany> lstCart = MemberSvc.GetCarts(mAppContext);
				if (!isInterrupted()) {
					mLstCart = lstCart;
					// The message carries no data; the handler reads mLstCart, which was set just
					// before.
					mHandlerData.sendEmptyMessage(0);
				}
			}
		};
		mThreadGetData.start();
	}

	/**
	 * 显示购物车数据。
	 */
	private void showData() {

		mProgressDialog.hide();
		// The total is reset before any group is built, because group callbacks add to it. This is
		// also the first place the format string is loaded, which updateTotalPrice needs.
		mTotalPrice = 0;
		mFormatTotalPrice = getString(R.string.shopping_cart_total_price);
		updateTotalPrice();

		// A null list and an empty list both show the empty-state layout and hide the checkout and
		// clear buttons.
		if (mLstCart != null && mLstCart.size() != 0) {

			mLayoutDataNull.setVisibility(View.GONE);
			mLayoutOrders.setVisibility(View.VISIBLE);
			mBtnAccount.setVisibility(View.VISIBLE);
			mBtnClearCart.setVisibility(View.VISIBLE);
			// Old groups are cleared so that a reload replaces the list instead of appending a
			// second copy.
			mLayoutOrders.removeAllViews();

			for (CartCompany cart : mLstCart) {

				ShoppingCartGroup orderGroup = new ShoppingCartGroup(mAppContext);
				orderGroup.setCompanyId(cart.getCompanyId());
				orderGroup.setCompanyName(cart.getCompanyName());
				orderGroup.setOnInitCompletedListener(mListenerInitCompleted);
				orderGroup.setOnChangeQuantityListener(mListenerChangeCount);
				orderGroup.setItems(cart.getLstProduct(), mBmpManager);

				mLayoutOrders.addView(orderGroup);
			}
		} else {

			mLayoutDataNull.setVisibility(View.VISIBLE);
			mLayoutOrders.setVisibility(View.GONE);
			mBtnAccount.setVisibility(View.GONE);
			mBtnClearCart.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新合计金额的值。
	 */
	private void updateTotalPrice() {

		// The resource format string is filled with the double total and parsed as HTML, so it
		// needs a placeholder that accepts a double.
		mLblTotalPrice
				.setText(Html.fromHtml(String.format(mFormatTotalPrice,
						mTotalPrice)));
	}

	/**
	 * cartIds is the comma-joined list built by getCheckItemIds.
	 */
	private void RemoveCartsAsync(final String cartIds) {

		mProgressDialog.show();
		try {
			// The earlier thread is only interrupted. Its run method never checks for
			// interruption, so its result is still posted to mHandlerRemoveCart.
			if (mThreadRemoveCart != null) {
				mThreadRemoveCart.interrupt();
				mThreadRemoveCart = null;
			}
			mThreadRemoveCart = new Thread() {

				public void run() {

					APIResult<Integer> result = MemberSvc.RemoveCart(
							mAppContext, cartIds);
					Message msg = new Message();
					msg.obj = result;
					// The handler hides the progress dialog and reloads the cart on success.
					mHandlerRemoveCart.sendMessage(msg);
					super.run();
				}
			};

			mThreadRemoveCart.start();
		} catch (Exception e) {

			mThreadRemoveCart.interrupt();
			UIHelper.Toast(mAppContext, "删除购物车商品异常");
		}
	}

	/**
	 * 获取所有选中的明细ID字符串。
	 * 
	 * @return 所有选中的明细ID字符串。
	 */
	private String getCheckItemIds() {

		String allChkIds = "";
		boolean isFirstItem = true;
		// Every child of mLayoutOrders is a ShoppingCartGroup added by showData. Their id strings
		// are joined with commas, with no leading comma; for example, "3,5" and "8" give "3,5,8".
		int groupCount = mLayoutOrders.getChildCount();
		for (int i = 0; i < groupCount; i++) {

			ShoppingCartGroup cartGroup = (ShoppingCartGroup) mLayoutOrders
					.getChildAt(i);
			String checkIds = cartGroup.getCheckedIds();
			if (checkIds != "") {

				if (isFirstItem) {
					isFirstItem = false;
					allChkIds += checkIds;
				} else
					allChkIds += ("," + checkIds);
			}
		}
		return allChkIds;
	}

	private void UpdateConfirmBuyProducts() {

		// A fresh list is built from the current group views. Groups without products are left
		// out, so tag data matches what would be checked out.
		ArrayList<CartCompany> lstCart = new ArrayList<CartCompany>();
		int groupCount = mLayoutOrders.getChildCount();
		for (int i = 0; i < groupCount; i++) {

			ShoppingCartGroup cartGroup = (ShoppingCartGroup) mLayoutOrders
					.getChildAt(i);
			if (cartGroup != null && cartGroup.hasProducts()) {

				CartCompany cartCompany = new CartCompany();
				cartCompany.setCompanyId(cartGroup.getCompanyId());
				cartCompany.setCompanyName(cartGroup.getCompanyName());
				cartCompany.setLstProduct((cartGroup.getItems()));

				lstCart.add(cartCompany);
			}
		}

		// This replaces the fetched list that mHandlerData stored in tag data.
		this.mAppContext.setTagData(lstCart);
	}

	@Override
	protected void onDestroy() {
		// The dialog lives in the parent tab activity's window and is only hidden after each
		// request, so it is dismissed with this page.
		mProgressDialog.dismiss();
		super.onDestroy();
	}
}
