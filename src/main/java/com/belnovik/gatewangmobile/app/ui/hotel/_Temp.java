/*
 * Minimal activity that shows the _temp layout and finishes when its back image button or the
 * device back key is pressed.
 */
package com.belnovik.gatewangmobile.app.ui.hotel;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.ui.BaseActivity;

public class _Temp extends BaseActivity {
	private ImageButton mBtnBack = null;
	private View.OnClickListener mListenerBack = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._temp);
		
		initView();
	}
	
	private void initView() {
		initListener();
		
		mBtnBack = (ImageButton) findViewById(R.id.temp_back);
		mBtnBack.setOnClickListener(mListenerBack);
	}
	
	/**
	 * Builds the back listener before initView attaches it to temp_back; the listener only calls
	 * finish.
	 */
	private void initListener() {
		mListenerBack = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_Temp.this.finish();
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
