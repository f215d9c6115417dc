package com.belnovik.gatewangmobile.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.ProductSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.ProFreight;
import com.belnovik.gatewangmobile.app.bean.ProFreightComputeModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 订单确认中的微购物车项组件
 * 
 */
public class OrderConfirmGroupItem extends LinearLayout {
	public static final int CARRY_MODE_NULL = 0;					// 默认(还没选择)

	private Context mContext = null;

	private ImageView mProductImg = null;							// 商品缩略图
	private TextView mProductName = null;							// 商品名称
	private TextView mProductPrice_BuyCount = null;					// 商品价格+数量
	private TextView mTvDeliveryName = null;						// 配送方式名称
	private ImageView mImgCarryModeArrow = null;					// 配送方式切换的箭头
	private LinearLayout mLayoutDelivery = null;						// 配送方式的布局
	// 商品ID
	private long mProductId = 0;
	// 配送方式ID
	private int mCarryModeId = 0;
	// 购买数量
	private int mBuyCount = 0;
	// 商品选定的计算运费的配送方式
	private int mSltCarryModeId = 0;								// 选中的配送方式
	private String mSltCarryModeName = "";							// 选中的配送方式名称
	private int mSltCarryModeIndex = 0;

	private Handler mHdrCarryMode = null;
	private double mProductPrice = 0;// 商品价格(没有乘商品数量)
	// 邮费
	private double mFare = 0;
	// 改变的运费
	private double mDiffFare = 0;

	/**
	 * 获取配送方式变化后产生的邮费差额
	 * 
	 */
	public interface OnFareChangedListener {
		/**
		 * 邮费改变事件
		 * 
		 * @param changed 差额
		 */
		public void onChanged(double changed);
	}

	private OnFareChangedListener mOnFareChangedListener = null;


	/**
	 * 构造函数，在非XML中调用该组件时使用
	 * 
	 * @param context	上下文
	 */
	public OrderConfirmGroupItem(Context context) {
		super(context);

		initView(context);
	}

	/**
	 * 构造函数，在XML中调用该组件时使用
	 * 
	 * @param context	上下文
	 * @param attrs		配置
	 */
	public OrderConfirmGroupItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	
	/**
	 * 界面初始化
	 * 
	 * @param context	上下文
	 */
	private void initView(Context context) {
		mContext = context;

		LayoutInflater.from(context).inflate(R.layout.uc_order_confirm_group_item, this);
		
		// 事件初始化
		initListener();
		
		mProductImg = (ImageView)findViewById(R.id.order_confirm_group_item_product_img);
		mProductName = (TextView)findViewById(R.id.order_confirm_group_item_product_name);
		mProductPrice_BuyCount = (TextView)findViewById(R.id.order_confirm_group_item_product_price_count);
		mTvDeliveryName = (TextView)findViewById(R.id.order_confirm_group_item_delivery);
		
		mImgCarryModeArrow = (ImageView)findViewById(R.id.order_confirm_group_item_delivery_arrow);
		mLayoutDelivery = (LinearLayout) findViewById(R.id.order_confirm_group_item_delivery_layout);
	}

	
	/**
	 * 初始化事件
	 */
	private void initListener() {
		
	}

	/**
	 * 设置商品ID
	 * 
	 * @param productId	商品ID
	 */
	public void setProductId(long productId) {
		mProductId = productId;
	}

	/**
	 * 获取商品ID
	 * 
	 * @return 商品ID
	 */
	public long getProductId() {
		return mProductId;
	}

	/**
	 * 设置商品缩略图
	 * 
	 * @param imageUrl		图片路径
	 * @param bmpManager	图片管理器
	 */
	public void setProductImg(String imageUrl, FinalBitmap bmpManager) {
		// 图片处理
		bmpManager.display(mProductImg, imageUrl);
	}
	
	/**
	 * 设置商品名称
	 * 
	 * @param productName	商品名称
	 */
	public void setProductName(String productName) {
		mProductName.setText(productName);
	}

	/**
	 * 获取选择商品的数量
	 * 
	 * @return 数量
	 */
	public int getQuantity() {
		return mBuyCount;
	}

	/**
	 * 设置商品价格和购买数量
	 * 
	 * @param price		商品价格
	 * @param buyCount	购买数量
	 */
	public void setPriceAndCount(double price, int buyCount) {
		String strFormat = mContext.getString(R.string.product_price_count);
		mProductPrice_BuyCount.setText(Html.fromHtml(String.format(strFormat, price, buyCount)));

		mBuyCount = buyCount;
		mProductPrice = price;
	}
	
	/**
	 * 获取选择的配送方式
	 * 
	 * @return 配送方式ID
	 */
	public int getCarryMode() {
		return mCarryModeId;
	}

	/**
	 * 设置选择的配送方式
	 * 
	 * @param mode 配送方式ID
	 */
	public void setCarryMode(int mode) {
		mCarryModeId = mode;
	}
	
	/**
	 * 设置配送方式
	 * 
	 * @param deliveryName 配送方式名称
	 */
	public void setDeliveryName(String deliveryName) {
		mTvDeliveryName.setText(deliveryName);
	}
	
	/**
	 * 设置配送方式切换的箭头的显示状况
	 * 
	 * @param status 箭头的显示状况
	 */
	public void setCarryModeArrowVisible(int status) {
		mImgCarryModeArrow.setVisibility(status);
	}

	/**
	 * 设置改变(运费计算)后的方式
	 * 
	 * @param addressId		地址ID
	 * @param mapCarryMode	可选的运输方式
	 * @param appContext	上下文
	 * @param activity		弹出选择框所用的Activity
	 */
	public void computeFreight(final long addressId,final HashMap<Integer, String> mapCarryMode, final AppContext appContext, final Activity activity) {
		// The two arrays are filled in the map's iteration order, so index i in the dialog maps to
		// the same entry in both; a HashMap gives no fixed order, so the first entry picked as
		// default is whatever iterates first.
		final String[] arrCarryModeName = new String[mapCarryMode.size()];
		final Integer[] arrCarryModeId = new Integer[mapCarryMode.size()];

		Iterator<Map.Entry<Integer, String>> iterator = mapCarryMode.entrySet().iterator();

		int i = 0;
		while (iterator.hasNext()) {
			Map.Entry<Integer, String> entity = iterator.next();

			arrCarryModeName[i] = entity.getValue();
			arrCarryModeId[i] = entity.getKey();

			// 第一次
			if (mSltCarryModeId == CARRY_MODE_NULL && i == 0) {
				mSltCarryModeId = entity.getKey();
				mSltCarryModeName = entity.getValue();
				mSltCarryModeIndex = 0;
				mCarryModeId = mSltCarryModeId;
			}
			else if (mSltCarryModeId == entity.getKey())
			{
				mSltCarryModeIndex = i;
			}

			i++;
		}

		final ProFreightComputeModel model = new ProFreightComputeModel();
		model.setAddressId(addressId);
		model.setProductId(mProductId);
		model.setCarryMode(mSltCarryModeId);
		model.setQuantity(mBuyCount);
		setDeliveryName("计算运费中...");

		// The handler is created on the calling thread, so this method must be called from the UI
		// thread for the result to be applied to the views there.
		mHdrCarryMode = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				APIResult<ProFreight> result = (APIResult<ProFreight>)msg.obj;

				// On a non-zero code the label stays at the "computing" text and no click listener
				// is set, so the user cannot switch mode until a call succeeds. A reply to an
				// earlier call, made stale by a newer one, is dropped.
				if (this == mHdrCarryMode && result.getCode() == 0) {
					ProFreight freight = result.getData();
					setDeliveryName(mSltCarryModeName + "：" + "￥" + freight.getFreight());

					setCarryMode(mSltCarryModeId);
					setCarryModeArrowVisible(View.VISIBLE);

					// The listener gets the difference from the last fare, not the total, so an
					// order total can be adjusted in place; for example 10 then 15 reports +10
					// then +5.
					mDiffFare = freight.getFreight() - mFare;

					mFare = freight.getFreight();

					if (mOnFareChangedListener != null) {
						mOnFareChangedListener.onChanged(mDiffFare);
					}

					// 点击配送方式布局时弹出配送方式选择框，选择后重新计算运费
					mLayoutDelivery.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle("配送方式");
							builder.setSingleChoiceItems(arrCarryModeName, mSltCarryModeIndex, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Picking a mode starts a fresh computation, which rebuilds
									// the arrays, handler and click listener from the same map.
									mSltCarryModeId = arrCarryModeId[which];
									mSltCarryModeName = arrCarryModeName[which];
									mCarryModeId = mSltCarryModeId;

									computeFreight(addressId,mapCarryMode, appContext, activity);

									dialog.dismiss();
								}
							});

							builder.setNegativeButton("取消", null);
							builder.show();
						}
					});
				}
			}
		};

		// The freight request runs off the UI thread and hands its result to this call's handler;
		// each call starts its own thread.
		final Handler hdrCarryMode = mHdrCarryMode;
		new Thread() {
			@Override
			public void run() {
				APIResult<ProFreight> result = ProductSvc.getProFreight(appContext, model);

				Message msg = new Message();
				msg.obj = result;
				hdrCarryMode.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 设置邮费变化监听器
	 * 
	 * @param listener 监听器
	 */
	public void setOnFareChangedListener(OnFareChangedListener listener) {
		mOnFareChangedListener = listener;
	}

}
