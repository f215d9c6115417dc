/*
 * Shows a web page whose URL and title come from the starting intent. onResume calls gotoPage
 * until a load has reached 100 percent once, so returning to the screen does not reload a finished
 * page. Progress is reported through mHandlerWeb: message 0 shows the dialog when the load is
 * posted, and message 1 hides it when the WebChromeClient reports 100. The dialog's own back key
 * stops loading instead of leaving the screen.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.common.StringUtils;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.widget.CustomToast;

@SuppressLint("SetJavaScriptEnabled")
public class AdvertWebView extends BaseActivity {
	
	/**
	 * Keys the caller must use to pass the page address and the heading text.
	 */
	public static final String EXTRA_STRING_Url = "URL";		//广告Url
	public static final String EXTRA_STRING_Title = "Title";	//广告标题
	private AppContext mAppContext = null;
	
	private ImageButton mBtnBack = null;
	private OnClickListener mListenerBack = null;
	private TextView mTvTitle = null;
	
	private WebView mWebView = null;
	private ProgressDialog mProgress = null;
	private Handler mHandlerWeb = null;
	/**
	 * Set true only by the chrome client at 100 percent, and reset to false when each load starts.
	 */
	private boolean mIsLoadCompleted = false;
	
	private String mUrl = "";
	private String mTitle = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_advert_webview);
		
		mAppContext = (AppContext)getApplication();
		
		intent = getIntent();
		mUrl = intent.getStringExtra(EXTRA_STRING_Url);
		mTitle = intent.getStringExtra(EXTRA_STRING_Title);
		
		// Handler and views must exist before onResume runs gotoPage, which uses mProgress,
		// mWebView and mHandlerWeb.
		initHandler();
		initView();
		mTvTitle.setText(mTitle);
	}
	
	@Override
	protected void onResume() {
		//初始时，是否已加载完成
		super.onResume();
		if(!mIsLoadCompleted)
			gotoPage();
	}

	private void gotoPage(){
		// With no URL only a toast appears; no dialog is shown and nothing is loaded.
		if(StringUtils.isEmpty(mUrl)){
			UIHelper.Toast(mAppContext, "广告地址无效。",CustomToast.MSG_TYPE_ERROR);
		}else{
			mIsLoadCompleted = false;
			mProgress.show();
			loadUrl(mWebView, mUrl);
		}
	}
	
	private void initView(){
		initListener();
		
		mBtnBack = (ImageButton) findViewById(R.id.advert_webview_back);
		mBtnBack.setOnClickListener(mListenerBack);
		
		mTvTitle = (TextView) findViewById(R.id.advert_webview_title);
		
		mWebView = (WebView) findViewById(R.id.advert_webview);
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the final 100 percent counts as complete; smaller progress values are
				// ignored.
				if (newProgress == 100) {
					mIsLoadCompleted = true;
					mHandlerWeb.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		
		WebSettings webSettings = mWebView.getSettings();  
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//允许JavaScript执行
		webSettings.setJavaScriptEnabled(true);
		//支持缩放
		webSettings.setSupportZoom(true);   
		//启用内置缩放装置   
		webSettings.setBuiltInZoomControls(true); 
		
		// While the dialog has focus it receives the back key, so back stops the page load and
		// shows a notice before the default key handling.
		mProgress = new ProgressDialog(this){
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					mWebView.stopLoading();
					UIHelper.Toast(mAppContext,  "已经取消当前操作。");
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		mProgress.setMessage("正在加载数据...");
	}
	
	private void initHandler(){
		mHandlerWeb= new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(!Thread.currentThread().isInterrupted()){
					switch(msg.what){
						case 0://show
							mProgress.show();
							break;
						case 1://hide
							// The dialog is hidden rather than dismissed, so the same instance is
							// shown again on the next load.
							mProgress.hide();
							break;
					}
				}
				super.handleMessage(msg);
			}
		};
	}
	
	private void initListener(){
		mListenerBack = new OnClickListener() {
			@Override
			public void onClick(View v) {
				AdvertWebView.this.finish();
			}
		};
	}
	
	public void loadUrl(final WebView view, final String url){
		// A WebView is used on the UI thread only, so the load is posted to it.
		view.post(new Runnable() {
			public void run() {  
				mHandlerWeb.sendEmptyMessage(0);
				view.loadUrl(url);
			}  
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
