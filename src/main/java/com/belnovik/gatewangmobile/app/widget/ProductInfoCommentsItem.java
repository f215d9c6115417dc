/*
 * Shows one product comment as a row of three labels: the comment text, its date and time, and the
 * member ID. Both constructors share initView, so the row works whether it is built in code or
 * from XML, and each setter writes its string to its label as given.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.R;

/**
 * 商品评论项组件
 * 
 */
public class ProductInfoCommentsItem extends RelativeLayout {
	private TextView mLblContent = null;
	private TextView mLblDateTime = null;
	private TextView mLblMemberId = null;

	/**
	 * 构造函数，在非XML中调用该组件时使用
	 * 
	 * @param context	上下文
	 */
	public ProductInfoCommentsItem(Context context) {
		super(context);

		initView(context);
	}

	/**
	 * 构造函数，在XML中调用该组件时使用
	 * 
	 * @param context	上下文
	 * @param attrs		配置
	 */
	public ProductInfoCommentsItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	/**
	 * 界面初始化
	 * 
	 * @param context	上下文
	 */
	private void initView(Context context) {
		// Inflating with this as the root adds the layout's children to this view, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.uc_product_info_comments_item, this);

		mLblContent = (TextView)findViewById(R.id.product_comments_content);
		mLblDateTime = (TextView)findViewById(R.id.product_comments_date);
		mLblMemberId = (TextView)findViewById(R.id.product_comments_member_id);
	}

	/**
	 * 设置评论内容
	 *
	 * @param content
	 */
	public void setContent(String content) {
		mLblContent.setText(content);
	}

	/**
	 * 设置日期时间
	 *
	 * @param dateTime
	 */
	public void setDateTime(String dateTime) {
		// The date string is shown unchanged; no parsing or formatting happens here.
		mLblDateTime.setText(dateTime);
	}

	/**
	 * 设置会员ID
	 *
	 * @param memberId
	 */
	public void setMemberId(String memberId) {
		mLblMemberId.setText(memberId);
	}
}
