/*
 * Shows one hotel's details. A background thread fetches them by the id in the launching intent,
 * and mHdrShowHotelInfo stores the result on the UI thread and fills in the name, address, comment
 * count and image banner. The room list, detail and comment tabs are built only after the data is
 * stored, so the tab activities can read it from this parent through getHotelDetail and
 * getDetailUrl. A radio group switches tabs by tag, and each tab's tag is its label string.
 */
package com.belnovik.gatewangmobile.app.ui.hotel;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.HotelSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Advert;
import com.belnovik.gatewangmobile.app.bean.HotelDetail;
import com.belnovik.gatewangmobile.app.bean.ImgSize;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.ui.TabGroupActivity;
import com.belnovik.gatewangmobile.app.widget.BannerSwitcher;
import com.belnovik.gatewangmobile.app.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 酒店详细信息
 */
public class HotelInfo extends TabActivity {
	// /////////////////////////////////////////////////////////////
	// 成员变量

	private AppContext mAppContext = null;

	// 加载进度条
	private ProgressDialog mProDialog = null;

	// 图片加载管理器
	private FinalBitmap mBmpManager = null;

	// 父容器对象
	private TabGroupActivity mParentActivity = null;

	// 返回Button
	private ImageButton mBtnBack = null;

	// 返回Button事件
	private View.OnClickListener mListenerBack = null;

	// 广告轮播控件
	private BannerSwitcher mBannerSwitcher = null;

	// 酒店名称
	private TextView mTvHotelName = null;

	// 酒店地址
	private TextView mTvHotelAddress = null;

	// Tab容器
	private TabHost mTabHost = null;

	// 幻灯图片显示大小
	private ImgSize mSizeSlid = null;

	// 幻灯图片
	private List<Advert> mLstAdvertSlid = null;

	// 酒店点评数
	private RadioButton mRdoComment = null;

	// banner广告图加载线程
	private Thread mTrdBannerAdvert = null;

	// 酒店详情加载线程
	private Thread mTrdGetHotelInfo = null;

	// tab名称：酒店评论
	private String mTabName_comments = "";

	// tab名称：酒店房型
	private String mTabName_roomList = "";

	// tab名称：酒店详情
	private String mTabName_detail = "";
	
	// 酒店编号
	private long mHotelId = 0;
	
	// 酒店详情
	private HotelDetail mHotelDetail = null;
	
	// 酒店详情
	public HotelDetail getHotelDetail() {
		// Null until a load succeeds; the tab activities read it from here.
		return mHotelDetail;
	}
	
	// /////////////////////////////////////////////////////////////
	// 成员函数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_hotel_info);

		mAppContext = (AppContext) getApplication();
		// The bitmap manager comes from the application object, so its loading-image setting is
		// shared with other screens.
		mBmpManager = mAppContext.getBmpManager();

		// Views are set up before the id is read and the load starts, because the load shows
		// mProDialog, which initView creates.
		initView();

		// With no id in the intent, the request is made for hotel 0.
		mHotelId = getIntent().getLongExtra(Hotel.EXTRA_STRING_HotelID, 0);
		
		// 读取页面数据
		getHotelInfoAsync();
	}

	// 初始化View
	private void initView() {
		// 初始化Listener
		initListener();

		// 创建进度条
		mProDialog = new ProgressDialog(this) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Interrupts mTrdGetHotelInfo, which then posts no result.
					if (mTrdGetHotelInfo != null) {
						mTrdGetHotelInfo.interrupt();
					}
					UIHelper.Toast(mAppContext, "已经取消当前操作。");
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		// 加载数据中...
		mProDialog.setMessage("加载数据中...");

		// 酒店名称
		mTvHotelName = (TextView) findViewById(R.id.hotel_info_tv_hotel_name);

		// 酒店地址
		mTvHotelAddress = (TextView) findViewById(R.id.hotel_info_tv_hotel_address);

		// 顶部幻灯广告栏
		mBannerSwitcher = (BannerSwitcher) findViewById(R.id.hotel_info_banner_top);
		// The slide size is derived from the screen width in pixels and is used later to pick
		// thumbnail URLs.
		mSizeSlid = new ImgSize(ImgSize.Position_HomeSlid1, GetWindowWidth());

		// 评论数量
		mRdoComment = (RadioButton) findViewById(R.id.hotel_info_rdo_comment);

		// 返回Button
		mBtnBack = (ImageButton) findViewById(R.id.hotel_info_btn_back);
		mBtnBack.setOnClickListener(mListenerBack);
	}

	// 显示器宽度
	public int GetWindowWidth() {
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		// Width in pixels of the default display.
		return display.getWidth();
	}

	// 初始化Listener
	private void initListener() {
		// 返回
		mListenerBack = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};

	}

	// 初始化Tab
	private void initTab() {
		mTabHost = getTabHost();

		// Left empty, so each tab's label and tag are the plain string resources; the comment
		// count appears on the radio button instead.
		String commentsCnt = "";

		mTabName_roomList = getString(R.string.hotel_info_tab_room_list);
		mTabName_detail = getString(R.string.hotel_info_tab_detail);
		mTabName_comments = getString(R.string.hotel_info_tab_comment)
				+ commentsCnt;

		// 房型Tab
		addTab(mTabName_roomList, HotelInfoRoomList.class);

		// 详情Tab
		addTab(mTabName_detail, HotelInfoDetail.class);

		// 评论Tab
		addTab(mTabName_comments, HotelInfoComments.class);

		// 设置默认房型Tab
		mTabHost.setCurrentTab(0);

		// The radio group is hooked up only once the tabs exist, since its handler switches
		// mTabHost by tag.
		addTabClickListener();
	}

	// Tab单击事件
	private void addTabClickListener() {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.hotel_info_list_radiogroup);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each case selects by the same string that initTab used as the tab tag,
						// so the tags and these names must stay equal.
						switch (checkedId) {
						// 房型
						case R.id.hotel_info_rdo_room_list:
							mTabHost.setCurrentTabByTag(mTabName_roomList);
							break;
						// 详情
						case R.id.hotel_info_rdo_detail:
							mTabHost.setCurrentTabByTag(mTabName_detail);
							break;
						// 评论
						case R.id.hotel_info_rdo_comment:
							mTabHost.setCurrentTabByTag(mTabName_comments);
							break;
						default:
							break;
						}
					}
				});
	};

	// 添加Tab
	private TabHost.TabSpec addTab(String labelId, Class<?> activityObj) {
		// labelId serves both as the tag that the radio listener looks up and as the visible
		// indicator text.
		TabHost.TabSpec spec = mTabHost.newTabSpec(labelId);

		spec.setIndicator(labelId);

		// 设置内容
		if (activityObj != null) {
			Intent intent = new Intent(this, activityObj);
			spec.setContent(intent);
		}

		// 添加Tab
		mTabHost.addTab(spec);

		return spec;
	}


	// 通过异步线程加载酒店详细信息
	private void getHotelInfoAsync() {
		mProDialog.show();
		try {
			// A previous load is interrupted and dropped; an interrupted load posts no result.
			if (mTrdGetHotelInfo != null) {
				mTrdGetHotelInfo.interrupt();
				mTrdGetHotelInfo = null;
			}
			mTrdGetHotelInfo = new Thread() {
				@Override
				public void run() {
					// Starts as an empty result so that a thrown exception still yields an object
					// for the handler, marked as failed with code 1.
					APIResult<HotelDetail> result = new APIResult<HotelDetail>();
					try {
						result = HotelSvc.GetDetail(mAppContext, mHotelId);
					} catch (Exception e) {
						result.setCode(1);
					}
					Message msg = new Message();
					msg.obj = result;
					if (!isInterrupted()) {
						mHdrShowHotelInfo.sendMessage(msg);
					}
				}
			};
			mTrdGetHotelInfo.start();
		} catch (Exception e) {
			// If the thread can't be created or started, the dialog is hidden and no result ever
			// arrives.
			mProDialog.hide();
		}
	}

	// 显示酒店信息
	private Handler mHdrShowHotelInfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is shown only once, for this load, so it is dismissed.
			mProDialog.dismiss();

			if (msg != null) {
				@SuppressWarnings("unchecked")
				APIResult<HotelDetail> result = (APIResult<HotelDetail>) msg.obj;
				// Code 0 means success. Any other code, including the 1 set on an exception, shows
				// an error toast and leaves mHotelDetail and the tabs unset.
				if (result.getCode() == 0) {
					// 缓存酒店信息
					mHotelDetail = result.getData();

					// 显示酒店信息
					showHotelInfo();
				} else {
					UIHelper.Toast(mAppContext, "无法获取酒店数据。",CustomToast.MSG_TYPE_ERROR);
				}
			}
		};
	};

	// 显示酒店信息
	private void showHotelInfo() {
		// A success with null data builds no tabs and shows nothing.
		if (mHotelDetail != null) {
			// 初始化Tab
			initTab();

			// 评论数
			int iCount=0;
			if (mHotelDetail.getLstComments() !=null){
				// A null comment list counts as 0.
				iCount = mHotelDetail.getLstComments().size();
			}
			// For example, 12 comments render as 评论(12) with the 12 in red, via Html.fromHtml.
			mRdoComment.setText(Html.fromHtml(String.format(
					"评论(<font color='red'>%d</font>)", iCount)));

			// 酒店名称
			mTvHotelName.setText(mHotelDetail.getName());

			// 酒店地址
			mTvHotelAddress.setText(mHotelDetail.getAddress());

			// 展示顶部轮播图片
			showHotelImages(mHotelDetail.getLstImg(), mBannerSwitcher,
					mSizeSlid);
		}
	}
	
	// 取得酒店详情地址
	public String getDetailUrl(){
		// Relies on mHotelDetail being set; HotelInfoDetail calls this from its tab, and that tab
		// exists only after a successful load.
		return mHotelDetail.getDetailUrl();
	}

	// 设置Banner广告图片
	private void showHotelImages(List<String> lstImgUrl, BannerSwitcher switcher, ImgSize imgSize) {
		// Any exception in here is logged and skips the remaining steps, so the banner becomes
		// visible only after its images are set and autoplay has started.
		try {
			// With no images, the banner is never filled, started or made visible.
			if (lstImgUrl == null || lstImgUrl.size() == 0) {
				return;
			}
			ArrayList<ImageView> lstAD = new ArrayList<ImageView>();

			// 设定输出图片尺寸
			mBmpManager.configLoadingImage(null);

			for (String imgUrl : lstImgUrl) {
				ImageView imageView = new ImageView(HotelInfo.this);

				// Each URL is mapped to a thumbnail URL for mSizeSlid, the screen-width slide
				// size.
				String imgUrlThumb = imgSize.GetThumbnail(imgUrl);

				// 下载幻灯片图片
				mBmpManager.display(imageView, imgUrlThumb);

				lstAD.add(imageView);
			}
			// 设定loading图片
			mBmpManager.configLoadingImage(R.drawable.image_loading);

			// 广告图片轮播控件
			switcher.setImageViews(lstAD);

			// 启动自动播放
			switcher.startAutoPlay();

			// 显示图片轮播控件
			switcher.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			// 默认不显示轮播控件
			Log.e("Home", e.toString());
		}
	}

}
