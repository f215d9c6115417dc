/*
 * Fills the comments tab of HotelInfo with the overall score and one HotelCommentsItem per
 * comment, all read from the parent activity's HotelDetail. It runs once, from onCreate, so it
 * shows whatever detail the parent holds when the tab is first created.
 */
package com.belnovik.gatewangmobile.app.ui.hotel;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.bean.HotelComment;
import com.belnovik.gatewangmobile.app.bean.HotelDetail;
import com.belnovik.gatewangmobile.app.ui.BaseActivity;
import com.belnovik.gatewangmobile.app.widget.HotelCommentsItem;

/*
 * 酒店评论：HotelInfo的Tab
 * 
 * BaseActivity
 */
public class HotelInfoComments extends BaseActivity {
	// Application
	AppContext mAppContext = null;

	// 评论Layout
	private LinearLayout mLltComments = null;

	// 评分
	private RatingBar mRatingBar = null;

	// 评分
	private TextView mTvRatingValue = null;

	// 酒店详情
	private HotelDetail mHotelDetail = null;

	// Main函数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_hotel_info_comments);

		mAppContext = (AppContext) getApplication();

		initView();

		showComments();
	}

	// 初始化View
	private void initView() {
		initListener();

		// 评论layout
		mLltComments = (LinearLayout) findViewById(R.id.hotel_comments_list);
		// 评分
		mRatingBar = (RatingBar) findViewById(R.id.hotel_info_tab_comment_rating);
		// 评分数值
		mTvRatingValue = (TextView) findViewById(R.id.hotel_info_tab_comment_rating_text);
	}

	// 初始化Listener
	private void initListener() {
	}

	// 显示评论
	private void showComments() {
		// Cleared first, so no earlier rows remain whatever happens below.
		mLltComments.removeAllViews();

		HotelInfo parentActivity = (HotelInfo) this.getParent();
		// The cast expects this activity to be hosted by HotelInfo. If the parent has no detail
		// yet, mHotelDetail stays null and the method returns below.
		if (parentActivity != null && parentActivity.getHotelDetail() != null) {
			mHotelDetail = parentActivity.getHotelDetail();
		}

		// Without comments, the rating bar and score text also keep their layout values.
		if (mHotelDetail == null || mHotelDetail.getLstComments() == null) {
			return;
		}

		// 评分
		mRatingBar.setRating((float) mHotelDetail.getCommentScore());
		// Shown to one decimal place: a score of 4 shows as 4.0分, and 3.75 as 3.8分.
		mTvRatingValue.setText(String.format("%.1f分",
				mHotelDetail.getCommentScore()));

		// Rows are added in list order, and each avatar is loaded through the application's shared
		// bitmap manager.
		for (HotelComment comment : mHotelDetail.getLstComments()) {
			HotelCommentsItem item = new HotelCommentsItem(this);

			item.setAvatar(comment.getUserHeadUrl(),
					mAppContext.getBmpManager());
			item.setMemberId(comment.getUserName());
			item.setDatetime(comment.getCommentTime());
			item.setContent(comment.getCommentContext());
			item.setRatingbar((float) comment.getCommentScore());

			mLltComments.addView(item);
		}
	}
}
