/*
 * Shows the member's hotel orders as a paged list filtered by status. getOrderListAsync fetches
 * one page on a worker thread and passes it, with its page number, to mHdrShowOrderList;
 * showOrderList replaces the list for page 1 and appends later pages. onResume reloads page 1 for
 * the current status, including on first start. The status tabs restart at page 1 with a new
 * status, and pulling the scroll view requests the next page. Tapping an order opens its detail
 * page, and coming back reloads the list through onResume.
 */
package com.belnovik.gatewangmobile.app.ui.hotel;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.belnovik.gatewangmobile.app.api.HotelOrderSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.HotelOrderInfo;
import com.belnovik.gatewangmobile.app.bean.PagedHotelOrder;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshBase;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshScrollView;
import com.belnovik.gatewangmobile.app.ui.BaseActivity;
import com.belnovik.gatewangmobile.app.widget.HotelOrderListItem;

/*
 * 酒店订单列表
 */
public class HotelOrderList extends BaseActivity {

	// 订单状态——全部
	private static final int STATUS_ALL = 0;
	// 订单状态——待支付
	private static final int STATUS_UNPAY = 1;
	// 订单状态——待评论
	private static final int STATUS_UNCOMMENT = 5;

	private AppContext mAppContext = null;

	// 列表
	private PullToRefreshScrollView mPullRefreshScrollView = null;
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
	private int mOrderStatus = STATUS_ALL;
	/**
	 * Five orders per request; page numbers start at 1.
	 */
	private int mPageSize = 5;
	private int mPageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_hotel_order_list);

		// 列表项把Context转为AppContext，所以用Application
		mAppContext = (AppContext) getApplicationContext();

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 从详情、支付返回时重新加载第一页
		mPageIndex = 1;
		// This is also the first load, because onCreate fetches nothing itself.
		getOrderListAsync(mOrderStatus);
	}

	private void initView() {
		initListener();

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.hotel_order_list_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(mLsnPullRefresh);

		mProgressDialog = new ProgressDialog(HotelOrderList.this);
		mProgressDialog.setMessage("加载数据中...");

		mBtnBack = (ImageButton) findViewById(R.id.hotel_order_list_back);
		mBtnBack.setOnClickListener(mListenerBack);

		mLayoutOrderList = (LinearLayout) findViewById(R.id.hotel_order_list_items);

		mRadioGroup = (RadioGroup) findViewById(R.id.hotel_order_list_radiogroup);
		// The tab is checked before the listener is attached, so this initial check does not start
		// a second load alongside onResume's.
		mRadioGroup.check(R.id.hotel_order_list_tab_all);
		mRadioGroup.setOnCheckedChangeListener(mLsnRadioBtn);
	}

	private void initListener() {
		// 返回
		mListenerBack = new View.OnClickListener() {
			public void onClick(View v) {
				HotelOrderList.this.finish();
			}
		};

		// 下拉加载下一页
		mLsnPullRefresh = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Example: after page 1, successive pulls request pages 2, 3 and so on, each
				// appended below the rows already shown.
				mPageIndex++;
				getOrderListAsync(mOrderStatus);
			}
		};

		// 按状态筛选
		mLsnRadioBtn = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A status change always starts over at page 1, so showOrderList replaces the rows
				// instead of appending.
				mPageIndex = 1;
				switch (checkedId) {
				case R.id.hotel_order_list_tab_all:
					getOrderListAsync(STATUS_ALL);
					break;
				case R.id.hotel_order_list_tab_unpay:
					getOrderListAsync(STATUS_UNPAY);
					break;
				case R.id.hotel_order_list_tab_uncomment:
					getOrderListAsync(STATUS_UNCOMMENT);
					break;
				}
			}
		};

		// 订单详情
		mLsnOrderItem = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HotelOrderListItem item = (HotelOrderListItem) v;
				Intent it = new Intent(HotelOrderList.this, HotelOrderDetail.class);
				it.putExtra("ORDER_ID", item.getOrderId());
				// Coming back from the detail page runs onResume, which reloads page 1.
				startActivityForResult(it, 0x01);
			}
		};
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		// Back finishes the page and still passes the key on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	// 异步加载订单
	private void getOrderListAsync(int iOrderStatus) {
		mProgressDialog.show();
		// Stored so later pulls and onResume reuse the active filter; the worker thread reads this
		// field when it runs.
		mOrderStatus = iOrderStatus;

		try {
			// Any loader still referenced is interrupted and replaced before a new one is created.
			if (mTrdGetOrderList != null) {
				mTrdGetOrderList.interrupt();
				mTrdGetOrderList = null;
			}

			// The page number is captured here, so the result carries the page it was requested
			// for even if mPageIndex changes later.
			final int iPageIndex = mPageIndex;
			mTrdGetOrderList = new Thread() {
				public void run() {
					APIResult<PagedHotelOrder> result = new APIResult<PagedHotelOrder>();
					try {
						result = HotelOrderSvc.GetList(mAppContext, mOrderStatus, iPageIndex, mPageSize);
					} catch (Exception e) {
						// Any exception becomes code 1, which the handler reports with a failure
						// toast.
						result.setCode(1);
					}
					Message msg = new Message();
					msg.obj = result;
					// arg1 tells showOrderList whether to replace the rows (page 1) or append to
					// them.
					msg.arg1 = iPageIndex;
					mHdrShowOrderList.sendMessage(msg);
				}
			};
			mTrdGetOrderList.start();
		} catch (Exception e) {
			mProgressDialog.hide();
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	// 填充订单
	private void showOrderList(PagedHotelOrder orders, int iPageIndex) {
		// 第一页替换列表，以后的页追加在后面
		if (iPageIndex == 1) {
			mLayoutOrderList.removeAllViews();
		}

		// A null page or order list adds nothing, so an empty page 1 leaves the list blank.
		if (orders != null && orders.getLstOrder() != null) {
			for (HotelOrderInfo order : orders.getLstOrder()) {
				HotelOrderListItem item = new HotelOrderListItem(mAppContext);
				item.setOrder(order);
				item.setOnClickListener(mLsnOrderItem);
				mLayoutOrderList.addView(item);
			}
		}
	}

	// 加载完成
	private Handler mHdrShowOrderList = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			mProgressDialog.hide();
			// Both indicators are cleared on success and on failure, so neither the spinner nor
			// the pull header stays visible.
			mPullRefreshScrollView.onRefreshComplete();

			APIResult<PagedHotelOrder> result = (APIResult<PagedHotelOrder>) msg.obj;
			if (result.getCode() == 0) {
				showOrderList(result.getData(), msg.arg1);
			} else {
				UIHelper.Toast(mAppContext, "获取酒店订单失败：" + result.getMsg());
			}
		}
	};
}
