package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;

/**
 * 订单详细中的评论组件
 * 
 * 
 */
public class OrderDetailComment extends LinearLayout {
	private AppContext mAppContext = null;							// 上下文
	private EditText mEtComment = null;								// 评论内容
	private RatingBar mRbDescript = null;							// 描述
	private RatingBar mRbServices = null;							// 服务
	private RatingBar mRbDeliver = null;							// 物流

	/**
	 * 构造函数，在代码中调用该组件时使用
	 * 
	 * @param context	上下文
	 * @param deliver	物流评分
	 * @param services	服务评分
	 * @param descript	描述评分
	 * @param reason	评论内容
	 */
	public OrderDetailComment(Context context, int deliver, int services, int descript, String reason) {
		super(context);

		// The context must be an AppContext or this cast throws ClassCastException.
		mAppContext = (AppContext)context;

		initView(deliver, services, descript, reason);
	}

	/**
	 * 界面初始化
	 * 
	 * @param deliver	物流评分
	 * @param services	服务评分
	 * @param descript	描述评分
	 * @param reason	评论内容
	 */
	private void initView(int deliver, int services, int descript, String reason) {
		LayoutInflater.from(mAppContext).inflate(R.layout.uc_order_detail_comment, this);
		//获取评论内容
		mEtComment = (EditText)findViewById(R.id.order_detail_comment_et_comment);
		mEtComment.setText(reason);
		//获取物流
		mRbDeliver = (RatingBar)findViewById(R.id.order_detail_comment_rb_deliver);
		mRbDeliver.setRating(deliver);
		//获取描述
		mRbDescript = (RatingBar)findViewById(R.id.order_detail_comment_rb_descript);
		mRbDescript.setRating(descript);
		//获取服务
		mRbServices = (RatingBar)findViewById(R.id.order_detail_comment_rb_services);
		mRbServices.setRating(services);
	}
	/**
	 * 获取评论内容
	 * @return
	 */
	public String getComment(){
		// Surrounding whitespace is dropped, so a comment of only spaces comes back empty.
		return mEtComment.getText().toString().trim();
	}
	/**
	 * 获取物流
	 * @return
	 */
	public int getDeliver() {
		// Ratings are rounded up, so a half star such as 3.5 is returned as 4.
		return (int)Math.ceil(mRbDeliver.getRating());
	}

	public int getServices() {
		return (int)Math.ceil(mRbServices.getRating());
	}

	public int getDescript() {
		return (int)Math.ceil(mRbDescript.getRating());
	}
}
