/*
 * Shows the _temp layout with a back button. Tapping the button or pressing the back key finishes
 * the activity.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.belnovik.gatewangmobile.app.R;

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
		// Must run before the listener is attached, because mListenerBack is null until
		// initListener sets it.
		initListener();

		this.mBtnBack = (ImageButton) findViewById(R.id.temp_back);
		this.mBtnBack.setOnClickListener(mListenerBack);

	}

	private void initListener() {

		this.mListenerBack = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				_Temp.this.finish();
			}
		};
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes here, and the event is still passed on to the superclass
		// afterward.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
