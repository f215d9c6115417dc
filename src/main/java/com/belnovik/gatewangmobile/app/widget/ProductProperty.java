package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 商品属性组件
 * 
 */
public class ProductProperty extends LinearLayout {
	// 正常
	public static final int STATUS_Normal = 1;
	// 已选中
	public static final int STATUS_Checked = 2;
	// 不可用
	public static final int STATUS_Disabled = 3;

	private TextView mLblText = null;
	private ImageView mImgPicture = null;
	private ImageView mImgStatus = null;

	private FinalBitmap mBmpManager = null;

	private Object mTag = null;

	private long mAttrId = 0;
	private long mValueId = 0;

	/**
	 * 构造函数，在XML中调用该组件时使用
	 * 
	 * @param context	上下文
	 * @param attrs		配置
	 */
	public ProductProperty(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	/**
	 * 在代码中实现注册：添加时执行
	 * 
	 * @param context	上下文
	 * @param bmpManager 图片管理器
	 */
	public ProductProperty(Context context, FinalBitmap bmpManager) {
		super(context);

		// Only this constructor sets the image manager; with the XML constructor setBmpManager
		// must be called before setImage.
		mBmpManager = bmpManager;

		initView(context);
	}

	/**
	 * 界面初始化
	 * 
	 * @param context	上下文
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.uc_product_property, this);

		mLblText = (TextView)findViewById(R.id.product_property_lbl);
		mImgPicture = (ImageView)findViewById(R.id.product_property_img);
		mImgStatus = (ImageView)findViewById(R.id.product_property_status);
	}

	/**
	 * 设置图片管理器
	 * 
	 * @param bmpManager 图片管理器
	 */
	public void setBmpManager(FinalBitmap bmpManager) {
		mBmpManager = bmpManager;
	}

	/**
	 * 获取文本内容
	 * 
	 * @return 文本内容
	 */
	public String getText() {
		return mLblText.getText().toString();
	}

	/**
	 * 设置文本内容
	 * 
	 * @param text 文本内容
	 */
	public void setText(String text) {
		// Text mode hides the picture; setImage shows both label and picture together.
		mLblText.setVisibility(View.VISIBLE);
		mImgPicture.setVisibility(View.GONE);

		mLblText.setText(text);
	}

    /**
     * 设置图片路径、大小
     * 
     * @param imageUrl 图片路径
     * @param pixel 像素
     */
	public void setImage(String imageUrl, int pixel) {
		mLblText.setVisibility(View.VISIBLE);
		mImgPicture.setVisibility(View.VISIBLE);

		// The picture is requested as a square of pixel by pixel.
		mBmpManager.display(mImgPicture, imageUrl, pixel, pixel);
	}

	/**
	 * 设置属性ID
	 * 
	 * @param attrId 属性ID
	 */
	public void setAttrId(long attrId) {
		mAttrId = attrId;
	}

	/**
	 * 获取属性ID
	 * 
	 * @return 属性ID
	 */
	public long getAttrId() {
		return mAttrId;
	}

	/**
	 * 设置属性值ID
	 * 
	 * @param valueId 属性值ID
	 */
	public void setValueId(long valueId) {
		mValueId = valueId;
	}

	/**
	 * 获取属性值ID
	 * 
	 * @return 属性值ID
	 */
	public long getValueId() {
		return mValueId;
	}

	/**
	 * 设置状态
	 * 
	 * @param status 状态（STATUS_Normal | STATUS_Checked | STATUS_Disabled）
	 */
	public void setStatus(int status) {
		switch (status) {
		// 正常
		case STATUS_Normal:
			mLblText.setBackgroundResource(R.drawable.property_normal);
			break;

		// 已选中
		case STATUS_Checked:
			mLblText.setBackgroundResource(R.drawable.property_checked);
			break;

		// 不可用
		case STATUS_Disabled:
			mLblText.setBackgroundResource(R.drawable.property_disabled);
			break;

		// Any unknown status is drawn as normal.
		default:
			mLblText.setBackgroundResource(R.drawable.property_normal);
		}
	}

	/**
	 * 保存对象
	 * 
	 * @param tag 对象
	 */
	@Override
	public void setTag(Object tag) {
		// The tag is kept in this field instead of the View's own tag storage, so getTag returns
		// only what was stored here.
		mTag = tag;
	}

	/**
	 * 获取对象
	 * 
	 * @return 对象
	 */
	@Override
	public Object getTag() {
		return mTag;
	}
}
