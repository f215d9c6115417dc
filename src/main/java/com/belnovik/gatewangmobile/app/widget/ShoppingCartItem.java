/*
 * Shows one cart row with a checkbox, product image, name, red price text and a quantity that can
 * be stepped down and up with two buttons. The row keeps unit price, quantity and stock, and
 * reports price changes through OnChangeQuantityListener. Checking the row sends plus price times
 * quantity and unchecking sends minus it. Each quantity step sends one unit price, and only while
 * the row is checked. initView creates the listeners in initListener before attaching them, since
 * attaching first would bind null listeners.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.R;

import net.tsz.afinal.FinalBitmap;

public class ShoppingCartItem extends LinearLayout {

	/**
	 * The price is placed after a yuan sign in red font and then parsed by Html.fromHtml, for
	 * example 12.5 shows as ￥12.5.
	 */
	private String FORMAT_PRICE = "￥<font color=#ff0000>%s </font>";

	private CheckBox mCheckbox = null;
	private ImageView mProductImg = null;
	private TextView mProductName = null;
	private TextView mProductPrice = null;
	private ImageButton mBtnDec = null;
	private ImageButton mBtnInc = null;
	private TextView mOrderCount = null;
	private CompoundButton.OnCheckedChangeListener mListenerCheckbox = null;
	private OnClickListener mListenerDec = null;
	private OnClickListener mListenerInc = null;
	private int mQuantity = 1;
	/**
	 * With the default stock of 1 the increment button does nothing until setStock raises it.
	 */
	private int mStock = 1;
	private double mPerPrice = 0;
	private long mCartId = 0;
	private long mProductId = 0;
	private String mImgUrl = "";
	private OnChangeQuantityListener mOnChangeQuantityListener = null;

	public interface OnChangeQuantityListener {
		void onChangeQuantity(double changePrice);
	}

	public ShoppingCartItem(Context context) {
		super(context);
		initView(context);
	}

	public ShoppingCartItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.uc_shopping_cart_item, this);
		this.initListener();

		mCheckbox = (CheckBox) findViewById(R.id.shopping_cart_item_cbx);
		mCheckbox.setOnCheckedChangeListener(mListenerCheckbox);

		mProductImg = (ImageView) findViewById(R.id.shopping_cart_item_img);

		mProductName = (TextView) findViewById(R.id.shopping_cart_item_name);

		mProductPrice = (TextView) findViewById(R.id.shopping_cart_item_price);

		mBtnDec = (ImageButton) findViewById(R.id.shopping_cart_item_dec_num);
		mBtnDec.setOnClickListener(mListenerDec);
		mBtnInc = (ImageButton) findViewById(R.id.shopping_cart_item_inc_num);
		mBtnInc.setOnClickListener(mListenerInc);
		mOrderCount = (TextView) findViewById(R.id.shopping_cart_item_count);
	}

	private void initListener() {
		mListenerCheckbox = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mOnChangeQuantityListener != null) {
					if (isChecked) {
						mOnChangeQuantityListener.onChangeQuantity(mPerPrice * mQuantity);
					} else {
						mOnChangeQuantityListener.onChangeQuantity(-mPerPrice * mQuantity);
					}
				}
			}
		};
		mListenerDec = new OnClickListener() {
			public void onClick(View v) {
				// Quantity never drops below 1 through this button, and a click at 1 sends no
				// delta.
				if (mQuantity > 1) {
					mQuantity--;
					updateQuantity();
					if (mOnChangeQuantityListener != null && isChecked()) {
						mOnChangeQuantityListener.onChangeQuantity(-mPerPrice);
					}
				}
			}
		};
		// Deltas are sent only for a checked row, as only checked rows count in the total.
		mListenerInc = new OnClickListener() {
			public void onClick(View v) {
				// A click at the stock limit changes nothing, for example stock 3 and quantity 3.
				if (mQuantity < mStock) {
					mQuantity++;
					updateQuantity();
					if (mOnChangeQuantityListener != null && isChecked()) {
						mOnChangeQuantityListener.onChangeQuantity(mPerPrice);
					}
				}
			}
		};
	}

	private void updateQuantity() {
		mOrderCount.setText("" + mQuantity);
	}

	public void setCartId(long cartId) {
		this.mCartId = cartId;
	}

	public long getCartId() {
		return mCartId;
	}

	public void setProductId(long productId) {
		this.mProductId = productId;
	}

	public long getProductId() {
		return mProductId;
	}

	public String getProductImgUrl() {
		return mImgUrl;
	}

	/**
	 * The URL is kept so getProductImgUrl can return it when the group rebuilds product data.
	 */
	public void setProductImg(String imageUrl, FinalBitmap bmpManager) {
		mImgUrl = imageUrl;
		bmpManager.display(mProductImg, imageUrl);
	}

	public String getProductName() {
		return mProductName.getText().toString();
	}

	public void setProductName(String name) {
		mProductName.setText(name);
	}

	public double getProductPrice() {
		return this.mPerPrice;
	}

	public void setProductPrice(double price) {
		this.mPerPrice = price;
		mProductPrice.setText(Html.fromHtml(String.format(FORMAT_PRICE, price)));
	}

	public int getProductQuantity() {
		return this.mQuantity;
	}

	/**
	 * No delta is sent and the value is not limited to stock, so an initial quantity does not
	 * change the totals a listener keeps.
	 */
	public void setProductQuantity(int quantity) {
		this.mQuantity = quantity;
		mOrderCount.setText("" + quantity);
	}

	/**
	 * The current quantity is not lowered to the new stock, so the limit applies only to later
	 * increments.
	 */
	public void setStock(int stock) {
		this.mStock = stock;
	}

	public void setOnChangeQuantityListener(OnChangeQuantityListener listener) {
		this.mOnChangeQuantityListener = listener;
	}

	public boolean isChecked() {
		return this.mCheckbox.isChecked();
	}

}
