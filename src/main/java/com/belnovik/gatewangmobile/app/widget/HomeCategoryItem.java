/*
 * Tile for one advert: the constructor inflates the tile layout into the view itself and keeps the
 * picture and name views, and SetAdvert fills them and keeps the advert, which GetAdvert returns
 * and which is null until SetAdvert runs.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.bean.Advert;

import net.tsz.afinal.FinalBitmap;

public class HomeCategoryItem extends LinearLayout {
	private FinalBitmap mBitmapManager = null;
	private ImageView mIvImg = null;
	private TextView mTvName = null;
	private Advert advert = null;

	public HomeCategoryItem(Context context, FinalBitmap bmpManager) {
		super(context);
		mBitmapManager = bmpManager;
		LayoutInflater.from(context).inflate(R.layout.uc_home_category_item,this);

		mIvImg = (ImageView) findViewById(R.id.home_category_item_img);
		mTvName = (TextView) findViewById(R.id.home_category_item_name);
	}

	public void SetAdvert(Advert adv) {
		advert = adv;

		// adv must not be null, and the picture is loaded from the advert's matter content through
		// the FinalBitmap given to the constructor.
		mBitmapManager.display(mIvImg, advert.getMatterContent());
		mTvName.setText(advert.getName());
	}

	public Advert GetAdvert() {
		return advert;
	}
}
