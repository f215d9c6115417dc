/*
 * One product picture for the product detail view: the constructor inflates
 * R.layout.uc_image_product into this LinearLayout and keeps its ImageView for callers to fill.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnovik.gatewangmobile.app.R;

/**
 * 商品详情中的一张商品图片（R.layout.uc_image_product）
 */
public class ProductImage extends LinearLayout {
	private ImageView mImage = null;

	public ProductImage(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.uc_image_product, this);
		// The lookup runs after inflate, so getImage returns the inflated view rather than null.
		mImage = (ImageView) findViewById(R.id.product_info_image);
	}

	public ImageView getImage() {
		return mImage;
	}
}
