/*
 * Shows one hotel as a list row: initView inflates the layout and caches its child views, and each
 * setter then fills one of them. The rating setter fills both the star bar and a one-decimal text
 * label. setRoomList adds one table row per room and turns each price into a score through
 * mAppContext. The hotel id is only stored for the caller to read back, and nothing on screen
 * shows it.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.bean.HotelRoomBrief;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * Row for one hotel in a list. Both constructors set mAppContext, which setRoomList needs; the
 * layout's takes it from the application.
 */
public class HotelListItem extends LinearLayout {
	private AppContext mAppContext = null;
	/**
	 * Kept from initView and used by setRoomList to build each TableRow and the themed TextViews.
	 */
	private Context mContext = null; // 上下文
	
	private ImageView mImgHotelImg = null;
	private TextView mTvHotelName = null;
	private TextView mTvHotelAddress = null;
	private RatingBar mRatingbar = null;
	private TextView mTvRatingValue = null;
	private TextView mTvMinScore = null;
	private TableLayout mTltRooms = null;
	
	/**
	 * Held only for getHotelId, and stays 0 until setHotelId is called.
	 */
	private long mHotelId = 0;
	
	public final static int CARRY_MODE_NULL = 0;
	
	public HotelListItem(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView(context);
		this.mAppContext = (AppContext)context.getApplicationContext();
	}

	public HotelListItem(Context context, AppContext appContext){
		super(context);
		initView(context);
		this.mAppContext = appContext;
	}

	/**
	 * Inflates the layout into this view as its root, then looks each child up once; every setter
	 * uses these fields, so both constructors call this first.
	 */
	private void initView(Context context){
		this.mContext = context;
		//导入布局
        LayoutInflater.from(context).inflate(R.layout.uc_hotel_list_item, this);
        
        mImgHotelImg = (ImageView)findViewById(R.id.hotel_list_item_img);
        mTvHotelName = (TextView)findViewById(R.id.hotel_list_item_tv_name);
        mTvHotelAddress = (TextView)findViewById(R.id.hotel_list_item_tv_address);
        mRatingbar = (RatingBar)findViewById(R.id.hotel_list_item_rating);
        mTvRatingValue = (TextView)findViewById(R.id.hotel_list_item_rating_text);
        mTvMinScore = (TextView)findViewById(R.id.hotel_list_item_min_score);
        mTltRooms = (TableLayout)findViewById(R.id.hotel_table_rooms);
    }
	
	/**
	 * 获取酒店ID
	 * @return
	 */
	public long getHotelId(){
		return this.mHotelId;
	}
	
	/**
	 * 设置酒店ID
	 * @param id
	 */
	public void setHotelId(long id){
		this.mHotelId = id;
	}

	/**
	 * 设置酒店图片
	 */
	public void setHotelImg(String imageUrl, FinalBitmap bmpManager){
		// Loading and display are left to the passed FinalBitmap, which binds imageUrl to the
		// ImageView.
		bmpManager.display(mImgHotelImg, imageUrl);		
	}

	/**
	 * 设置酒店名称
	 */
	public void setHotelName(String name){
		mTvHotelName.setText(name);		
	}

	/**
	 * 设置酒店地址
	 */
	public void setHotelAddress(String address){
		mTvHotelAddress.setText(address);		
	}
	
	/**
	 * 设置酒店评分
	 * @param score
	 */
	public void setRatingScore(double score){
		// RatingBar takes a float, so the double is narrowed here, while the text keeps one
		// decimal; for example, 3.96 shows as "4.0分".
		mRatingbar.setRating((float)score);
		
		//显示评分数值
		mTvRatingValue.setText(String.format("%.1f分", score));
	}
	
	/**
	 * 设置最低消费积分
	 * @param score
	 */
	public void setMinRoomScore(float score){
		// The cast drops the fraction, so 12.9 shows as "12".
		mTvMinScore.setText(String.format("%d", (int)score));
		
	}
	
	/**
     * 设置房间列表
     */
    public void setRoomList(ArrayList<HotelRoomBrief> lstRoom){
        //添加房间列表数据
        if(lstRoom!=null){
        	// Each room adds one row of five cells in this order: name, bed type, breakfast, price
        	// score and return score. Rows are added after whatever the table already holds, so a
        	// second call puts its rooms below the first call's rooms.
        	for (HotelRoomBrief room : lstRoom) {
        		//添加酒店数据行
        		TableRow tbRow = new TableRow(mContext);
        		tbRow.setBackgroundResource(R.drawable.bg_hotel_table_item_row);
        		mTltRooms.addView(tbRow);
        		
        		//房型
	            TextView roomType = new TextView(new  ContextThemeWrapper(mContext, R.style.hotel_room_table_txt_room));
	            roomType.setText(room.getName());
	            tbRow.addView(roomType);
	            //床型
	            TextView bedType = new TextView(new  ContextThemeWrapper(mContext, R.style.hotel_room_table_txt));
	            bedType.setText(room.getBedType());
	            tbRow.addView(bedType);
	            //早餐类型
	            TextView foodType = new TextView(new  ContextThemeWrapper(mContext, R.style.hotel_room_table_txt));
	            foodType.setText(room.getBreakfastType());
	            tbRow.addView(foodType);
	            //价格对应的积分
	            TextView score = new TextView(new  ContextThemeWrapper(mContext, R.style.hotel_room_table_txt_red));
	            // The price is turned into a score by mAppContext.
	            score.setText("" + mAppContext.GetScore(room.getPrice()));
	            tbRow.addView(score);
	            //返还积分
	            TextView returnScore = new TextView(new  ContextThemeWrapper(mContext, R.style.hotel_room_table_txt_red));
	            returnScore.setText("" + room.getReturnScore());
	            tbRow.addView(returnScore);	
	            
			}
        }

	}	
	
}
