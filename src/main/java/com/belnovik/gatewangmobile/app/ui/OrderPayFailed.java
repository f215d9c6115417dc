/*
 * Shows the page for a failed payment. The back button, the repay button and the Back key all
 * simply finish the activity. This returns the user to the page below it in the back stack, where
 * they can pay again.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.belnovik.gatewangmobile.app.R;

/*
 * 支付失败
 */
public class OrderPayFailed extends BaseActivity {

	// 页面控件
	private ImageButton mBtnBack = null;
	private View.OnClickListener mListenerBack = null;
	private Button mBtnRepay = null;
	private View.OnClickListener mListenerRepay = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_order_pay_failed);

		initView();
	}

	private void initView() {
		initListener();

		// The back button is looked up in this layout by the id order_pay_success_back.
		mBtnBack = (ImageButton) findViewById(R.id.order_pay_success_back);
		mBtnBack.setOnClickListener(mListenerBack);

		mBtnRepay = (Button) findViewById(R.id.order_pay_failed_repay);
		mBtnRepay.setOnClickListener(mListenerRepay);
	}

	private void initListener() {
		// 后退
		mListenerBack = new View.OnClickListener() {
			public void onClick(View v) {
				OrderPayFailed.this.finish();
			}
		};

		// 重新提交
		mListenerRepay = new View.OnClickListener() {
			public void onClick(View v) {
				OrderPayFailed.this.finish();
			}
		};
	}

	/**
	 * The Back key finishes the activity and still passes the event on to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
