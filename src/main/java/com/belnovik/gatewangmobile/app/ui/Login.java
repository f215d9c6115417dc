/*
 * Presents a login form, prefills the saved account and password when the stored member was marked
 * remember-me, and submits them through MemberSvc.Login. The login click listener checks that both
 * fields are non-empty, shows the progress dialog and calls login. login runs the request on a
 * worker thread and reports back through a Handler created on the UI thread. On success the saved
 * member is updated, and the page opens Main or UserCenter or returns a result, chosen by the
 * LOGINTYPE extra read in initView. onCreate must call initListener before initView, because
 * initView attaches the back and register listeners that initListener builds.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.AppException;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.ApiClient;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Member;
import com.belnovik.gatewangmobile.app.common.StringUtils;
import com.belnovik.gatewangmobile.app.common.UIHelper;

public class Login extends BaseActivity{
	
	private EditText mAccount;
	private EditText mPwd;
	private Button btn_login;
	private ProgressDialog mProgressDialog;

	private CheckBox chb_rememberMe;//登录成功后是否要记住用户名密码
	private int curLoginType;
	public  static  final  String LOGIN_RESULT="LOGIN_RESULT";
	public  static  final int LOGIN_RESULT_SUCC=3;
	public  static  final int LOGIN_RESULT_FAILED=4;
	private ImageButton mBtnBack=null;
	private Button btnRegister = null;
	private View.OnClickListener mListenerBack = null;
	private View.OnClickListener mListenerRegister = null;
	private ScrollView mScrollMain=null;
	private InputMethodManager imm;
	public static final int LOGIN_OTHER = 0;// 其他
	public static final int LOGIN_MAIN = 1;// 来自首页
	public static final int LOGIN_SETTING = 2;// 来自设置
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_login);
		intent = getIntent();

		try {
			initListener();
			initView();
			
			final AppContext ac = (AppContext) getApplication();
			// 判断是否有保存登陆账号
			Member member = ac.getLoginInfo();
			// The account and password are only prefilled when the saved member asked to be
			// remembered.
			if (member != null && member.isRememberMe()) {
				// The remember-me box is ticked only when a saved account is present; a saved
				// password is filled in under its own separate check.
				if (!StringUtils.isEmpty(member.getAccount())) {
					mAccount.setText(member.getAccount());
					chb_rememberMe.setChecked(member.isRememberMe());
				}
				if (!StringUtils.isEmpty(member.getPassword()))
					mPwd.setText(member.getPassword());
			}
		} catch (Exception e) {
			Log.e("login", e.getMessage());
		}

	}
	
	private void initView() {
		mScrollMain=(ScrollView)findViewById(R.id.login_scroller);
		mBtnBack = (ImageButton) findViewById(R.id.login_back);
		mBtnBack.setOnClickListener(mListenerBack);
		imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		btnRegister=(Button)findViewById(R.id.register_link);
		btnRegister.setOnClickListener(mListenerRegister);
		// A missing LOGINTYPE extra gives LOGIN_OTHER, which makes a successful login return a
		// result and finish; Main.doLogin sets no such extra, so logins started from its tabs take
		// that path.
		curLoginType = this.getIntent().getIntExtra("LOGINTYPE", LOGIN_OTHER);
		mAccount = (EditText) findViewById(R.id.login_account);
		mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus shows the keyboard and scrolls the form down; losing it hides the
				// keyboard for this field's window.
				if(hasFocus){
					imm.showSoftInput(v, 0);
					ScrollToBottom();
				}
				else{
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});

		mPwd = (EditText) findViewById(R.id.login_password);
		
		chb_rememberMe = (CheckBox) findViewById(R.id.login_remember_user);

		mProgressDialog = new ProgressDialog(this);
		// Cancelling the dialog only hides it: the worker thread started by login keeps running
		// and its Handler still acts on the result.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setMessage("正在验证，请稍后...");
		
		btn_login = (Button) findViewById(R.id.login_comfirm_button);
		btn_login.setOnClickListener(mOnClickBtnLogin);

	}
	
	/**
	 * Waits 100 ms on a short-lived thread, then posts fullScroll through a Handler bound to the
	 * calling UI thread, since the ScrollView may only be touched there; an interrupted sleep
	 * still scrolls.
	 */
	private void ScrollToBottom() {
		final Handler handler = new Handler();
		   new Thread(new Runnable() {
		    public void run() {
		     try {
		      Thread.sleep(100);
		     } catch (InterruptedException ex) {
		     }
		     
		     handler.post(new Runnable(){
		      public void run() {
		       mScrollMain.fullScroll(ScrollView.FOCUS_DOWN);
		      }
		     });
		    }
		   }).start();
	}
	
	private void initListener() {

		mListenerBack = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Login.this.finish();
				Login.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

			}
		};
		
		mListenerRegister=new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login.this, RegisterOne.class);     
				startActivity(intent);
				UIHelper.setInOrOutAnim(Login.this);
				// Login finishes as the registration page opens, so it is not left behind on the
				// back stack.
				finish();
			}};
	}

	private View.OnClickListener mOnClickBtnLogin = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//隐藏软键盘
			String account = mAccount.getText().toString();
			String pwd = mPwd.getText().toString();
			final boolean isRememberMe = chb_rememberMe.isChecked();

			// Only the first empty field is reported, so an empty account hides a missing
			// password, and no request is sent.
			if (StringUtils.isEmpty(account)) {

				UIHelper.Toast(v.getContext(), getString(R.string.msg_login_account_null));

			} else if (StringUtils.isEmpty(pwd)) {

				UIHelper.Toast(v.getContext(), getString(R.string.msg_login_pwd_null));

			} else {
				mProgressDialog.show();
				login(account, pwd, isRememberMe);
			}
		}
	};

	private void login(final String account, final String pwd,final boolean isRememberMe) {
		// Created on the UI thread during the click, so handleMessage runs there and may dismiss
		// the dialog and start activities. A what of 1 means success with the Member in obj, and 0
		// means a rejected login with the server message in obj.
		final Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				mProgressDialog.dismiss();

				if (msg.what == 1) {

					Member user = (Member) msg.obj;
					if (user != null) {
						// 提示登陆成功
						ApiClient.cleanHeaderValue();
						UIHelper.Toast(Login.this,
								getString(R.string.msg_login_success));
						if (curLoginType == LOGIN_MAIN) {
							Intent intent = new Intent(Login.this, Main.class);
							intent.putExtra("LOGIN", true);
							startActivity(intent);
						} else if (curLoginType == LOGIN_SETTING) {
							Intent intent = new Intent(Login.this,
									UserCenter.class);
							intent.putExtra("LOGIN", true);
							startActivity(intent);
						} else {
							// For LOGIN_OTHER the caller receives result code 1, with LOGIN_RESULT
							// set to LOGIN_RESULT_SUCC in the extras.
							intent.putExtra(LOGIN_RESULT,LOGIN_RESULT_SUCC);
							setResult(1, intent);
							Login.this.finish();
						}
					}
				}
				else if (msg.what == 0) {
					mProgressDialog.dismiss();

					// 提示登陆失败
					UIHelper.Toast(Login.this,
							getString(R.string.msg_login_fail) + ","
									+ msg.obj);

				} else if (msg.what == -1) { // 这个分支是网络错误的提示
					mProgressDialog.dismiss();

					((AppException) msg.obj).makeToast(Login.this);
				}
			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = (AppContext) getApplication();

				APIResult<Member> model = MemberSvc.Login(ac, account, pwd);
				// A code of 0 is success; any other code is handled as a failed login.
				if (model.getCode() == 0) {
					final Member member = model.getData();
					// 提升登录状态为登录，并设置登录用户信息
					member.setAccount(account);
					// The account is always saved but the password only when remember-me is
					// ticked; the saved flag is what onCreate checks before prefilling.
					if (isRememberMe) {
						member.setPassword(pwd);
					}
					member.setRememberMe(isRememberMe);
					ac.saveLoginInfo(member);
					msg.what = 1;
					msg.obj = member;
				} else {
					// 提升登录状态为注销，并清除登录用户信息
					ac.cleanLoginInfo();
					msg.what = 0;
					msg.obj = model.getMsg();
				}

				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page with the shared transition animation and still passes the key to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			UIHelper.setInOrOutAnim(Login.this);
		}

		return super.onKeyDown(keyCode, event);
	}

}
