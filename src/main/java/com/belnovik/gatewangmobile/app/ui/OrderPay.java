/*
 * Lets the logged-in member pay for the orders whose codes come in the "Codes" intent extra.
 * onCreate shows the avatar and member id from the login info, then a worker thread fetches the
 * member's usable score and the total price. Submitting sends the trimmed password in a second
 * worker. Each worker posts its APIResult in a Message to a Handler made with the activity, which
 * updates the views on the UI thread. The shared progress dialog is shown before each request and
 * hidden in that request's handler.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.api.OrderSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Member;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.widget.CustomToast;

/*
 * 订单支付
 */
public class OrderPay extends BaseActivity {

	/**
	 * Gives the login info, the bitmap manager and the price-to-score conversion used on this
	 * page.
	 */
	private AppContext mAppContext;

	// 页面控件
	private ImageButton mBtnBack = null;
	private Button mBtnSubmit = null;
	/**
	 * Used by both requests: shown when one starts, hidden in its handler, and dismissed in
	 * onDestroy.
	 */
	private ProgressDialog mProgressDialog = null;

	private ImageView mImgAvatar = null;
	private TextView mTvMemberId = null;
	private TextView mTvMemberScore = null;
	private EditText mEtScore = null;
	private TextView mTvMoney = null;
	private EditText mEtPwd = null;

	private View.OnClickListener mListenerBack = null;
	private View.OnClickListener mListenerSubmit = null;

	// 页面参数
	private String mOrderCodes = "";

	// 定义异步
	private Thread mTrdGetPrice = null;
	/**
	 * Each thread field holds the latest worker of its kind, and a new request interrupts the old
	 * worker before replacing it.
	 */
	private Thread mTrdPay = null;

	// 会员积分
	private int mScoreExpense = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_order_pay);

		mAppContext = (AppContext) getApplication();

		// 获取页面传参
		mOrderCodes = getIntent().getStringExtra("Codes");

		// initView must run first, because initMemberInfo and the price handler write to the views
		// it looks up.
		initView();
		initMemberInfo();
		getTotalPrice();
	}

	private void initView() {
		// Listeners are built before the buttons are found, since setOnClickListener takes the
		// field's current value and would otherwise attach null.
		initListener();

		mBtnBack = (ImageButton) findViewById(R.id.order_pay_back);
		mBtnBack.setOnClickListener(mListenerBack);

		mBtnSubmit = (Button) findViewById(R.id.order_pay_submit);
		mBtnSubmit.setOnClickListener(mListenerSubmit);

		mProgressDialog = new ProgressDialog(OrderPay.this);
		mProgressDialog.setMessage("正在处理交易...");

		mImgAvatar = (ImageView) findViewById(R.id.order_pay_member_avatar);
		mTvMemberId = (TextView) findViewById(R.id.order_pay_member_id);
		mTvMemberScore = (TextView) findViewById(R.id.order_pay_member_score);
		mEtScore = (EditText) findViewById(R.id.order_pay_score);
		mTvMoney = (TextView) findViewById(R.id.order_pay_money);
		mEtPwd = (EditText) findViewById(R.id.order_pay_pwd);
	}

	private void initListener() {
		// 后退
		mListenerBack = new View.OnClickListener() {
			public void onClick(View v) {
				OrderPay.this.finish();
			}
		};

		// 提交支付
		mListenerSubmit = new View.OnClickListener() {
			public void onClick(View v) {
				confirmPayAsync();
			}
		};
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 初始化用户信息
	private void initMemberInfo() {
		Member member = mAppContext.getLoginInfo();
		mAppContext.getBmpManager().display(mImgAvatar,
				member.getHeadUrl());
		mTvMemberId.setText(member.getMemberId());
	}

	/**
	 * 异步获取应付款
	 */
	private void getTotalPrice() {
		mProgressDialog.show();

		try {
			if (mTrdGetPrice != null) {
				mTrdGetPrice.interrupt();
				mTrdGetPrice = null;
			}

			// 开启线程
			mTrdGetPrice = new Thread() {
				public void run() {
					// Starts as an empty result so that a failure still sends a result, marked by
					// code 1.
					APIResult<Double> result = new APIResult<Double>();
					try {
						APIResult<Member> rsMember = MemberSvc
								.MyInfo(mAppContext);
						Member mem = rsMember.getData();
						// Kept in the field so the handler can show it as the usable score.
						mScoreExpense = mem.getScoreExpense();

						result = OrderSvc.GetPayOrderTotalPrice(
								mAppContext, mOrderCodes);
					} catch (Exception e) {
						result.setCode(1);
					}
					Message msg = new Message();
					msg.obj = result;
					// Sent on failure as well, so the handler always hides the dialog.
					mHdrGetTotalPrice.sendMessage(msg);

				}
			};

			mTrdGetPrice.start();
		} catch (Exception e) {
			mProgressDialog.hide();
			mTrdGetPrice.interrupt();
		}
	}

	// 应付款回传
	private Handler mHdrGetTotalPrice = new Handler() {

		public void handleMessage(Message msg) {
			mProgressDialog.hide();
			// The handler also runs on failure, when getData() may be null; the price then counts
			// as 0.
			APIResult<Double> result = (APIResult<Double>) msg.obj;
			mTvMemberScore.setText("可用积分:" + mScoreExpense);
			double price = result.getData() != null ? result.getData() : 0;
			// The score field is filled from the price through AppContext.GetScore, using price 0
			// when no data came back.
			mEtScore.setText(String.valueOf(mAppContext
					.GetScore(price)));

			String strFormat = OrderPay.this
					.getString(R.string.order_pay_money);
			// The string resource takes the price as its format argument, and the result is
			// rendered as HTML.
			String strMoney = String.format(strFormat, price);
			mTvMoney.setText(Html.fromHtml(strMoney));

			if (result.getCode() != 0) {
				UIHelper.Toast(mAppContext, result.getMsg());
			}
		}
	};

	// 异步确定支付
	private void confirmPayAsync() {
		// 校验支付密码
		final String password = mEtPwd.getText().toString().trim();
		// A password made only of spaces trims to length 0, so it gets the toast and no request is
		// sent.
		if (password.length() == 0) {
			UIHelper.Toast(mAppContext, "支付密码不能为空");
		} else {
			mProgressDialog.show();
			// Disabled until the pay handler re-enables it, which blocks repeated submits while a
			// payment is in flight.
			mBtnSubmit.setEnabled(false);

			try {
				if (mTrdPay != null) {
					mTrdPay.interrupt();
					mTrdPay = null;
				}

				mTrdPay = new Thread() {
					public void run() {
						APIResult<Integer> result = new APIResult<Integer>();
						try {
							result = OrderSvc.PayOrder(mAppContext,
									mOrderCodes, password);
						} catch (Exception e) {
							result.setCode(1);
						}
						Message msg = new Message();
						msg.obj = result;
						mHdrConfirmPay.sendMessage(msg);
					}
				};
				mTrdPay.start();
			} catch (Exception e) {
				mTrdPay.interrupt();
				mBtnSubmit.setEnabled(true);
			}
		}
	}

	// 确定支付
	private Handler mHdrConfirmPay = new Handler() {
		public void handleMessage(Message msg) {
			mProgressDialog.hide();
			mBtnSubmit.setEnabled(true);

			// The password is cleared after every attempt, whether it succeeded or failed.
			mEtPwd.setText("");

			APIResult<Integer> result = (APIResult<Integer>) msg.obj;
			if (result.getCode() == 0) {
				// 交易成功
				Intent it = new Intent(OrderPay.this,
						OrderPaySuccess.class);
				it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// OrderPaySuccess reads "Type", not "ID", so it falls back to 0 and its order
				// button opens OrderList.
				it.putExtra("ID", 0);
				OrderPay.this.startActivity(it);
				// Finishing here means Back on the success page does not return to this payment
				// form.
				OrderPay.this.finish();
			} else {
				// 交易失败
				UIHelper.Toast(mAppContext, "支付失败："
						+ result.getMsg(), CustomToast.MSG_TYPE_ERROR);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The dialog is only hidden after each request, so it is dismissed with the page.
		mProgressDialog.dismiss();
		super.onDestroy();
	}
}
