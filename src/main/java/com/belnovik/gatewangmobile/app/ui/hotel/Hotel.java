/*
 * Shows a city's hotels inside a tab group, with an advert banner on top, and lets the user narrow
 * the list by score range, keyword, street and brand and sort it by comment score or price. Two
 * worker threads fetch data: banner adverts through AdvertSvc and pages of hotels through
 * HotelSvc. Each posts to a Handler that builds the views on the UI thread. Filter state lives in
 * fields that the list thread reads when it runs, so each control sets those fields first and then
 * calls getHotelListAsync. The chosen city is kept in shared preferences; with none saved, the
 * city picker opens on start, and its reply, like that of the keyword search screen, is handled in
 * onTabActivityResult.
 */
package com.belnovik.gatewangmobile.app.ui.hotel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.AdvertSvc;
import com.belnovik.gatewangmobile.app.api.HotelSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Advert;
import com.belnovik.gatewangmobile.app.bean.HotelBrief;
import com.belnovik.gatewangmobile.app.bean.HotelCity;
import com.belnovik.gatewangmobile.app.bean.ImgSize;
import com.belnovik.gatewangmobile.app.bean.PagedHotel;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshBase;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshScrollView;
import com.belnovik.gatewangmobile.app.ui.BaseActivity;
import com.belnovik.gatewangmobile.app.ui.OnTabActivityResultListener;
import com.belnovik.gatewangmobile.app.ui.TabGroupActivity;
import com.belnovik.gatewangmobile.app.widget.BannerSwitcher;
import com.belnovik.gatewangmobile.app.widget.CustomToast;
import com.belnovik.gatewangmobile.app.widget.HotelListItem;
import com.belnovik.gatewangmobile.app.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Activities started through the parent tab group are answered in onTabActivityResult, keyed by
 * request code 1 for the city picker and 2 for the keyword search.
 */
public class Hotel extends BaseActivity implements OnTabActivityResultListener
{
	//================================================================================
	// 内部类
	//================================================================================
	/*
	 * Hotel 共享参数
	 */
	public class HotelShared
	{
		/*
		 * 设置
		 */
		public static final String CITY_SETTING	= "city_setting";
		
		/*
		 * 城市ID
		 */
		public static final String CITY_ID	= "city_id";
		
		/*
		 * 城市名称
		 */
		public static final String CITY_NAME = "city_name";
	}
	
	//================================================================================
	// 定义常量
	//================================================================================
	/*
	 * 参数——当前城市ID
	 */
	public static final String EXTRA_STRING_CurrCityID = "CurrCityID";
	
	/*
	 * 参数——酒店ID
	 */
	public static final String EXTRA_STRING_HotelID = "HotelID";
	
	/*
	 * 排序方式——所有
	 */
	private static final int ORDER_NULL	= 0;
	
	/*
	 * 排序方式——评论升
	 */
	private static final int ORDER_CommentScore_ASC = 2;

	/*
	 * 排序方式——评论降
	 */
	private static final int ORDER_CommentScore_DESC = 1;

	/*
	 * 排序方式——价格升
	 */
	private static final int ORDER_RoomPrice_ASC = 3;

	/*
	 * 排序方式——价格降
	 */
	private static final int ORDER_RoomPrice_DESC = 4;
	
	/*
	 * 页索引_首页
	 */
	private static final int PAGE_INDEX_HOME = 1;
	
	/*
	 * ROOT排序——无
	 */
	private static final int Sort_Null = 0;
	
	/*
	 * ROOT排序——降
	 */
	private static final int Sort_DESC = 2;
	
	/*
	 * ROOT排序——升
	 */
	private static final int Sort_ASC = 1;
	
	/*
	 * 热门街道-不限
	 */
	private static final int HOT_ADDR_UnLimit = 0;
	
	/*
	 * 品牌-不限
	 */
	private static final int BRAND_UnLimit = 0;
	
	/*
	 * 分数-不限
	 */
	private static final int SCORE_UnLimit = -1;
	
	/*
	 * RangeSeekBar默认左值
	 */
	private static final int RangeSeekBar_LeftValue = 0;
	
	/*
	 * RangeSeekBar默认右值
	 */
	private static final int RangeSeekBar_RightValue = 5000;
	
	//================================================================================
	// 定义变量
	//================================================================================
	private AppContext mAppContext;
	
	/*
	 * 进度条对话框
	 */
	private ProgressDialog mProDialog = null;
	
	/*
	 * 位图管理对象
	 */
	private FinalBitmap mBmpManager = null;
	
	/*
	 * ParentACT
	 */
	private TabGroupActivity mParentACT = null;
	
	/*
	 * 输入法管理
	 */
	private InputMethodManager mInputMethodManager = null;
	
	/*
	 * 搜索
	 */
	private AutoCompleteTextView mAtvSearch = null;
	
	/*
	 * 顶部搜索按钮
	 */
	private ImageButton mBtnTopSearch = null;
	
	/*
	 * 滚动条
	 */
	private BannerSwitcher mBanSlid = null;
	
	/*
	 * 广告滚动列表
	 */
	private List<Advert> mLstAdvertSlid = null;
	
	/*
	 * 获取城市列表
	 */
	private Button mBtnSelectCity = null;
	
	/*
	 * SEEKBAR
	 */
	private LinearLayout mBarPrice = null;
	
	/*
	 * 列表
	 */
	private LinearLayout mLltHotelList = null;
	
	/*
	 * 搜索按钮
	 */
	private Button mBtnScoreSearch = null;
	
	/*
	 * 全部
	 */
	private RadioButton mRdoAll = null;
	
	/*
	 * 评分
	 */
	private RadioButton mRdoCommentScore = null;
	
	/*
	 * 价格
	 */
	private RadioButton mRdoPrice = null;
	
	/*
	 * RadioButton OnClick事件
	 */
	private View.OnClickListener mLsnRadioBtn = null;
	
	
	/*
	 * 顶部搜索-事件处理
	 */
	private View.OnClickListener mLsnWordSearch = null;
	
	/*
	 * ScrollView Refresh
	 */
	private PullToRefreshScrollView mPRSV = null;
	
	/*
	 * 下拉刷新ScrollView
	 */
	private ScrollView mSV = null;
	
	/*
	 * 下拉刷新事件处理
	 */
	private PullToRefreshBase.OnRefreshListener<ScrollView> mLsnPullRefresh = null;
	
	/*
	 * 获取滚动条广告线程 
	 */
	private Thread mTrdBannerAdvert = null;
	
	/*
	 * 获取酒店列表
	 */
	private Thread mTrdGetHotelList = null;
	
	/*
	 * 滚动条单击响应事件
	 */
	private BannerSwitcher.OnImageClickListener mLsnBannerItemClick = null;
	
	/*
	 * 评分搜索
	 */
	private View.OnClickListener mLsnScoreSearch = null;
	
	/*
	 * 酒店项目事件处理
	 */
	private View.OnClickListener mLsnHotelItem = null;
	
	/*
	 * 选择城市
	 */
	private View.OnClickListener mLsnCitySelect = null;
	
	/*
	 * 最小促销积分
	 */
	private int mMinp = -1;
	
	/*
	 * 最大促销积分
	 */
	private int mMaxp = -1;
	
	/*
	 * 品牌ID
	 */
	private long mBrandId = 0;
	
	/*
	 * 街道ID
	 */
	private long mHotAddrId = 0;
	
	/*
	 * 排序方式
	 */
	private int mOrderType = 0;
	
	/*
	 * 关键词
	 */
	private String mKeyword = "";
	
	/*
	 * 页面索引
	 */
	private int mPageIndex = PAGE_INDEX_HOME;
	
	/*
	 * 页大小
	 */
	private int mPageSize = 6;
	
	/*
	 * 当前选中城市
	 */
	private HotelCity mSltCity = null;
	
	/*
	 * 显示图片大小
	 */
	private ImgSize mImgSize = null;
	
	/*
	 * 刷新幻灯片——Handler
	 */
	private Handler mHdrSlid = new Handler()
	{
		/*
		 * 消息处理
		 */
		@Override
		public void handleMessage(Message msg)
		{
			// 滚动条定义
			showSlid(mLstAdvertSlid, mBanSlid, mSizeSlid);
		}
	};
	
	/*
	 * 滚动条尺寸
	 */
	private ImgSize mSizeSlid = null;
	
	/*
	 * 显示酒店列表
	 */
	private Handler mHdrShowHotelList = new Handler()
	{
		/*
		 * 显示酒店列表
		 */
		@Override
		public void handleMessage(Message msg)
		{
			// Runs for each page result the list worker posts. The pull-to-refresh spinner and the
			// progress dialog close first, so they end whether the result is a success, an error
			// code or an object of the wrong type.
			mPRSV.onRefreshComplete();
			mProDialog.hide();
			
			if (msg != null)
			{
				try
				{
					@SuppressWarnings("unchecked")
					APIResult<PagedHotel> objRetVal = (APIResult<PagedHotel>)(msg.obj);
					// Code 0 means success. The worker sets code 1 when HotelSvc.GetList throws,
					// so that case reaches this toast with whatever message the result holds.
					if (objRetVal.getCode() == 0)
					{
						// 显示酒店列表
						showHotelList(objRetVal.getData());
					}
					else
					{
						UIHelper.Toast(mAppContext, "无法获取酒店列表：" + objRetVal.getMsg(), CustomToast.MSG_TYPE_ERROR);
					}
				}
				catch (Exception ex)
				{
					// Reached when msg.obj is not an APIResult or building the list throws; the
					// exception itself is dropped.
					UIHelper.Toast(mAppContext, "获取酒店列表异常.");
				}
			}
		}
		
	};
	
	//================================================================================
	// 重写页面事件
	//================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.page_hotel);
		
		mAppContext = (AppContext) getApplication();
		// The bitmap manager is the instance held by AppContext; showSlid changes its loading
		// image and then restores it.
		mBmpManager = mAppContext.getBmpManager();
		
		// 获取ParentACT
		mParentACT = (TabGroupActivity) this.getParent();
		
		// 初始化视图
		initView();
		
		// 获取滚动条数据
		this.getSlidAsync(false);
		
		// 获取默认城市
		mSltCity = getDefaultHotelCity();
		
		// With a saved city the first page loads at once. Otherwise the list loads only after the
		// picker's reply sets mSltCity in onTabActivityResult.
		if (mSltCity != null)
		{
			getHotelListAsync();
		}
		else
		{
			UIHelper.Toast(mAppContext, "请选择酒店所在城市");
			showCityList();
		}
	}
	
	/*
	 * 初始化视图
	 */
	private void initView()
	{
		// 定义事件处理
		this.initListener();

		// 获取输入法管理
		mInputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		mAtvSearch = (AutoCompleteTextView)findViewById(R.id.hotel_autoComplete_keyword);
		// The keyword box and the top search button share one listener, so tapping either opens
		// HotelSearch instead of searching in place.
		mAtvSearch.setOnClickListener(mLsnWordSearch);
		
		// 搜索按钮
		mBtnTopSearch = (ImageButton) findViewById(R.id.hotel_btn_search_top);
		mBtnTopSearch.setOnClickListener(mLsnWordSearch);
		
		// 滚动对象
		mPRSV = (PullToRefreshScrollView)findViewById(R.id.hotel_list_scrollview);
		// Pulling the outer view calls mLsnPullRefresh, which requests the next page rather than
		// reloading the current one.
		mSV = mPRSV.getRefreshableView();
		// 下拉刷新
		mPRSV.setOnRefreshListener(mLsnPullRefresh);
		
		// 广告滚动
		mBanSlid = (BannerSwitcher)findViewById(R.id.hotel_banner_top);
		
		// Slid Image尺寸
		mSizeSlid = new ImgSize(ImgSize.Position_HomeSlid1, GetWindowWidth());
		
		// Radio Button
		mRdoAll = (RadioButton)findViewById(R.id.hotel_home_rdo_all);
		// All three sort buttons share mLsnRadioBtn, which tells them apart by view ID.
		mRdoAll.setOnClickListener(mLsnRadioBtn);
		
		mRdoCommentScore = (RadioButton)findViewById(R.id.hotel_home_rdo_vote);
		mRdoCommentScore.setOnClickListener(mLsnRadioBtn);
		
		// mRdoPrice is bound to the view ID hotel_home_rdo_score, and the price branch of
		// mLsnRadioBtn matches that same ID.
		mRdoPrice = (RadioButton)findViewById(R.id.hotel_home_rdo_score);
		mRdoPrice.setOnClickListener(mLsnRadioBtn);
		
		// 定义进度条
		mProDialog = new ProgressDialog(mParentACT)
		{
			// After the worker is interrupted and the spinner is closed, the key is still passed
			// on to the default dialog handling.
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event)
			{
				// The back key interrupts the list request, which then posts no result.
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					// 中断执行的
					if (mTrdGetHotelList != null)
					{
						mTrdGetHotelList.interrupt();
					}
					UIHelper.Toast(mAppContext, "已经取消当前操作。");
					mPRSV.onRefreshComplete();
				}
				
				return super.onKeyDown(keyCode, event);
			}
		};

		mProDialog.setMessage("加载数据中...");
				
		// 获取城市
		mBtnSelectCity = (Button)findViewById(R.id.hotel_btn_city);
		mBtnSelectCity.setOnClickListener(mLsnCitySelect);

		// 定制 SeekBar
		mBarPrice = (LinearLayout)findViewById(R.id.hotel_search_llt_seekbar);
		// The bar spans 0 to 5000, and both endpoints mean no limit. The listener therefore maps
		// either end to SCORE_UnLimit (-1) before storing it.
		RangeSeekBar<Integer> barPrice = new RangeSeekBar<Integer>(RangeSeekBar_LeftValue, RangeSeekBar_RightValue, this);
        
        barPrice.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>()
        {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) 
			{
				String strMinValue = minValue + "";
				String strMaxValue = maxValue + "";
				
				// Example: a range of 0–1200 stores mMinp = -1 and mMaxp = 1200, while 300–5000
				// stores 300 and -1. Only the fields change here; the list is fetched again when
				// the score search button is pressed.
				if (minValue == RangeSeekBar_LeftValue)
				{
					minValue = SCORE_UnLimit;
					strMinValue = "不限";
				}
					
				if (maxValue == RangeSeekBar_RightValue)
				{
					maxValue = SCORE_UnLimit;
					strMaxValue = "不限";
				}
					
				// An open end is shown as 不限 in the toast instead of its number.
				UIHelper.Toast(Hotel.this, "最小积分:" + strMinValue + ",最大积分:" + strMaxValue);
				
				mMinp = minValue;
				mMaxp = maxValue;
			}
        });
        
        // 获取搜索按钮
        mBtnScoreSearch = (Button)findViewById(R.id.hotel_btn_score_search);
        // The button resets to page 1 and fetches again with the current score range, sort order,
        // keyword, street and brand.
        mBtnScoreSearch.setOnClickListener(mLsnScoreSearch);

        // 添加Bar到布局中
        mBarPrice.addView(barPrice);
        
        // 酒店显示列表
        mLltHotelList = (LinearLayout)findViewById(R.id.hotel_llt_list);
        
        // 图片尺寸
        mImgSize = new ImgSize(ImgSize.Position_HotelItem, GetWindowWidth());
	}
	
	private void initListener()
	{
		// The current keyword, street and brand are sent so the search screen can start from them.
		// Request code 2 is matched in onTabActivityResult, which reads kw, hotId and brandId back
		// from the reply.
		mLsnWordSearch = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intTerm = new Intent(mParentACT, HotelSearch.class);
				// 0 is passed when no city is selected yet, as showCityList does.
				intTerm.putExtra("CityId", mSltCity != null ? mSltCity.getCityId() : 0);
				intTerm.putExtra("kw", mKeyword);
				intTerm.putExtra("hotId", mHotAddrId);
				intTerm.putExtra("brandId", mBrandId);
				
				mParentACT.startActivityForResult(intTerm, 2);	
			}
		};
		
		// 城市选择处理
		mLsnCitySelect = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				showCityList();	
			}
		};
		
		// 滚动条单击响应
		mLsnBannerItemClick = new BannerSwitcher.OnImageClickListener() 
		{
			@Override
			public void OnImageClick(int imgIndex, ImageView sender) 
			{
				// showSlid stores each banner view's Advert as its tag; a view without a tag is
				// ignored.
				if (sender.getTag() != null)
				{
					try{
						// A failed cast of the tag or a failure inside UIHelper.showAdvert ends in
						// the error toast.
						Advert advert = (Advert)sender.getTag();
						
						//根据广告跳转
						UIHelper.showAdvert(mAppContext, Hotel.this, mProDialog, advert);
					}
					catch (Exception ex)
					{
						UIHelper.Toast(mAppContext, "无法显示广告信息.");
					}
				}
			}
		};
		
		// 评分搜索
		mLsnScoreSearch = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// 默认页码为首页
				mPageIndex = PAGE_INDEX_HOME;
				// Page 1 makes showHotelList clear the list before adding results.
				getHotelListAsync();
			}
		};
		
		// 下拉刷新
		mLsnPullRefresh = new PullToRefreshBase.OnRefreshListener<ScrollView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) 
			{
				// Pulling requests the following page, which showHotelList appends because the
				// index is no longer 1. Example: after page 1 shows 6 hotels, a pull requests page
				// 2 and adds up to 6 more below them.
				mPageIndex = mPageIndex + 1;
				getHotelListAsync();
			}
		};
		
		// 酒店项目事件处理
		mLsnHotelItem = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try
				{
					// Only HotelListItem views get this listener, in showHotelList. The hotel ID
					// each one carries goes to HotelInfo under EXTRA_STRING_HotelID. Any exception
					// is swallowed and nothing opens.
					HotelListItem itemHotel = (HotelListItem)v;
					Intent iInfo = new Intent(Hotel.this, HotelInfo.class);
					iInfo.putExtra(EXTRA_STRING_HotelID, itemHotel.getHotelId());
					startActivity(iInfo);
				}
				catch (Exception ex)
				{
					
				}
			}
		};
		
		// 所有、评分、价格
		mLsnRadioBtn = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// 默认页码为首页
				mPageIndex = PAGE_INDEX_HOME;
				
				// Each branch has already reset the page index to 1, so a change of sort rebuilds
				// the list from the top.
				switch (v.getId()) 
				{
					case R.id.hotel_home_rdo_all:
						// 重置订单状态
						mOrderType = ORDER_NULL;
						getHotelListAsync();
						break;
						
					// Comment score: the first press sorts descending (code 1), and each further
					// press flips between descending and ascending (code 2). Example: from any
					// other order the sequence is 1, then 2, then 1. The button background shows
					// the direction.
					case R.id.hotel_home_rdo_vote:
						// 重置其他
						if (mOrderType == ORDER_CommentScore_ASC || mOrderType == ORDER_CommentScore_DESC)
						{
							if (mOrderType == ORDER_CommentScore_ASC)
							{
								mOrderType = ORDER_CommentScore_DESC;
								
								// 设置选中Radio
								setRadioBg(mRdoCommentScore, Sort_DESC);
							}
							else
							{
								mOrderType = ORDER_CommentScore_ASC;
								
								// 设置选中Radio
								setRadioBg(mRdoCommentScore, Sort_ASC);
							}
						}
						else
						{
							// 设置默认评分ORDER
							mOrderType = ORDER_CommentScore_DESC;
							
							// 设置选中Radio
							setRadioBg(mRdoCommentScore, Sort_DESC);
						}
						
						getHotelListAsync();
						break;

					// Price: the first press sorts ascending (code 3), and further presses flip to
					// descending (4) and back again.
					case R.id.hotel_home_rdo_score:
						if (mOrderType == ORDER_RoomPrice_DESC || mOrderType == ORDER_RoomPrice_ASC)
						{
							if (mOrderType == ORDER_RoomPrice_DESC)
							{
								mOrderType = ORDER_RoomPrice_ASC;
								
								// 设置选中RadioButton
								setRadioBg(mRdoPrice, Sort_ASC);
							}
							else
							{
								mOrderType = ORDER_RoomPrice_DESC;
								
								// 设置选中RadioButton
								setRadioBg(mRdoPrice, Sort_DESC);
							}
								
						}
						else
						{
							mOrderType = ORDER_RoomPrice_ASC;
								
							// 设置选中RadioButton
							setRadioBg(mRdoPrice, Sort_ASC);
						}
							
						getHotelListAsync();
						break;
				}
			}
		};
	}
	
	/*
	 * 设置被选中的RadioButton背景图
	 */
	private void setRadioBg(RadioButton rdo, int Sort)
	{
		// Sort_ASC and Sort_DESC pick the arrow backgrounds; Sort_Null or any other value gives
		// the plain background.
		switch (Sort)
		{
			case Sort_DESC:
				rdo.setBackgroundResource(R.drawable.bg_rdo_blue_desc);
				break;
				
			case Sort_ASC:
				rdo.setBackgroundResource(R.drawable.bg_rdo_blue_asc);
				break;
				
			default:
				rdo.setBackgroundResource(R.drawable.bg_rdo_blue);
				break;
		}
	}
	
	//================================================================================
	// 定义函数
	//================================================================================
	/*
	 * 异步获取滚动条信息
	 * @param refresh==true，刷新
	 */
	private void getSlidAsync(final boolean refresh)
	{
		try
		{
			// A running banner fetch is interrupted and dropped before a new one starts. The new
			// thread overwrites mLstAdvertSlid and then posts an empty message, which makes
			// mHdrSlid call showSlid on the UI thread. The refresh flag goes to
			// AdvertSvc.GetHotelHomeSlid as given.
			if (mTrdBannerAdvert != null)
			{
				mTrdBannerAdvert.interrupt();
				mTrdBannerAdvert = null;
			}
			
			mTrdBannerAdvert = new Thread()
			{
				@Override
				public void run()
				{
					// 获取酒店首页广告
					mLstAdvertSlid = AdvertSvc.GetHotelHomeSlid(mAppContext, refresh);
					
					// 发送消息
					mHdrSlid.sendEmptyMessage(0);
				}
			};
			
			// 启动线程
			mTrdBannerAdvert.start();
		}
		catch (Exception ex)
		{
			// 异常中断线程
			mTrdBannerAdvert.interrupt();
			mTrdBannerAdvert = null;
			Log.v("HOME", ex.getMessage());
		}
	}
	
	/*
	 * 显示轮播广告信息
	 */
	private void showSlid(List<Advert> lstAdvert, BannerSwitcher switcher, ImgSize imgSize)
	{
		try
		{
			// A null or empty advert list leaves the banner as it is.
			if (lstAdvert != null && lstAdvert.size() != 0)
			{
				ArrayList<ImageView> lstAD = new ArrayList<ImageView>();
				
				// The loading image is switched off while the banner images start loading. It is
				// restored to image_loading before the switcher is filled, so later loads through
				// the same manager, such as hotel thumbnails, show the placeholder.
				mBmpManager.configLoadingImage(null);
				
				for (Advert advert : lstAdvert)
				{
					ImageView imageView = new ImageView(this);
					// 将Advert存储到TAG
					imageView.setTag(advert);
					
					// The thumbnail URL is derived from the advert's matter content for the slide
					// size that initView computed from the window width.
					String imgUrlThumb = imgSize.GetThumbnail(advert.getMatterContent());
					mBmpManager.display(imageView, imgUrlThumb);
					lstAD.add(imageView);
				}
				
				// 开始填充轮播图片
				mBmpManager.configLoadingImage(R.drawable.image_loading);
				switcher.setImageViews(lstAD);
				// Auto-play starts only after the views are set; the banner is then made visible
				// and given its click listener.
				switcher.startAutoPlay();
				
				// 设置可视
				switcher.setVisibility(View.VISIBLE);

				// 设置点击事件
				switcher.setOnImageClickListener(mLsnBannerItemClick);
			}
		}
		catch (Exception ex)
		{
			// 此处不提示
			Log.e("Home", ex.toString());
		}
	}
	
	/*
	 * 重置检索条件
	 */
	private void resetSearchCondition()
	{
		// 最小积分
		mMinp = SCORE_UnLimit;
		//最大积分
		mMaxp = SCORE_UnLimit;
		//品牌标示
		mBrandId = BRAND_UnLimit;
		//热点区域标示（街道）
		mHotAddrId = HOT_ADDR_UnLimit;
		//排序方式
		mOrderType = ORDER_NULL;
		//关键词
		mKeyword = "";
		//页索引
		mPageIndex = PAGE_INDEX_HOME;
	}
	
	/*
	 * 异步获取酒店列表
	 */
	private void getHotelListAsync()
	{
		// Without a selected city nothing happens: no dialog is shown and no request is sent.
		if (mSltCity != null)
		{
			// 显示进度条
			mProDialog.show();

			// 选择城市
			mBtnSelectCity.setText(mSltCity.getCityName());
			
			try
			{
				// 中断线程
				if (mTrdGetHotelList != null)
				{
					// A previous list request is interrupted before a new one starts; an
					// interrupted thread posts no result, so only the newest reaches the handler.
					mTrdGetHotelList.interrupt();
					mTrdGetHotelList = null;
				}
				
				// 定义线程
				mTrdGetHotelList = new Thread()
				{
					@Override
					public void run()
					{
						// The result object is created up front so that, after the catch sets code
						// 1, it can still be posted and turned into an error toast.
						APIResult<PagedHotel> objRetVal = new APIResult<PagedHotel>();
						
						try
						{
							// The filter fields are read when the thread runs, not when it is
							// created, so they hold whatever the UI thread last set. Example call:
							// city 5, mMinp -1, mMaxp 1200, brand 0, street 0, order 3, keyword
							// "", page 1, size 6.
							objRetVal = HotelSvc.GetList(mAppContext, mSltCity.getCityId(), mMinp, mMaxp, mBrandId, mHotAddrId, mOrderType, mKeyword, mPageIndex, mPageSize);
						}
						catch (Exception ex)
						{
							// 异常时设置错误代码
							objRetVal.setCode(1);
						}
						
						Message msg = new Message();
						msg.obj = objRetVal;
						
						// 发送消息
						if (!isInterrupted())
						{
							mHdrShowHotelList.sendMessage(msg);
						}
					}
				};
				
				// 启动获取酒店列表线程
				mTrdGetHotelList.start();
			}
			catch (Exception ex)
			{
				// If creating or starting the thread fails, no result will reach the handler, so
				// the dialog and the spinner are closed here.
				mProDialog.hide();
				mPRSV.onRefreshComplete();
			}
		}
	}
	
	/*
	 * 显示酒店列表
	 */
	private void showHotelList(PagedHotel objPagedHotel)
	{
		// Page 1 replaces the list; higher pages, from pull-to-refresh, are appended to it.
		if (mPageIndex == PAGE_INDEX_HOME)
		{
			mLltHotelList.removeAllViews();
		}
		
		// A null page or hotel list adds nothing, and the All button keeps its old count.
		// Otherwise the All button shows the server's total across all pages in red. For example,
		// a total of 25 gives 所有酒店(25), not the number of items on screen.
		if (objPagedHotel != null && objPagedHotel.getLstHotel() != null)
		{
			// ALL RadioButton
			mRdoAll.setText(Html.fromHtml(String.format("所有酒店(<font color='red'>%d</font>)", objPagedHotel.getTotalItemCount())));
			
			String url = "";
			HotelListItem item;
			
			for (HotelBrief hotel : objPagedHotel.getLstHotel())
			{
				// One HotelListItem is built per hotel, each with the shared click listener. The
				// hotel ID set below is what mLsnHotelItem later reads.
				item = new HotelListItem(this, mAppContext);
				item.setOnClickListener(mLsnHotelItem);
				
				url = mImgSize.GetThumbnail(hotel.getImgUrl());
				
				item.setHotelImg(url, mBmpManager);
				item.setHotelId(hotel.getId());
				item.setHotelName(hotel.getName());
				item.setHotelAddress(hotel.getAddress());
				item.setRatingScore(hotel.getCommentScore());
				
				//将分值转换为个数
				item.setMinRoomScore(mAppContext.GetScore(hotel.getMinPrice()));
				
				// 设置RoomList
				item.setRoomList(hotel.getLstRooms());
				
				mLltHotelList.addView(item);
			}
		}
	}
	
	/*
	 * 显示城市列表
	 */
	private void showCityList()
	{
		// The current city ID is passed, or 0 when none is chosen, with request code 1, which
		// onTabActivityResult matches.
		Intent intent = new Intent(mParentACT, HotelCitySelect.class);
		long cityID = 0;
		if (mSltCity != null)
		{
			cityID = mSltCity.getCityId();
		}
		
		intent.putExtra(EXTRA_STRING_CurrCityID, cityID);
		mParentACT.startActivityForResult(intent, 1);
	}
	
	/* (non-Javadoc)
	 * @see com.belnovik.gatewangmobile.app.ui.OnTabActivityResultListener#onTabActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Both replies count only with result code 1. Any other code, such as RESULT_CANCELED (0)
		// from a backed-out activity, changes nothing.
		if (requestCode == 1 && resultCode == 1)
		{
			long cityId = data.getLongExtra(HotelCitySelect.EXTRA_STRING_CityID, 0);
			String cityName = data.getStringExtra(HotelCitySelect.EXTRA_STRING_CityName);
			
			
			// A city pick saves the city for the next start and resets every filter and the sort
			// to their unlimited defaults at page 1. It then loads the first page.
			mSltCity = new HotelCity();
			mSltCity.setCityId(cityId);
			mSltCity.setCityName(cityName);
			
			// 设置默认城市
			setDefaultHotelCity(mSltCity);
			
			resetSearchCondition();
	        getHotelListAsync();
		}
		else if (requestCode == 2 && resultCode == 1)
		{
			// A search result keeps the current sort order and score range; the page index returns
			// to 1 so the list is rebuilt rather than appended.
			mKeyword = data.getStringExtra("kw"); 
			// The defaults of 0 equal HOT_ADDR_UnLimit and BRAND_UnLimit, so a missing extra means
			// no street or brand filter.
			mHotAddrId = data.getLongExtra("hotId", 0);
			mBrandId = data.getLongExtra("brandId", 0);
			mPageIndex = PAGE_INDEX_HOME;
			
			// 重新返回
			getHotelListAsync();
		}
	}	
	
	/*
	 * 获取默认城市
	 */
	private HotelCity getDefaultHotelCity()
	{
		HotelCity city = null;
		
		SharedPreferences sharedPreference = mAppContext.getSharedPreferences(HotelShared.CITY_SETTING, MODE_PRIVATE);
		// An ID of 0, which is also the default when nothing was saved, counts as no city. The
		// method then returns null and onCreate opens the picker. The name defaults to an empty
		// string.
		long cityID = sharedPreference.getLong(HotelShared.CITY_ID, 0);
		
		if (cityID > 0)
		{
			city = new HotelCity();
			city.setCityId(cityID);
			city.setCityName(sharedPreference.getString(HotelShared.CITY_NAME, ""));
		}
		
		return city;
	}
	
	/*
	 * 设置默认城市
	 */
	private void setDefaultHotelCity(HotelCity hotelCity)
	{
		if (hotelCity != null)
		{
			// The ID and the name are written in two separate commits, ID first. A null city
			// writes nothing.
			SharedPreferences sharedPreference = mAppContext.getSharedPreferences(HotelShared.CITY_SETTING, MODE_PRIVATE);
			// 先存储城市ID
			sharedPreference.edit().putLong(HotelShared.CITY_ID, hotelCity.getCityId()).commit();
			// 再存储城市名字
			sharedPreference.edit().putString(HotelShared.CITY_NAME, hotelCity.getCityName()).commit();
		}
	}
}
