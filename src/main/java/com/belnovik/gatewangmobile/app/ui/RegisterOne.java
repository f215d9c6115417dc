/*
 * Runs the first registration step: on confirm it requires the agreement box to be ticked, a
 * trimmed username of at least 3 characters and a trimmed password of at least 6, then posts them
 * with a referrer id from a background thread. The thread hands its APIResult to mHdrRegister.
 * That handler runs on the main thread, hides the progress dialog, and either toasts the returned
 * message or saves the new member as login info and moves on to RegisterTwo. The username and pwd
 * fields carry the submitted values from the click to that handler.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.AccountSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Member;
import com.belnovik.gatewangmobile.app.common.UIHelper;

public class RegisterOne extends BaseActivity {
	
    private ImageButton mBtnBack = null;
    private View.OnClickListener mListenerBack = null;
    
    private ImageView mIvBgTop = null;
    
    private Button mBtnConfirm = null;
    private View.OnClickListener mListenerConfirm = null;
    
    private EditText mEtName = null;
    private EditText mEtRef = null;
    private EditText mEtPwd = null;
    private CheckBox mCbxAgree = null;
    
    private AppContext mAppContext;
    
    private ProgressDialog mProgressDialog = null;
    
    /**
     * Holds only the latest registration worker; a new confirm interrupts and drops the previous
     * one before starting its own.
     */
    private Thread	mTrdRegister = null;
    
    private String username = "";
    private String pwd = "";
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_register_1);
        
        mAppContext = (AppContext) this.getApplication();
        
        // Created once and reused: each confirm shows it and mHdrRegister hides it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在处理数据中...");
        
        initView();
    }  
    
    private void initView()
    {
    	// Must run before the views are bound, because setOnClickListener takes the listener
    	// fields as they are at that moment and would otherwise receive null.
    	initListener();
    	
    	mBtnBack = (ImageButton) findViewById(R.id.register_1_back);
    	mBtnBack.setOnClickListener(mListenerBack);
    	
    	mBtnConfirm = (Button) findViewById(R.id.register_1_comfirm_button);
    	mBtnConfirm.setOnClickListener(mListenerConfirm);
    	
    	mEtName = (EditText) findViewById(R.id.register_1_et_name);
    	mEtPwd = (EditText) findViewById(R.id.register_1_password);
    	mEtRef = (EditText) findViewById(R.id.register_1_ref);
    	
    	mCbxAgree = (CheckBox) findViewById(R.id.register_1_agree);
    }
    
    private void initListener()
    {
    	mListenerBack = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		};
		
		mListenerConfirm = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Checks run in the order agreement, username, password, and the first that fails
				// toasts and stops, so nothing is sent; for example a name typed as " ab " trims
				// to "ab", length 2, and gets the three-character message.
				if(!mCbxAgree.isChecked())
				{
					UIHelper.Toast(mAppContext, "您没有同意《示例商城用户入驻协议》，无法注册！");
				}
				else
				{
					final String name = mEtName.getText().toString().trim();
					if(name.length() == 0)
					{
						UIHelper.Toast(mAppContext, "用户名不能为空！");
					}
					else if(name.length() < 3)
					{
						UIHelper.Toast(mAppContext, "用户名至少3个字符！");
					}
					else
					{
						final String password = mEtPwd.getText().toString().trim();
						if(password.length() == 0)
						{
							UIHelper.Toast(mAppContext, "登录密码不能为空！");
						}
						else if(password.length() < 6)
						{
							UIHelper.Toast(mAppContext, "登录密码至少6个字符！");
						}
						else
						{
							// The referrer id is only trimmed; it may be empty and is passed on
							// unchecked.
							final String refMemberId = mEtRef.getText().toString().trim();
							// Only the values of a request that is posted are kept for its reply.
							username = name;
							pwd = password;
							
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
	        							APIResult<Member> result = new APIResult<Member>();
	        							
	        							try{
	        								
	        								result = AccountSvc.PostRegister(mAppContext, name, password, refMemberId);
	        							} catch (Exception e1) {
	        								// Any exception from the call becomes code 1 on the
	        								// fresh result, so the handler still runs, hides the
	        								// dialog and takes the error branch.
	        								result.setCode(1);
	        							}
	        							
	        							Message msg = Message.obtain();
	        							msg.obj = result;
	        							// mHdrRegister was created on the main thread, so this
	        							// hands the result to the UI thread, where the views and
	        							// the dialog may be touched.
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
        // The handler only hides the dialog, so its window is released here.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
    
    private Handler mHdrRegister = new Handler()
    {
    	public void handleMessage(final Message msg)
    	{
    		mProgressDialog.hide();
    		
    		APIResult<Member> rs = (APIResult<Member>) msg.obj;
    		
    		// A code of 0 means success; any other code, including the 1 set for a failed call,
    		// shows the result's message.
    		if(rs.getCode() != 0)
    		{
    			UIHelper.Toast(mAppContext, rs.getMsg());
    		}
    		else
    		{
    			// The member from the reply is given the submitted account and password, with
    			// remember-me off, before being saved as login info.
    			Member m = rs.getData();
    			m.setAccount(username);
    			m.setPassword(pwd);
    			m.setRememberMe(false);
    			mAppContext.saveLoginInfo(rs.getData());
    			
    			Intent i = new Intent(RegisterOne.this,RegisterTwo.class);
    			startActivity(i);
    			UIHelper.setInOrOutAnim(RegisterOne.this);
    			// Finishing removes this step from the back stack, so going back from RegisterTwo
    			// does not return to the first form.
    			finish();
    		}
    	}
    };
}
