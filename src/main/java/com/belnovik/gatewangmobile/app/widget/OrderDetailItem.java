/*
 * Shows one product line of an order's detail: thumbnail, name, price with quantity, delivery
 * text, and, depending on the order status, either a comment button or the saved comment with its
 * three ratings. The code-built constructor stores the image loader, product and order status,
 * then initView inflates the layout and attaches the button listener, then initData fills every
 * view from the product. initData reads the loader, product and status, so it relies on the
 * code-built constructor; the XML constructor only inflates and leaves those fields null. When the
 * item has no comment and the order waits for one, the button row is shown; in the commented state
 * the content and ratings are shown; any other status keeps the layout's own visibility.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.bean.ProCarryMode;
import com.belnovik.gatewangmobile.app.bean.ProductOrderInfo;
import com.belnovik.gatewangmobile.app.bean.ProductOrderItem;

import net.tsz.afinal.FinalBitmap;

/**
 * 订单详细中的商品项组件
 * 
 * 
 */
public class OrderDetailItem extends LinearLayout {
	public static final int CARRY_MODE_NULL = 0;					// 默认(还没选择)

	private Context mContext = null;							// 上下文

	private ImageView mProductImg = null;						// 商品缩略图
	private TextView mProductName = null;						// 商品名称
	private TextView mProductPrice_BuyCount = null;				// 商品价格+数量
	private TextView mTvDeliveryName = null;					// 配送方式名称
	// 描述
	private LinearLayout mLltDescript = null;
	private RatingBar mRbDescript = null;
	// 服务
	private LinearLayout mLltServices = null;
	private RatingBar mRbServices = null;
	// 物流(配送)
	private LinearLayout mLltDeliver = null;
	private RatingBar mRbDeliver = null;
	// 评论内容
	private LinearLayout mLltComment = null;
	private TextView mTvComment = null;
	// 评论操作
	private LinearLayout mLltOp = null;
	private Button mBtnComment = null;
	/**
	 * Built by initListener and attached to the comment button in initView; it only forwards
	 * clicks to mLsnNotify.
	 */
	private OnClickListener mLsnComment = null;
	/**
	 * Read at click time, not at construction, so the owner can assign it after the item is built.
	 */
	public OnClickListener mLsnNotify = null;


	/**
	 * Product, loader and status are set only by the code-built constructor, before initView and
	 * initData run.
	 */
	private ProductOrderItem mProduct = null;
	private FinalBitmap bmpManager = null;
	private int iOrderStatus = 0;

	/**
	 * 构造函数，在XML中调用该组件时使用
	 * 
	 * @param context	上下文
	 * @param attrs		配置
	 */
	public OrderDetailItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Only inflates and binds views; initData is not called here because the product and
		// loader are still null.
		initView(context);
	}

	/**
	 * 构造函数，在代码中调用该组件时使用
	 * 
	 * @param context	上下文
	 * @param bmpManager 图片管理器
	 * @param product	商品数据
	 * @param orderStatus 状态
	 */
	public OrderDetailItem(Context context, FinalBitmap bmpManager, ProductOrderItem product, int orderStatus) {
		super(context);

		this.bmpManager = bmpManager;
		mProduct = product;
		iOrderStatus = orderStatus;

		initView(context);
		initData();
	}

	/**
	 * 界面初始化
	 * 
	 * @param context	上下文
	 */
	private void initView(Context context) {
		mContext = context;

		LayoutInflater.from(context).inflate(R.layout.uc_order_detail_item, this);
		
		// 事件初始化
		initListener();
		
		// 布局初始化
		mProductImg = (ImageView)findViewById(R.id.order_detail_item_product_img);
		mProductName = (TextView)findViewById(R.id.order_detail_item_product_name);
		mProductPrice_BuyCount = (TextView)findViewById(R.id.order_detail_item_product_price_count);
		mTvDeliveryName = (TextView)findViewById(R.id.order_detail_item_delivery);
		//描述
		mLltDescript = (LinearLayout)findViewById(R.id.order_detail_item_llt_descript);
		mRbDescript = (RatingBar)findViewById(R.id.order_detail_item_rb_descript);
		//服务
		mLltServices = (LinearLayout)findViewById(R.id.order_detail_item_llt_service);
		mRbServices = (RatingBar)findViewById(R.id.order_detail_item_rb_service);
		//物流
		mLltDeliver = (LinearLayout)findViewById(R.id.order_detail_item_llt_deliver);
		mRbDeliver = (RatingBar)findViewById(R.id.order_detail_item_rb_deliver);
		//评论内容
		mLltComment = (LinearLayout)findViewById(R.id.order_detail_item_llt_comment);
		mTvComment = (TextView)findViewById(R.id.order_detail_item_tv_comment);
		//评论
		mLltOp = (LinearLayout)findViewById(R.id.order_detail_item_llt_comment_op);
		mBtnComment = (Button)findViewById(R.id.order_detail_item_btn_comment);

		// mLsnComment was created by initListener earlier in this method; running that step after
		// this line would attach a null listener and the button would do nothing.
		mBtnComment.setOnClickListener(mLsnComment);
	}

	
	/**
	 * 初始化事件
	 */
	private void initListener() {
		mLsnComment = new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// With no hook set, a click is ignored.
					if (mLsnNotify != null) {
						// 外部通知钩子，以商品ID作为标记
						v.setTag(mProduct.getProductId());
						mLsnNotify.onClick(v);
					}
				} catch (Exception e) {
					// Any exception from the product lookup or the hook is logged under this tag
					// and goes no further, so a click never crashes the screen.
					Log.e("OrderDetailItem", e.toString());

				}
			}
		};
	}

	/**
	 * 子项数据初始化
	 */
	public void initData() {
		// 商品缩略图
		bmpManager.display(mProductImg, mProduct.getProductImgUrl());

		// 商品名称
		mProductName.setText(mProduct.getProductName());

		// 商品价格和数量
		String strFormat = mContext.getString(R.string.product_price_count);
		// The format string takes the price first and the quantity second, and its markup is
		// rendered by Html.fromHtml.
		mProductPrice_BuyCount.setText(Html.fromHtml(String.format(strFormat, mProduct.getPrice(), mProduct.getQuantity())));

		// 配送方式
		String deliveryName = "";
		// 买家支付
		if (mProduct.getFreightPaymentType() == ProCarryMode.FreightPaymentType_CarryModel) {
			// When the buyer pays by carry mode, the text joins the mode name with the freight,
			// e.g. a freight of 12.5 gives the name followed by " ￥12.5"; any other payment type
			// shows only that type's name.
			deliveryName = mProduct.getCarryModeName() + " ￥" + mProduct.getFreight();
		} else {
			deliveryName = mProduct.getFreightPaymentTypeName();
		}

		mTvDeliveryName.setText(deliveryName);
		
		// 评论
		if (mProduct.getCommentId() == 0 && iOrderStatus == ProductOrderInfo.Order_Status_UnComment){
			//评论
			mLltOp.setVisibility(View.VISIBLE);
		} else if (iOrderStatus == ProductOrderInfo.Order_Status_Commented) {
			//评论内容
			mLltComment.setVisibility(View.VISIBLE);
			// Every comment view, its content and the three ratings, is made visible and filled;
			// the button row is left as inflated.
			mTvComment.setText(mProduct.getCommentContent());
			//评论物流评分
			mLltDeliver.setVisibility(View.VISIBLE);
			mRbDeliver.setRating(mProduct.getCommentDeliver());
			//评论描述评分
			mLltDescript.setVisibility(View.VISIBLE);
			mRbDescript.setRating(mProduct.getCommentDescrip());
			//评论服务评分
			mLltServices.setVisibility(View.VISIBLE);
			mRbServices.setRating(mProduct.getCommentService());
		}
	}
}
