/*
 * Shows the about page. On creation it inflates the layout, wires the back and check-update
 * buttons, starts a background thread to fetch the introduction text, and fills in the version
 * label. The worker thread hands its APIResult to a Handler on the main thread, which shows the
 * text or an error toast. Each check-update click builds a new DownloadManager and starts an
 * asynchronous check, logging any exception it throws.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.HomeSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.update.DownloadManager;
import com.belnovik.gatewangmobile.app.update.IntentUtil;
import com.belnovik.gatewangmobile.app.widget.CustomToast;

public class AboutUs extends BaseActivity {

	// ================= 变量 Begin=================
	/** 应用上下文 */
	private AppContext mAppContext = null;
	/** 获取内容线程 */
	private Thread mTrdGetContent = null;

	/** 返回按钮 */
	private ImageButton mBtnBack = null;
	/** 返回按钮注册 */
	private View.OnClickListener mListenerBack = null;

	private TextView mTvContent = null;
	private TextView mTvVersionName = null;
	private Button mBtnCheckUpdate = null;
	private View.OnClickListener mLsnCheckUpdate = null;

	/** 显示关于我们内容 */
	private Handler mHdrShowContent = new Handler() {
		public void handleMessage(Message msg) {

			if (msg != null) {
				APIResult<String> result = (APIResult<String>) msg.obj;
				// Code 0 counts as success; any other code, including the 1 set when the worker's
				// call throws, shows the failure toast.
				if (result.getCode() == 0) {
					mTvContent.setText(result.getData());
				} else {
					UIHelper.Toast(mAppContext, "获取内容失败", CustomToast.MSG_TYPE_ERROR);
				}
			}

		}
	};

	// ================= 变量 End=================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_about_us);
		mAppContext = (AppContext) getApplication();

		initView();
		getAppIntroduceAsync();
		
		// The version label is filled right after initView, which must run first so mTvVersionName
		// is not null.
		mTvVersionName.setText("当前版本："+IntentUtil.getCurrentVersionName(mAppContext));

	}

	// ================= 初始化函数 Begin =================

	private void initView() {
		// Listeners are built first so that the fields passed to setOnClickListener below are not
		// null.
		initListener();

		mBtnBack = (ImageButton) findViewById(R.id.about_us_back);
		mBtnBack.setOnClickListener(mListenerBack);

		mTvContent = (TextView) findViewById(R.id.about_us_content);
		mTvVersionName = (TextView) findViewById(R.id.about_us_version_name);
		
		mBtnCheckUpdate = (Button) findViewById(R.id.about_us_check_update);
		mBtnCheckUpdate.setOnClickListener(mLsnCheckUpdate);

	}

	private void initListener() {
		mListenerBack = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		
		mLsnCheckUpdate = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A new manager is created on every click, with this activity passed in as
					// well as the application context.
					DownloadManager downManager = new DownloadManager(mAppContext, AboutUs.this,true);
					downManager.checkDownloadAsync();
				} catch (Exception e) {
					Log.e("home", e.toString());
				}
			}
		};
	}

	// ================= 初始化函数 End =================

	// ================= 接口实现 Begin =================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// ================= 接口实现 End =================
	// ================= 数据相关函数 Begin =================
	/**
	 * 获取应用介绍
	 */
	private void getAppIntroduceAsync() {

		try {
			// Any earlier worker is interrupted and dropped before a new one starts, so only the
			// newest reference is kept.
			if (mTrdGetContent != null) {
				mTrdGetContent.interrupt();
				mTrdGetContent = null;
			}

			mTrdGetContent = new Thread() {
				public void run() {

					// Starts as an empty result so that a failed call still leaves an object whose
					// code can be set and sent.
					APIResult<String> result = new APIResult<String>();
					try {
						result = HomeSvc.GetAboutUs(mAppContext);
					} catch (Exception e) {
						result.setCode(1);
					}

					// The result travels in msg.obj, which the handler casts back to
					// APIResult<String>.
					Message msg = Message.obtain();
					msg.obj = result;
					mHdrShowContent.sendMessage(msg);

				}
			};
			mTrdGetContent.start();

		} catch (Exception ex) {
			// Only failures in building or starting the thread reach here; errors inside run are
			// caught there instead.
			UIHelper.Toast(mAppContext, "获取内容失败", CustomToast.MSG_TYPE_ERROR);
		}

	}
	// ================= 数据相关函数 End =================
}
