/*
 * Shows the cart as an order, grouped by company, with a delivery address, a freight choice per
 * product and a running total, and submits it. onCreate takes the cart and starts a background
 * fetch of the default address. Its handler shows either the address or the add-address panel and
 * then calls showOrder. showOrder builds one OrderConfirmGroup per company, sums their totals and
 * starts a single carry-mode fetch for all product IDs; that handler then applies each product's
 * carry mode. Submitting reads an OrderModel back out of the group views, posts it on a thread,
 * and on success opens OrderPay. A changed address comes back through onTabActivityResult, which
 * rebuilds the groups.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.api.OrderSvc;
import com.belnovik.gatewangmobile.app.api.ProductSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.CartCompany;
import com.belnovik.gatewangmobile.app.bean.MemAddr;
import com.belnovik.gatewangmobile.app.bean.OrderCompany;
import com.belnovik.gatewangmobile.app.bean.OrderModel;
import com.belnovik.gatewangmobile.app.bean.OrderProduct;
import com.belnovik.gatewangmobile.app.bean.ProCarryMode;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.widget.CustomToast;
import com.belnovik.gatewangmobile.app.widget.OrderConfirmGroup;
import com.belnovik.gatewangmobile.app.widget.OrderConfirmGroupItem;

import java.util.ArrayList;

public class OrderConfirm extends BaseActivity implements
		OnTabActivityResultListener {
	private AppContext mAppContext;
	private ImageButton mBtnBack = null;
	private TextView mTvTotalPrice = null;
	private Button mBtnSubmit = null;
	private LinearLayout mLayoutModifyAddress = null;
	private RelativeLayout mLayoutAddAddress = null;
	private Button mBtnAddAddress = null;
	private LinearLayout mLayoutAddressInfo = null;
	private LinearLayout mLayoutProducts = null;
	private TextView mTvLocation = null;
	private TextView mTvAddress = null;
	private TextView mTvContact = null;
	private View.OnClickListener mLsnBack = null;
	private View.OnClickListener mLsnSubmit = null;
	private View.OnClickListener mLsnModifyAddress = null;
	private View.OnClickListener mLsnAddress = null;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Owner of the progress dialog and the activity that starts the address page, so it is the one
	 * that receives that page's result.
	 */
	private TabGroupActivity mParentActivity = null;
	/**
	 * Written on the address thread; null when the member has no default address, which makes the
	 * handler show the add-address panel.
	 */
	private MemAddr mAddrDefault = null;
	private Thread mTrdSubmitOrder = null;
	private ArrayList<CartCompany> mLstCart = null;
	/**
	 * Sum of every group's total. It is set from scratch in showOrder and afterwards only moved by
	 * the differences that the groups report.
	 */
	private double mTotalPrice = 0;
	/**
	 * Written on the carry-mode thread and read by the handler after its message. Stays null until
	 * the first answer arrives, or when the service returns none.
	 */
	private ArrayList<ProCarryMode> mLstCarryMode = null;
	/**
	 * Stays 0 until a default address is found or one is picked. It is sent with the order and
	 * passed to freight computation.
	 */
	private long mAddrId = 0;
	/**
	 * On code 0 the returned data is passed to OrderPay as "Codes" and this page finishes, so it
	 * leaves the stack. Any other code shows the server's message and keeps the page open so the
	 * user can submit again.
	 */
	private Handler mHdrSubmitOrder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.hide();
			APIResult<String> result = (APIResult<String>) msg.obj;
			if (result.getCode() == 0) {
				Intent intent = new Intent(OrderConfirm.this, OrderPay.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("Codes", result.getData());
				startActivity(intent);
				OrderConfirm.this.finish();
			} else {
				UIHelper.Toast(mAppContext, "确认订单失败：" + result.getMsg(), CustomToast.MSG_TYPE_ERROR);
			}
		}
	};
	private Thread mTrdGetAddress = null;
	private Handler mHdrLoadAddress = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Only message 0, sent by getAddressAsync, is handled. An exception while filling
				// the views is logged rather than thrown.
				switch (msg.what) {
				case 0:
					if (mAddrDefault != null) {
						mLayoutAddAddress.setVisibility(View.GONE);
						mTvAddress.setText(mAddrDefault.getAddress());
						mTvContact.setText(mAddrDefault.getContactAndPhone());
						mTvLocation.setText(mAddrDefault.getLocation());
						mLayoutAddressInfo.setVisibility(View.VISIBLE);
					} else {
						mLayoutAddressInfo.setVisibility(View.GONE);
						mLayoutAddAddress.setVisibility(View.VISIBLE);
					}
					// Freight is computed for mAddrId, so the products load once the address is known.
					showOrder();
					break;
				}
			} catch (Exception ex) {
				Log.e("AddressSelectHandleLoad", ex.toString());
			}
		}
	};
	private Thread mTrdGetProCarryModes = null;
	private Handler mHdrCarryMode = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.hide();
			showOrderDelivery();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_order_confirm);
		mAppContext = (AppContext) getApplication();
		// The page must run inside a TabGroupActivity, or this cast throws.
		mParentActivity = (TabGroupActivity) getParent();
		// The cart is handed over through the application's tag data, not through the intent. It
		// must be set before this page opens, because showOrder walks it once the address is known.
		mLstCart = (ArrayList<CartCompany>) mAppContext.getTagData();
		initView();
		getAddressAsync();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// 添加事件
		initListener();

		// 初始化滚动进度条
		mProgressDialog = new ProgressDialog(mParentActivity);
		// The dialog is built once and reused: each background call shows it and each handler
		// hides it.
		mProgressDialog.setMessage("正在处理数据...");

		mBtnBack = (ImageButton) findViewById(R.id.order_confirm_back);
		mBtnBack.setOnClickListener(mLsnBack);
		mTvTotalPrice = (TextView) findViewById(R.id.order_confirm_total_price);
		mBtnSubmit = (Button) findViewById(R.id.order_confirm_submit);
		mBtnSubmit.setOnClickListener(mLsnSubmit);
		mLayoutModifyAddress = (LinearLayout) findViewById(R.id.order_confirm_modify_addr);
		mLayoutModifyAddress.setOnClickListener(mLsnModifyAddress);
		mTvAddress = (TextView) findViewById(R.id.order_confirm_tv_address);
		mTvContact = (TextView) findViewById(R.id.order_confirm_tv_contact);
		mTvLocation = (TextView) findViewById(R.id.order_confirm_tv_location);
		mLayoutAddAddress = (RelativeLayout) findViewById(R.id.order_confirm_add_address_container);
		mBtnAddAddress = (Button) findViewById(R.id.order_confirm_add_address);
		mBtnAddAddress.setOnClickListener(mLsnAddress);
		mLayoutAddressInfo = (LinearLayout) findViewById(R.id.order_confirm_address_info);
		mLayoutProducts = (LinearLayout) findViewById(R.id.order_confirm_products);
	}

	/**
	 * 初始化事件
	 */
	private void initListener() {
		mLsnBack = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderConfirm.this.finish();
			}
		};
		mLsnSubmit = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitOrderAsync();
			}
		};
		mLsnModifyAddress = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChangeAddressPage();
			}
		};
		mLsnAddress = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showChangeAddressPage();
			}
		};
	}

	/***
	 * 显示修改收货地址页面
	 */
	private void showChangeAddressPage() {
		Intent intent = new Intent(mParentActivity, AddressSelect.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The address the order goes to is sent, 0 when there is none yet.
		intent.putExtra(AddressSelect.EXTRA_STRING_AddrID, mAddrId);// 传递地址ID
		// The request code 1 is what onTabActivityResult checks before it reads the chosen
		// address.
		mParentActivity.startActivityForResult(intent, 1);
	}

	/***
	 * 异步方式提交订单
	 */
	private void submitOrderAsync() {
		mProgressDialog.show();
		// The model is read from the product views on the UI thread at submit time, so it carries
		// the latest carry modes, quantities and remarks.
		final OrderModel orderModel = getOrderModel();
		try {
			// Any earlier submit thread is interrupted and replaced, so the field always refers to
			// the latest submit.
			if (mTrdSubmitOrder != null) {
				mTrdSubmitOrder.interrupt();
				mTrdSubmitOrder = null;
			}
			mTrdSubmitOrder = new Thread() {
				public void run() {
					APIResult<String> result = OrderSvc.ConfirmOrder(mAppContext,
							orderModel);
					// The result goes to mHdrSubmitOrder, so the views are only touched on the
					// main thread.
					Message msg = new Message();
					msg.obj = result;
					mHdrSubmitOrder.sendMessage(msg);
				}
			};
			mTrdSubmitOrder.start();
		} catch (Exception ex) {
			mProgressDialog.hide();
			mTrdSubmitOrder.interrupt();
			Log.e("OrderConfirm", ex.toString());
		}
	}

	/***
	 * 监听Back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page, and the key is still passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 异步方式获取收货地址新
	 */
	private void getAddressAsync() {
		try {
			if (mTrdGetAddress != null) {
				mTrdGetAddress.interrupt();
				mTrdGetAddress = null;
			}
			mTrdGetAddress = new Thread() {
				public void run() {
					// mAddrDefault and mAddrId are set on this thread before message 0 is sent, so
					// the handler sees both.
					mAddrDefault = MemberSvc.GetMemAddrDefault(mAppContext);
					if (mAddrDefault != null) {
						mAddrId = mAddrDefault.getId();
					}
					mHdrLoadAddress.sendEmptyMessage(0);
				}
			};
			mTrdGetAddress.start();
		} catch (Exception e) {
			mTrdGetAddress.interrupt();
		}
	}

	/***
	 * 在页面加载订单信息
	 */
	private void showOrder() {
		// The old groups are removed and the total reset first, so a rebuild after an address
		// change neither doubles the rows nor the sum.
		mLayoutProducts.removeAllViews();
		String strProductIds = "";
		mTotalPrice = 0;
		// Example: two companies whose groups total 30 and 20 give mTotalPrice 50. Their product
		// IDs "3,5" and "8" are joined into "3,5,8".
		for (CartCompany cart : mLstCart) {
			final OrderConfirmGroup orders = new OrderConfirmGroup(mAppContext,
					mAppContext.getBmpManager(), this.getParent());
			orders.setCompanyId(cart.getCompanyId());
			orders.setCompanyName(cart.getCompanyName());
			orders.addItems(cart.getLstProduct());
			orders.setOnTotalPriceChangedListener(new OrderConfirmGroup.OnTotalPriceChangedListener() {
				@Override
				public void onChanged(double diffPrice) {
					// A group reports only the change in its total, so the sum is adjusted by that
					// amount instead of being rebuilt; a group that an address change has replaced
					// no longer counts.
					if (orders.getParent() == mLayoutProducts) {
						mTotalPrice += diffPrice;
						refreshTotalPrice();
					}
				}
			});
			mTotalPrice += orders.getTotalPrice();
			if (strProductIds == "")
				strProductIds += orders.getProductIds();
			else
				strProductIds += "," + orders.getProductIds();
			mLayoutProducts.addView(orders);
		}
		// The carry modes for every product in the cart are fetched in one call. The items show no
		// freight until mHdrCarryMode applies them.
		getProCarryModesAsync(strProductIds);
		refreshTotalPrice();
	}

	/***
	 * 刷新合计金额
	 */
	private void refreshTotalPrice() {
		// 格式化合计金额
		String strFormat = getString(R.string.order_confirm_group_total_price);
		// The resource string is a format pattern that takes mTotalPrice as a double, and its
		// result is rendered as HTML.
		mTvTotalPrice.setText(Html.fromHtml(String.format(strFormat,
				mTotalPrice)));
	}

	/***
	 * 异步方式获取商品运输方式
	 */
	private void getProCarryModesAsync(final String strProductIds) {
		// The dialog stays up until mHdrCarryMode hides it.
		mProgressDialog.show();
		try {
			mTrdGetProCarryModes = new Thread() {
				public void run() {
					mLstCarryMode = ProductSvc.getProCarryModes(mAppContext,
							strProductIds);
					mHdrCarryMode.sendEmptyMessage(0);
				}
			};
			mTrdGetProCarryModes.start();
		} catch (Exception ex) {
			mTrdGetProCarryModes.interrupt();
			Log.e("OrderConfirm", ex.toString());
		}
	}

	/***
	 * 获取运输方式成功
	 */
	private void showOrderDelivery() {
		// This walks the groups now on screen. After a rebuild, these are the new groups, not the
		// ones that existed when the fetch began.
		int groupCount = mLayoutProducts.getChildCount();
		for (int i = 0; i < groupCount; i++) {
			OrderConfirmGroup group = (OrderConfirmGroup) mLayoutProducts
					.getChildAt(i);
			ArrayList<OrderConfirmGroupItem> lstItem = group.getItems();
			for (OrderConfirmGroupItem item : lstItem)
				showProductDelivery(item);
		}
	}

	/***
	 * 显示商品运输方式
	 */
	private void showProductDelivery(OrderConfirmGroupItem item) {
		long productId = item.getProductId();
		// When the list is null the items are left unchanged, with no carry mode applied.
		if (mLstCarryMode != null) {
			for (ProCarryMode carryMode : mLstCarryMode) {
				// 获取到商品ID相同的运费
				if (carryMode.getProductId() == productId) {
					// 运费支付方式不需要计算运费
					if (carryMode.getFreightPaymentType() != 2) {
						item.setDeliveryName(carryMode
								.getFreightPaymentTypeName());
						item.setCarryMode(0);
						item.setCarryModeArrowVisible(View.GONE);
					} else {
						// 计算运费
						item.computeFreight(mAddrId,
								carryMode.getDictCarryMode(), mAppContext,
								this.getParent());
					}
					// The first carry mode that matches the product is used, and any later match
					// is ignored.
					break;
				}
			}
		}
	}

	/**
	 * 获取Model对象
	 */
	private OrderModel getOrderModel() {
		// One OrderCompany is made per group in screen order, each holding its products' carry
		// mode, ID and quantity. Example: groups with 3 and 1 items give two companies with 3 and
		// 1 products, and the order is sent to mAddrId.
		OrderModel orderModel = new OrderModel();
		ArrayList<OrderCompany> lstCompany = new ArrayList<OrderCompany>();
		int groupCount = mLayoutProducts.getChildCount();
		for (int i = 0; i < groupCount; i++) {
			OrderConfirmGroup group = (OrderConfirmGroup) mLayoutProducts
					.getChildAt(i);
			ArrayList<OrderProduct> lstProduct = new ArrayList<OrderProduct>();
			ArrayList<OrderConfirmGroupItem> lstItem = group.getItems();
			for (OrderConfirmGroupItem item : lstItem) {
				OrderProduct product = new OrderProduct();
				product.setCarryMode(item.getCarryMode());
				product.setProductId(item.getProductId());
				product.setQuantity(item.getQuantity());
				lstProduct.add(product);
			}
			OrderCompany orderCompany = new OrderCompany();
			orderCompany.setCompanyId(group.getCompanyId());
			orderCompany.setRemark(group.getRemark());
			orderCompany.setLstProduct(lstProduct);
			lstCompany.add(orderCompany);
		}
		orderModel.setAddrId(mAddrId);
		orderModel.setLstOrderCompany(lstCompany);
		return orderModel;
	}

	@Override
	protected void onDestroy() {
		// The dialog lives in the parent tab activity's window, which outlives this page.
		mProgressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == 1) {
			// When no default address existed, the add-address panel was showing, so it is swapped
			// for the address details.
			if (mAddrDefault == null) {
				mLayoutAddAddress.setVisibility(View.GONE);
				mLayoutAddressInfo.setVisibility(View.VISIBLE);
			}
			// The new address ID replaces mAddrId, which getOrderModel sends with the order and
			// showProductDelivery uses to compute freight; showOrder then rebuilds the groups so
			// freight is worked out again for this address.
			mAddrId = data.getLongExtra(AddressSelect.EXTRA_STRING_AddrID, 0);
			mTvAddress.setText(data.getStringExtra(AddressSelect.EXTRA_STRING_Address));
			mTvContact.setText(data.getStringExtra(AddressSelect.EXTRA_STRING_ContactAndPhone));
			mTvLocation.setText(data.getStringExtra(AddressSelect.EXTRA_STRING_Location));
			// Rebuilding also starts a fresh carry-mode fetch, which shows the progress dialog
			// again.
			showOrder();
		}
	}
}
