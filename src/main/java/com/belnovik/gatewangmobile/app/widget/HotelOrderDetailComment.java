/*
 * Holds a review form for a hotel order: a text box and a rating bar, both prefilled from the
 * constructor's arguments, whose edited values come back through getComment and getScore.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;

/**
 * 酒店订单评论布局
 *
 */
public class HotelOrderDetailComment extends LinearLayout {
	private AppContext mAppContext = null; //全局的上下文
	
	private EditText mEtComment = null;		//评论内容
	private RatingBar mRbScore= null; 	//评分
	
	
	/**
	 * 构造函数
	 * @param context
	 * @param floatScore		评分
	 * @param strReviews	评分内容
	 */
	public HotelOrderDetailComment(Context context, float floatScore, String strReviews) {
		super(context);
		// The context itself is cast, not its application context, so the caller must pass the
		// AppContext instance or the cast throws ClassCastException; the same object is the
		// inflater's context.
		this.mAppContext = (AppContext)context;
		//初始化view
		initView(floatScore, strReviews);
	}
	
	/**
	 * 初始化view
	 * @param floatScore		评分
	 * @param strReviews	评分内容
	 */
	private void initView(float floatScore, String strReviews){
		//导入布局
        LayoutInflater.from(mAppContext).inflate(R.layout.uc_hotel_detail_comment, this);
		//赋值
        mEtComment = (EditText)findViewById(R.id.hotel_order_detail_comment_et);
        mEtComment.setText(strReviews);
        mRbScore = (RatingBar)findViewById(R.id.hotel_order_detail_comment_rb);
        mRbScore.setRating(floatScore);
	}
	
	/**
	 * 获取评论内容
	 * @return
	 */
	public String getComment(){
		// Leading and trailing spaces are dropped, so input of only spaces returns an empty
		// string.
		return mEtComment.getText().toString().trim();
	}
	
	
	/**
	 * 获取评分
	 * @return
	 */
	public float getScore(){
		return mRbScore.getRating();
	}
}
