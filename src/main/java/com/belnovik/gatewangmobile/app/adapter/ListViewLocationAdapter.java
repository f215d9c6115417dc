/*
 * Lists Location entries by name, showing a right-hand image on every row except those at district
 * depth. Rows are inflated from the supplied layout, and their views are cached in a ListItemView
 * tag so recycled rows skip the view lookups.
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
import com.belnovik.gatewangmobile.app.bean.Location;

import java.util.ArrayList;

public class ListViewLocationAdapter extends BaseAdapter 
{
	private LayoutInflater  	mLInflater = null;
	private ArrayList<Location>  lstItems =  null;
	private int 							itemRes;
	private AppContext 			appContext = null;
	
	public  ListViewLocationAdapter(AppContext context, ArrayList<Location> data, int res)
	{
		mLInflater = LayoutInflater.from(context);
		this.itemRes = res;
		this.lstItems = data;
		this.appContext = context;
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
			ivItem.ivImg = (ImageView) convertView.findViewById(R.id.location_select_item_iv_right);
			ivItem.tvName = (TextView) convertView.findViewById(R.id.location_select_item_tv_name);
			
			//设置ListItemView数据实例到当前View中.
			convertView.setTag(ivItem);
		}
		else
		{
			ivItem = (ListItemView) convertView.getTag();//根据布局取ListItemView实例
		}
		
		//取原始数据
		Location obj = lstItems.get(position);
		
		ivItem.tvName.setText(obj.getName());
		
		/**
		 * 获取地区深度
		 */
		int iDepth = obj.getDepth();
		// Visibility is set on every bind, not only on inflate, because a recycled row keeps the
		// visibility its previous location left. For example, a row reused from a district entry
		// for a higher-level entry would otherwise stay without its image.
		if(iDepth == Location.Depth_District) //选到第三级不需显示右图标
		{
			ivItem.ivImg.setVisibility(View.GONE);
		}
		else
		{
			ivItem.ivImg.setVisibility(View.VISIBLE);			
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
