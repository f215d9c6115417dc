/*
 * Loads the child categories of the parent id `Pid` on a worker thread and shows them in a grid.
 * The worker stores the list in `lstCat` and posts message 0. `mHandler` then builds the adapter
 * on the UI thread and closes the progress dialog. Tapping a cell opens `CategoryProductList` for
 * that category. When a tab group hosts this activity, the product list starts as a child of that
 * group; otherwise it starts as a normal activity.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.adapter.GridViewCategoryAdapter;
import com.belnovik.gatewangmobile.app.bean.Category;

import java.util.ArrayList;

public class CategoryList extends BaseActivity {
	private AppContext mAppContext = null;
	private TabGroupActivity mParentActivity = null;
	private GridView mGridView = null;
	private GridViewCategoryAdapter mAdapter = null;
	private long Pid = 0;
	/**
	 * The worker thread writes this and the UI thread reads it; it stays null until the first load
	 * finishes, so it must only be read after message 0.
	 */
	private ArrayList<Category> lstCat = null;
	private ProgressDialog mProgressDialog = null;
	private Thread mThreadLoadCategory = null;
	private AdapterView.OnItemClickListener mListenerItem = null;

	/**
	 * Message 0 comes only from the loader thread, after `lstCat` has been assigned; the grid is
	 * filled before the dialog is closed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showCategoryList();
				mProgressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_category_list);
		 mAppContext = (AppContext)getApplication();
		// The parent is the TabGroupActivity when hosted in one (TabClassify), and null when opened
		// alone by UIHelper.showCategoryPage.
		mParentActivity = (TabGroupActivity) getParent();
		// UIHelper.showCategoryPage passes the parent category; TabClassify passes none, 0.
		Pid = getIntent().getLongExtra("PID", 0);
		initView();
		getDataAsync();
	}

	/**
	 * The listener is created first because the grid is wired to `mListenerItem` a few steps
	 * later; a null listener there would leave taps unhandled.
	 */
	private void initView() {
		initListener();
		// The dialog is shown on the parent activity when this one is embedded in a tab group.
		mProgressDialog = ProgressDialog.show(mParentActivity != null ? mParentActivity : this, "",
				"正在加载数据...");
		mGridView = (GridView) findViewById(R.id.gv_category_list);
		mGridView.setOnItemClickListener(mListenerItem);
	}
	
	private  void initListener(){
		mListenerItem = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				 // The click position indexes `lstCat` directly, which holds because the adapter
				 // is built from that same list.
				 Category cat = lstCat.get(arg2);
				Intent intent = new Intent(CategoryList.this, CategoryProductList.class);
				// With these flags, an existing product list is reused rather than stacked, and it
				// receives the new `catId` through `onNewIntent`.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("catId", cat.getId());
				if (mParentActivity != null)
					mParentActivity.startChildActivity("CategoryProductList", intent);
				else
					startActivity(intent);
			}
		};
	}

	/**
	 * 异步获取数据
	 */
	private void getDataAsync() {
		try {
			// 销毁线程
			if (mThreadLoadCategory != null) {
				mThreadLoadCategory.interrupt();
				mThreadLoadCategory = null;
			}
			mThreadLoadCategory = new Thread() {
				@Override
				public void run() {
					// The result replaces `lstCat` whole; it is not merged with any earlier list.
					lstCat = com.belnovik.gatewangmobile.app.api.CategorySvc
							.GetByPid(mAppContext, Pid);
					mHandler.sendEmptyMessage(0);
				}
			};
			mThreadLoadCategory.start();
		} catch (Exception ex) {
			mThreadLoadCategory.interrupt();
			Log.e("CategoryListInitPage", ex.getMessage());
		}
	}

	/**
	 * 显示分类信息
	 */
	private void showCategoryList() {
		try {
			// A fresh adapter is built on each load rather than notifying the old one, so the grid
			// always shows the latest `lstCat`.
			mAdapter = new GridViewCategoryAdapter(mAppContext,
					lstCat, R.layout.uc_category_list_item);
			mGridView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
