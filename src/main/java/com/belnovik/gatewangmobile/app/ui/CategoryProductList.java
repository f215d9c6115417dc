/*
 * Shows the products of category `catId` in a pull-to-refresh grid, loaded in pages of `pageSize`.
 * Each `onResume` rebuilds the page from page 1. There, `LoadProductLst` starts a worker that
 * stores the result in `pagedProduct` and signals `mHandleLoad`, which copies it into `lstProduct`
 * and binds a new adapter. Pulling the grid fetches the next page, and `mHandleRefresh` appends it
 * to the same list. The price and sale labels change `orderBy` and restart from page 1.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.adapter.GridViewCatProductAdapter;
import com.belnovik.gatewangmobile.app.api.ProductSvc;
import com.belnovik.gatewangmobile.app.bean.HomeProduct;
import com.belnovik.gatewangmobile.app.bean.PagedProduct;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshBase;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CategoryProductList extends BaseActivity {
	private PullToRefreshGridView mPTRGridView = null;
	private GridView mGridView = null;
	private GridViewCatProductAdapter mAdapter = null;
	private AppContext appContext = null;
	private long catId = 0;
	private ProgressDialog mProDialog = null;
	/**
	 * The adapter shares this list, so rows appended to it show up after a notify; `initPage`
	 * replaces it before each full load.
	 */
	private List<HomeProduct> lstProduct = new ArrayList<HomeProduct>();
	/**
	 * The load thread writes this and `LoadProduct` reads it on the UI thread after message 0.
	 */
	private PagedProduct pagedProduct = null;
	private ImageView imgBack = null;
	private int pageSize = 20;
	/**
	 * The last page loaded: a full load resets it to 1, and each successful pull raises it by one.
	 */
	private int pageIndex = 1;
	private String orderBy = "";
	private TextView mLblPrice = null;
	private TextView mLblSale = null;
	private boolean mPriceDesc = false;
	private boolean mSaleDesc = false;
	private Date mLastUpdateDate = null;
	private SimpleDateFormat mDateFormat = null;
	private android.widget.AdapterView.OnItemClickListener mListenerProductItem = null;
	private Thread mThreadRefresh = null;
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_category_product_list);
		mLastUpdateDate = new Date();
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so returning from a product detail reloads page 1 and
		// discards any pages added by pulling.
		initPage();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is stored so that the `getIntent` call in `initPage`, which runs on the
		// following resume, reads the new `catId`.
		this.setIntent(intent);
	}

	private void initPage() {
		initListener();
		appContext = (AppContext) getApplication();
		mPTRGridView = (PullToRefreshGridView) findViewById(R.id.ptr_gridview_category_product_list);
		mGridView = mPTRGridView.getRefreshableView();
		mGridView.setOnItemClickListener(mListenerProductItem);
		mGridView.setBackgroundColor(Color.WHITE);
		// With no `catId` extra, 0 is used.
		catId = getIntent().getLongExtra("catId", 0);
		imgBack = (ImageView) findViewById(R.id.img_category_product_list_back);
		imgBack.setOnClickListener(backClick);
		lstProduct = new ArrayList<HomeProduct>();
		pageIndex =1;
		try {
			LoadProductLst();
			mLastUpdateDate = new Date();
			RefreshUpdateDate();
			mPTRGridView.setOnRefreshListener(ptrGridViewRefresh);
			mLblPrice = (TextView) findViewById(R.id.category_product_list_tv_price);
			mLblSale = (TextView) findViewById(R.id.category_product_list_tv_sale);
			addSortClickListener();
			
		} catch (Exception ex) {
			if (ex!=null) {
				Log.e("CategoryProductListInitPage",ex.getMessage());
			}
		}
	}

	private void initListener() {
		mListenerProductItem = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// This relies on each cell's tag being a `GridViewCatProductAdapter.ListItemView`
				// that carries the product and company ids.
				GridViewCatProductAdapter.ListItemView item = (GridViewCatProductAdapter.ListItemView) arg1.getTag();
				UIHelper.showProductDetail(CategoryProductList.this,
						item.ProductId, item.CompanyId);
			}
		};
	}
	
	private void LoadProductLst() {
		// A new dialog is shown for every full load; `mHandleLoad` closes it once the page is
		// bound.
		mProDialog = ProgressDialog.show(this, "", "正在加载数据...");
		// 销毁线程
		if (mThreadLoadProduct != null) {
			mThreadLoadProduct.interrupt();
			mThreadLoadProduct = null;
		}
		// A pull still loading belongs to the list that this load replaces: it is stopped, its page
		// is not added, and the header is let go so that the new list can be pulled.
		if (mThreadRefresh != null) {
			mThreadRefresh.interrupt();
			mThreadRefresh = null;
			mHandleRefresh.removeMessages(0);
			mPTRGridView.onRefreshComplete();
		}
		mThreadLoadProduct = new Thread() {
			@Override
			public void run() {
				// The request uses the current `orderBy`, `catId`, `pageSize` and `pageIndex`, so
				// sort clicks must set `orderBy` and reset `pageIndex` before calling this.
				pagedProduct = ProductSvc.search(appContext, "",
						orderBy, catId, pageSize, pageIndex);
				mHandleLoad.sendEmptyMessage(0);
			}
		};
		mThreadLoadProduct.start();
	}
	
	
	/**
	 * Sale sorting has a single descending state, while price sorting alternates; clicking price
	 * also clears the sale state so that sale can be chosen again.
	 */
	private void addSortClickListener() {

		mLblSale.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mLblPrice.setBackgroundResource(R.drawable.order_tab_bg);
				// A second sale click while already sorted by sale does nothing, which avoids
				// reloading the same order.
				if (!mSaleDesc) {
					v.setBackgroundResource(R.drawable.bg_sort_desc);
					mSaleDesc = !mSaleDesc;
					orderBy = "Sv_do";
					pageIndex =1;
					LoadProductLst();
				}
			}
		});

		mLblPrice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSaleDesc = false;
				mLblSale.setBackgroundResource(R.drawable.order_tab_bg);
				if (mPriceDesc) {
					v.setBackgroundResource(R.drawable.bg_sort_desc);
					orderBy = "Pr_do";
				} else {
					v.setBackgroundResource(R.drawable.bg_sort_asc);
					orderBy = "Pr_up";
				}
				// The flag flips after each click. On the first click it is false, so `"Pr_up"`
				// with the ascending background is used and the flag becomes true; the second
				// click then uses `"Pr_do"`.
				mPriceDesc = !mPriceDesc ? true : false;
				pageIndex =1;
				LoadProductLst();
			}
		});
	}

	private PullToRefreshBase.OnRefreshListener ptrGridViewRefresh = new PullToRefreshBase.OnRefreshListener() {
		public void onRefresh(PullToRefreshBase refreshView) {
			// 销毁线程
			if (mThreadRefresh != null) {
				mThreadRefresh.interrupt();
				mThreadRefresh = null;
			}
			// Loads the next page: from page 1 the first pull fetches page 2. The page is handed
			// to mHandleRefresh, which appends it to lstProduct and moves pageIndex up by one.
			mThreadRefresh = new Thread() {
				@Override
				public void run() {
					PagedProduct paged = ProductSvc.search(appContext,
							"", orderBy, catId, pageSize, pageIndex+1);
					// A worker interrupted by a newer pull or a full reload posts nothing, so its
					// page is never appended.
					if (!isInterrupted())
						mHandleRefresh.obtainMessage(0, paged).sendToTarget();
				}
			};
			mThreadRefresh.start();
		}
	};
	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandleRefresh = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// The adapter shares lstProduct, so the rows appended here, on the UI thread, show
				// up after this notify; a failed load brings no list and keeps the page index.
				PagedProduct paged = (PagedProduct) msg.obj;
				if(paged.getLstProduct() != null){
					pageIndex=pageIndex+1;
					for(HomeProduct pro: paged.getLstProduct()){
						lstProduct.add(pro);
					}
				}
				// Notifying the adapter, ending the refresh and stamping the header happen even
				// when no list came back, so the pull header is always released.
				mAdapter.notifyDataSetChanged();
				mPTRGridView.onRefreshComplete();
				RefreshUpdateDate();
			default:
				break;
			}
		}
	};

	private View.OnClickListener backClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	private Thread mThreadLoadProduct = null;
	@SuppressLint("HandlerLeak")
	private Handler mHandleLoad = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// The page is bound before the dialog is dismissed.
					LoadProduct();
					mProDialog.dismiss();
					break;
				}
			} catch (Exception ex) {
				Log.e("CategoryProductListmHandleLoad", ex.getMessage());
			}
		}
	};
	
	@SuppressLint("ResourceAsColor")
	private void LoadProduct() {
		try {
				// The list is emptied in place rather than replaced, so any adapter still holding
				// it stays consistent.
				lstProduct.clear();
				// A failed load brings no list: the grid is then shown empty.
				if(pagedProduct.getLstProduct() != null){
					for(HomeProduct pro: pagedProduct.getLstProduct()){
						lstProduct.add(pro);
					}
				}
				// The adapter is given the window width, so a new one is built on each full load.
				mAdapter = new GridViewCatProductAdapter(appContext,
						lstProduct, R.layout.uc_product_list_item, GetWindowWidth());
				mGridView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void RefreshUpdateDate() {
		// The header shows the stored time, and then the stored time is set to now. For example,
		// after a load at 10:00 and a pull at 10:05, the pull's header shows 10:00.
		mPTRGridView.setSubHeaderText("上一次更新：" + mDateFormat.format(mLastUpdateDate));
		mLastUpdateDate = new Date();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	



}
