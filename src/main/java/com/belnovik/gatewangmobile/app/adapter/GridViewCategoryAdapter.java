/*
 * Fills a grid with Category entries, one cell per element of the list passed to the constructor.
 * New cells are inflated from the given layout, and their image and name views are cached in a
 * ListItemView tag; recycled cells reuse that holder. Each bind sends the category's app image URL
 * straight to the bitmap manager without thumbnail sizing, then sets the name.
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
import com.belnovik.gatewangmobile.app.bean.Category;

import java.util.ArrayList;

public class GridViewCategoryAdapter extends BaseAdapter 
{
	private LayoutInflater mLInflater = null;
	private ArrayList<Category> 				lstItems     = null;
	private int itemRes;
	private AppContext 								appContext   = null;
	
	
	
	public GridViewCategoryAdapter(AppContext context, ArrayList<Category> data, int res)
	{
		mLInflater = LayoutInflater.from(context);
		this.itemRes = res;
		this.lstItems  = data;
		this.appContext = context;
	}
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
		ListItemView ivItem  = null;
		
		if(convertView  == null)
		{
			convertView  = mLInflater.inflate(itemRes,null );
			ivItem  = new ListItemView(); //ViewHolder机制
			//根据布局文件构建实例并复制对应控件
			ivItem.ivImg = (ImageView)convertView.findViewById(R.id.iv_category_list_item_imgUrlMiddle);
			ivItem.tvName = (TextView)convertView.findViewById(R.id.tv_category_list_item_name);
			
			//设置ListItemiVIew数据实例到当前View中
			convertView.setTag(ivItem);
		}
		else
		{
			ivItem  = (ListItemView)convertView.getTag();//根据布局取ListItemView实例
		}
		
		//取原始数据
		Category obj  = lstItems.get(position);
		// Both the image and the name are set on every call, so a recycled cell shows only the
		// current category and none of the previous one.
		appContext.getBmpManager().display(ivItem.ivImg, obj.getImgUrlApp());
		ivItem.tvName.setText(obj.getName());
		return convertView;
	}
	
	static   class ListItemView
	{
		//控件定义
		public ImageView ivImg;
		public TextView tvName;
	}
}
