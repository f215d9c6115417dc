/*
 * Shows the top-selling products as a numbered horizontal row that can be refreshed by pulling.
 * getProductListAsync runs at creation and on each pull, interrupts the previous loader thread,
 * and starts a new one that fills mLstProduct from ProductSvc. mHandlerData then runs on the UI
 * thread: it hides the loading view and ends the refresh in every case, toasts on failure, and
 * otherwise rebuilds the row. Each item opens the product detail for its own product and company
 * id.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.ProductSvc;
import com.belnovik.gatewangmobile.app.bean.HomeProduct;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshBase;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshHorizontalScrollView;
import com.belnovik.gatewangmobile.app.widget.BestSaleListItem;

import java.util.List;

/*
 * 热销排行榜
 */

public class BestSale extends BaseActivity {

	private AppContext mAppContext = null;
	
	private LinearLayout mLayoutProductList = null;
	private LinearLayout mLayoutLoading = null;
	
	private ImageView mBtnBack = null;
	
	/**
	 * Written by the loader thread just before it sends message 0, and read only by the handler
	 * for that message.
	 */
	private List<HomeProduct> mLstProduct = null;
	private PullToRefreshHorizontalScrollView mHorizontalScrollView = null;
	private HorizontalScrollView mScrollView = null;
	private OnRefreshListener mListenerPull = null;
	private OnClickListener mListenerBack = null;
	
	/**
	 * Holds the most recent loader, so a new pull can interrupt the one before it.
	 */
	private Thread mThreadGetData = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_best_sale);
		
		mAppContext = (AppContext)getApplicationContext();
		
		initView();
		getProductListAsync();
	}
	
	private void initView(){
		initListener();
		mHorizontalScrollView = (PullToRefreshHorizontalScrollView) findViewById(R.id.best_sale_pull_refresh);
		mHorizontalScrollView.setOnRefreshListener(mListenerPull);
		mScrollView = mHorizontalScrollView.getRefreshableView();
		mLayoutLoading = (LinearLayout) findViewById(R.id.best_sale_loading);
		mLayoutProductList = (LinearLayout) findViewById(R.id.best_sale_products);
		mBtnBack = (ImageView) findViewById(R.id.img_top10_back);
		mBtnBack.setOnClickListener(mListenerBack);
	}
	
	private void initListener(){
		mListenerBack = new OnClickListener() {
			@Override
			public void onClick(View v) {
				BestSale.this.finish();
			}
		};
		mListenerPull = new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				getProductListAsync();
			}
		};
	}
	
	private void getProductListAsync(){
		try{
			// The earlier thread is interrupted before the new one starts; the handler still
			// handles whatever message it later sends.
			if(mThreadGetData!=null){
				mThreadGetData.interrupt();
				mThreadGetData = null;
			}
			
			mThreadGetData = new Thread(){
				public void run(){
					try{
						mLstProduct = ProductSvc.getSalesTopList(mAppContext);
						mHandlerData.sendEmptyMessage(0);
					}catch(Exception e){
						// Message 1 ends the loading view and refresh state and tells the user.
						mHandlerData.sendEmptyMessage(1);
					}
				};
			};
			mThreadGetData.start();
		}catch(Exception e){
			mThreadGetData.interrupt();
		}
	}
	
	private Handler mHandlerData = new Handler(){
		
		public void handleMessage(Message msg) {
			// Runs for both outcomes, so a failed load also clears the spinner and the pull state.
			mLayoutLoading.setVisibility(View.GONE);
			mHorizontalScrollView.onRefreshComplete();
			if (msg.what == 1) {
				UIHelper.Toast(mAppContext, "加载数据失败！");
				return;
			}
			// Old items are removed first, so a refresh replaces the row instead of adding to it.
			mLayoutProductList.removeAllViews();
			for (int i=0;i<mLstProduct.size();i++) {
				HomeProduct product = mLstProduct.get(i);
				BestSaleListItem item = new BestSaleListItem(BestSale.this, mAppContext.getBmpManager());
				// Ranks start at 1, so the first product is shown as number 1.
				item.setIndex(i+1);
				item.setImage(product.getImgUrl());
				item.setName(product.getName());
				// The score shown is derived from the product price by the application context, so
				// it follows any price change.
				item.setScore(mAppContext.GetScore(product.getPrice()));
				item.setPrice(product.getPrice());
				item.setProductId(product.getId());
				item.setCompanyId(product.getCompanyId());
				// The click reads the ids back from the clicked item itself, so each item opens
				// its own product without keeping the loop index.
				item.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						BestSaleListItem item = (BestSaleListItem)v;
						UIHelper.showProductDetail(
								BestSale.this, 
								item.getProductId(), 
								item.getCompanyId());
					}
				});
				mLayoutProductList.addView(item);
			}
		}
	};
}
