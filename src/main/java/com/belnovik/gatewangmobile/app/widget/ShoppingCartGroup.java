/*
 * Shows one company's block of a shopping cart: a name header above a vertical list of
 * ShoppingCartItem rows. setItems rebuilds the rows from CartProduct data and links each row's
 * price deltas to the group's total-price listener. After that it reports the full sum of price
 * times quantity to the init-completed listener, which must therefore be registered before
 * setItems. hasProducts, getItems and getCheckedIds read the rows back, each looking only at
 * checked rows. Every child of the item container is cast to ShoppingCartItem, so only such rows
 * may be added to it.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.bean.CartProduct;
import com.belnovik.gatewangmobile.app.bean.HomeProduct;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ShoppingCartGroup extends LinearLayout {

	private Context mContext = null;
	private TextView mCompanyName = null;
	private LinearLayout mLayoutItems = null;
	private OnChangeTotalPriceListener mOnChangeTotalPriceListener = null;
	private OnInitCompletedListener mOnInitCompletedListener = null;
	private long mCompanyId = 0;

	public interface OnChangeTotalPriceListener {
		void onChangeTotalPrice(double changePrice);
	}
	
	public interface OnInitCompletedListener {
		void onInitCompleted(double totalPrice);
	}

	public ShoppingCartGroup(Context context) {
		super(context);
		initView(context);
	}

	public ShoppingCartGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.uc_shopping_cart_group, this);
		mCompanyName = (TextView) findViewById(R.id.shopping_cart_group_name);
		mLayoutItems = (LinearLayout) findViewById(R.id.shopping_cart_group_items);
	}

	public long getCompanyId() {
		return mCompanyId;
	}

	public void setCompanyId(long companyId) {
		this.mCompanyId = companyId;
	}

	public String getCompanyName() {
		return mCompanyName.getText().toString();
	}

	public void setCompanyName(String name) {
		mCompanyName.setText(name);
	}
	
	/**
	 * Stops at the first checked row, and returns false when no row is checked or there are no
	 * rows.
	 */
	public boolean hasProducts(){
		boolean result = false;
		int productCount = mLayoutItems.getChildCount();
		for (int i = 0; i < productCount; i++) {
			ShoppingCartItem item = (ShoppingCartItem) mLayoutItems.getChildAt(i);
			if (item.isChecked()) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Each checked row becomes a new CartProduct holding a new HomeProduct with id, name, unit
	 * price and image URL, plus the quantity, while stock and cart id are not copied.
	 */
	public ArrayList<CartProduct> getItems(){
		ArrayList<CartProduct> lstItems = new ArrayList<CartProduct>();
		int productCount = mLayoutItems.getChildCount();
		for (int i = 0; i < productCount; i++) {
			ShoppingCartItem item = (ShoppingCartItem) mLayoutItems.getChildAt(i);
			if (item.isChecked()) {
				CartProduct product = new CartProduct();
				HomeProduct info = new HomeProduct();
				info.setId(item.getProductId());
				info.setName(item.getProductName());
				info.setPrice(item.getProductPrice());
				info.setImgUrl(item.getProductImgUrl());
				product.setProduct(info);
				product.setQuantity(item.getProductQuantity());
				lstItems.add(product);
			}
		}
		return lstItems;
	}

	/**
	 * Null or empty input clears the rows and returns without calling the init listener. The
	 * initial total counts every row whether or not its checkbox is set, for example 10.0 x 2 plus
	 * 5.5 x 1 gives 25.5.
	 */
	public void setItems(ArrayList<CartProduct> lstProduct, FinalBitmap bmpManager) {
		mLayoutItems.removeAllViews();
		if(lstProduct == null || lstProduct.size() == 0){
			return;
		}
		double totalPrice = 0;
		for (CartProduct cartProduct : lstProduct) {
			ShoppingCartItem item = new ShoppingCartItem(mContext);
			HomeProduct productInfo = cartProduct.getProduct();
			item.setCartId(cartProduct.getId());
			item.setProductId(productInfo.getId());
			item.setProductImg(productInfo.getImgUrl(), bmpManager);
			item.setProductName(productInfo.getName());
			item.setProductPrice(productInfo.getPrice());
			item.setStock(productInfo.getStock());
			item.setProductQuantity(cartProduct.getQuantity());
			// 设置数量改变时的操作
			item.setOnChangeQuantityListener(new ShoppingCartItem.OnChangeQuantityListener() {
				@Override
				public void onChangeQuantity(double changePrice) {
					if (mOnChangeTotalPriceListener != null) {
						mOnChangeTotalPriceListener.onChangeTotalPrice(changePrice);
					}
				}
			});
			totalPrice += productInfo.getPrice() * cartProduct.getQuantity();
			mLayoutItems.addView(item);
		}
		if(mOnInitCompletedListener != null){
			mOnInitCompletedListener.onInitCompleted(totalPrice);
		}
	}
	
	/**
	 * Takes the price deltas sent by every row after a checkbox change, and by a checked row after
	 * a quantity step.
	 */
	public void setOnChangeQuantityListener(OnChangeTotalPriceListener listener) {
		mOnChangeTotalPriceListener = listener;
	}
	
	public void setOnInitCompletedListener(OnInitCompletedListener listener) {
		mOnInitCompletedListener = listener;
	}
	
	/**
	 * Joins the cart ids of checked rows with commas and no leading comma, for example checked ids
	 * 12 and 15 give "12,15". The result is an empty string when none are checked.
	 */
	public String getCheckedIds(){
		int count = mLayoutItems.getChildCount();
		boolean isFirstSlt = true;
		String allChkIds = "";
		for(int i = 0; i < count; i++){
			ShoppingCartItem item = (ShoppingCartItem)mLayoutItems.getChildAt(i);
			if(item.isChecked()){
				if(isFirstSlt){
					isFirstSlt = false;
					allChkIds += item.getCartId();
				}else{
					allChkIds += "," + item.getCartId();
				}
			}
		}
		return allChkIds;
	}
}
