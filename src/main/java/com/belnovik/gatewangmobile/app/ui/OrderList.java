package com.belnovik.gatewangmobile.app.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.OrderSvc;
import com.belnovik.gatewangmobile.app.bean.PagedProductOrder;
import com.belnovik.gatewangmobile.app.bean.ProductOrderInfo;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshBase;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshScrollView;
import com.belnovik.gatewangmobile.app.widget.OrderListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/*
 * 订单列表
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class OrderList extends BaseActivity {

	// App
	private AppContext mAppContext = null;

	// 最后更新时间
	private Date mLastUpdateDate = null;
	private SimpleDateFormat mDateFormat = null;

	// 列表
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;
	private PullToRefreshBase.OnRefreshListener<ScrollView> mLsnPullRefresh = null;

	// 控件
	private ImageButton mBtnBack = null;
	private View.OnClickListener mListenerBack = null;
	private View.OnClickListener mLsnOrderItem = null;
	private LinearLayout mLayoutOrderList = null;
	private ProgressDialog mProgressDialog = null;
	private RadioGroup mRadioGroup = null;
	private RadioGroup.OnCheckedChangeListener mLsnRadioBtn = null;

	// 获取数据的线程
	private Thread mTrdGetOrderList = null;

	// 变量
	private int mOrderStatus = 0;
	private int mPageSize = 15;
	private int mPageIndex = 1;
	private int iTempPageIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_order_list);

		mAppContext = (AppContext) getApplicationContext();

		initView();
		InitUpdateDate();

		mOrderStatus = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reload every page loaded so far
		iTempPageIndex = mPageIndex;
		mLayoutOrderList.removeAllViews();
		// The loop starts at 1 so that the first result clears the layout in showOrderList before
		// later pages are appended.
		for (int i = 1; i <= iTempPageIndex; i++) {
			mPageIndex = i;
			// Page 1 interrupts the loads before it, the later pages keep the loads of the pages
			// above them, and each worker asks for its own page and shows it after the page above.
			getOrderListAsync(mOrderStatus);
		}
	}

	private void initView() {
		initListener();

		// 初始化PullRefreshView
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.order_list_scrollview);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mPullRefreshScrollView.setOnRefreshListener(mLsnPullRefresh);

		// 进度条
		mProgressDialog = new ProgressDialog(OrderList.this) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// This interrupts the loading thread, and with it the loads of the pages above
					// its page, so they drop their results.
					if (mTrdGetOrderList != null) {
						mTrdGetOrderList.interrupt();
					}
					UIHelper.Toast(mAppContext, "已经取消当前操作。");
					mPullRefreshScrollView.onRefreshComplete();
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		mProgressDialog.setMessage("加载数据中...");

		// 返回
		mBtnBack = (ImageButton) findViewById(R.id.order_list_back);
		mBtnBack.setOnClickListener(mListenerBack);

		// 订单列表
		mLayoutOrderList = (LinearLayout) findViewById(R.id.order_list_items);

		// 订单类型
		mRadioGroup = (RadioGroup) findViewById(R.id.order_list_radiogroup);
		mRadioGroup.setOnCheckedChangeListener(mLsnRadioBtn);
	}

	private void initListener() {
		// 返回监听器
		mListenerBack = new View.OnClickListener() {
			public void onClick(View v) {
				OrderList.this.finish();
			}
		};

		// 下拉刷新
		mLsnPullRefresh = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// A pull loads the next page and appends it, so the header gesture grows the list
				// rather than reloading it.
				mPageIndex++;
				getOrderListAsync(mOrderStatus);
			}
		};

		// 改变订单按状态筛选
		mLsnRadioBtn = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Changing the filter drops every loaded page and starts again from page 1 with
				// the new status.
				mLayoutOrderList.removeAllViews();
				mPageIndex = 1;
				switch (checkedId) {
				case R.id.order_list_tab_all:
					getOrderListAsync(0);
					break;
				case R.id.order_list_tab_paying:
					getOrderListAsync(1);
					break;
				case R.id.order_list_tab_receiving:
					getOrderListAsync(2);
					break;
				// An unknown tab id clears the list and resets the page but loads nothing.
				default:
					break;
				}
			}
		};

		// 进入订单详情
		mLsnOrderItem = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only OrderListItem views carry an order id, so other views passed in are
				// ignored.
				if (v instanceof OrderListItem) {
					OrderListItem item = (OrderListItem) v;
					Intent it = new Intent(OrderList.this,
							OrderDetail.class);
					it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					it.putExtra("ORDER_ID", item.getOrderId());
					startActivityForResult(it, 0x01);
				}
			}
		};
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 初始化最后更新时间
	private void InitUpdateDate() {
		mLastUpdateDate = new Date();
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	// 刷新更新时间
	private void RefreshUpdateDate() {
		// The header shows the time of the previous refresh, and only then records now as the next
		// "last" time.
		mPullRefreshScrollView.setSubHeaderText("上一次更新："
				+ mDateFormat.format(mLastUpdateDate));
		mLastUpdateDate = new Date();
	}

	// 异步加载订单
	private void getOrderListAsync(final int iOrderStatus) {
		mProgressDialog.show();
		mOrderStatus = iOrderStatus;
		final int iPageIndex = mPageIndex;

		try {
			// Only one load thread is tracked. A request for page 1 starts the list again and
			// interrupts the old one; an interrupted worker drops the result it fetched.
			if (mTrdGetOrderList != null && iPageIndex == 1) {
				mTrdGetOrderList.interrupt();
				mTrdGetOrderList = null;
			}

			// A later page keeps the load before it, and interrupting it interrupts that one too.
			final Thread trdPrePage = mTrdGetOrderList;
			mTrdGetOrderList = new Thread() {
				public void interrupt() {
					super.interrupt();
					if (trdPrePage != null) {
						trdPrePage.interrupt();
					}
				}

				public void run() {
					PagedProductOrder orders = null;
					// Any failure leaves orders null, and the handler still runs so the dialog
					// hides and the pull-to-refresh ends.
					try {
						// The worker asks for the status and page of the request it was started for.
						orders = OrderSvc.GetMyOrders(mAppContext,
								iOrderStatus, mPageSize, iPageIndex);
					} catch (Exception e) {
					}
					// The page is shown below the page above it, so it waits for that load to end.
					try {
						if (trdPrePage != null) {
							trdPrePage.join();
						}
					} catch (InterruptedException e) {
						return;
					}
					Message msg = new Message();
					msg.obj = orders;
					if (!isInterrupted()) {
						mHdrShowOrderList.sendMessage(msg);
					}
				}
			};

			mTrdGetOrderList.start();
		} catch (Exception e) {
			mTrdGetOrderList.interrupt();
			mProgressDialog.hide();
		}
	}

	// 填充订单
	private void showOrderList(PagedProductOrder orders) {
		mPullRefreshScrollView.onRefreshComplete();
		RefreshUpdateDate();

		// Page 1 replaces the list, and any later page is appended below it.
		if (mPageIndex == 1) {
			mLayoutOrderList.removeAllViews();
		}

		// orders is null when loading failed
		ArrayList<ProductOrderInfo> lstOrder = orders != null ? orders.getLstOrder() : null;
		OrderListItem item = null;
		if (lstOrder != null) {
			for (ProductOrderInfo order : lstOrder) {
				item = new OrderListItem(mAppContext);
				item.setOrderId(order.getId());
				item.setProductImg(order.getProductImgUrl());
				item.setProductName(order.getProductName());
				item.setPriceAndCount(order.getTotalPrice(), order.getQuantity());
				item.setOrderStatus(order.getStatus(), order.getStatusName());
				item.setOnClickListener(mLsnOrderItem);
				mLayoutOrderList.addView(item);
			}
		}
	}

	// 加载完成
	private Handler mHdrShowOrderList = new Handler() {
		// This runs on the UI thread, which is why the views are only touched here.
		public void handleMessage(Message msg) {
			mProgressDialog.hide();
			showOrderList((PagedProductOrder) msg.obj);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The dialog is only hidden after each load, so it is dismissed with the page.
		mProgressDialog.dismiss();
		super.onDestroy();
	}
}
