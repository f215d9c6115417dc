/*
 * Home-screen carousel that cycles three picture slots and six text lines through two advert
 * lists. InitData must run first: it keeps the window size, builds the shared click listener,
 * sizes the views from the window width and builds the three picture animations from those sizes.
 * SetAutoPlay then starts two background loops that post empty messages every 3.5 s and 1.2 s. The
 * handlers are bound to the thread that built the view, and each tick advances the list indexes,
 * loads content, sets view tags and starts animations. A click on any picture or line passes that
 * view's tagged Advert to the registered OnRollItemClickListener.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.bean.Advert;
import com.belnovik.gatewangmobile.app.bean.ImgSize;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class HomeRoll extends LinearLayout {
	private AppContext mAppContext = null;
	private Activity mParentActivity = null;
	
	private AnimationSet mAnimHide = null; //隐藏动画
	private Animation mAnimSlideUp = null; //上滑动画
	private AnimationSet mAnimShow = null; //显示动画
	private Thread mThreadRepeatImg = null; //自动播放轮播线程

	private int iHideImgIndex = -1; //要隐藏的图片索引
	private int iSlideUpImgIndex = 0; //要向上滑动的图片索引
	private int iShowImgIndex = 1; //要显示的图片索引
	/**
	 * mImg1 shows the advert leaving, mImg2 the one moving up and mImg3 the one coming in, and
	 * startImgAnimation reloads all three on each tick.
	 */
	private ImageView mImg1 = null;
	private ImageView mImg2 = null;
	private ImageView mImg3 = null;
	/**
	 * Stored as passed to SetAutoPlay and read by index on every picture tick.
	 */
	private ArrayList<Advert> lstAdvertImg = null;
	
	private TextView mTv1 = null;
	private TextView mTv2 = null;
	private TextView mTv3 = null;
	private TextView mTv4 = null;
	private TextView mTv5 = null;
	private TextView mTv6 = null;
	/**
	 * Layout params kept from initView, since the picture animations and the text sizes and
	 * margins are computed from their widths, heights and margins.
	 */
	private LinearLayout.LayoutParams paraRlt = null;
	private RelativeLayout.LayoutParams paraImg1 = null;
	private RelativeLayout.LayoutParams paraImg2 = null;
	private RelativeLayout.LayoutParams paraImg3 = null;
	private RelativeLayout.LayoutParams paraImgBgR = null;
	/**
	 * With no start delay a picture animation ends well inside the 3.5 s interval, and with the
	 * 500 ms text delay a text animation ends at 1.1 s, before the next 1.2 s tick.
	 */
	private int duration = 600; //动画时长
	private int startOffsetImg = 0; //动画开始延时

	/**
	 * Each tick moves every index one view towards mTv1 and advances only the sixth, so the six
	 * stay consecutive modulo the list size.
	 */
	private int iTvIndex1 = -1; //文字1顺序
	private int iTvIndex2 = 0; //文字2顺序
	private int iTvIndex3 = 1; //文字3顺序
	private int iTvIndex4 = 2; //文字4顺序
	private int iTvIndex5 = 3; //文字5顺序
	private int iTvIndex6 = 4; //文字6顺序
	private AnimationSet mAnimTxt1 = null; //文字动画1
	private AnimationSet mAnimTxt2 = null; //文字动画2
	private AnimationSet mAnimTxt3 = null; //文字动画3
	private AnimationSet mAnimTxt4 = null; //文字动画4
	private AnimationSet mAnimTxt5 = null; //文字动画5
	private AnimationSet mAnimTxt6 = null; //文字动画6
	private Thread mThreadRepeatTxt = null; //文字自动播放线程
	
	private int startOffsetTxt = 500; //文字开始延时
	private RelativeLayout mRlt = null;
	private ImageView mImgBgR = null;
	private ArrayList<Advert> lstAdvertTxt = null;
	/**
	 * Set on each text tick to one eighth of the right background's height, e.g. 402 / 8 = 50 px;
	 * it gives each line's height, its top margin (half of it) and the vertical step of the text
	 * animations.
	 */
	int iTextHeight = 0; //文字行高
	
	private FinalBitmap mBitmapManager = null;
	private int iWindowWidth = 0;
	private int iWindowHeight = 0;
	private ImgSize mSizeRoll = null; //图片尺寸，用来计算缩略图大小

	/**
	 * May stay null, in which case clicks do nothing.
	 */
	private OnRollItemClickListener mItemClickListener = null;
	/**
	 * One instance shared by all three pictures and six lines.
	 */
	private View.OnClickListener	mListener = null;

	public HomeRoll(Context context) {
		this(context, null);
	}

	public HomeRoll(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// Inflating with this as root adds the layout's children to this view, which the
		// findViewById calls in initView rely on.
		LayoutInflater.from(context).inflate(R.layout.uc_home_roll,this);
	}

	//初始化数据，
	//IN:	业务对象
	//		交互对象
	//		图片管理对象
	//		窗口宽度
	//		窗口高度
	public void InitData(AppContext oAppContext, Activity oParentActivity,
			FinalBitmap bmpManager, int iWindowWidth, int iWindowHeight) {
		mAppContext = oAppContext;
		mParentActivity = oParentActivity;
		mBitmapManager = bmpManager;
		this.iWindowHeight = iWindowHeight;
		// Stored before initView, whose sizing helpers read it through GetWindowWidth; before
		// InitData it is 0 and would size every view to 0.
		this.iWindowWidth = iWindowWidth;
		mSizeRoll = new ImgSize(ImgSize.Position_HomeRollImg, iWindowWidth);

		// initListener must come before initView, which hands mListener to every view, and
		// initView before initAnimation, which reads the layout params that initView fills.
		initListener();
		initView();
		initAnimation();
	}
	
	//设置轮播图文动画
	//IN:	图片对象列表
	//		文字对象列表
	public void SetAutoPlay(ArrayList<Advert> lstAdvertImg, ArrayList<Advert> lstAdvertTxt) {
		// An earlier loop is interrupted so that only one timer drives the views. Its sleep then
		// throws, which ends that loop. The indexes start again at the head of the new lists, which
		// may be shorter than the old ones.
		this.lstAdvertImg = lstAdvertImg;
		// Hide -1, slide 0, show 1 make the first tick show entries 0, 1 and 2 when the list has
		// three or more.
		iHideImgIndex = -1;
		iSlideUpImgIndex = 0;
		iShowImgIndex = 1;
		if (mThreadRepeatImg != null) {
			mThreadRepeatImg.interrupt();
			mThreadRepeatImg = null;
		}
		//轮播图片线程
		mThreadRepeatImg = new Thread() {
			@Override
			public void run() {
				try {
					// Each pass sleeps 3.5 s and then posts, so the first change comes 3.5 s after
					// the call and the picture step itself runs on the handler's thread.
					while (true) {
						//timeout,update
						Thread.sleep(3500);
						//设置最新消息
						mHandlerRepeatImg.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					Log.e("home", e.toString());
				}
			}
		};
		mThreadRepeatImg.start();

		this.lstAdvertTxt = lstAdvertTxt;
		// Reset to -1..4 so the first tick shows entries 0 to 5.
		iTvIndex1 = -1;
		iTvIndex2 = 0;
		iTvIndex3 = 1;
		iTvIndex4 = 2;
		iTvIndex5 = 3;
		iTvIndex6 = 4;
		if (mThreadRepeatTxt != null) {
			mThreadRepeatTxt.interrupt();
			mThreadRepeatTxt = null;
		}
		//轮播文字线程
		mThreadRepeatTxt = new Thread() {
			@Override
			public void run() {
				try {
					// Same loop as the picture one, but every 1.2 s and posting to
					// mHandlerRepeatTxt.
					while (true) {
						//timeout,update
						Thread.sleep(1200);
						//设置最新消息
						mHandlerRepeatTxt.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					Log.e("home", e.toString());
				}
			}
		};
		mThreadRepeatTxt.start();
	}

	/**
	 * Both loops end when the roll leaves its window, as when its screen is destroyed, and start
	 * again when it comes back.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mThreadRepeatImg != null) {
			mThreadRepeatImg.interrupt();
			mThreadRepeatImg = null;
		}
		if (mThreadRepeatTxt != null) {
			mThreadRepeatTxt.interrupt();
			mThreadRepeatTxt = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only if SetAutoPlay has run and no loop is alive, so a first attach after
		// SetAutoPlay starts no second pair; SetAutoPlay resets the indexes, so a reattached roll
		// begins again at the first entries.
		if (lstAdvertImg != null && mThreadRepeatImg == null) {
			SetAutoPlay(lstAdvertImg, lstAdvertTxt);
		}
	}

	private void initView() {
		mRlt = (RelativeLayout) findViewById(R.id.uc_home_roll_rlt_container);
		// Width becomes the window width and height keeps the 603:1080 ratio, e.g. 720 px wide
		// gives 720 * 603 / 1080 = 402 px high.
		paraRlt = SetViewHeight(mRlt, 603, 1080);
		mImg1 = (ImageView) findViewById(R.id.uc_home_roll_img_1);
		mImg1.setOnClickListener(mListener);
		// Each slot is 618/1080 of the window width with a 228:618 height ratio: for 720 px, 720 *
		// 618 / 1080 = 412 wide and 412 * 228 / 618 = 152 high.
		paraImg1 = SetViewHeightByBase(mImg1, 228, 618, 1080);
		mImg2 = (ImageView) findViewById(R.id.uc_home_roll_img_2);
		mImg2.setOnClickListener(mListener);
		paraImg2 = SetViewHeightByBase(mImg2, 228, 618, 1080);
		mImg3 = (ImageView) findViewById(R.id.uc_home_roll_img_3);
		mImg3.setOnClickListener(mListener);
		paraImg3 = SetViewHeightByBase(mImg3, 228, 618, 1080);

		mImgBgR = (ImageView) findViewById(R.id.uc_home_roll_bg_right);
		// Takes the container's height and a 570:603 width ratio: 402 high gives 402 * 570 / 603 =
		// 380 wide.
		paraImgBgR = SetViewWidth(mImgBgR, 603, 570, paraRlt.height);
		mTv1 = (TextView) findViewById(R.id.uc_home_roll_txt_1);
		mTv1.setOnClickListener(mListener);
		mTv2 = (TextView) findViewById(R.id.uc_home_roll_txt_2);
		mTv2.setOnClickListener(mListener);
		mTv3 = (TextView) findViewById(R.id.uc_home_roll_txt_3);
		mTv3.setOnClickListener(mListener);
		mTv4 = (TextView) findViewById(R.id.uc_home_roll_txt_4);
		mTv4.setOnClickListener(mListener);
		mTv5 = (TextView) findViewById(R.id.uc_home_roll_txt_5);
		mTv5.setOnClickListener(mListener);
		mTv6 = (TextView) findViewById(R.id.uc_home_roll_txt_6);
		mTv6.setOnClickListener(mListener);
	}

	/**
	 * 添加项目单击事件
	 * @param eventListener
	 */
	public void setOnRollItemClickListener(OnRollItemClickListener eventListener)
	{
		mItemClickListener = eventListener;
	}

	/**
	 * 图片和文字的单击事件
	 * 
	 */
	private void initListener() {
		mListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tags are set by the ticks, so a click before the first tick passes null.
				Advert advert = (Advert) v.getTag();

				if (mItemClickListener != null) {
					mItemClickListener.OnItemClick(advert);
				}
			}
		};
	}

	/**
	 * Built once from the sizes initView set and reused on every tick; view animations leave
	 * layout positions unchanged, so each restart begins from the same place.
	 */
	private void initAnimation() {
		initSlideUpAnimation(); //初始化上滑动画
		initShowAnimation(); //初始化显示动画
		initHideAnimation(); //初始化隐藏动画
	}
	
	/**
	 * Incoming slot: grows from half size about its bottom-right corner and fades in. It moves
	 * left by the container width minus the slot width and mImg2's left margin. It moves up by the
	 * container height minus the heights of mImg1 and mImg3 and the top margins of mImg1 and
	 * mImg2. fillAfter holds the end state until the next tick.
	 */
	private void initShowAnimation() {
		mAnimShow = new AnimationSet(true);
		mAnimShow.setStartOffset(startOffsetImg);
		mAnimShow.setFillAfter(true);
		//缩放
		Animation mAnimShowScale = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
		mAnimShowScale.setDuration(duration);
		mAnimShow.addAnimation(mAnimShowScale);
		//移动
		float toX = paraRlt.width - paraImg3.width - paraImg2.leftMargin;
		float toY = paraRlt.height - paraImg1.height - paraImg3.height
				- paraImg1.topMargin - paraImg2.topMargin;
		Animation mAnimShowTranslate = new TranslateAnimation(0f,-toX,0f,-toY);
		mAnimShowTranslate.setDuration(duration);
		mAnimShow.addAnimation(mAnimShowTranslate);
		//透明
		Animation mAnimShowAlpha = new AlphaAnimation(0, 1);
		mAnimShowAlpha.setDuration(duration);
		mAnimShow.addAnimation(mAnimShowAlpha);
	}
	
	/**
	 * Outgoing slot: shrinks to half about its bottom-right corner, fades out, and moves one slot
	 * width right and one slot height up.
	 */
	private void initHideAnimation() {
		mAnimHide = new AnimationSet(true);
		mAnimHide.setStartOffset(startOffsetImg);
		mAnimHide.setFillAfter(true);
		//缩放
		Animation mAnimHideScale = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
		mAnimHideScale.setDuration(duration);
		mAnimHide.addAnimation(mAnimHideScale);
		//移动
		Animation mAnimHideTranslate = new TranslateAnimation(0f, paraImg1.width,0f,-paraImg1.height);
		mAnimHideTranslate.setDuration(duration);
		mAnimHide.addAnimation(mAnimHideTranslate);
		//透明
		Animation mAnimHideAlpha = new AlphaAnimation(1, 0);
		mAnimHideAlpha.setDuration(duration);
		mAnimHide.addAnimation(mAnimHideAlpha);
	}
	
	/**
	 * Middle slot only moves, with no scale or fade: across by the left-margin difference between
	 * mImg1 and mImg2, and up by one slot height plus mImg2's top margin.
	 */
	private void initSlideUpAnimation() {
		float toX = paraImg1.leftMargin - paraImg2.leftMargin;
		float toY = paraImg1.height + paraImg2.topMargin;
		mAnimSlideUp = new TranslateAnimation(0f,toX,0f,-toY);
		mAnimSlideUp.setDuration(duration);
		mAnimSlideUp.setStartOffset(startOffsetImg);
		mAnimSlideUp.setFillAfter(true);
	}
	
    /**
     * 轮播更新图片消息处理
     */
    private Handler mHandlerRepeatImg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	try {
        		// An exception in a tick, such as the modulo dividing by zero on an empty list, is
        		// logged here while the loop keeps posting.
        		startImgAnimation();
        	} catch (Exception ex) {
        		Log.e("HomeRoll", ex.toString());
        	}
        }
    };
    
	private void startImgAnimation() {
		//设置要隐藏的图片
		iHideImgIndex = iSlideUpImgIndex;
		// With three entries the indexes go (0,1,2), then (1,2,0), then (2,0,1); with one entry 1
		// % 1 = 0 and all three slots show entry 0.
		iSlideUpImgIndex = iShowImgIndex % lstAdvertImg.size();
		iShowImgIndex = iSlideUpImgIndex + 1;
		if (iShowImgIndex == lstAdvertImg.size()) {
			iShowImgIndex = 0;
		}
		//设置图片
		String imgUrl1 = GetThumbnail(lstAdvertImg.get(iHideImgIndex).getMatterContent());
		// Each slot gets its thumbnail and its advert as tag before the animations start, so a
		// click reports what the slot shows.
		mBitmapManager.display(mImg1, imgUrl1);
		mImg1.setTag(lstAdvertImg.get(iHideImgIndex));
		
		String imgUrl2 = GetThumbnail(lstAdvertImg.get(iSlideUpImgIndex).getMatterContent());
		mBitmapManager.display(mImg2, imgUrl2);
		mImg2.setTag(lstAdvertImg.get(iSlideUpImgIndex));

		String imgUrl3 = GetThumbnail(lstAdvertImg.get(iShowImgIndex).getMatterContent());
		mBitmapManager.display(mImg3, imgUrl3);
		mImg3.setTag(lstAdvertImg.get(iShowImgIndex));
		//设置动画
		mImg1.startAnimation(mAnimHide);
		mImg2.startAnimation(mAnimSlideUp);
		mImg3.startAnimation(mAnimShow);
	}

	//生成缩略图地址
	//IN:	原图片地址
	//RETURN:	缩略图地址
	private String GetThumbnail(String oUrl) {
		return mSizeRoll.GetThumbnail(oUrl);
	}
	
    /**
     * 轮播更新文字消息处理
     */
    private Handler mHandlerRepeatTxt = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	try {
        		startTxtAnimation();
        	} catch (Exception ex) {
        		Log.e("HomeRoll", ex.toString());
        	}
        }
    };
    
    //设置文字动画
	private void startTxtAnimation() {
		//设置要变换的文字
		iTvIndex1 = iTvIndex2;
		iTvIndex2 = iTvIndex3;
		iTvIndex3 = iTvIndex4;
		iTvIndex4 = iTvIndex5;
		iTvIndex5 = iTvIndex6;
		iTvIndex6++;
		if (iTvIndex6 >= lstAdvertTxt.size()) {
			iTvIndex6 = 0;
		}
		// Set before the margins and animations below, which both read it.
		iTextHeight = (paraImgBgR.height) / 8;
		//计算X轴位置
		initTextMarginRight(iTvIndex1, mTv1, 0);
		RelativeLayout.LayoutParams para2 = initTextMarginRight(iTvIndex2, mTv2, 1);
		RelativeLayout.LayoutParams para3 = initTextMarginRight(iTvIndex3, mTv3, 2);
		RelativeLayout.LayoutParams para4 = initTextMarginRight(iTvIndex4, mTv4, 3);
		RelativeLayout.LayoutParams para5 = initTextMarginRight(iTvIndex5, mTv5, 4);
		RelativeLayout.LayoutParams para6 = initTextMarginRight(iTvIndex6, mTv6, 4);
		//计算动画
		mAnimTxt1 = initAnimTxt(0.3f, 0.0f, 0, 0.8f, 0, 1.0f);
		// Horizontal shift is this line's margin minus the margin its text would have one band up,
		// scaled by heightRatio together with the vertical step.
		int iNextRightMargin = ComputeRightMargin(iTvIndex2, mTv2, 0); //上条marginRight
		mAnimTxt2 = initAnimTxt(0.6f, 0.3f, para2.rightMargin - iNextRightMargin, 1.0f, 0.8f, 1.25f);
		iNextRightMargin = ComputeRightMargin(iTvIndex3, mTv3, 1);
		mAnimTxt3 = initAnimTxt(1.0f, 0.6f, para3.rightMargin - iNextRightMargin, 1.2f, 1.0f, 1.0f);
		iNextRightMargin = ComputeRightMargin(iTvIndex4, mTv4, 2);
		mAnimTxt4 = initAnimTxt(0.6f, 1.0f, para4.rightMargin - iNextRightMargin, 1.0f, 1.2f, 5.0f / 6.0f);
		iNextRightMargin = ComputeRightMargin(iTvIndex5, mTv5, 3);
		mAnimTxt5 = initAnimTxt(0.3f, 0.6f, para5.rightMargin - iNextRightMargin, 0.8f, 1.0f, 1.0f);
		iNextRightMargin = ComputeRightMargin(iTvIndex6, mTv6, 4);
		// The entering line only fades from 0 to 0.3 and grows from 0 to 0.8 about its centre,
		// because initAnimTxtShow builds no movement.
		mAnimTxt6 = initAnimTxtShow(0.0f, 0.3f, para6.rightMargin - iNextRightMargin, 0, 0.8f);
		//设置动画
		mTv1.startAnimation(mAnimTxt1);
		mTv2.startAnimation(mAnimTxt2);
		mTv3.startAnimation(mAnimTxt3);
		mTv4.startAnimation(mAnimTxt4);
		mTv5.startAnimation(mAnimTxt5);
		mTv6.startAnimation(mAnimTxt6);
	}

	//初始化显示动画
	//IN:	动画1开始透明度
	//		动画1结束透明度
	//		隐藏位移时margin
	//		动画2开始缩放
	//		动画2结束缩放
	//RETURN:	动画集
	private AnimationSet initAnimTxtShow(float alphaFrom, float alphaTo, int tranTo, float scalFrom, float scalTo) {
		AnimationSet animSet = new AnimationSet(true);
		animSet.setFillAfter(true);
		animSet.setStartOffset(startOffsetTxt);
		//透明
		Animation mAnimAlpha = new AlphaAnimation(alphaFrom, alphaTo);
		mAnimAlpha.setDuration(duration);
		animSet.addAnimation(mAnimAlpha);
		//缩放
		Animation mAnimShowScale = new ScaleAnimation(scalFrom, scalTo, scalFrom, scalTo,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimShowScale.setDuration(duration);
		animSet.addAnimation(mAnimShowScale);

		return animSet;
	}
	
	//初始化文字动画
	//IN:	动画1开始透明度
	//		动画1结束透明度
	//		隐藏位移时margin
	//		动画2开始缩放
	//		动画2结束缩放
	//		动画3位移高度比
	//RETURN:	动画集
	private AnimationSet initAnimTxt(float alphaFrom, float alphaTo, int tranTo,
			float scalFrom, float scalTo, float heightRatio) {
		// Rebuilt on every tick because the shifts depend on each text's measured width; the line
		// rises 1.5 line heights times heightRatio, e.g. 50 * 3 * 1.25 / 2 = 93.75 px for mTv2,
		// after a 500 ms delay.
		AnimationSet animSet = new AnimationSet(true);
		animSet.setFillAfter(true);
		animSet.setStartOffset(startOffsetTxt);
		//移动
		Animation mAnimTran = new TranslateAnimation(0f,tranTo * heightRatio,0f,-iTextHeight * 3 * heightRatio / 2.0f);
		mAnimTran.setDuration(duration);
		animSet.addAnimation(mAnimTran);
		//透明
		Animation mAnimAlpha = new AlphaAnimation(alphaFrom, alphaTo);
		mAnimAlpha.setDuration(duration);
		animSet.addAnimation(mAnimAlpha);
		//缩放
		Animation mAnimShowScale = new ScaleAnimation(scalFrom, scalTo, scalFrom, scalTo,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimShowScale.setDuration(duration);
		animSet.addAnimation(mAnimShowScale);

		return animSet;
	}
	
	//计算并设置marginRight
	//IN:	轮播图文对象索引
	//		要计算的view
	//		计算marginRight的顺序
	//RETURN:	设置后的布局参数
	private RelativeLayout.LayoutParams initTextMarginRight(int iTextIndex, TextView tv, int iSortIndex) {
		// ComputeRightMargin also sets the text on tv. The params must be RelativeLayout params,
		// and the same object is returned so the caller can read rightMargin.
		int iMarginRight = ComputeRightMargin(iTextIndex, tv, iSortIndex);
		tv.setTag(lstAdvertTxt.get(iTextIndex));
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		para.height = iTextHeight;
		para.topMargin = iTextHeight / 2;
		para.rightMargin = iMarginRight;
		tv.setLayoutParams(para);
		
		return para;
	}

	//计算marginRight
	//IN:	轮播图文对象索引
	//		要计算的view
	//		计算marginRight的顺序
	//RETURN:	marginRight
	private int ComputeRightMargin(int iTextIndex, TextView tv, int iSortIndex) {
		//计算矩形右上角图片宽度范围
		int iImgBgRTopWidth = (paraImgBgR.width - paraImgBgR.width * 350 / 570) * iSortIndex / 5 + paraImgBgR.width * 350 / 570;
		//计算marginRight = (矩形右上角宽度 - 文字宽度)/2
		//设置文字，计算文字长度
		String txt = lstAdvertTxt.get(iTextIndex).getMatterContent();
		// The band is 350/570 of the background width at position 0 and widens linearly to full
		// width at 5: for 380 px, 380 * 350 / 570 = 233 at 0 and 233 + 147 * 4 / 5 = 350 at 4.
		// Setting the text here is how each line gets its content.
		tv.setText(txt);
		TextPaint paint = tv.getPaint();
		float len = paint.measureText(txt);
		//计算文字marginRight
		int iMarginRight = (int) ((iImgBgRTopWidth - len) / 2.0f);
		
		// Centres the text in the band, measured from the right; negative when the text is wider,
		// e.g. band 233 and text 253 gives -10.
		return iMarginRight;
	}

	/**
	 * 
	 * @return 窗口宽度
	 */
	public int GetWindowWidth() {
		return iWindowWidth;
	}

	/**
	 * 
	 * @return 窗口高度
	 */
	public int GetWindowHeight() {
		return iWindowHeight;
	}

	/**
	 * 设置view大小
	 * 
	 * @param v
	 *            要设置的控件
	 * @param height
	 *            控件指定高度
	 * @param width
	 *            控件指定宽度
	 */
	public LinearLayout.LayoutParams SetViewHeight(View v, int height, int width) {

		LinearLayout.LayoutParams para;
		para = (LinearLayout.LayoutParams) v.getLayoutParams();

		int iWindowWidth = GetWindowWidth();

		// The width argument only sets the ratio, and the view always takes the full window width;
		// the cast requires v's parent to be a LinearLayout.
		para.width = iWindowWidth;
		para.height = para.width * height / width;

		v.setLayoutParams(para);
		
		return para;
	}

	/**
	 * 传入基本大小，根据宽度调整要设置的view大小
	 * 
	 * @param v
	 *            要设置的控件
	 * @param height
	 *            控件指定高度
	 * @param width
	 *            控件指定宽度
	 * @param baseWidth
	 *            设计图片基本宽度
	 */
	public RelativeLayout.LayoutParams SetViewHeightByBase(View v, int height,
			int width, int baseWidth) {
		RelativeLayout.LayoutParams para;
		para = (RelativeLayout.LayoutParams) v.getLayoutParams();

		int iWindowWidth = GetWindowWidth();

		// Integer division truncates each step, so a size can come out a pixel short.
		para.width = iWindowWidth * width / baseWidth;
		para.height = para.width * height / width;

		v.setLayoutParams(para);
		
		return para;
	}

	/**
	 * 传入基本大小，根据宽度调整要设置的view大小
	 * 
	 * @param v
	 *            要设置的控件
	 * @param height
	 *            控件指定高度
	 * @param width
	 *            控件指定宽度
	 * @param pHeight
	 *            控件高度
	 */
	public RelativeLayout.LayoutParams SetViewWidth(View v,
			int height, int width, int pHeight) {
		RelativeLayout.LayoutParams para;
		para = (RelativeLayout.LayoutParams) v.getLayoutParams();

		para.height = pHeight;
		// Height is fixed to pHeight and width follows the width:height ratio.
		para.width = pHeight * width / height;
		
		v.setLayoutParams(para);
		
		return para;
	}

	
	/**
	 * Receives the Advert tagged on the clicked picture or line, which is null before the first
	 * tick tags it.
	 */
	public interface OnRollItemClickListener {
		public void OnItemClick(Advert advert);
	}
	
	private Context mContext;
}
