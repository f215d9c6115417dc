/*
 * Confirms a successful payment and offers a way back to the orders. The "Type" intent extra, 0
 * when missing, picks the list that the my-orders button opens: 1 opens the hotel order list, and
 * any other value opens OrderList. That button and the back controls both finish this page, so it
 * is not left in the back stack.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.ui.hotel.HotelOrderList;

/*
 * 支付成功
 */
public class OrderPaySuccess extends BaseActivity {

	// 页面控件
	private ImageButton mBtnBack = null;
	private View.OnClickListener mListenerBack = null;
	private Button mBtnMyOrder = null;
	private View.OnClickListener mListenerMyOrder = null;

	// 页面参数
	private int iType = 0; // 0：正常订单 1:酒店

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_order_pay_success);

		// 取页面带过来的参数
		iType = getIntent().getIntExtra("Type", 0);

		initView();
	}

	private void initView() {
		initListener();

		mBtnBack = (ImageButton) findViewById(R.id.order_pay_success_back);
		mBtnBack.setOnClickListener(mListenerBack);

		mBtnMyOrder = (Button) findViewById(R.id.order_pay_success_myorder);
		mBtnMyOrder.setOnClickListener(mListenerMyOrder);
	}

	private void initListener() {
		// 后退
		mListenerBack = new View.OnClickListener() {
			public void onClick(View v) {
				OrderPaySuccess.this.finish();
			}
		};

		// 我的订单
		mListenerMyOrder = new View.OnClickListener() {
			public void onClick(View v) {
				Intent it;
				// Only 1 selects HotelOrderList, and every other value, including the default 0
				// from a missing extra, goes to OrderList.
				switch (iType) {
				case 1:
					it = new Intent(OrderPaySuccess.this,
							HotelOrderList.class);
					break;
				default:
					it = new Intent(OrderPaySuccess.this, OrderList.class);
					break;
				}
				// REORDER_TO_FRONT brings an existing list activity forward instead of stacking a
				// new one, and SINGLE_TOP stops a second copy being made when it is already on
				// top.
				it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				OrderPaySuccess.this.startActivity(it);
				OrderPaySuccess.this.finish();
			}
		};
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
