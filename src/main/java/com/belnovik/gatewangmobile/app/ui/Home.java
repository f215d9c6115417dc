/*
 * Drives a home screen that fills four banner switchers, a category strip, a rolling advert view
 * and four product grids with data from AdvertSvc. onCreate calls initView, which first builds the
 * listeners in initListener and then binds the views. It then starts one worker thread per
 * section. Each worker stores its result in a field and posts a what-code to a Handler, which
 * renders that section on the main thread. Pull-to-refresh reloads some of the sections with the
 * refresh flag set. Taps on banners, roll items, grid cells and category items all go through
 * UIHelper.showAdvert with one shared progress dialog.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.adapter.GridViewHomeProductLstAdapter;
import com.belnovik.gatewangmobile.app.adapter.GridViewHomeProductLstAdapter.ListItemView;
import com.belnovik.gatewangmobile.app.api.AdvertSvc;
import com.belnovik.gatewangmobile.app.api.ProductSvc;
import com.belnovik.gatewangmobile.app.bean.Advert;
import com.belnovik.gatewangmobile.app.bean.HomeProduct;
import com.belnovik.gatewangmobile.app.bean.ImgSize;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshBase;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshScrollView;
import com.belnovik.gatewangmobile.app.update.DownloadManager;
import com.belnovik.gatewangmobile.app.widget.BannerSwitcher;
import com.belnovik.gatewangmobile.app.widget.BannerSwitcher.OnImageClickListener;
import com.belnovik.gatewangmobile.app.widget.CustomToast;
import com.belnovik.gatewangmobile.app.widget.HomeCategoryItem;
import com.belnovik.gatewangmobile.app.widget.HomeRoll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 首页Activity
 * 
 */
public class Home extends BaseActivity {

	/**
	 * Application object; it supplies the bitmap loader and is the context passed to every service
	 * call here.
	 */
	private AppContext mAppContext; // APP控制类
	private FinalBitmap mBmpManager = null; // 图片处理类
	private PullToRefreshScrollView mPullRefreshScrollView; // PullToRefreshScrollView（下拉刷新处理）
	private ScrollView mScrollView; // ScrollView
	/**
	 * The tab group hosting this screen; it hosts the progress dialog and the update check, and
	 * its own parent is tested for Main when searching.
	 */
	private TabGroupActivity mParentActivity = null;
	/**
	 * One dialog shared by product lookups and every advert tap; Back in this dialog interrupts
	 * the product lookup thread.
	 */
	private ProgressDialog mProgressDialog = null;
	private ImageView mImgBetaLogo = null;
	/**
	 * Time of the previous refresh; RefreshUpdateDate displays it before replacing it with the
	 * current time.
	 */
	private Date mLastUpdateDate = null;
	private SimpleDateFormat mDateFormat = null;
	private AutoCompleteTextView mTxtKeyword = null;

	private LinearLayout mLayoutMain = null;

	private BannerSwitcher mSlidSwitcher1 = null;
	private List<Advert> mLstAdvertSlid1 = null;
	/**
	 * Each section keeps its worker thread in a field so that a new load can interrupt the one
	 * before it.
	 */
	private Thread mThreadSlid1 = null;
	/**
	 * Thumbnail size for the first banner; the second banner's size object also serves banners 3
	 * and 4.
	 */
	private ImgSize mSizeSlid1 = null;

	private BannerSwitcher mSlidSwitcher2 = null;
	private List<Advert> mLstAdvertSlid2 = null;
	private Thread mThreadSlid2 = null;
	private ImgSize mSizeSlid2 = null;

	private BannerSwitcher mSlidSwitcher3 = null;
	private List<Advert> mLstAdvertSlid3 = null;
	private Thread mThreadSlid3 = null;

	private BannerSwitcher mSlidSwitcher4 = null;
	private List<Advert> mLstAdvertSlid4 = null;
	private Thread mThreadSlid4 = null;

	private LinearLayout mLltCat = null;
	private List<Advert> mLstAdvertCat = null;
	private Thread mThreadCat = null;
	@SuppressWarnings("unused")
	private int iLltCatHeight = 0;
	private android.view.View.OnClickListener mListenerCatItem = null;

	private HomeRoll mHomeRoll = null;
	private Thread mThreadRoll = null;
	/**
	 * Image and text adverts for the roll, filled together by one worker and bound together in
	 * mHandlerRoll.
	 */
	private ArrayList<Advert> mLstAdvertRollImg = null;
	private ArrayList<Advert> mLstAdvertRollTxt = null;
	private HomeRoll.OnRollItemClickListener mLsnRollAdvertClick = null;

	private GridView mGvProductLst1 = null;
	private OnItemClickListener mListenerItem = null;
	private ArrayList<Advert> mLstAdvertProductLst1 = null;
	private GridViewHomeProductLstAdapter mGViewProductLstAdapter1 = null;
	private Thread mThreadProductLst1 = null;

	private GridView mGvProductLst2 = null;
	private ArrayList<Advert> mLstAdvertProductLst2 = null;
	private GridViewHomeProductLstAdapter mGViewProductLstAdapter2 = null;
	private Thread mThreadProductLst2 = null;

	private GridView mGvProductLst3 = null;
	private ArrayList<Advert> mLstAdvertProductLst3 = null;
	private GridViewHomeProductLstAdapter mGViewProductLstAdapter3 = null;
	private Thread mThreadProductLst3 = null;

	private GridView mGvProductLst4 = null;
	private ArrayList<Advert> mLstAdvertProductLst4 = null;
	private GridViewHomeProductLstAdapter mGViewProductLstAdapter4 = null;
	private Thread mThreadProductLst4 = null;
	/**
	 * Worker for getProductAsync; both the dialog's Back key and a newer lookup interrupt it.
	 */
	private Thread mTrdGetProduct = null;

	private ImageButton mImgBtnGotoTop = null; // 快速到顶按钮
	private android.view.View.OnClickListener mLsnGotoTop = null;
	private OnRefreshListener<ScrollView> mListenerScrollView = null;
	private OnImageClickListener mLsnBannerClick = null;

	// QuickAction 相关变量
	public static final int QUICKACTION_LOGIN_OR_LOGOUT = 0;
	public static final int QUICKACTION_USERINFO = 1;
	public static final int QUICKACTION_ABOUT = 2;
	public static final int QUICKACTION_SETTING = 3;
	public static final int QUICKACTION_EXIT = 4;

	/**
	 * 在首页下拉刷新完毕调用此方法
	 */
	private Handler mHandlerRefresh = new Handler() {
		// Runs on the main thread once the refresh worker has started its loaders: it closes the
		// pull header and stamps the update time.
		public void handleMessage(Message m) {
			mPullRefreshScrollView.onRefreshComplete(); // 加载完毕调用
			RefreshUpdateDate(); // 更新时间
		}
	};

	/**
	 * Receives the result of getProductAsync on the main thread; a null product means the lookup
	 * returned nothing, which is reported to the user as the item being off the shelf.
	 */
	private Handler mHdrShowProductDetail = new Handler() {
		public void handleMessage(Message m) {
			mProgressDialog.hide();
			HomeProduct product = (HomeProduct) m.obj;
			if (product == null) {
				UIHelper.Toast(mAppContext, "该商品已经下架！");
			} else {
				UIHelper.showProductDetail(Home.this, product.getId(),
						product.getCompanyId());
			}
		}
	};

	/**
	 * Maps what-codes 1 to 4 to the four banners, and any other code does nothing; the worker has
	 * already stored the list in the matching field before posting.
	 */
	private Handler mHandlerSlid = new Handler(){
		public void handleMessage(Message msg) {
			try{
				switch(msg.what){
				case 1:
					showSlid(mLstAdvertSlid1, mSlidSwitcher1, mSizeSlid1);
					break;
				case 2:
					showSlid(mLstAdvertSlid2, mSlidSwitcher2, mSizeSlid2);
					break;
				case 3:
					// Banners 3 and 4 are cut with the second banner's size, the same size
					// initView used for their heights.
					showSlid(mLstAdvertSlid3, mSlidSwitcher3, mSizeSlid2);
					break;
				case 4:
					showSlid(mLstAdvertSlid4, mSlidSwitcher4, mSizeSlid2);
					break;
				}
			}catch(Exception e){
				Log.e("Home", e.toString());
			}
		}		
	};
	
	/**
	 * Rebuilds the category strip from mLstAdvertCat; the message code is not read.
	 */
	private Handler mHandlerCat = new Handler(){
		public void handleMessage(Message msg) {
			showCat();
		}		
	};
	
	private Handler mHandlerRoll = new Handler(){
		public void handleMessage(Message msg) {
			// The roll is made visible before binding on every load, with no check on whether the
			// two lists are null or empty; a failure in SetAutoPlay is only logged.
			try{
				// 绑定并开启自动广告
				mHomeRoll.setVisibility(View.VISIBLE);
				mHomeRoll.SetAutoPlay(mLstAdvertRollImg, mLstAdvertRollTxt);							
			}catch(Exception e){
				Log.e("home", e.toString());
			}
		}		
	};
	
	/**
	 * Code n binds list n: a new adapter is built from the latest list and the current window
	 * width, replacing any earlier adapter. A null or empty list leaves the grid as it is, so a
	 * load that yields nothing keeps the previous items.
	 */
	private Handler mHandlerProductLst = new Handler(){
		public void handleMessage(Message msg) {
			try{
				switch(msg.what){
				case 1:
					if (mLstAdvertProductLst1 != null
					&& mLstAdvertProductLst1.size() > 0) {
						mGViewProductLstAdapter1 = new GridViewHomeProductLstAdapter(
								mAppContext, mLstAdvertProductLst1,
								R.layout.uc_home_productlst_item,
								GetWindowWidth());
						mGvProductLst1.setAdapter(mGViewProductLstAdapter1);
						mGvProductLst1.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					if (mLstAdvertProductLst2 != null
					&& mLstAdvertProductLst2.size() > 0) {
						mGViewProductLstAdapter2 = new GridViewHomeProductLstAdapter(
								mAppContext, mLstAdvertProductLst2,
								R.layout.uc_home_productlst_item,
								GetWindowWidth());
						mGvProductLst2.setAdapter(mGViewProductLstAdapter2);
						mGvProductLst2.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					if (mLstAdvertProductLst3 != null
					&& mLstAdvertProductLst3.size() > 0) {
						mGViewProductLstAdapter3 = new GridViewHomeProductLstAdapter(
								mAppContext, mLstAdvertProductLst3,
								R.layout.uc_home_productlst_item,
								GetWindowWidth());
						mGvProductLst3.setAdapter(mGViewProductLstAdapter3);
						mGvProductLst3.setVisibility(View.VISIBLE);
					}
					break;
				case 4:
					if (mLstAdvertProductLst4 != null
					&& mLstAdvertProductLst4.size() > 0) {
						mGViewProductLstAdapter4 = new GridViewHomeProductLstAdapter(
								mAppContext, mLstAdvertProductLst4,
								R.layout.uc_home_productlst_item,
								GetWindowWidth());
						mGvProductLst4.setAdapter(mGViewProductLstAdapter4);
						mGvProductLst4.setVisibility(View.VISIBLE);
					}
					break;
				}
			}catch(Exception e){
				Log.e("Home", e.toString());
			}
		}		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置页面布局
		setContentView(R.layout.page_home);
		mAppContext = (AppContext) getApplication();
		// getParent is cast to TabGroupActivity, so this activity has to be started inside one.
		mParentActivity = (TabGroupActivity) getParent();
		mBmpManager = mAppContext.getBmpManager();
		// Set at creation so that the first header text shows when the screen was opened.
		mLastUpdateDate = new Date();
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Each loader only starts a thread and returns at once, so the ten sections load in
		// parallel and can arrive in any order.
		try {
			// 初始化界面信息
			initView();

			// 初始化广告条
			getSlid1Async(false);
			getSlid2Async(false);
			getSlid3Async(false);
			getSlid4Async(false);

			// 初始化分类条
			getCatAsync(false);
			
			// 初始化商品列表
			getProductLst1Async(false);
			getProductLst2Async(false);
			getProductLst3Async(false);
			getProductLst4Async(false);

			// 初始化滚动条
			getRollAsync(false);

			//在后台检查更新
			checkUpdateAsync();
		} catch (Exception e) {
			Log.e("HomeonCreate", e.toString());
		}

	}

	// 初始化界面信息
	private void initView() {
		// 初始化监听器
		initListener();

		// initListener has already run, because each setOn... call below takes the listener
		// field's current value, and a null field would attach no listener.
		mProgressDialog = new ProgressDialog(mParentActivity) {
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// This screen's product lookup is interrupted, and then delivers nothing.
					if (mTrdGetProduct != null) {
						mTrdGetProduct.interrupt();
					}
					UIHelper.Toast(mAppContext, "已经取消当前操作。");
				}
				// Returning the default result lets the dialog still handle Back as usual after
				// the cancel.
				return super.onKeyDown(keyCode, event);
			}
		};
		mProgressDialog.setMessage("加载数据中...");

		mImgBetaLogo = (ImageView) findViewById(R.id.app_beta_bg);
		// The check is made against a fixed host string, so the beta badge and the five-second
		// warning toast depend only on whether that string contains "test".
		if ("api.mall.example".contains("test")) {
			mImgBetaLogo.setVisibility(View.VISIBLE);
			UIHelper.Toast(mAppContext, "此版本仅供测试", CustomToast.MSG_TYPE_ALERT, 5000);
		} else {
			mImgBetaLogo.setVisibility(View.GONE);
		}

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.home_pull_refresh_scrollview);
		/* 设置刷新时，头部文本 */
		RefreshUpdateDate();
		// The inner ScrollView is kept for the go-to-top button.
		mScrollView = mPullRefreshScrollView.getRefreshableView();

		mPullRefreshScrollView.setOnRefreshListener(mListenerScrollView); // 下拉刷新监听

		// 顶部搜索条，焦点变化时，只要父类是主页，就跳转到搜索界面
		mTxtKeyword = (AutoCompleteTextView) findViewById(R.id.home_autoComplete_keyword);
		mTxtKeyword.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on any focus change, whether focus is gained or lost, and only when the tab
				// group's parent is Main; otherwise focus changes do nothing here.
				if (mParentActivity.getParent() instanceof Main) {
					Main main = (Main) mParentActivity.getParent();
					main.doSearch();
				}
			}
		});

		mLayoutMain = (LinearLayout) findViewById(R.id.home_layout_main);

		mSlidSwitcher1 = (BannerSwitcher) findViewById(R.id.home_slid_1);
		// The ImgSize built from the window width here is used again by mHandlerSlid to pick the
		// thumbnail URLs for this banner.
		mSizeSlid1 = new ImgSize(1, GetWindowWidth());
		SetViewHeight(mSlidSwitcher1, mSizeSlid1.Height, mSizeSlid1.Width);

		mSlidSwitcher2 = (BannerSwitcher) findViewById(R.id.home_slid_2);
		mSizeSlid2 = new ImgSize(4, GetWindowWidth());
		SetViewHeight(mSlidSwitcher2, mSizeSlid2.Height, mSizeSlid2.Width);

		mSlidSwitcher3 = (BannerSwitcher) findViewById(R.id.home_slid_3);
		// Banners 3 and 4 take their height from the second banner's size.
		SetViewHeight(mSlidSwitcher3, mSizeSlid2.Height, mSizeSlid2.Width);

		mSlidSwitcher4 = (BannerSwitcher) findViewById(R.id.home_slid_4);
		SetViewHeight(mSlidSwitcher4, mSizeSlid2.Height, mSizeSlid2.Width);

		mLltCat = (LinearLayout) findViewById(R.id.home_llt_category);

		mHomeRoll = (HomeRoll) findViewById(R.id.home_advert_roll);
		SetViewHeight(mHomeRoll, 603, 1080);
		// InitData runs here, before getRollAsync's handler calls SetAutoPlay, giving the roll the
		// bitmap loader and the window size.
		mHomeRoll.InitData(mAppContext, this, mBmpManager, GetWindowWidth(),
				GetWindowHeight());
		mHomeRoll.setOnRollItemClickListener(mLsnRollAdvertClick);

		mGvProductLst1 = (GridView) findViewById(R.id.home_productlst_gv_1);
		// All four grids share one item listener, which reads the advert from the tapped cell's
		// tag.
		mGvProductLst1.setOnItemClickListener(mListenerItem);
		SetViewHeight(mGvProductLst1, 1, 1);

		mGvProductLst2 = (GridView) findViewById(R.id.home_productlst_gv_2);
		mGvProductLst2.setOnItemClickListener(mListenerItem);
		SetViewHeight(mGvProductLst2, 1, 1);

		mGvProductLst3 = (GridView) findViewById(R.id.home_productlst_gv_3);
		mGvProductLst3.setOnItemClickListener(mListenerItem);
		SetViewHeight(mGvProductLst3, 1, 1);

		mGvProductLst4 = (GridView) findViewById(R.id.home_productlst_gv_4);
		mGvProductLst4.setOnItemClickListener(mListenerItem);
		SetViewHeight(mGvProductLst4, 1, 1);

		mImgBtnGotoTop = (ImageButton) findViewById(R.id.home_goto_top);
		mImgBtnGotoTop.setOnClickListener(mLsnGotoTop);
	}

	// 初始化监听器
	private void initListener() {
		// The loaders run from a plain thread, but they only start their own workers, so the
		// complete message goes out right after they start, not after the data arrives. Banners 3
		// and 4 and product lists 3 and 4 are not reloaded here.
		mListenerScrollView = new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new Thread() {
					public void run() {

						// Passes true for the refresh flag, where onCreate passes false.
						getSlid1Async(true);
						getSlid2Async(true);
						// 初始化分类条
						getCatAsync(true);
						getProductLst1Async(true);
						getProductLst2Async(true);
						getRollAsync(true);

						mHandlerRefresh.sendEmptyMessage(0);
					}
				}.start();
			}
		};

		mLsnBannerClick = new OnImageClickListener() {

			@Override
			public void OnImageClick(int imgIndex, ImageView sender) {
				// showSlid tags every banner ImageView with its Advert, so an untagged image is
				// ignored and a tag of another type lands in the catch.
				if (sender.getTag() != null) {
					try {
						Advert advert = (Advert) sender.getTag();
						UIHelper.showAdvert(mAppContext, Home.this,
								mProgressDialog, advert);
					} catch (Exception e) {
						UIHelper.Toast(mAppContext, "无法显示广告信息.");
					}
				}
			}
		};

		mLsnRollAdvertClick = new HomeRoll.OnRollItemClickListener() {

			@Override
			public void OnItemClick(Advert advert) {
				// A null advert from the roll shows a toast instead of opening.
				if (advert != null) {
					UIHelper.showAdvert(mAppContext, Home.this,
							mProgressDialog, advert);
				} else {
					UIHelper.Toast(mAppContext, "无法显示广告信息.");
				}
			}
		};

		mListenerItem = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// Each cell's tag is read as a ListItemView; a missing tag throws on lv.advert
					// and ends in the outer toast.
					ListItemView lv = (ListItemView) arg1.getTag();
					Advert advert = lv.advert;
					if (advert != null) {
						UIHelper.showAdvert(mAppContext, Home.this,
								mProgressDialog, advert);
					} else {
						UIHelper.Toast(mAppContext, "无法获取广告信息.");
					}
				} catch (Exception e) {
					UIHelper.Toast(mAppContext, "无法显示广告信息.");
				}
			}
		};

		mListenerCatItem = new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// showCat attaches this listener only to HomeCategoryItem views, so the cast
					// holds; any failure while opening shows an error toast.
					HomeCategoryItem catItem = (HomeCategoryItem) v;
					Advert advert = catItem.GetAdvert();
					UIHelper.showAdvert(mAppContext, Home.this,
							mProgressDialog, advert);
				} catch (Exception e) {
					UIHelper.Toast(mAppContext, "无法打开广告", CustomToast.MSG_TYPE_ERROR);
				}

			}
		};

		mLsnGotoTop = new OnClickListener() {

			@Override
			public void onClick(View v) {
				mScrollView.fullScroll(ScrollView.FOCUS_UP); // 滚动到顶部
			}
		};
	}

	// 在后台检查更新
	private void checkUpdateAsync() {
		try {
			// The check is started in the background with the tab group as its host; an exception
			// while starting it is only logged.
			DownloadManager downManager = new DownloadManager(mAppContext,
					mParentActivity, false);
			downManager.checkDownloadAsync();
		} catch (Exception e) {
			Log.e("home", e.toString());
		}
	}

	// 刷新更新日期
	private void RefreshUpdateDate() {
		// Shows the stored time first and then stores now. Example: when the screen opens at
		// 10:00:00 the header reads 10:00:00. A refresh that completes at 10:05:00 still shows
		// 10:00:00 and stores 10:05:00, which the next refresh then shows.
		mPullRefreshScrollView.setSubHeaderText("上一次更新："
				+ mDateFormat.format(mLastUpdateDate));
		mLastUpdateDate = new Date();
	}

	/**
	 * 异步打开商品广告
	 * 
	 * @param proId
	 */
	private void getProductAsync(final long proId) {
		// The dialog is shown before the thread starts and is hidden by mHdrShowProductDetail; if
		// the thread cannot be started, it is cancelled in the catch.
		mProgressDialog.show();
		try {
			// A previous lookup is interrupted, so its result is dropped if the interrupt lands
			// before its isInterrupted check.
			if (mTrdGetProduct != null) {
				mTrdGetProduct.interrupt();
				mTrdGetProduct = null;
			}
			mTrdGetProduct = new Thread() {
				public void run() {
					// Runs off the main thread; a null result becomes the off-shelf toast in the
					// handler.
					HomeProduct product = ProductSvc.GetById(mAppContext,
							proId);
					Message msg = new Message();
					msg.obj = product;
					// The result is handed to the main thread because the dialog and navigation
					// must be touched there; a cancelled or replaced lookup hands over nothing.
					if (!isInterrupted()) {
						mHdrShowProductDetail.sendMessage(msg);
					}
				}
			};
			mTrdGetProduct.start();
		} catch (Exception e) {
			mProgressDialog.cancel();
			UIHelper.Toast(mAppContext, "无法获取商品广告信息，请稍后重试。", CustomToast.MSG_TYPE_ERROR);
		}
	}

	/**
	 * 异步获取广告条内容
	 */
	private void getSlid1Async(final boolean refresh) {
		try {
			// The old worker is interrupted and the field is replaced, but run never checks for
			// interruption, so the old worker still writes its list and posts code 1 when its call
			// returns.
			if (mThreadSlid1 != null) {
				mThreadSlid1.interrupt();
				mThreadSlid1 = null;
			}
			mThreadSlid1 = new Thread() {
				public void run() {
					// Written on the worker thread and read on the main thread by mHandlerSlid
					// once code 1 arrives.
					mLstAdvertSlid1 = AdvertSvc.GetHomeSlid1(mAppContext, refresh);
					mHandlerSlid.sendEmptyMessage(1); // 执行耗时的方法之后发送消给handler
				}
			};
			mThreadSlid1.start();
		} catch (Exception ex) {
			mThreadSlid1.interrupt();
			mThreadSlid1 = null;
			Log.v("HOME", ex.getMessage());
		}
	}

	/**
	 * 异步获取广告条内容
	 */
	private void getSlid2Async(final boolean refresh) {
		// Same pattern as getSlid1Async, storing mLstAdvertSlid2 and posting code 2;
		// pull-to-refresh reloads it.
		try {
			if (mThreadSlid2 != null) {
				mThreadSlid2.interrupt();
				mThreadSlid2 = null;
			}
			mThreadSlid2 = new Thread() {
				public void run() {
					mLstAdvertSlid2 = AdvertSvc.GetHomeSlid2(mAppContext, refresh);
					mHandlerSlid.sendEmptyMessage(2); // 执行耗时的方法之后发送消给handler
				}
			};
			mThreadSlid2.start();
		} catch (Exception ex) {
			mThreadSlid2.interrupt();
			mThreadSlid2 = null;
			Log.v("HOME", ex.getMessage());
		}
	}

	/**
	 * 异步获取广告条内容
	 */
	private void getSlid3Async(final boolean refresh) {
		// Same pattern, posting code 3; the result is shown with the second banner's size, and
		// only onCreate loads it.
		try {
			if (mThreadSlid3 != null) {
				mThreadSlid3.interrupt();
				mThreadSlid3 = null;
			}
			mThreadSlid3 = new Thread() {
				public void run() {
					mLstAdvertSlid3 = AdvertSvc.GetHomeSlid3(mAppContext, refresh);
					mHandlerSlid.sendEmptyMessage(3); // 执行耗时的方法之后发送消给handler
				}
			};
			mThreadSlid3.start();
		} catch (Exception ex) {
			mThreadSlid3.interrupt();
			mThreadSlid3 = null;
			Log.v("HOME", ex.getMessage());
		}
	}

	/**
	 * 异步获取广告条内容
	 */
	private void getSlid4Async(final boolean refresh) {
		// Same pattern, posting code 4; like banner 3, it is loaded only in onCreate.
		try {
			if (mThreadSlid4 != null) {
				mThreadSlid4.interrupt();
				mThreadSlid4 = null;
			}
			mThreadSlid4 = new Thread() {
				public void run() {
					mLstAdvertSlid4 = AdvertSvc.GetHomeSlid4(mAppContext, refresh);
					mHandlerSlid.sendEmptyMessage(4); // 执行耗时的方法之后发送消给handler
				}
			};
			mThreadSlid4.start();
		} catch (Exception ex) {
			mThreadSlid4.interrupt();
			mThreadSlid4 = null;
			Log.v("HOME", ex.getMessage());
		}
	}

	/**
	 * 显示广告条
	 * 
	 * @param lstAdvert
	 * @param sender
	 * @param imgSize
	 */
	private void showSlid(List<Advert> lstAdvert, BannerSwitcher sender,
			ImgSize imgSize) {
		try {
			if (lstAdvert == null || lstAdvert.size() == 0)
				return;

			ArrayList<ImageView> lstAD = new ArrayList<ImageView>();
			// The loader's placeholder is cleared so banner images show no loading image, then
			// restored to image_loading after the loop, because mBmpManager comes from AppContext
			// and is shared with other views.
			mBmpManager.configLoadingImage(null);

			for (Advert advert : lstAdvert) {
				ImageView imageView = new ImageView(this);
				imageView.setTag(advert);
				// Each advert's matter content is turned into a thumbnail URL for this banner's
				// size.
				String imgUrlThumb = imgSize.GetThumbnail(advert
						.getMatterContent());
				mBmpManager.display(imageView, imgUrlThumb);
				lstAD.add(imageView);
			}
			mBmpManager.configLoadingImage(R.drawable.image_loading);

			// The views are handed over, autoplay starts at speed 4, and the switcher is shown
			// only once it has images.
			sender.setImageViews(lstAD);
			sender.setSpeed(4);
			sender.startAutoPlay();
			sender.setVisibility(View.VISIBLE);
			// The click listener is set on each load; it reads the Advert tag put on each image
			// above.
			sender.setOnImageClickListener(mLsnBannerClick);
		} catch (Exception e) {
			Log.e("Home", e.toString());
		}
	}

	/**
	 * Same worker pattern as the banners, posting to mHandlerCat.
	 */
	private void getCatAsync(final boolean refresh) {
		try {
			if (mThreadCat != null) {
				mThreadCat.interrupt();
				mThreadCat = null;
			}
			mThreadCat = new Thread() {
				public void run() {
					mLstAdvertCat = AdvertSvc.GetHomeCategory(mAppContext, refresh);
					mHandlerCat.sendEmptyMessage(0); // 执行耗时的方法之后发送消给handler
				}
			};
			mThreadCat.start();
		} catch (Exception ex) {
			mThreadCat.interrupt();
			mThreadCat = null;
			Log.v("HOME", ex.getMessage());
		}
	}

	private void showCat() {
		try {
			if (mLstAdvertCat == null || mLstAdvertCat.size() == 0)
				return;

			// Old items are removed only when new data exists, so a null or empty result keeps the
			// current strip.
			mLltCat.removeAllViews();

			for (Advert advert : mLstAdvertCat) {
				// Each item gets the bitmap loader and the shared click listener, which reads the
				// advert back from the item.
				HomeCategoryItem catItem = new HomeCategoryItem(mAppContext,
						mBmpManager);
				catItem.SetAdvert(advert);
				catItem.setOnClickListener(mListenerCatItem);
				mLltCat.addView(catItem);
			}
		} catch (Exception e) {
			Log.e("showCat", e.toString());
		}
	}

	/**
	 * Fetches both roll lists one after the other on one worker and posts once, so the roll is
	 * bound with image and text lists from the same load.
	 */
	private void getRollAsync(final boolean refresh) {
		try {
			if (mThreadRoll != null) {
				mThreadRoll.interrupt();
				mThreadRoll = null;
			}
			mThreadRoll = new Thread() {
				public void run() {
					mLstAdvertRollImg = AdvertSvc.GetHomeRollImg(mAppContext,
							refresh);
					mLstAdvertRollTxt = AdvertSvc.GetHomeRollTxt(mAppContext,
							refresh);
					mHandlerRoll.sendEmptyMessage(1); // 执行耗时的方法之后发送消给handler
				}
			};
			mThreadRoll.start();
		} catch (Exception ex) {
			mThreadRoll.interrupt();
			mThreadRoll = null;
			Log.v("HOME", ex.getMessage());
		}
	}

	/**
	 * 异步获取第一条商品列表
	 * 
	 * @param refresh
	 */
	private void getProductLst1Async(final boolean refresh) {
		// Stores the list and then posts code 1 to mHandlerProductLst; getProductLst2Async to
		// getProductLst4Async differ only in service call, field and code.
		try {
			if (mThreadProductLst1 != null) {
				mThreadProductLst1.interrupt();
				mThreadProductLst1 = null;
			}
			mThreadProductLst1 = new Thread() {
				public void run() {
					mLstAdvertProductLst1 = AdvertSvc.GetHomeProductLst1(
							mAppContext, refresh);
					mHandlerProductLst.sendEmptyMessage(1); // 执行耗时的方法之后发送消给handler
				}
			};
			mThreadProductLst1.start();
		} catch (Exception ex) {
			mThreadProductLst1.interrupt();
			mThreadProductLst1 = null;
			Log.w("Home", ex.toString());
		}
	}

	/**
	 * 异步获取第二条商品列表
	 * 
	 * @param refresh
	 */
	private void getProductLst2Async(final boolean refresh) {
		// Posts code 2; this is the other product list reloaded by pull-to-refresh.
		try {
			if (mThreadProductLst2 != null) {
				mThreadProductLst2.interrupt();
				mThreadProductLst2 = null;
			}
			mThreadProductLst2 = new Thread() {
				public void run() {
					mLstAdvertProductLst2 = AdvertSvc.GetHomeProductLst2(
							mAppContext, refresh);
					mHandlerProductLst.sendEmptyMessage(2); // 执行耗时的方法之后发送消给handler
				}
			};
			mThreadProductLst2.start();
		} catch (Exception ex) {
			mThreadProductLst2.interrupt();
			mThreadProductLst2 = null;
			Log.w("Home", ex.toString());
		}
	}

	/**
	 * 异步获取第3条商品列表
	 * 
	 * @param refresh
	 */
	private void getProductLst3Async(final boolean refresh) {
		// Posts code 3; loaded only in onCreate.
		try {
			if (mThreadProductLst3 != null) {
				mThreadProductLst3.interrupt();
				mThreadProductLst3 = null;
			}
			mThreadProductLst3 = new Thread() {
				public void run() {
					mLstAdvertProductLst3 = AdvertSvc.GetHomeProductLst3(
							mAppContext, refresh);
					mHandlerProductLst.sendEmptyMessage(3); // 执行耗时的方法之后发送消给handler
				}
			};
			mThreadProductLst3.start();
		} catch (Exception ex) {
			mThreadProductLst3.interrupt();
			mThreadProductLst3 = null;
			Log.w("Home", ex.toString());
		}
	}

	/**
	 * 异步获取第4条商品列表
	 * 
	 * @param refresh
	 */
	private void getProductLst4Async(final boolean refresh) {
		// Posts code 4; loaded only in onCreate.
		try {
			if (mThreadProductLst4 != null) {
				mThreadProductLst4.interrupt();
				mThreadProductLst4 = null;
			}
			mThreadProductLst4 = new Thread() {
				public void run() {
					mLstAdvertProductLst4 = AdvertSvc.GetHomeProductLst4(
							mAppContext, refresh);
					mHandlerProductLst.sendEmptyMessage(4); // 执行耗时的方法之后发送消给handler
				}
			};
			mThreadProductLst4.start();
		} catch (Exception ex) {
			mThreadProductLst4.interrupt();
			mThreadProductLst4 = null;

			Log.w("Home", ex.toString());
		}
	}

	/**
	 * Interrupts the first banner's worker before the base teardown; the other section workers are
	 * left to run until they finish.
	 */
	@Override
	protected void onDestroy() {

		// 退出时结束第一个广告条的线程
		if (mThreadSlid1 != null) {
			mThreadSlid1.interrupt();
			mThreadSlid1 = null;
		}

		super.onDestroy();
	}

}
