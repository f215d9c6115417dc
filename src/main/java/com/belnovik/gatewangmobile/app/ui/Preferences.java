/*
 * Shows the settings layout, whose only wired control is a back button. That button and the Back
 * key both finish the activity.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.belnovik.gatewangmobile.app.R;

/*
 * 系统设置
 */
public class Preferences extends BaseActivity {

	// 页面控件
	private ImageButton mBtnBack = null;
	private View.OnClickListener mListenerBack = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_preference);

		initView();
	}

	private void initView() {
		initListener();

		// initListener has already run in initView, so this attaches a listener that is not null.
		mBtnBack = (ImageButton) findViewById(R.id.preference_back);
		mBtnBack.setOnClickListener(mListenerBack);
	}

	private void initListener() {
		// 后退
		mListenerBack = new View.OnClickListener() {
			public void onClick(View v) {
				Preferences.this.finish();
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
