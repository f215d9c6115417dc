/*
 * Binds a list of HomeProduct items to grid cells inflated from a layout the caller supplies. Each
 * new cell's image and text views are cached in a ListItemView holder stored as the view's tag,
 * and recycled cells reuse that holder. getView gets a thumbnail URL from ImgSize, sized by the
 * window width, and passes it to the application's bitmap manager. It then writes the name, the
 * price and a score derived from the price.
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
import com.belnovik.gatewangmobile.app.bean.HomeProduct;
import com.belnovik.gatewangmobile.app.bean.ImgSize;

import java.util.List;

/**
 * 列表数据源适配器
 *
 */
public class GridViewCatProductAdapter extends BaseAdapter
{
	//数据源
	private LayoutInflater mLInflater = null;
	/**
	 * The list is kept by reference, so getCount and getView always reflect its current contents;
	 * a null list makes getCount throw.
	 */
	private List<HomeProduct> lstItems = null;
	//项布局资源
	private int itemRes;
	//主应用程序
	private AppContext appContext = null;
	//商品图片尺寸
	private ImgSize mSizeProduct = null;

	public GridViewCatProductAdapter(AppContext context, List<HomeProduct> data, int res, int iWindowWidth)
	{
		
		mLInflater = LayoutInflater.from(context);
		this.itemRes = res;
		this.lstItems  = data;
		this.appContext = context;
		// Thumbnail URLs are picked at the size of the home grid's products.
		mSizeProduct = new ImgSize(ImgSize.Position_HomeProduct, iWindowWidth);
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
			ivItem = new ListItemView(); //ViewHolder机制
			
			//根据布局文件构建实例并赋给对应控件
			ivItem.ivImg = (ImageView) convertView.findViewById(R.id.img_product_list_item_img);
			ivItem.tvName = (TextView) convertView.findViewById(R.id.tv_product_list_item_name);
			ivItem.tvPrice = (TextView) convertView.findViewById(R.id.tv_product_list_item_price);
			ivItem.tvScore = (TextView) convertView.findViewById(R.id.tv_product_list_item_score);
			
			//设置ListItemView数据实例到当前View中
			convertView.setTag(ivItem);
		}
		else
		{
			ivItem = (ListItemView) convertView.getTag();//根据布局取ListItemView实例
		}
		
		//取原始数据
		HomeProduct pro = lstItems.get(position);
		
		//显示图片
		String imgUrl = mSizeProduct.GetThumbnail(pro.getImgUrl());
		appContext.getBmpManager().display(ivItem.ivImg, imgUrl);
		
		ivItem.tvName.setText(pro.getName());
		// The int score is concatenated with an empty string so setText receives a String; a bare
		// int would make TextView treat it as a string resource id.
		ivItem.tvScore.setText(appContext.GetScore(pro.getPrice()) + "");
		ivItem.tvPrice.setText("￥" + pro.getPrice());
		// The ids are rewritten on every bind, not only on inflate, so a recycled cell never keeps
		// the previous product's ids; code holding the cell can read them through getTag().
		ivItem.ProductId = pro.getId();
		ivItem.CompanyId = pro.getCompanyId();

		//返回当前项参数
		return convertView;
	}

	//ListItemView定义
	public static class ListItemView
	{
		//控件定义
		public ImageView ivImg;
		public TextView tvName;
		public TextView tvScore;
		public TextView tvPrice;
		
		//附属信息
		public long ProductId = 0;
		public long CompanyId = 0;
	}
}
