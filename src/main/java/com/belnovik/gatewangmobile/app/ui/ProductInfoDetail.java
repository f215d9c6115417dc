/*
 * Shows the detail tab, where a WebView loads the URL from the parent ProductInfo's getDetailUrl.
 * A progress dialog is shown and hidden through a main-thread handler: message 0 shows it and
 * message 1 hides it. Loading starts in onResume while mIsLoadCompleted is false. The chrome
 * client sets that flag when progress reaches 100, so returning to the tab after a full load does
 * not reload it.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.common.UIHelper;

/**
 * <p>
 * 标题：产品信息-产品详情
 * </p>
 */
public class ProductInfoDetail extends BaseActivity {
	private AppContext mAppContext = null;
	private ProductInfo mParentActivity = null;

	private WebView mWebView = null;
	private ProgressDialog mProgress = null;
	private Handler mHandlerWeb = null;
	/**
	 * False until progress reaches 100, and reset by gotoPage before each load.
	 */
	private boolean mIsLoadCompleted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_product_info_detail);
		mAppContext = (AppContext) getApplication();
		mParentActivity = (ProductInfo) getParent();
		// The handler must exist before initView's chrome client and loadUrl send messages to it.
		initHandler();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A load that has not reached 100 is started again each time the tab resumes.
		if (!mIsLoadCompleted) {
			gotoPage();
		}
	}

	/**
	 * 加载商品详情
	 */
	private void gotoPage() {
		if (mParentActivity != null) {
			mIsLoadCompleted = false;
			mProgress.show();
			// An empty URL comes back when the parent has no detail, after the parent's toast.
			loadUrl(mWebView, mParentActivity.getDetailUrl());
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mWebView = (WebView) findViewById(R.id.product_info_webview);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 当页面加载到达100%时,取消进度条
				if (newProgress == 100) {
					// The flag is set before the hide message so later resumes skip reloading.
					mIsLoadCompleted = true;
					mHandlerWeb.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// 显示进度条
		mProgress = new ProgressDialog(mParentActivity) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// 取消加载
					mWebView.stopLoading();
					UIHelper.Toast(mAppContext, "已经取消当前操作。");
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		mProgress.setMessage("正在加载数据...");
	}

	/**
	 * 初始化线程
	 */
	private void initHandler() {
		mHandlerWeb = new Handler() {
			@SuppressWarnings("deprecation")
			public void handleMessage(Message msg) {
				// This checks the main thread's interrupt flag, not that of any loader.
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						mProgress.show();
						break;
					case 1:
						// hide keeps the dialog object so the next show can reuse it.
						mProgress.hide();
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	// =================================================================

	public void loadUrl(final WebView view, final String url) {
		// A WebView is used on the UI thread only, so the load is posted to it.
		view.post(new Runnable() {
			public void run() {
				// Sending the show message inside the runnable makes the dialog appear just before
				// the load starts, in addition to the show in gotoPage.
				mHandlerWeb.sendEmptyMessage(0);
				view.loadUrl(url);
			}
		});
	}
}
