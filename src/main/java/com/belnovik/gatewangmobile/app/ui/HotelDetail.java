/*
 * Shows the `_temp` layout and wires its back button to close the screen; the hardware back key
 * also finishes it.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.belnovik.gatewangmobile.app.R;

public class HotelDetail extends BaseActivity {
	/** 返回按钮 */
	private ImageButton mBtnBack = null;
	/** 返回按钮监听器 */
	private View.OnClickListener mListenerBack = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._temp);
		initView();
	}

	/*
	 * 初始化页面资源
	 */
	private void initView() {
		// 初始化监听器
		initListener();

		// The listener must exist before this point, which is why `initListener` is called first.
		mBtnBack = (ImageButton) findViewById(R.id.temp_back);
		mBtnBack.setOnClickListener(mListenerBack);
	}

	/*
	 * 初始化监听器
	 */
	private void initListener() {
		mListenerBack = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HotelDetail.this.finish();
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishing here does not consume the key; the superclass handler still receives it.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
