/*
 * Builds a selectable option tile from the uc_sell_property layout that shows either a text label
 * or an image, and carries an attribute id, a value id and a tag object for the caller. setText
 * hides the image. setImage shows it through the FinalBitmap manager and makes the label a square
 * of the given dp size. The AttributeSet constructor leaves the manager null, so setBmpManager
 * must run before setImage on tiles built that way. setStatus picks the label's background and
 * text colour from the three STATUS constants.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.common.DensityUtil;

import net.tsz.afinal.FinalBitmap;

public class SellProperty extends LinearLayout {

	public static final int STATUS_Normal = 1;
	public static final int STATUS_Checked = 2;
	public static final int STATUS_Disabled = 3;

	private TextView mLblText = null;
	private ImageView mImgPicture = null;
	private FinalBitmap mBmpManager =  null;
	private Object mTag = null;
	private long mAttrId = 0;
	private long mValueId = 0;
	private Context mContext = null;

	public SellProperty(Context context, FinalBitmap bmpManager) {
		super(context);
		mBmpManager = bmpManager;
		initView(context);
	}

	public SellProperty(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.uc_sell_property, this);
		mLblText = (TextView) findViewById(R.id.sell_property_lbl);
		mImgPicture = (ImageView) findViewById(R.id.sell_property_img);
	}

	public void setBmpManager(FinalBitmap bmpManager) {
		mBmpManager = bmpManager;
	}

	public String getText() {
		return mLblText.getText().toString();
	}

	public void setText(String text) {
		mImgPicture.setVisibility(View.GONE);
		mLblText.setText(text);
	}

	/**
	 * The size is converted from dp to pixels with DensityUtil.dip2px, and the label gets a square
	 * of that many pixels on each side, for example a size of 40 gives a 40 dp by 40 dp square.
	 */
	public void setImage(String imageUrl, int size) {
		mImgPicture.setVisibility(View.VISIBLE);
		mBmpManager.display(mImgPicture, imageUrl);
		int pxSize = new DensityUtil(mContext).dip2px(size);
		mLblText.setLayoutParams(new RelativeLayout.LayoutParams(pxSize, pxSize));
	}

	public void setAttrId(long attrId) {
		this.mAttrId = attrId;
	}

	public long getAttrId() {
		return this.mAttrId;
	}

	public void setValueId(long valueId) {
		this.mValueId = valueId;
	}

	public long getValueId() {
		return this.mValueId;
	}

	public void setStatus(int status) {
		// The colour is reset to black first, so a tile that was disabled earlier loses its gray
		// text when it moves to any other status.
		mLblText.setTextColor(getResources().getColor(R.color.black));
		switch (status) {
		case STATUS_Normal:
			mLblText.setBackgroundResource(R.drawable.sell_normal);
			break;
		case STATUS_Checked:
			mLblText.setBackgroundResource(R.drawable.sell_checked);
			break;
		case STATUS_Disabled:
			mLblText.setTextColor(getResources().getColor(R.color.gray));
			mLblText.setBackgroundResource(R.drawable.sell_disabled);
			break;
		// Any status value other than the three constants falls back to the normal background.
		default:
			mLblText.setBackgroundResource(R.drawable.sell_normal);
			break;
		}
	}

	/**
	 * The tag is kept in this class's own field, so getTag returns only what was passed here, not
	 * a tag stored through View's keyed tag methods.
	 */
	@Override
	public void setTag(Object tag) {
		mTag = tag;
	}

	@Override
	public Object getTag() {
		return mTag;
	}
}
