/*
 * Shows a placeholder hotel room page whose only behavior is to close itself, from the on-screen
 * back button or the hardware back key.
 */
package com.belnovik.gatewangmobile.app.ui.hotel;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.ui.BaseActivity;

/*
 * 酒店房间列表
 * 
 * BaseActivity
 */
public class HotelHouseList extends BaseActivity {
	// 返回
	private ImageButton mBtnBack = null;
	// 返回按钮Listener
	private View.OnClickListener mListenerBack = null;

	// Main函数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._temp);
		initView();
	}

	// 初始化View
	private void initView() {
		// This must run before the listener is attached below, or a null listener would be set on
		// the button.
		initListener();

		// 返回按钮
		mBtnBack = (ImageButton) findViewById(R.id.temp_back);
		mBtnBack.setOnClickListener(mListenerBack);
	}

	// 初始化Listener
	private void initListener() {
		// 返回
		mListenerBack = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
