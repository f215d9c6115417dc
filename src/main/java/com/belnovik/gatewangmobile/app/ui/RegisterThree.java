/*
 * Shows the closing registration page; the confirm button and the back key each just finish the
 * activity, and nothing is sent or stored.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.belnovik.gatewangmobile.app.R;

public class RegisterThree extends BaseActivity {  
	
	private View.OnClickListener mListenerConfirm = null;
	private Button mBtnConfirm = null;

	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_register_3);
        
        initView();
    }  
	
	private void initView()
	{
		initListener();
		
		mBtnConfirm = (Button) findViewById(R.id.register_3_comfirm_button);
		mBtnConfirm.setOnClickListener(mListenerConfirm);
	}
	
	private void initListener()
	{
		// Created in initView before the button is bound, so setOnClickListener receives this
		// listener rather than null.
		mListenerConfirm = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		};
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} 
		return super.onKeyDown(keyCode, event);
	}
}
