/*
 * Builds one group of an order confirmation: a shop name, one row per cart product, a buy count, a
 * running total and an optional buyer remark. addItems clears the group and passes each product to
 * addItem. addItem creates an OrderConfirmGroupItem, adds price times quantity to the total,
 * counts the quantity and appends the id. Each item reports fare changes through a listener, which
 * moves the total, passes the difference to an outer listener and redraws the total label. Tapping
 * the remark layout opens a dialog that edits the remark.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.bean.CartProduct;
import com.belnovik.gatewangmobile.app.bean.HomeProduct;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class OrderConfirmGroup extends LinearLayout {
	private Context mContext = null; //上下文
	/**
	 * Passed to each item for its image. Only the three-argument constructor sets it; the layout
	 * constructor leaves it null.
	 */
	private FinalBitmap mBmpManager = null; //图片加载器
	private LinearLayout mLayoutProducts = null;
	private TextView mTvCompanyName = null;
	private TextView mTvBuyCount = null;
	private TextView mTvTotalPrice = null;
	private LinearLayout mLayoutRemark = null;
	private TextView mTvRemark = null;
	
	/**
	 * Sum of price times quantity over the added products, plus every fare difference reported
	 * since. Only addItems resets it.
	 */
	private double mTotalPrice = 0;
	private long mCompanyId = 0;
	private int mTotalBuyCount = 0;	//选购品总数
	private String mStrProductIds = ""; //选购品id集合
	
	
	//事件
	private OnClickListener mLsnRemark = null; //弹出留言对话框
	private Activity mActivity = null;
	private OnTotalPriceChangedListener mOnTotalPriceChangedListener = null;
	
	/**
	 * 总价发生变化监听器
	 *
	 */
	public interface OnTotalPriceChangedListener{
		/**
		 * 在价格发生变动之后
		 * @param diffFare 变化的差价
		 */
		void onChanged(double diffFare);
	}
	
	public OrderConfirmGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		//初始化view
		initView(context);
	}
	
	public OrderConfirmGroup(Context context, FinalBitmap bmpManager, Activity activity){
		super(context);
		//初始化view
		initView(context);
		// Owner of the remark dialog and its EditText. It is assigned after initView, which works
		// because the listener reads it only when the remark is tapped; the layout constructor
		// never sets it.
		mActivity = activity;
		mBmpManager = bmpManager;
	}
	
	
	/**
	 * 初始化界面（同步）
	 */
	private void initView(Context context){
		// initListener runs before the layout is wired, so mLsnRemark already exists when it is
		// attached to the remark layout below.
		mContext = context;
		
		//事件
		initListener();
		
		//导入布局
        LayoutInflater.from(context).inflate(R.layout.uc_order_confirm_group, this);

        //赋值
        mLayoutProducts = (LinearLayout)findViewById(R.id.order_confirm_group_products);
        mTvCompanyName = (TextView)findViewById(R.id.order_confirm_group_shop_name);
        mTvBuyCount = (TextView)findViewById(R.id.order_confirm_group_product_count);
        mTvTotalPrice = (TextView)findViewById(R.id.order_confirm_group_total_price);
        //留言
        mLayoutRemark = (LinearLayout)findViewById(R.id.order_confirm_group_remark_layout);
        mLayoutRemark.setOnClickListener(mLsnRemark);
        mTvRemark = (TextView)findViewById(R.id.order_confirm_group_remark);
    }	
	
	/**
	 * 初始化事件
	 */
	private void initListener(){
		//打开留言对话框
		mLsnRemark = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new EditText is made on each tap and prefilled with the current remark, so
				// reopening the dialog shows the last confirmed text.
				final EditText et = new EditText(mActivity);
				et.setMinLines(3);
				et.setGravity(Gravity.TOP); //顶部
				et.setText(mTvRemark.getText());
				new AlertDialog.Builder(mActivity).setTitle("买家留言（选填）")
				.setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button copies the text back; cancelling leaves the
						// previous remark.
						mTvRemark.setText(et.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
				
			}
		};
	}
	
	/**
	 * 设置公司ID
	 * @param companyId
	 */
    public void setCompanyId(long companyId){
    	this.mCompanyId = companyId;
    }
    
    /**
     * 获取公司ID
     * @return
     */
    public long getCompanyId(){
    	return this.mCompanyId;
    }
    
   
    
    /**
     * 设置公司名字
     * @param companyName
     */
    public void setCompanyName(String companyName){
    	mTvCompanyName.setText(companyName);
    }
    
    /**
     * 显示购买数量
     * @param buyCount
     */
    private void setBuyCount(int buyCount){
		// The string resource is a format with one integer slot, and Html.fromHtml renders any
		// markup in it; for example, buyCount 3 fills the slot with 3.
		String strFormat = mContext.getString(R.string.order_confirm_group_product_count);
		mTvBuyCount.setText(Html.fromHtml(String.format(strFormat, buyCount)));
    }
    
    /**
     * 获取总价格
     * @return
     */
    public double getTotalPrice(){
       return mTotalPrice;
    }
    
    /**
     * 更新总价格
     */
    private void updateTotalPrice(){
		String strFormat = mContext.getString(R.string.order_confirm_group_total_price);
		// Reads mTotalPrice when called, so it must run after each change to the total to keep the
		// label current.
		mTvTotalPrice.setText(Html.fromHtml(String.format(strFormat, mTotalPrice)));
    }
    
    /**
     * 获取使用,号分割的Id字符串
     */
    public String getProductIds(){
    	return mStrProductIds;
    }

	/**
	 * 设置选购品
	 * @param lstProduct
	 */
	public void addItems(ArrayList<CartProduct> lstProduct){
		//清空已有数据
		mLayoutProducts.removeAllViews();
		// The rows, the price, the count and the ids are reset, so a second call replaces the
		// first one's items.
		mTotalPrice = 0; //重置
		mTotalBuyCount = 0;
		mStrProductIds = "";
		
		//添加数据
		if(lstProduct==null || lstProduct.size()==0){
			// With a null or empty list the rows are cleared and the labels show the zero count
			// and total.
			setBuyCount(mTotalBuyCount);
			updateTotalPrice();
			return;
		}
		
		// The labels are refreshed once after the loop, because addItem does not update them.
		for (CartProduct product : lstProduct) {
			addItem(product);
		}
		
		//更新总金额和购买总数
		setBuyCount(mTotalBuyCount);
		updateTotalPrice();

	}
	
	/**
	 * 添加选择的物品到布局
	 * @param cartProduct
	 */
	public void addItem(CartProduct cartProduct){
		OrderConfirmGroupItem item = new OrderConfirmGroupItem(mContext);
		HomeProduct productInfo = cartProduct.getProduct();
		item.setProductId(productInfo.getId()); //id
		item.setProductImg(productInfo.getImgUrl(), mBmpManager); //图片
		item.setProductName(productInfo.getName()); //名字
		item.setPriceAndCount(productInfo.getPrice(), cartProduct.getQuantity()); //价格和数量
		item.setDeliveryName(""); //配送方式		

		//添加运费改变事件监听
		item.setOnFareChangedListener(new OrderConfirmGroupItem.OnFareChangedListener() {
			
			// Runs when an item's fare changes. diffFare is the signed change, so the total
			// follows each fare without being recomputed.
			@Override
			public void onChanged(double diffFare) {
				//更新总价格
				mTotalPrice = mTotalPrice + diffFare;
				
				//通知上一层
				if(mOnTotalPriceChangedListener != null){
					mOnTotalPriceChangedListener.onChanged(diffFare);
				}
				
				updateTotalPrice();
			}
		});
		
		//统计
		mTotalBuyCount += cartProduct.getQuantity();
		// For example, price 12.5 and quantity 2 add 25 to the total and 2 to the count; a later
		// fare change of +10 makes the total 35.
		mTotalPrice += productInfo.getPrice()*cartProduct.getQuantity();
		mLayoutProducts.addView(item);
		
		//ids
		if(mStrProductIds == ""){
			mStrProductIds += productInfo.getId();
		}
		else{
			mStrProductIds += "," + productInfo.getId();
		}
		
	}

	/**
	 * 获取所有选购项
	 */
	public ArrayList<OrderConfirmGroupItem> getItems(){
		ArrayList<OrderConfirmGroupItem> lstItem = new ArrayList<OrderConfirmGroupItem>();
		int itemCount = mLayoutProducts.getChildCount();
		if(itemCount>0){
			for (int i = 0; i < itemCount; i++) {
				// Each child is cast to OrderConfirmGroupItem, the only type addItem adds. The
				// list keeps display order and is empty when there are no children.
				lstItem.add((OrderConfirmGroupItem)mLayoutProducts.getChildAt(i));
			}
			return lstItem;
		}
		else{
			return lstItem;
		}
	}
	
	/**
	 * 获取买家留言
	 */
	public String getRemark(){
		// Surrounding spaces are removed, so a remark of only spaces returns an empty string.
		return mTvRemark.getText().toString().trim();
	}

	/**
	 * 设置总价格改变监听
	 */
	public void setOnTotalPriceChangedListener(OnTotalPriceChangedListener listener) {
		// Only one listener is held, so a new call replaces the old one, and null stops
		// notifications.
		this.mOnTotalPriceChangedListener = listener;
	}
}
