/*
 * A row for one hotel comment: both constructors inflate the row layout into the view itself and
 * keep its five child views. Each setter pushes one value into one of them, and the avatar is
 * loaded through the FinalBitmap passed to that call.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.R;

import net.tsz.afinal.FinalBitmap;

public class HotelCommentsItem extends LinearLayout {
	private ImageView mImgAvatar = null;
	private TextView mTvMemberId = null;
	private RatingBar mRatingbar = null;
	private TextView mTvDatetime = null;
	private TextView mTvContent = null;

	public HotelCommentsItem(Context context) {
		super(context);
		initView(context);
	}
	
	public HotelCommentsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}
	
	/**
	 * Shared by both constructors, so a row made in code or inflated from XML gets the same
	 * children and view references.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.uc_hotel_comments_item, this);
		
		mImgAvatar = (ImageView) findViewById(R.id.hotel_comments_item_member_img);
		mTvMemberId = (TextView) findViewById(R.id.hotel_comments_item_member_id);
		mRatingbar = (RatingBar) findViewById(R.id.hotel_comments_item_rating);
		mTvDatetime = (TextView) findViewById(R.id.hotel_comments_item_time);
		mTvContent = (TextView) findViewById(R.id.hotel_comments_item_content);
	}
	
	/**
	 * The manager is not kept, so each call must pass one and the image is loaded through its
	 * display call.
	 */
	public void setAvatar(String avatarUrl, FinalBitmap bmpManager) {
		bmpManager.display(mImgAvatar, avatarUrl);
	}
	
	public void setMemberId(String memberId) {
		mTvMemberId.setText(memberId);
	}
	
	public void setRatingbar(float ratingVal) {
		mRatingbar.setRating(ratingVal);
	}
	
	public void setDatetime(String datetime) {
		mTvDatetime.setText(datetime);
	}
	
	public void setContent(String content) {
		mTvContent.setText(content);
	}
}
