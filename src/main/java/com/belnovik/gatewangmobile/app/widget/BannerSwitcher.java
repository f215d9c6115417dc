/*
 * Rotating ad banner: an ImageSwitcher steps through a list of ImageViews with a 3D turn and shows
 * a row of bars marking the current image. setImageViews installs the list, builds the bars and
 * enables touch, so it must come before any rotation. Images advance on a fling, or on a timer
 * thread that posts to mHandlerScroll every mSpeed seconds. mAdIndex is shared by rotation, the
 * bars and tap callbacks. Auto-play is paused on window detach and resumed on attach.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.common.Rotate3D;

import java.util.ArrayList;
import java.util.List;

public class BannerSwitcher extends LinearLayout {
	private static enum RotateDirection {CW, CCW}; //旋转方向
	
	private List<ImageView> mAds = null;
	private int mAdCount = 0;
	private int mAdIndex = 0;
	private View[] mScrollBars = null;
	private GestureDetector mGestureDetector = null;
	private Thread mThreadScroll = null;
	/**
	 * Set only in onDetachedFromWindow, so a banner never started is not started on reattach.
	 */
	private boolean mAutoPlay = false; //离开窗口时是否在自动播放
	private ImageSwitcher adSwitcher = null; //广告图片轮换显示
	private LinearLayout mLayoutAdBars = null;//广告图片滚动条
	/**
	 * Read from the speed attribute, default 2; the timer reads it on every loop, so setSpeed
	 * takes effect after the current sleep.
	 */
	private int mSpeed = 2; //滚动间隔时间，单位：秒
	private Context mContext = null;
	
	public interface OnImageClickListener {
		void OnImageClick(int position, ImageView imageView);
	}
	private OnImageClickListener mImageClickListener = null;
	
    public BannerSwitcher(Context context) {
        this(context, null);
    }
    
    public BannerSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.uc_banner_switcher, this);
        adSwitcher = (ImageSwitcher) findViewById(R.id.banner_switcher);
        mLayoutAdBars = (LinearLayout) findViewById(R.id.banner_switcher_scrollBar);
        mContext = context;
        
        //获取元素属性
        TypedArray att = context.obtainStyledAttributes(attrs, R.styleable.Belnovik_BannerSwitcher);
        mSpeed = att.getInteger(R.styleable.Belnovik_BannerSwitcher_speed, 2);
        att.recycle();
        
        initScrollAD();
    }
    
    /**
     * 初始化广告区控件
     */
    private void initScrollAD(){
    	mAds = new ArrayList<ImageView>();
    	
        adSwitcher.removeAllViews();
        adSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                ImageView imageView = new ImageView(mContext);
                // Alpha is 0, so this background is fully transparent.
                imageView.setBackgroundColor(0x00FF0000);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new ImageSwitcher.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
                
                return imageView;
            }
        });
    }

     /**
     * 修改滚动条颜色
     */
    public void changeScrollBarColor(int n) {
	    // mScrollBars is built by setImageViews, so this must not run before a non-empty list is
	    // set; an n past the end just clears every bar.
	    if (n < mScrollBars.length) {
			mScrollBars[n].setBackgroundResource(R.drawable.imageswitcher_bar_selected);
	    }
		
		for (int i = 0; i < mScrollBars.length; i++) {
			if (i != n) {
				mScrollBars[i].setBackgroundResource(R.drawable.imageswitcher_bar_unselected);
			}
		}
	}
    
    /*
     * imgSwitch，用于旋转的控件
     * direction，旋转方向 CW是顺时针，CCW是逆时针
     * lstImageView，相应广告列表
     */
    public void rotateImage3D(ImageSwitcher imgSwitch, RotateDirection direction, List <ImageView> lstImageView) {
        //先判断参数，列表为空时不旋转
        if (imgSwitch != null && lstImageView!= null && lstImageView.size() != 0) {
            // Both animations turn about the switcher's centre, last 500 ms and keep their final
            // frame; CCW only flips the sign of every angle passed to Rotate3D.
            float centerX = imgSwitch.getWidth() / 2.0f;
            float centerY = imgSwitch.getHeight() / 2.0f;
            int nDuration = 500;
            
            //根据方向决定旋转角度的正负
            int nDirection = (direction == RotateDirection.CW) ? 1 : -1;
            Rotate3D rdin = new Rotate3D(nDirection * 75, 0, 0, centerX, centerY);
            rdin.setDuration(nDuration);
            rdin.setFillAfter(true);
            imgSwitch.setInAnimation(rdin);
            
            Rotate3D rdout = new Rotate3D(nDirection * -15, nDirection * -90, 0, centerX, centerY);
            rdout.setDuration(nDuration);
            rdout.setFillAfter(true);
            imgSwitch.setOutAnimation(rdout);
            
            if (direction == RotateDirection.CW) {
            	mAdIndex++;
            } else {
            	mAdIndex--;
            }
            
            // Wraps the index both ways: with 3 images, CW from 2 gives 3 % 3 = 0, and CCW from 0
            // gives -1 + 3 = 2.
            if (mAdIndex < 0)
            	mAdIndex += lstImageView.size();
            else
            	mAdIndex = mAdIndex % (lstImageView.size());
            changeScrollBarColor(mAdIndex);
            
            Drawable drawableImage = lstImageView.get(mAdIndex).getDrawable();
            imgSwitch.setImageDrawable(drawableImage);
        }
    }
    
    /**
     * 设置滚动区域的图片点击事件
     * @param eventListener
     */
    public void setOnImageClickListener(OnImageClickListener eventListener) {
    	mImageClickListener = eventListener;
    }
   
    /**
     * 设置滚动区域的图片
     * @param lstAds
     */
    public void setImageViews(List<ImageView> lstAds) {
    	mLayoutAdBars.removeAllViews();
    	// An empty or null list shows the loading bitmap but leaves the previous mAds, index and
    	// touch listener in place.
    	if (lstAds == null || lstAds.size() < 1) {
	    	Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_loading);
	    	BitmapDrawable drawImage = new BitmapDrawable(bmp);
	    	adSwitcher.setImageDrawable(drawImage);
    	} else {
    		mAds = lstAds;
    		mAdCount = mAds.size();
    		mAdIndex = 0; //从第一张开始
    		mScrollBars = new View[mAdCount];
    		
    		//导航点
    		for (int i = 0; i < mAdCount; i++) {
    			// Each bar is 10 px high with equal weight, so the bars share the row's width
    			// evenly, 3 px apart.
    			LayoutParams lpParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    			lpParams.height = 10;
    			lpParams.weight = 25;
    			lpParams.rightMargin = 3; //各点间距3像素
    			
    			View vBar = new View(mContext);
    			vBar.setBackgroundResource(R.drawable.imageswitcher_bar_unselected);
    			vBar.setLayoutParams(lpParams);
    			mLayoutAdBars.addView(vBar);
    			
    			mScrollBars[i] = vBar;
    		}
    		
    		adSwitcher.setImageDrawable(mAds.get(0).getDrawable());
    		//启动导航点
        	mScrollBars[0].setBackgroundResource(R.drawable.imageswitcher_bar_selected);
        	//启动手势监听
        	mGestureDetector = new GestureDetector(mContext, new BannerGestureListener());
        	// Every touch is fed to the detector and consumed, so fling and single-tap are the
        	// only reactions.
        	adSwitcher.setOnTouchListener(new View.OnTouchListener() {
            	@Override
            	public boolean onTouch(View v, MotionEvent event) {
            		mGestureDetector.onTouchEvent(event);
            		return true;
            	}
        	});
    	}
    }
    
    /**
     * Created with the constructing thread's looper, so rotations from the timer thread run on the
     * UI thread.
     */
    private Handler mHandlerScroll = new Handler() {
        public void handleMessage(Message msg) {
        	rotateImage3D(adSwitcher, RotateDirection.CW, mAds);
        }  
    };
    
    /**
     * 开始自动播放
     */
    public void startAutoPlay() {
    	// Only one timer runs: the old thread is interrupted before a new one starts.
    	if (mThreadScroll != null) {
    		mThreadScroll.interrupt();
    		mThreadScroll = null;
    	}
    	
    	mThreadScroll = new Thread() {
			@Override  
            public void run() {
				try {
					while (true) {
					    // An interrupt during the sleep throws InterruptedException, which ends
					    // the loop and the thread.
					    Thread.sleep(1000 * mSpeed);
					    mHandlerScroll.sendEmptyMessage(0);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            }  
        };
        mThreadScroll.start();
    }
    
    /**
     * 停止自动播放
     */
    public void stopAutoPlay() {
    	if (mThreadScroll != null) {
    		mThreadScroll.interrupt();
    		mThreadScroll = null;
    	}
    }
    
    /**
     * Auto-play ends when the banner leaves its window, as when its screen is destroyed, and
     * starts again when it comes back.
     */
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Recorded before stopAutoPlay clears mThreadScroll, which would otherwise always read
    	// null.
    	mAutoPlay = mThreadScroll != null;
    	stopAutoPlay();
    }
    
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	if (mAutoPlay) {
    		startAutoPlay();
    	}
    }
    
    //手动调速
    public void setSpeed(int speed) {
    		mSpeed = speed;
    }
    
    /**
     * 手势监听
     *
     */
    private class BannerGestureListener implements GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A rightward fling steps back and a leftward one steps forward; zero horizontal
			// velocity changes nothing but still consumes the event.
			if (velocityX > 0) { //向右手势
				rotateImage3D(adSwitcher, RotateDirection.CCW, mAds);
			}
			
			if (velocityX < 0) { //向左手势
				rotateImage3D(adSwitcher, RotateDirection.CW, mAds);
			}
			
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (mImageClickListener != null) {
				// Reports the index shown now; mAds is non-empty here because the touch listener
				// is only set for a non-empty list.
				mImageClickListener.OnImageClick(mAdIndex, mAds.get(mAdIndex));
			}
			return true;
		}
    }
}
