/*
 * Shows one hotel order as a list row. Both constructors inflate the layout and cache its views in
 * initView. setOrder keeps the order and fills the views from it, and setOrderStatus chooses the
 * status label's text and background from the order's status code. getOrderId reads the stored
 * order.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.bean.HotelOrderInfo;

public class HotelOrderListItem extends LinearLayout {
	private AppContext mAppContext = null;
	
	private ImageView mImgHotel = null;
	private TextView  mTvHotelName = null;
	private TextView mTvDatetime = null;
	private TextView mTvRoomType = null;
	private TextView mTvOrderStatus = null;
	private TextView mTvTotalMoney = null;
	
	//数据
	private HotelOrderInfo mOrder = null; 

	public HotelOrderListItem(Context context){
		super(context);
		initView(context);
	}

	public HotelOrderListItem(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}
	
	private void initView(Context context){
		// Taken from the application context, so either constructor accepts any context; it
		// supplies the bitmap loader that setOrder uses.
		mAppContext = (AppContext)context.getApplicationContext();
		
		//导入布局
        LayoutInflater.from(context).inflate(R.layout.uc_hotel_order_list_item, this);
        
        //赋值
        mImgHotel = (ImageView)findViewById(R.id.hotel_order_list_item_hotel_img);
        mTvHotelName = (TextView)findViewById(R.id.hotel_order_list_item_hotel_name);
        mTvDatetime = (TextView)findViewById(R.id.hotel_order_list_item_time);
        mTvRoomType = (TextView)findViewById(R.id.hotel_order_list_item_room);
        mTvOrderStatus = (TextView)findViewById(R.id.hotel_order_list_item_status);
        mTvTotalMoney = (TextView)findViewById(R.id.hotel_order_list_item_money);

    }
	
	/**
	 * 获取订单ID
	 * @return
	 */
	public long getOrderId(){
		// Reads from the stored order, so setOrder must have run first; until then mOrder is null.
		return mOrder.getId();
	}
	
	/**
	 * 设置订单数据
	 * @param order
	 */
	public void setOrder(HotelOrderInfo order){
		mOrder = order;
		
		//显示数据
		mAppContext.getBmpManager().display(mImgHotel, mOrder.getRoomImg());
		mTvHotelName.setText(mOrder.getHotelName());
		mTvDatetime.setText(mOrder.getDisplayTime());
		mTvRoomType.setText(mOrder.getRoomName());
		// The total is appended after the currency sign as it is, with no decimal formatting.
		mTvTotalMoney.setText("￥" + mOrder.getTotalPrice());
		
		//设置订单状态
		setOrderStatus();

	}

	/**
	 * 设置订单状态
	 */
	public void setOrderStatus(){
		// Public so a caller can refresh only the status label after the stored order's status
		// changes. Like getOrderId, it needs setOrder first.
		mTvOrderStatus.setText(mOrder.getStatusName());
		
		//背景
		switch (mOrder.getStatus()) {
		case 1: //待支付
			mTvOrderStatus.setBackgroundResource(R.drawable.bg_order_status_unpay);
			break;

		case 3: //已关闭
			mTvOrderStatus.setBackgroundResource(R.drawable.bg_order_status_closed);
			break;

		case 6: //已完成
			mTvOrderStatus.setBackgroundResource(R.drawable.bg_order_status_completed);
			break;

		// Any code other than 1, 3 or 6, such as 2, gets the shared fallback background.
		default:
			mTvOrderStatus.setBackgroundResource(R.drawable.bg_order_status_other);
			break;
		}
	}
	
}
