/*
 * Implements a drill-down location picker. The children of `pId` are loaded on a worker thread and
 * handed to `handleLoad`, which refills `lstLocation` in place and notifies the adapter. Tapping a
 * depth 1 or depth 2 entry records its id in `mIntent` and loads that entry's children into the
 * same list. Tapping a depth 3 entry records it and returns `mIntent` with `RESULT_FIRST_USER`.
 * The back button returns `RESULT_CANCELED`.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.adapter.ListViewLocationAdapter;
import com.belnovik.gatewangmobile.app.bean.Location;

import java.util.ArrayList;

public class LocationSelect extends BaseActivity {
	/** 返回按钮 */
	private ImageButton mBtnBack = null;
	/** 返回按钮监听器 */
	private View.OnClickListener mListenerBack = null;

	/** 上下文应用操作类 */
	private AppContext mAppContext;

	/** 进度对话框 */
	private ProgressDialog mProDialog = null;

	/** 数据列表控件 */
	private ListView mListView = null;

	/** 父ID */
	private long pId = 0;

	/** 地点数据集合 */
	private ArrayList<Location> lstLocation = new ArrayList<Location>();

	/** 适配器 */
	private ListViewLocationAdapter mAdapter = null;

	/** 列表项单击监听器 */
	private AdapterView.OnItemClickListener mListenerListViewItem = null;
	
	/**
	 * One intent is reused across every level, so by the time depth 3 is reached it holds the
	 * province, city and district ids together.
	 */
	private Intent mIntent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_location_select);
		mAppContext = (AppContext) getApplication();
		initView();
		// This is read after `initView`, so the list starts out empty and bound; with no extra,
		// the root id 0 is loaded.
		pId = this.getIntent().getLongExtra("pId", 0l);
		StartLoadData();
	}

	/**
	 * 开始加载数据
	 */
	private void StartLoadData() {
		// Each level's load shows its own dialog, which the handler closes.
		mProDialog = ProgressDialog.show(LocationSelect.this, "", "加载数据中...");
		new Thread() {
			public void run() {
				ArrayList<Location> arrLoc = com.belnovik.gatewangmobile.app.api.LocationSvc
						.getList(mAppContext, pId);
				// The fetched list goes to the handler, which refills the adapter's list on the UI
				// thread.
				Message msg = new Message();
				msg.obj = arrLoc;
				handleLoad.sendMessage(msg);
			}
		}.start();
	}

	/*
	 * 初始化页面资源
	 */
	private void initView() {
		// 初始化监听器
		initListener();

		mBtnBack = (ImageButton) findViewById(R.id.location_select_back);
		mBtnBack.setOnClickListener(mListenerBack);

		mListView = (ListView) findViewById(R.id.location_select_lv_container);
		mListView.setOnItemClickListener(mListenerListViewItem);
		// The adapter is bound once to `lstLocation`; later loads change that list's contents and
		// notify the adapter instead of creating a new one.
		mAdapter = new ListViewLocationAdapter(mAppContext, lstLocation,
				R.layout.uc_location_select_item);
		mListView.setAdapter(mAdapter);
	}

	/*
	 * 初始化监听器
	 */
	private void initListener() {
		mListenerBack = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationSelect.this.setResult(Activity.RESULT_CANCELED);
				LocationSelect.this.finish();
			}
		};

		mListenerListViewItem = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Location loc = lstLocation.get(arg2);
				// Depth 1 and 2 record the id and drill down. Depth 3 ends the selection with no
				// further load.
				switch (loc.getDepth()) {
				case 1:
					mIntent.putExtra("ProvinceId", loc.getId());
					break;
				case 2:
					mIntent.putExtra("CityId", loc.getId());
					break;
				case 3:
					mIntent.putExtra("DistrictId", loc.getId());
					LocationSelect.this.setResult(Activity.RESULT_FIRST_USER, mIntent);
					LocationSelect.this.finish();
					return;
				}
				pId = loc.getId();
				StartLoadData();
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler handleLoad = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// The old level's entries are removed before the new ones are copied in, so
					// the list shows only one level at a time.
					lstLocation.clear();
					for (Location loc : (ArrayList<Location>) msg.obj) {
						lstLocation.add(loc);
					}
					initData();
					mProDialog.dismiss();
					break;
				}
			} catch (Exception ex) {
				// A failure while copying, such as a null list, lands here, so the dialog still
				// closes.
				mProDialog.dismiss();
				Log.e("AddressSelectHandleLoad", ex.toString());
			}
		}
	};

	private void initData() {
		// This must run on the UI thread after `lstLocation` changes, which is why only the
		// handler calls it.
		mAdapter.notifyDataSetChanged();
	}

}
