/*
 * Lets the user enter a new freight amount and an explanation for an order, both prefilled from
 * the constructor arguments. getFreight and hasFreight read the amount field, getReason the
 * explanation.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;

/**
 * 订单详细中的运费修改组件
 * 
 * 
 */
public class OrderDetailRePurcharse extends LinearLayout {
	private AppContext mAppContext = null;							// 上下文
	private EditText mEtFreight = null;								// 新的运费价格
	private EditText mEtReason = null;								// 说明

	/**
	 * 构造函数，在代码中调用该组件时使用
	 * 
	 * @param context	上下文
	 * @param freight	运费
	 * @param reason	说明
	 */
	public OrderDetailRePurcharse(Context context, double freight, String reason) {
		super(context);

		// The cast requires the caller to pass a context that is the AppContext itself; any other
		// context throws ClassCastException here.
		mAppContext = (AppContext)context;

		initView(freight, reason);
	}

	/**
	 * 界面初始化
	 * 
	 * @param freight	运费
	 * @param reason	说明
	 */
	private void initView(double freight, String reason) {
		LayoutInflater.from(mAppContext).inflate(R.layout.uc_order_detail_repurcharse, this);

		mEtFreight = (EditText)findViewById(R.id.order_detail_repurcharse_et_freight);
		// String.valueOf prints a double with a decimal part, so a freight of 5 shows as "5.0".
		mEtFreight.setText(String.valueOf(freight));

		mEtReason = (EditText)findViewById(R.id.order_detail_repurcharse_et_reason);
		mEtReason.setText(reason);
	}

	public double getFreight() {
		double data = 0;

		if (mEtFreight.getText().toString().trim().length() != 0) {
			// Non-numeric text makes parseDouble throw NumberFormatException; empty or blank text
			// returns 0 without parsing.
			data = Double.parseDouble(mEtFreight.getText().toString().trim());
		}

		return data;
	}

	/**
	 * Tells an empty field apart from a typed 0, which getFreight both report as 0.
	 */
	public boolean hasFreight() {
		return mEtFreight.getText().toString().trim().length() > 0;
	}

	public String getReason() {
		return mEtReason.getText().toString().trim();
	}
}
