/*
 * One row of a best-seller list: inflates its layout and formats the rank, name, points and price
 * into text views. The image is loaded by URL through a FinalBitmap, taken from the application's
 * AppContext when built from XML or passed in directly. It also holds product and company ids for
 * callers.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;

import net.tsz.afinal.FinalBitmap;

public class BestSaleListItem extends LinearLayout {
	Context mContext = null;
	private FinalBitmap mBmpManager = null;
	
	private TextView mLblIndex = null;
	private TextView mLblProductName = null;
	private ImageView mProductImg = null;
	private TextView mLblScore = null;
	private TextView mLblPrice = null;
	private long mProductId = 0;//list view 中item需要
	private long mCompanyId = 0;//list view 中item需要
	
	public BestSaleListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBmpManager = ((AppContext) context.getApplicationContext()).getBmpManager();
		init(context);
	}
	
	public BestSaleListItem(Context context, FinalBitmap bmpManager) {
		super(context);
		mBmpManager = bmpManager;
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.uc_best_sale_list_item, this);
		
		mLblIndex = (TextView) findViewById(R.id.best_sale_index);
		mLblProductName = (TextView) findViewById(R.id.best_sale_product_name);
		mProductImg = (ImageView) findViewById(R.id.best_sale_product_img);
		mLblScore = (TextView) findViewById(R.id.best_sale_score);
		mLblPrice = (TextView) findViewById(R.id.best_sale_price);
	}
	
	public void setIndex(int index) {
		mLblIndex.setText(String.valueOf(index));
	}
	
	public void setName(String name) {
		mLblProductName.setText(name);
	}
	
	public void setImage(String imgUrl) {
		mBmpManager.display(mProductImg, imgUrl);
	}
	
	public void setScore(double score) {
		// The cast drops the fraction toward zero, so 12.9 shows as 12 followed by the points
		// label.
		mLblScore.setText(new StringBuilder(String.valueOf((int)(score))).append("积分").toString());
	}
	
	public void setPrice(double price) {
		// String.valueOf keeps the double's form, so 15 shows as (￥15.0).
		mLblPrice.setText("(￥" + String.valueOf(price) + ")");;
	}

	public long getProductId() {
		return mProductId;
	}

	public void setProductId(long productId) {
		this.mProductId = productId;
	}

	public long getCompanyId() {
		return mCompanyId;
	}

	public void setCompanyId(long companyId) {
		this.mCompanyId = companyId;
	}
}
