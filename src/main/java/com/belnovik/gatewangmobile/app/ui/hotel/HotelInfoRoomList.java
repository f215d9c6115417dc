/*
 * Shows the rooms of the hotel held by the parent HotelInfo activity as a vertical list and starts
 * a booking from a tapped room. showRoomList builds one HotelRoomListItem per HotelRoomBrief, and
 * every row shares the single listener made in initListener. A tap by a logged-in user opens
 * HotelOrderEdit with the hotel and room values as extras. Otherwise it shows a toast and the
 * login page. The transition animation is applied either way.
 */
package com.belnovik.gatewangmobile.app.ui.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.bean.HotelDetail;
import com.belnovik.gatewangmobile.app.bean.HotelRoomBrief;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.ui.BaseActivity;
import com.belnovik.gatewangmobile.app.widget.HotelRoomListItem;

public class HotelInfoRoomList extends BaseActivity {
	
	/**
	 * Keys under which the click listener puts the hotel and room values into the intent that
	 * starts HotelOrderEdit.
	 */
	public static final String EXTRA_STRING_HotelID = "HotelID";
	public static final String EXTRA_STRING_HotelName= "HotelName";
	public static final String EXTRA_STRING_RoomID = "RoomID";
	public static final String EXTRA_STRING_RoomImgUrl = "RoomImgUrl";
	public static final String EXTRA_STRING_RoomType = "RoomType";
	public static final String EXTRA_STRING_BedType = "BedType";
	public static final String EXTRA_STRING_FoodType = "FoodType";
	public static final String EXTRA_STRING_RoomPrice = "RoomPrice";
	public static final String EXTRA_STRING_RoomCount = "RoomCount";

	private AppContext mAppContext = null;

	private LinearLayout mLltRoomList = null;
	
	private OnClickListener mLsnItem = null;

	/**
	 * Taken from the parent activity in showRoomList. It stays null when there is no HotelInfo
	 * parent or the parent has no detail, and the list is then left empty.
	 */
	private HotelDetail mHotelDetail = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_hotel_info_room_list);
		mAppContext = (AppContext) getApplication();
		// initView must run first because showRoomList uses both mLltRoomList and the shared
		// mLsnItem listener.
		initView();
		showRoomList();
	}
	
	private void initView() {
		initListener();
		
		mLltRoomList = (LinearLayout) findViewById(R.id.hotel_room_llt_list);
	}
	
	private void initListener(){	
		
		// The same listener instance is attached to every room row, so it reads the room data from
		// the clicked view, not from a captured room.
		mLsnItem = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mAppContext.isLogin()) {
					UIHelper.Toast(mAppContext, "请先登录，然后再预订房间。");
					UIHelper.showLoginPage(mAppContext);
				} else {
					// The cast holds because showRoomList attaches this listener only to
					// HotelRoomListItem rows.
					HotelRoomListItem item = (HotelRoomListItem)v;
					
					Intent intent = new Intent(HotelInfoRoomList.this, HotelOrderEdit.class);
					// mHotelDetail is non-null here, since rows are created only when it was
					// non-null.
					intent.putExtra(EXTRA_STRING_HotelID, mHotelDetail.getId());
					intent.putExtra(EXTRA_STRING_HotelName, mHotelDetail.getName());
					intent.putExtra(EXTRA_STRING_RoomID, item.getRoomId());
					intent.putExtra(EXTRA_STRING_RoomImgUrl, item.getImageUrl());
					intent.putExtra(EXTRA_STRING_RoomType, item.getRoomType());
					intent.putExtra(EXTRA_STRING_BedType, item.getBedType());
					intent.putExtra(EXTRA_STRING_FoodType, item.getFoodType());
					intent.putExtra(EXTRA_STRING_RoomPrice, item.getPrice());
					intent.putExtra(EXTRA_STRING_RoomCount, item.getTotalCount());
					
					startActivity(intent);
				}
				
				//设置切换动画
				UIHelper.setInOrOutAnim(HotelInfoRoomList.this);
			}
		};
	}
	
	private void showRoomList() {
		
		// The list is cleared first, so calling this again rebuilds the rows instead of appending
		// duplicates.
		mLltRoomList.removeAllViews();
		
		// getParent is null when the activity is not embedded. The cast throws if the parent is of
		// another type.
		HotelInfo parentActivity = (HotelInfo) this.getParent();
		if (parentActivity != null && parentActivity.getHotelDetail() != null) {
			mHotelDetail = parentActivity.getHotelDetail();
		}

		if (mHotelDetail != null && mHotelDetail.getLstRoom() != null) {
			for (HotelRoomBrief room : mHotelDetail.getLstRoom()) {
				final HotelRoomListItem item = new HotelRoomListItem(this);
				item.setRoomId(room.getId());
				item.setImageUrl(room.getRoomImg());
				item.setRoomType(room.getName());
				item.setBedType(room.getBedType());
				item.setFoodType(room.getBreakfastType());
				item.setReturnScore(room.getReturnScore());
				item.setPrice(room.getPrice());
				// The score shown on the row is derived from the room price by
				// AppContext.GetScore, not read from the room.
				item.setScore(mAppContext.GetScore(room.getPrice()));
				item.setTotalCount(room.getRoomCount());

				item.setOnClickListener(mLsnItem);
				mLltRoomList.addView(item);
			}
		}
		
	}
	
}
