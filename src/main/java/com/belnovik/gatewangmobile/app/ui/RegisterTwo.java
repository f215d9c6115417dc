/*
 * Runs the second registration step: on creation it loads the country list on a background thread,
 * then lets the user pick a country, request a verification code for a phone number, and submit
 * phone, code and country id. Each of the three requests runs on its own worker thread and posts
 * one message to its own Handler. Each Handler runs on the main thread and hides the shared
 * progress dialog. The loader writes mLstCountry, which mHdrLoadCountry turns into the names in
 * arrCountry and the selection listener maps back to an id. A successful submit opens
 * RegisterThree and finishes this step.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.AccountSvc;
import com.belnovik.gatewangmobile.app.api.LocationSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Location;
import com.belnovik.gatewangmobile.app.common.UIHelper;

import java.util.ArrayList;

public class RegisterTwo extends BaseActivity {  
	
	private AppContext mAppContext;
	
	//国家
	private View.OnClickListener mListenerCountry = null;
	private TextView mTvCountry = null;
	
	//确认
	private View.OnClickListener mListenerConfirm = null;
	private Button mBtnConfirm = null;
	
	//获取验证码
	private View.OnClickListener mLsnCode = null;
	private Button mBtnCode = null;
	
	/**
	 * Placeholder names shown until the load succeeds; they are then replaced by the loaded names
	 * in list order, which keeps each index matching mLstCountry.
	 */
	private String[] arrCountry = { "中国", "日本", "韩国" };
	private DialogInterface.OnClickListener mListenerCountrySelected = null;
	
	/**
	 * Written by the loader thread; null until it finishes and after a failed load.
	 */
	private ArrayList<Location> mLstCountry = null;
	private Thread mTrdLoadCountry = null;
	/**
	 * 0 means no country chosen and blocks submit, so a loaded country whose id is 0 counts as
	 * unchosen too.
	 */
	private long mSelectedCountryId = 0;
	
	private EditText mEtPhone = null;
	private EditText mEtCode = null;
	
	private ProgressDialog mProgressDialog = null;
	
	private Thread	mTrdRegister = null;
	/**
	 * Kept apart from mTrdRegister so asking for a code never interrupts a pending submit, and the
	 * reverse.
	 */
	private Thread	mTrdCode = null;

	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_register_2);
        
        // Created before LoadCountryAsync, which shows it straight away.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在处理数据...");
        
        mAppContext = (AppContext) this.getApplication();
        
        initView();
        
        LoadCountryAsync();
    }  
	
	private void initView()
	{
		initListener();
		
		mTvCountry = (TextView) findViewById(R.id.register_2_txt_country);
		mTvCountry.setOnClickListener(mListenerCountry);
		
		mBtnConfirm = (Button) findViewById(R.id.register_2_comfirm_button);
		mBtnConfirm.setOnClickListener(mListenerConfirm);
		
		mEtPhone = (EditText) findViewById(R.id.register_2_txt_phone);
		mEtCode = (EditText) findViewById(R.id.register_2_txt_code);
		
		mBtnCode = (Button) findViewById(R.id.register_2_btn_code);
		mBtnCode.setOnClickListener(mLsnCode);
	}
	
	private void initListener()
	{
		mListenerCountry = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The items are read from arrCountry each time, so placeholders show before the
				// load and loaded names after it; the negative button only closes the dialog.
				new AlertDialog.Builder(RegisterTwo.this)
				.setTitle("选择国家")
				.setItems(arrCountry, mListenerCountrySelected)
				.setNegativeButton("确定", null).show();
			}
		};
		
		mListenerCountrySelected = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen index is used on both arrCountry and mLstCountry, which stay aligned
				// only after the list has loaded: a placeholder picked before that, or after the
				// load failed, has no id and is not taken.
				if(mLstCountry != null && which < mLstCountry.size())
				{
					mTvCountry.setText(arrCountry[which]);
					mSelectedCountryId = mLstCountry.get(which).getId();
				}
				dialog.dismiss();
			}
		};
		
		mListenerConfirm = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Checks run phone, code, then country, and the first that fails toasts and stops
				// without sending anything.
				final String phone = mEtPhone.getText().toString().trim();
				if(phone.length() == 0)
				{
					UIHelper.Toast(mAppContext, "手机号不能为空！");
				}
				else
				{
					final String code = mEtCode.getText().toString().trim(); 
					if(code.length() == 0)
					{
						UIHelper.Toast(mAppContext, "验证码不能为空！");
					}
					else if(mSelectedCountryId == 0)
					{
						UIHelper.Toast(mAppContext, "请选择国家！");
					}
					else
					{
						mProgressDialog.show();
						
	        	        	try {
	        	        		
	        					if(mTrdRegister != null)
	        					{
	        						mTrdRegister.interrupt();
	        						mTrdRegister = null;
	        					}
	        		
	        					mTrdRegister = new Thread()
	        					{
	        						public void run()
	        						{
	        							APIResult<Integer> result = new APIResult<Integer>();
	        							
	        							try{
	        								
	        								result = AccountSvc.GetRegisterTwo(mAppContext, phone, code, mSelectedCountryId);
	        							} catch (Exception e1) {
	        								// A failed call becomes code 1, so mHdrRegister still
	        								// hides the dialog and takes the error branch.
	        								result.setCode(1);
	        							}
	        							
	        							Message msg = Message.obtain();
	        							msg.obj = result;
	        							mHdrRegister.sendMessage(msg);
	        						}
	        					};
	        					mTrdRegister.start();
	        				} catch(Exception e)
	        				{
	        					mProgressDialog.hide();
	        					
	        					mTrdRegister.interrupt();
	        				}
					}
				}
			}
		};
		
		mLsnCode = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Only emptiness is checked before asking for a code; the phone is not otherwise
				// validated here.
				final String phone = mEtPhone.getText().toString().trim();
				if(phone.length() == 0)
				{
					UIHelper.Toast(mAppContext, "请输入手机号！");
				}
				else
				{
					mProgressDialog.show();
					
    	        	try {
    	        		
    					if(mTrdCode != null)
    					{
    						mTrdCode.interrupt();
    						mTrdCode = null;
    					}
    		
    					mTrdCode = new Thread()
    					{
    						public void run()
    						{
    							APIResult<Integer> result = new APIResult<Integer>();
    							
    							try{
    								
    								result = AccountSvc.GetPhoneCode(mAppContext, phone);
    							} catch (Exception e1) {
    								result.setCode(1);
    							}
    							
    							Message msg = Message.obtain();
    							msg.obj = result;
    							mHdrGetCode.sendMessage(msg);
    						}
    					};
    					mTrdCode.start();
    				} catch(Exception e)
    				{
    					mProgressDialog.hide();
    					
    					mTrdCode.interrupt();
    				}
				}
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
	
	@Override
	protected void onDestroy() {
		// The handlers only hide the dialog, so its window is released here.
		mProgressDialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Runs on the main thread after the loader posts. For a list of two countries, arrCountry
	 * becomes a two-item array of their names, and picking item 1 then sets the text to the second
	 * name and the id of the second entry. On failure the placeholders stay, and the selection
	 * listener refuses them because the list is null.
	 */
	private Handler mHdrLoadCountry = new Handler() {
		public void handleMessage(final Message msg) {
			mProgressDialog.hide();
			
			if(mLstCountry == null)
			{
				UIHelper.Toast(mAppContext, "加载国家失败！");
			}
			else
			{
				arrCountry = new String[mLstCountry.size()];
				int i = 0, iSize = mLstCountry.size();
				for(i = 0; i < iSize; i++)
				{
					arrCountry[i] = mLstCountry.get(i).getName();
				}
			}
		};
	};
	
	private void LoadCountryAsync()
	{
		mProgressDialog.show();
		
	        	try {
	        		
					if(mTrdLoadCountry != null)
					{
						mTrdLoadCountry.interrupt();
						mTrdLoadCountry = null;
					}
		
					mTrdLoadCountry = new Thread()
					{
						public void run()
						{
							try{
								
								// Any exception leaves the list null, which mHdrLoadCountry
								// reports as a failed load.
								mLstCountry = LocationSvc.getList(mAppContext, 0L);
							} catch (Exception e1) {
								mLstCountry = null;
							}
							
							// The message carries nothing; the handler reads mLstCountry directly.
							mHdrLoadCountry.sendEmptyMessage(0);
						}
					};
					mTrdLoadCountry.start();
				} catch(Exception e)
				{
					mProgressDialog.hide();
					
					mTrdLoadCountry.interrupt();
				}
	}
	
	private Handler mHdrGetCode = new Handler()
    {
    	public void handleMessage(final Message msg)
    	{
    		mProgressDialog.hide();
    		
    		APIResult<Integer> rs = (APIResult<Integer>)msg.obj;
    		
    		// Code 0 means the code was sent; any other code, including 1 from a failed call,
    		// shows the result's message.
    		if(rs.getCode() != 0)
    		{
    			UIHelper.Toast(mAppContext, rs.getMsg());
    		}
    		else
    		{
    			UIHelper.Toast(mAppContext, "验证码已经发送成功！");
    		}
    	}
    };
    
    private Handler mHdrRegister = new Handler()
    {
    	public void handleMessage(final Message msg)
    	{
    		mProgressDialog.hide();
    		
    		APIResult<Integer> rs = (APIResult<Integer>)msg.obj;
    		
    		if(rs.getCode() != 0)
    		{
    			UIHelper.Toast(mAppContext, rs.getMsg());
    		}
    		else
    		{
    			// Finishing removes this step, so going back from RegisterThree does not return to
    			// the phone form.
    			Intent i = new Intent(RegisterTwo.this,RegisterThree.class);
    			startActivity(i);
    			UIHelper.setInOrOutAnim(RegisterTwo.this);
    			finish();
    		}
    	}
    };
}
