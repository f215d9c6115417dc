/*
 * Shows the hotel's detail web page inside the detail tab of HotelInfo, loading the URL that the
 * parent provides. A progress dialog opens when loading starts. The WebChromeClient marks
 * completion at 100 percent and posts to mHandlerWeb, which hides the dialog on the UI thread.
 * Once a load completes, returning to the tab does not reload the page.
 */
package com.belnovik.gatewangmobile.app.ui.hotel;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.ui.BaseActivity;

/**
 * 酒店信息-整体说明
 */
public class HotelInfoDetail extends BaseActivity {
	// 父容器对象
	private HotelInfo mParentActivity = null;
	// 网页显示控件
	private WebView mWebView = null;

	// 加载进度条
	private ProgressDialog mProgress = null;
	// 加载Handler
	private Handler mHandlerWeb = null;
	// 加载完了标记
	private boolean mIsLoadCompleted = false;

	/**
	 * 初始化页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_hotel_info_detail);
		
		// 父Activity
		mParentActivity = (HotelInfo) this.getParent();
		
		// The handler must exist before the chrome client and loadUrl post to it.
		initHandler();
		initView();
	}

	/**
	 * 显示页面
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 读取页面
		if (!mIsLoadCompleted) {
			gotoPage();
		}
	}

	// 跳转到酒店详情页面
	private void gotoPage() {
		if (mParentActivity != null) {
			mIsLoadCompleted = false;
			mProgress.show();
			// The dialog is shown here and again by message 0 from loadUrl; the single message 1
			// undoes both.
			loadUrl(mWebView, mParentActivity.getDetailUrl());
		}
	}

	// 初始化View
	private void initView() {
		mWebView = (WebView) findViewById(R.id.hotel_info_webview);

		// 设置高级功能支持
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 加载完了
				if (newProgress == 100) {
					mIsLoadCompleted = true;
					mHandlerWeb.sendEmptyMessage(1);
				}

				super.onProgressChanged(view, newProgress);
			}

		});

		// 设定单列布局
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// 支持JavaScript
		webSettings.setJavaScriptEnabled(true);

		// 准备进度条
		mProgress = new ProgressDialog(mParentActivity) {
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Stopping the load leaves mIsLoadCompleted false, which is what makes
					// onResume retry.
					mWebView.stopLoading();
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		mProgress.setMessage("正在加载数据...");
	}

	// 初始化Handler
	private void initHandler() {
		mHandlerWeb = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The UI thread is never interrupted, so every message is handled.
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					// 开始加载
					case 0:
						mProgress.show();
						break;
					// 加载完了
					case 1:
						mProgress.hide();
						break;
					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	// 从URL加载页面
	public void loadUrl(final WebView view, final String url) {
		// Posting to the view defers both the show message and the load to the view's message
		// queue.
		view.post(new Runnable() {
			@Override
			public void run() {
				mHandlerWeb.sendEmptyMessage(0);
				// WebView methods are meant for the UI thread, where this runs.
				view.loadUrl(url);
			}
		});
	}
}
