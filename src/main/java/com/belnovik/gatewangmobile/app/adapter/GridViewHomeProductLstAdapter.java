/*
 * Shows adverts as square grid cells, three per window width, each with an image and a points
 * figure. The constructor fixes the cell side and an ImgSize selector from the window width.
 * getView sizes each newly inflated cell, caches its views in a ListItemView tag, then binds the
 * advert at that position. The points come from AppContext.GetScore applied to the advert's
 * product price, and the image is the thumbnail of the advert's matter content.
 */
package com.belnovik.gatewangmobile.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.bean.Advert;
import com.belnovik.gatewangmobile.app.bean.ImgSize;

import java.util.ArrayList;

public class GridViewHomeProductLstAdapter extends BaseAdapter
{
	//数据源
	private LayoutInflater mLInflater = null;
	private ArrayList<Advert> lstItems = null;
	
	//项布局资源
	private int itemRes;
	
	//主应用程序
	private AppContext appContext = null;
	
	private int iPerWidth = 0;
	
	//商品图片尺寸选择器
	private ImgSize mSizeProduct = null;

	public GridViewHomeProductLstAdapter(AppContext context, ArrayList<Advert> data, int res, int iWindowWidth)
	{
		mLInflater = LayoutInflater.from(context);
		this.itemRes = res;
		this.lstItems  = data;
		this.appContext = context;
		// Integer division drops the remainder: a 1080-pixel window gives 360-pixel cells, while a
		// 1000-pixel one gives 333, leaving one pixel unused.
		this.iPerWidth = iWindowWidth / 3;//窗口三等分以为图片留出位置
		this.mSizeProduct = new ImgSize(ImgSize.Position_HomeProduct, iWindowWidth);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */

	@Override
	public int getCount()
	{
		return lstItems.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ListItemView ivItem = null;
		
		if (convertView == null)
		{
			convertView = mLInflater.inflate(this.itemRes, null);
			// Layout params are set only when a cell is first inflated. A recycled cell keeps the
			// size it got then, which stays correct because iPerWidth never changes after
			// construction.
			convertView.setLayoutParams(new AbsListView.LayoutParams(this.iPerWidth, this.iPerWidth));
			
			ivItem = new ListItemView(); //ViewHolder机制
			
			//根据布局文件构建实例并赋给对应控件
			ivItem.ivImg = (ImageView) convertView.findViewById(R.id.home_productlst_item_iv_img);
			// The price view shows the price as a score.
			ivItem.tvPrice = (TextView) convertView.findViewById(R.id.home_productlst_item_tv_price);
			
			//设置ListItemView数据实例到当前View中
			convertView.setTag(ivItem);
		}
		else
		{
			ivItem = (ListItemView) convertView.getTag();//根据布局取ListItemView实例
		}
		
		//取原始数据
		Advert obj = lstItems.get(position);
		ivItem.proId = obj.getId();
		// The whole advert is kept on the holder, as well as its id, so code holding the cell can
		// reach any advert field through getTag().
		ivItem.advert = obj;
		int iScore = appContext.GetScore(obj.getProductPrice());//获取积分
		ivItem.tvPrice.setText(iScore + "积分");
		
		//获取对应图片
		String imgUrl = mSizeProduct.GetThumbnail(obj.getMatterContent());
		//显示图片
		appContext.getBmpManager().display(ivItem.ivImg, imgUrl);

		//返回当前项参数
		return convertView;
	}

	//ListItemView定义
	public static class ListItemView
	{
		//控件定义
		public ImageView ivImg;
		public TextView tvPrice;
		
		//附属信息
		public long proId = 0;
		
		public Advert advert;
	}
}
