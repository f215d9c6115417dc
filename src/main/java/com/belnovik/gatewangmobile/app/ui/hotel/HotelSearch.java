/*
 * Lets the user refine a hotel search within a city, and returns the chosen keyword, hot-address
 * id and brand id to the activity that launched it. On create it reads the city, keyword and
 * preselected ids from the launching intent and shows a progress dialog. It then starts two
 * background threads, one for the city's hot-address list and one for the brand list. Each thread
 * posts its APIResult to a Handler created on the activity's thread, which fills a name array for
 * a pick dialog and shows the name whose id matches the preselection. Picking an entry stores its
 * id; the search button puts all three values in the result and finishes.
 */
package com.belnovik.gatewangmobile.app.ui.hotel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.HotelSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.HotelBrand;
import com.belnovik.gatewangmobile.app.bean.HotelHotAddr;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 酒店搜索页面
 */
public class HotelSearch extends BaseActivity {
	/**
	 * Application object cast to the app's AppContext, passed to every HotelSvc call and toast.
	 */
	private AppContext mAppContext;
	
	private ImageButton mBtnBack = null;
	private View.OnClickListener mListenerBack = null;
	
	private ProgressDialog mProgressDialog = null;
	
	private EditText mEtKw = null;
	
	private TextView mTvHot = null;
	/**
	 * Hot-address id sent back by the search button; 0 unless the "hotId" extra supplied one or
	 * the user picked from the dialog.
	 */
	private long mSelectedHotId = 0;
	private View.OnClickListener mLsnHot = null;
	private DialogInterface.OnClickListener mLsnHotSelect = null;
	
	private TextView mTvBrand = null;
	/**
	 * Brand id sent back by the search button; 0 unless the "brandId" extra supplied one or the
	 * user picked from the dialog.
	 */
	private long mSelectedBrandId = 0;
	private View.OnClickListener mLsnBrand = null;
	private DialogInterface.OnClickListener mLsnBrandSelect = null;
	
	private Button mBtnSearch = null;
	private View.OnClickListener mLsnSearch = null;
	
	/**
	 * Read from the "CityId" extra and passed to GetHotAddrList, so the hot addresses belong to
	 * this city.
	 */
	private long mCityId = 0;					// 酒店所在城市ID
	
	/**
	 * Hot-address loader thread; interrupted and cleared by a new load or by back in the progress
	 * dialog.
	 */
	private Thread mTrdHot = null;
	private ArrayList<HotelHotAddr> mLstHot = null;
	/**
	 * Each loader sets its own flag, and the progress dialog is dismissed only when both are set,
	 * so neither result alone dismisses it.
	 */
	private boolean mHotLoaded = false;
	/**
	 * Names kept in the same order as mLstHot, so a dialog index also indexes mLstHot.
	 */
	private String[] arrHot = null;
	
	private Thread mTrdBrand = null;
	private ArrayList<HotelBrand> mLstBrand = null;
	private boolean mBrandLoaded = false;
	private String[] arrBrand = null;
	
	/**
	 * Starting keyword from the "kw" extra, shown in the keyword box.
	 */
	private String mKw = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_hotel_search);
        
		mAppContext = (AppContext)getApplication();
		
		mCityId = getIntent().getLongExtra("CityId", 0);
		// The keys "kw", "brandId" and "hotId" are the same ones the search button writes into its
		// result.
		mKw = getIntent().getStringExtra("kw");
		mSelectedBrandId = getIntent().getLongExtra("brandId", 0);
		mSelectedHotId = getIntent().getLongExtra("hotId", 0);
		
		// Back in the dialog interrupts both loaders and nulls their fields, then still calls
		// super so the dialog's own back handling runs.
		mProgressDialog = new ProgressDialog(this) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mTrdBrand != null) {
						mTrdBrand.interrupt();
						mTrdBrand = null;
					}
					if (mTrdHot != null) {
						mTrdHot.interrupt();
						mTrdHot = null;
					}
					UIHelper.Toast(mAppContext, "已经取消当前操作。");
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		mProgressDialog.setMessage("加载数据中...");
		// Shown before either loader starts, so it is already up when a handler dismisses it.
		mProgressDialog.show();
		
        // Views are found before loading starts, so mTvHot and mTvBrand exist when the handlers
        // write preselected names.
        initView();
        LoadHotsAsync();
        LoadBrandsAsync();
    }
    
    private void initView() {
    	// Listeners must be built first: setOnClickListener takes the field's value at that
    	// moment, so a later assignment would not reach the views.
    	initListener();
    	
    	mBtnBack = (ImageButton) findViewById(R.id.hotel_search_btn_back);
    	mBtnBack.setOnClickListener(mListenerBack);
    	
    	mEtKw = (EditText) findViewById(R.id.hotel_search_et_kw);
    	mEtKw.setText(mKw);
    	
    	mTvHot = (TextView) findViewById(R.id.hotel_search_tv_hot);
    	mTvHot.setOnClickListener(mLsnHot);
    	
    	mTvBrand = (TextView)  findViewById(R.id.hotel_search_tv_brand);
    	mTvBrand.setOnClickListener(mLsnBrand);
    	
    	mBtnSearch = (Button) findViewById(R.id.hotel_search_btn_search);
    	mBtnSearch.setOnClickListener(mLsnSearch);
    }
    
    private void initListener() {
    	mListenerBack = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HotelSearch.this.finish();
			}
		};
		
		mLsnHot = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lists arrHot; tapping an item calls mLsnHotSelect with that item's index.
				new AlertDialog.Builder(HotelSearch.this)
					.setTitle("选择热门地址")
					.setItems(arrHot, mLsnHotSelect)
					.setNegativeButton("确定", null)
					.show();
			}
		};
		mLsnHotSelect = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes arrHot and mLstHot alike; for example which=2 shows the third name
				// and stores mLstHot.get(2)'s id.
				mTvHot.setText(arrHot[which]);
				mSelectedHotId = mLstHot.get(which).getId();
				dialog.dismiss();
			}
		};
		
		mLsnBrand = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(HotelSearch.this)
					.setTitle("选择品牌")
					.setItems(arrBrand, mLsnBrandSelect)
					.setNegativeButton("确定", null)
					.show();
			}
		};
		mLsnBrandSelect = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Same index pairing as for hot addresses: arrBrand[which] and
				// mLstBrand.get(which) are the same brand.
				mTvBrand.setText(arrBrand[which]);
				mSelectedBrandId = mLstBrand.get(which).getId();
				dialog.dismiss();
			}
		};
		
		mLsnSearch = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.putExtra("kw", mEtKw.getText().toString());
				mIntent.putExtra("hotId", mSelectedHotId);
				mIntent.putExtra("brandId", mSelectedBrandId);
				
				// Result code 1 carries kw, hotId and brandId; an id is 0 when none was
				// preselected or picked.
				setResult(1, mIntent);
				finish();
			}
		};
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setResult, so the caller gets none of the search extras.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Runs on the thread that created the activity, so it can touch views. The dialog is dismissed
	 * only after both loaders have reported, whether they succeeded or failed.
	 */
	private Handler mHdrHot = new Handler() {
		public void handleMessage(Message msg) {
			mHotLoaded = true;
			if (mBrandLoaded) {
				mProgressDialog.dismiss();
			}
			@SuppressWarnings("unchecked")
			APIResult<ArrayList<HotelHotAddr>> result = (APIResult<ArrayList<HotelHotAddr>>)msg.obj;
			// A nonzero code, including the 1 a loader sets on an exception, leaves the previous
			// list and names unchanged.
			if (result.getCode() != 0) {
				UIHelper.Toast(mAppContext, result.getMsg());
			} else {
				mLstHot = result.getData();
				arrHot = new String[mLstHot.size()];
				int iSize = mLstHot.size();
				for (int i=0; i < iSize; i ++) {
					HotelHotAddr mHot = mLstHot.get(i);
					// If no entry matches the preselected id, the text view keeps its layout text.
					if (mHot.getId() == mSelectedHotId) {
						mTvHot.setText(mHot.getName());
					}
					arrHot[i] = mHot.getName();
				}
			}
		}
	};
	
	private void LoadHotsAsync() {
		try {
			// Any earlier loader is interrupted and dropped, so mTrdHot refers to at most one
			// thread.
			if (mTrdHot != null) {
				mTrdHot.interrupt();
				mTrdHot = null;
			}
			mTrdHot = new Thread() {
				public void run() {
					// Built before the call so that an exception still leaves a result to send,
					// with code 1; the handler then always reports and the dialog can close.
					APIResult<ArrayList<HotelHotAddr>> result = new APIResult<ArrayList<HotelHotAddr>>();
					try {
						result = HotelSvc.GetHotAddrList(mAppContext, mCityId);
					} catch (Exception e) {
						result.setCode(1);
					}
					Message msg = Message.obtain();
					msg.obj = result;
					// Sent to mHdrHot, whose handleMessage runs on the activity's thread rather
					// than this worker.
					mHdrHot.sendMessage(msg);
				}
			};
			mTrdHot.start();
		} catch (Exception e) {
			// If the thread cannot be set up or started, the dialog is hidden.
			mProgressDialog.hide();
			mTrdHot.interrupt();
		}
	}
	
	/**
	 * Mirrors mHdrHot: it marks the brand list as loaded and dismisses the dialog only if the
	 * hot-address list has also reported.
	 */
	private Handler mHdrBrand = new Handler() {
		public void handleMessage(Message msg) {
			mBrandLoaded = true;
			if (mHotLoaded) {
				mProgressDialog.dismiss();
			}
			@SuppressWarnings("unchecked")
			APIResult<ArrayList<HotelBrand>> result = (APIResult<ArrayList<HotelBrand>>)msg.obj;
			if (result.getCode() != 0) {
				UIHelper.Toast(mAppContext, result.getMsg());
			} else {
				mLstBrand = result.getData();
				arrBrand = new String[mLstBrand.size()];
				int iSize = mLstBrand.size();
				for (int i=0; i < iSize; i ++) {
					HotelBrand mBrand = mLstBrand.get(i);
					if (mBrand.getId() == mSelectedBrandId) {
						mTvBrand.setText(mBrand.getName());
					}
					arrBrand[i] = mBrand.getName();
				}
			}
		}
	};
	
	/**
	 * Same pattern as LoadHotsAsync, fetching the brand list without a city and reporting to
	 * mHdrBrand.
	 */
	private void LoadBrandsAsync() {
		try {
			if (mTrdBrand != null) {
				mTrdBrand.interrupt();
				mTrdBrand = null;
			}
			mTrdBrand = new Thread() {
				public void run() {
					APIResult<ArrayList<HotelBrand>> result = new APIResult<ArrayList<HotelBrand>>();
					try {
						// Any exception becomes code 1, so mHdrBrand still sets mBrandLoaded.
						result = HotelSvc.GetBrandList(mAppContext);
					} catch (Exception e) {
						result.setCode(1);
					}
					Message msg = Message.obtain();
					msg.obj = result;
					mHdrBrand.sendMessage(msg);
				}
			};
			mTrdBrand.start();
		} catch (Exception e) {
			mProgressDialog.hide();
			mTrdBrand.interrupt();
		}
	}
	
	
}
