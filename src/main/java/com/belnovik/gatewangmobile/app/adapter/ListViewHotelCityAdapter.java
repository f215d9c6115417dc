/*
 * Lists hotel cities by name and shows a check image only on the row whose city id equals the id
 * given to the constructor. Rows are inflated from the supplied layout, and their name and check
 * views are cached in a ListItemView tag that is reused when the list recycles a row.
 */
package com.belnovik.gatewangmobile.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.bean.HotelCity;

import java.util.ArrayList;

public class ListViewHotelCityAdapter extends BaseAdapter 
{
	private LayoutInflater  	mLInflater = null;
	private ArrayList<HotelCity>  lstItems =  null;
	private int 							itemRes;
	private AppContext 			appContext = null;
	/**
	 * Only the constructor assigns this, so the marked row stays the same for the whole life of
	 * this adapter.
	 */
	private long 						mCurrCityId = 0;
	
	public  ListViewHotelCityAdapter(AppContext context, ArrayList<HotelCity> data, long currCityId, int res)
	{
		mLInflater = LayoutInflater.from(context);
		this.itemRes = res;
		this.lstItems = data;
		this.appContext = context;
		this.mCurrCityId = currCityId;
	};
	
	@Override
	public int getCount()
	{
		return lstItems.size();
	}
	
	@Override
	public Object getItem(int position)
	{		
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{		
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ListItemView  ivItem  = null;
		
		if(convertView == null)
		{
			convertView = mLInflater.inflate(itemRes, null);
			ivItem = new  ListItemView();//创建ViewHolder机制
			
			//根据布局构造实例并赋给对应控件
			ivItem.ivImg = (ImageView) convertView.findViewById(R.id.location_select_item_iv_check);
			ivItem.tvName = (TextView) convertView.findViewById(R.id.location_select_item_tv_name);
			
			//设置ListItemView数据实例到当前View中.
			convertView.setTag(ivItem);
		}
		else
		{
			ivItem = (ListItemView) convertView.getTag();//根据布局取ListItemView实例
		}
		
		//取原始数据
		HotelCity obj = lstItems.get(position);
		
		ivItem.tvName.setText(obj.getCityName());
		
		// Both branches set the visibility because a recycled row may still show the check from an
		// earlier city. If currCityId matches no city, every row hides the check.
		if(obj.getCityId() == mCurrCityId)
		{
			ivItem.ivImg.setVisibility(View.VISIBLE);//显示				
		}
		else
		{
			ivItem.ivImg.setVisibility(View.GONE);//不显示
		}
		
		return convertView;
	}
	
	static   class ListItemView
	{
		//控件定义
		public TextView tvName;
		public ImageView  ivImg;
	}

}
