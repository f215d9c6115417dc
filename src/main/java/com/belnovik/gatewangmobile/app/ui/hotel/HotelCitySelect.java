/*
 * Lets the user pick a hotel city from a list fetched off the UI thread, and returns the choice to
 * the caller. onCreate reads the current city id, builds the views and starts a loader thread.
 * That thread posts the fetched list to handleLoad, which refills lstLocation on the UI thread and
 * refreshes the adapter. A tapped row returns result code 1 with the city id and name in extras,
 * and the back button returns 0.
 */
package com.belnovik.gatewangmobile.app.ui.hotel;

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
import com.belnovik.gatewangmobile.app.adapter.ListViewHotelCityAdapter;
import com.belnovik.gatewangmobile.app.api.HotelSvc;
import com.belnovik.gatewangmobile.app.bean.HotelCity;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.ui.BaseActivity;

import java.util.ArrayList;

/*
 * 城市选择
 * 
 * BaseActivity
 */
public class HotelCitySelect extends BaseActivity {
	// ////////////////////////////////////////////////////////
	// 公共变量区域

	// 选择地区ID
	public static final String EXTRA_STRING_CityID = "CityID";
	// 选择地区名称
	public static final String EXTRA_STRING_CityName = "CityName";

	// ////////////////////////////////////////////////////////
	// 成员变量区域

	private AppContext mAppContext;
	// 返回
	private ImageButton mBtnBack = null;
	// 返回Listener
	private View.OnClickListener mListenerBack = null;
	// 加载进度条
	private ProgressDialog mProDialog = null;
	// 城市列表
	private ListView mListView = null;
	// 地区ID
	private long mCurrCityId = 0;
	// 当前城市列表
	private ArrayList<HotelCity> lstLocation = new ArrayList<HotelCity>();
	// 当前城市列表适配器
	private ListViewHotelCityAdapter mAdapter = null;
	// 城市列表项单击事件Listener
	private AdapterView.OnItemClickListener mListenerListViewItem = null;
	// 加载线程
	private Thread mTrdLoad = null;
	// 返回Intent
	private Intent mIntent = new Intent();

	// /////////////////////////////////////////////////////////
	// 成员方法区域

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_hotel_city_select);
		mAppContext = (AppContext) getApplication();

		// A caller that sends no id gets 0, and that value is passed on to the adapter as the
		// current city.
		mCurrCityId = getIntent().getLongExtra(Hotel.EXTRA_STRING_CurrCityID, 0);

		initView();
		StartLoadData();
	}

	// 初始化View
	private void initView() {
		// The listeners must exist before the views below are wired. setOnClickListener and
		// setOnItemClickListener take the field values as they are at that moment, so null fields
		// would leave the controls without handlers.
		initListener();

		// 创建进度条
		mProDialog = new ProgressDialog(this) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// This interrupts the loader thread, which then delivers no result.
					if (mTrdLoad != null) {
						mTrdLoad.interrupt();
					}
					UIHelper.Toast(mAppContext, "已经取消当前操作。");
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		// 加载数据中...
		mProDialog.setMessage("加载数据中...");

		// 返回Button
		mBtnBack = (ImageButton) findViewById(R.id.hotel_location_select_back);
		mBtnBack.setOnClickListener(mListenerBack);

		// 城市列表
		mListView = (ListView) findViewById(R.id.hotel_location_select_lv_container);
		mListView.setOnItemClickListener(mListenerListViewItem);
		// The adapter is built on lstLocation, which the handler later clears and refills in place
		// instead of replacing it with a new list.
		mAdapter = new ListViewHotelCityAdapter(mAppContext, lstLocation,mCurrCityId,
				R.layout.uc_location_select_item);
		mListView.setAdapter(mAdapter);
	};

	/**
	 * 启动后台加载数据
	 */
	private void StartLoadData() {
		// The dialog stays up until handleLoad dismisses it, whether the list arrives or handling
		// it throws.
		mProDialog.show();
		mTrdLoad = new Thread() {
			public void run() {
				// getData() is iterated by the handler, whose catch dismisses the dialog if it
				// is null.
				ArrayList<HotelCity> arrLoc = HotelSvc
						.GetCityList(mAppContext).getData();

				// The list is handed over in the message, so only the handler, on the UI thread,
				// changes the adapter's list.
				if (!isInterrupted()) {
					handleLoad.sendMessage(handleLoad.obtainMessage(0, arrLoc));
				}
			}
		};
		mTrdLoad.start();
	}

	// 初始化Listener
	private void initListener() {
		// 返回
		mListenerBack = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(0);
				finish();
			}
		};

		// 位置Listview单击事件
		mListenerListViewItem = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used directly as an index into lstLocation, so that list must hold
				// the same rows, in the same order, as the adapter shows.
				HotelCity loc = lstLocation.get(position);

				// 返回事先选择的地区编号和名称
				mIntent.putExtra(EXTRA_STRING_CityID, loc.getCityId());
				mIntent.putExtra(EXTRA_STRING_CityName, loc.getCityName());
				// Code 1 marks a pick; the back button and the back key both leave with 0.
				setResult(1, mIntent);
				finish();
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// No result is set here, so the caller receives the default canceled code, 0, the same
			// value the back button sets explicitly.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// //////////////////////////////////////////////////////////////////
	// Handle类

	// 地区数据加载
	private Handler handleLoad = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// The loader thread only ever posts what 0.
				switch (msg.what) {
				case 0: {
					// Clearing first keeps a repeated load from duplicating rows.
					lstLocation.clear();

					for (HotelCity loc : (ArrayList<HotelCity>) msg.obj)
						lstLocation.add(loc);

					// 初始化数据
					initData();
					mProDialog.dismiss();
					break;
				}
				}
			} catch (Exception e1) {
				mProDialog.dismiss();
				Log.e("AddressSelectHandleLoad", e1.getMessage());
			}
		}
	};

	private void initData() {
		// Only the adapter is refreshed, because the data was already copied into lstLocation
		// before this call.
		mAdapter.notifyDataSetChanged();
	}
}
