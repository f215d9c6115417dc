/*
 * Shows one room type as a list row and keeps the room's data next to the views. The name, bed
 * type and breakfast setters both store and show their value, so their getters return what is on
 * screen. Price, image url, count and id are only stored for callers. Return score and score are
 * only shown and cannot be read back.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.R;

public class HotelRoomListItem extends LinearLayout {
	private Context mContext = null; //上下文
	private TextView mTvRoomName = null;
	private TextView mTvReturnScore = null;
	private TextView mTvBedName = null;
	private TextView mTvFood = null;
	private TextView mTvScore = null;

	/**
	 * These defaults hold until a setter runs: 0 for id, price and count, and empty strings for
	 * the texts.
	 */
	private long mRoomId = 0L;
	private String mRoomName = "";
	private String mBedType = "";
	private String mFoodType = "";
	private double mRoomPrice = 0;
	private String mImgUrl = "";
	private int mCount = 0; //预定数量
	
	public HotelRoomListItem(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}
	
	/**
	 * 构造函数
	 * @param context
	 */
	public HotelRoomListItem(Context context){
		super(context);
		initView(context);
	}
	
	/**
	 * 初始化界面（同步）
	 */
	private void initView(Context context){
		mContext = context;
		
		//导入布局
        LayoutInflater.from(context).inflate(R.layout.uc_hotel_room_list_item, this);
        
        mTvRoomName = (TextView)findViewById(R.id.hotel_room_list_item_name);
        mTvReturnScore = (TextView)findViewById(R.id.hotel_room_list_item_return_score);
        mTvBedName = (TextView)findViewById(R.id.hotel_room_list_item_bed);
        mTvFood = (TextView)findViewById(R.id.hotel_room_list_item_food);
        mTvScore = (TextView)findViewById(R.id.hotel_room_list_item_score);

    }

	/**
	 * 获取房间ID
	 * @return
	 */
	public long getRoomId(){
		return mRoomId;
	}
	
	/**
	 * 设置房间ID
	 * @param id
	 */
	public void setRoomId(long id){
		mRoomId = id;
	}

	/**
	 * 获取房间类型
	 * @return
	 */
	public String getRoomType(){
		return mRoomName;
	}
	
	/**
	 * 设置房间名字
	 * @param roomName
	 */
	public void setRoomType(String roomName){
		mRoomName = roomName;
		mTvRoomName.setText(roomName);
	}


	/**
	 * 获得床型
	 * @return
	 */
	public String getBedType(){
		return mBedType;
	}
	
	/**
	 * 设置床型
	 * @param typeName
	 */
	public void setBedType(String typeName){
		mBedType = typeName;
		mTvBedName.setText(typeName);
	}
	
	/**
	 * 获得早餐类型
	 * @return
	 */
	public String getFoodType(){
		return mFoodType;
	}
	
	/**
	 * 设置早餐类型
	 * @param typeName
	 */
	public void setFoodType(String typeName){
		mFoodType = typeName;
		mTvFood.setText(typeName);
	}
	
	/**
	 * 设置返还积分
	 * @param score
	 */
	public void setReturnScore(long score){
		// The long fills the %d slot, so 25 shows as "返还25积分".
		mTvReturnScore.setText(String.format("返还%d积分", score));
	}
	
	/**
	 * 获得房间价格
	 * @return
	 */
	public double getPrice(){
		return mRoomPrice;
	}
	
	/**
	 * 设置房间价格
	 * @param price
	 */
	public void setPrice(double price){
		// Stored only. The score view is set separately through setScore, so the price and the
		// shown score can differ unless callers keep them in step.
		mRoomPrice = price;
	}
	
	/**
	 * 设置房间积分
	 * @param score
	 */
	public void setScore(double score){
		// The cast drops the fraction, so 99.8 shows as "99".
		mTvScore.setText(String.format("%d", (int)score));
	}
	
	/**
	 * 获得缩略图url
	 * @return
	 */
	public String getImageUrl(){
		return mImgUrl;
	}
	
	/**
	 * 设置缩略图地址
	 * @param url
	 */
	public void setImageUrl(String url){
		mImgUrl = url;
	}
	
	/**
	 * 设置房间数量
	 * @param count
	 */
	public void setTotalCount(int count){
		// No limit or sign check is made; any int is stored and returned by getTotalCount.
		mCount = count;
	}
	
	/**
	 * 获取房间数量
	 * @return
	 */
	public int getTotalCount(){
		return mCount;
	}

	
}
