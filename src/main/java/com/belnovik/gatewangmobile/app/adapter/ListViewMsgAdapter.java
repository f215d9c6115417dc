/*
 * Lists Messagerie entries with a title, a display time and a read or unread icon. getView
 * inflates rows from the supplied layout, caches the three views in a ListItemView tag, and picks
 * the icon from IsRead on every bind. updateItemStatus sets one entry's receive status in the
 * shared list and calls notifyDataSetChanged so the visible rows are bound again.
 */
package com.belnovik.gatewangmobile.app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.bean.Messagerie;

import java.util.ArrayList;

public class ListViewMsgAdapter extends BaseAdapter 
{
	private LayoutInflater  	mLInflater = null;
	/**
	 * The list is kept by reference, so updateItemStatus changes the same Messagerie objects the
	 * caller holds.
	 */
	private ArrayList<Messagerie>  lstItems =  null;
	private int itemRes;
	private AppContext appContext = null;
	
	public  ListViewMsgAdapter(AppContext context, ArrayList<Messagerie> data, int res)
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
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ListItemView  ivItem  = null;
		
		if(convertView == null)
		{
			convertView = mLInflater.inflate(itemRes, null);
			ivItem = new  ListItemView();//创建ViewHolder机制
			
			//根据布局构造实例并赋给对应控件
			ivItem.ivImg = (ImageView) convertView.findViewById(R.id.uc_msg_list_item_img);
			ivItem.tvTitle = (TextView) convertView.findViewById(R.id.uc_msg_list_item_tv_title);
			ivItem.tvTime = (TextView) convertView.findViewById(R.id.uc_msg_list_item_tv_time);
			
			//设置ListItemView数据实例到当前View中
			convertView.setTag(ivItem);
		}
		else
		{
			ivItem = (ListItemView) convertView.getTag();//根据布局取ListItemView实例
		}
		
		//取原始数据
		Messagerie obj = lstItems.get(position);
		ivItem.tvTitle.setText(obj.getTitle());
		ivItem.tvTime.setText(obj.getDisplayTime());
		
		// The icon is set in both branches because a recycled row still carries the previous
		// message's icon.
		if(!obj.IsRead())//根据是否已读设置小图标
		{
			ivItem.ivImg.setImageResource(R.drawable.msg_unread);//未读
		}
		else
		{
			ivItem.ivImg.setImageResource(R.drawable.msg_readed);//已读
		}
		
		return convertView;
	}
	
	/**
	 * 更新项的状态
	 * @param position
	 */
	public void updateItemStatus(int position)
	{
		// The position indexes the data list; the redraw shows the message's row as read.
		lstItems.get(position).setReceiveStatus(Messagerie.ReceiveStatus_Received);//已读
		// A position outside the list throws IndexOutOfBoundsException before this point. Without
		// this call, the list would keep showing the old icon until it rebinds the row for some
		// other reason.
		notifyDataSetChanged();
	}
	
	static   class ListItemView
	{
		//控件定义
		public ImageView ivImg;
		public TextView tvTitle;
		public TextView tvTime;
	}

}
