package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.bean.ProductOrderInfo;

/**
 * 列表项组件
 * 
 * 
 */
public class OrderListItem extends LinearLayout {
	private AppContext mAppContext = null;						// 上下文
	private ImageView mImgProduct = null;						// 商品缩略图
	private TextView mTvProductName = null;						// 商品名称
	private TextView mTvPriceAndCount = null;					// 商品价格和数量
	private TextView mTvOrderStatus = null;						// 订单状态
	private long mOrderId = 0;			// 订单ID

	/**
	 * 构造函数，在非XML中调用该组件时使用
	 * 
	 * @param context	上下文
	 */
	public OrderListItem(Context context) {
		super(context);

		initView(context);
	}

	/**
	 * 构造函数，在XML中调用该组件时使用
	 * 
	 * @param context	上下文
	 * @param attrs		配置
	 */
	public OrderListItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	
	/**
	 * 界面初始化
	 * 
	 * @param context	上下文
	 */
	private void initView(Context context) {
		// A layout passes its Activity, so the AppContext is taken from the application.
		mAppContext = (AppContext)context.getApplicationContext();

		LayoutInflater.from(context).inflate(R.layout.uc_order_list_item, this);

		mImgProduct = (ImageView)findViewById(R.id.order_list_item_product_img);
		mTvProductName = (TextView)findViewById(R.id.order_list_item_product_name);
		mTvPriceAndCount = (TextView)findViewById(R.id.order_list_item_price_count);
		mTvOrderStatus = (TextView)findViewById(R.id.order_list_item_status);
	}

	/**
	 * 获取订单ID
	 * 
	 * @return 订单ID
	 */
	public long getOrderId() {
		return mOrderId;
	}

	/**
	 * 设置订单ID
	 * 
	 * @param orderId 订单ID
	 */
	public void setOrderId(long orderId) {
		mOrderId = orderId;
	}

	/**
	 * 设置商品缩略图
	 * 
	 * @param imageUrl	缩略图
	 */
	public void setProductImg(String imageUrl) {
		// 图片处理
		mAppContext.getBmpManager().display(mImgProduct, imageUrl);
	}

	/**
	 * 设置商品名称
	 * 
	 * @param ProductName	商品名称
	 */
	public void setProductName(String ProductName) {
		mTvProductName.setText(ProductName);
	}

	/**
	 * 设置商品价格和数据
	 * 
	 * @param price		商品价格
	 * @param count		商品数量
	 */
	public void setPriceAndCount(double price, int count) {
		String strFormat = mAppContext.getString(R.string.order_product_price_count);
		// The format string takes the price as a double and the count as an int, in that order.
		String priceAndCount = String.format(strFormat, price, count);

		mTvPriceAndCount.setText(Html.fromHtml(priceAndCount));
	}

	/**
	 * 设置订单状态
	 * 
	 * @param status 订单状态
	 * @param statusName 订单状态名称
	 */
	public void setOrderStatus(int status, String statusName) {
		mTvOrderStatus.setText(statusName);

		// Statuses 5 and 10 share the failed background; any status not listed falls back to the
		// generic background.
		switch(status){
			case ProductOrderInfo.Order_Status_Unpay:
				mTvOrderStatus.setBackgroundResource(R.drawable.bg_order_status_unpay);
				break;

			case ProductOrderInfo.Order_Status_Closed:
				mTvOrderStatus.setBackgroundResource(R.drawable.bg_order_status_closed);
				break;

			case ProductOrderInfo.Order_Status_RefundFailed:
			case ProductOrderInfo.Order_Status_RePurcharseFailed:
				mTvOrderStatus.setBackgroundResource(R.drawable.bg_order_status_failed);
				break;

			case ProductOrderInfo.Order_Status_Commented:
				mTvOrderStatus.setBackgroundResource(R.drawable.bg_order_status_completed);
				break;

			default:
				mTvOrderStatus.setBackgroundResource(R.drawable.bg_order_status_other);
				break;
		}
	}
}
