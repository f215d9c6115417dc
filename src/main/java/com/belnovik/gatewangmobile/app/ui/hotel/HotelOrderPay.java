/*
 * Pays a hotel order identified by the "Code" extra. onCreate shows the logged-in member's avatar
 * and id. A worker thread then fetches the member's spendable score and the order's payment
 * details, and mHdrPayInit puts them on screen. Submitting sends the order code, lottery choice
 * and payment password on another thread. mHdrConfirmPay clears the password and then either opens
 * the success page and closes this one, or reports the failure and opens the failure page. The
 * submit button stays disabled while a payment request is pending.
 */
package com.belnovik.gatewangmobile.app.ui.hotel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.HotelOrderSvc;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.HotelOrderPayInit;
import com.belnovik.gatewangmobile.app.bean.Member;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.ui.BaseActivity;
import com.belnovik.gatewangmobile.app.ui.OrderPayFailed;
import com.belnovik.gatewangmobile.app.ui.OrderPaySuccess;
import com.belnovik.gatewangmobile.app.widget.CustomToast;

/*
 * 酒店订单支付
 */
public class HotelOrderPay extends BaseActivity {

	private AppContext mAppContext;

	// 页面控件
	private ImageButton mBtnBack = null;
	private Button mBtnSubmit = null;
	private ProgressDialog mProgressDialog = null;

	private ImageView mImgAvatar = null;
	private TextView mTvMemberId = null;
	private TextView mTvMemberScore = null;
	private CheckBox mCbxLottery = null;
	private TextView mTvLotteryRemark = null;
	private TextView mTvScore = null;
	private TextView mTvMoney = null;
	private EditText mEtPwd = null;

	private View.OnClickListener mListenerBack = null;
	private View.OnClickListener mListenerSubmit = null;

	// 页面参数：订单号
	private String mOrderCode = "";

	// 定义异步
	private Thread mTrdPayInit = null;
	private Thread mTrdPay = null;

	// 会员积分
	private int mScoreExpense = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_hotel_order_pay);

		mAppContext = (AppContext) getApplication();

		// 获取页面传参
		mOrderCode = getIntent().getStringExtra("Code");

		initView();
		// A member must be logged in, as getLoginInfo's result is used directly.
		initMemberInfo();
		// Needs mProgressDialog, which initView creates.
		getPayInitAsync();
	}

	private void initView() {
		initListener();

		mBtnBack = (ImageButton) findViewById(R.id.hotel_order_pay_back);
		mBtnBack.setOnClickListener(mListenerBack);

		mBtnSubmit = (Button) findViewById(R.id.hotel_order_pay_submit);
		mBtnSubmit.setOnClickListener(mListenerSubmit);

		mProgressDialog = new ProgressDialog(HotelOrderPay.this);
		mProgressDialog.setMessage("正在处理交易...");

		mImgAvatar = (ImageView) findViewById(R.id.hotel_order_pay_member_avatar);
		mTvMemberId = (TextView) findViewById(R.id.hotel_order_pay_member_id);
		mTvMemberScore = (TextView) findViewById(R.id.hotel_order_pay_member_score);
		mCbxLottery = (CheckBox) findViewById(R.id.hotel_order_pay_cbx);
		mTvLotteryRemark = (TextView) findViewById(R.id.hotel_order_pay_tv_lottery_remark);
		mTvScore = (TextView) findViewById(R.id.hotel_order_pay_score);
		mTvMoney = (TextView) findViewById(R.id.hotel_order_pay_money);
		mEtPwd = (EditText) findViewById(R.id.hotel_order_pay_pwd);
	}

	private void initListener() {
		// 后退
		mListenerBack = new View.OnClickListener() {
			public void onClick(View v) {
				HotelOrderPay.this.finish();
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 初始化用户信息
	private void initMemberInfo() {
		Member member = mAppContext.getLoginInfo();
		mAppContext.getBmpManager().display(mImgAvatar, member.getHeadUrl());
		mTvMemberId.setText(member.getMemberId());
	}

	/**
	 * 异步获取支付信息
	 */
	private void getPayInitAsync() {
		mProgressDialog.show();

		try {
			// Any earlier loader is interrupted and replaced before a new one starts.
			if (mTrdPayInit != null) {
				mTrdPayInit.interrupt();
				mTrdPayInit = null;
			}

			mTrdPayInit = new Thread() {
				public void run() {
					APIResult<HotelOrderPayInit> result = new APIResult<HotelOrderPayInit>();
					try {
						// 会员可用积分
						APIResult<Member> rsMember = MemberSvc.MyInfo(mAppContext);
						// The member info is fetched first; an exception here or in GetPayInit
						// turns the whole result into code 1.
						mScoreExpense = rsMember.getData().getScoreExpense();

						result = HotelOrderSvc.GetPayInit(mAppContext, mOrderCode);
					} catch (Exception e) {
						result.setCode(1);
					}
					Message msg = new Message();
					msg.obj = result;
					mHdrPayInit.sendMessage(msg);
				}
			};

			mTrdPayInit.start();
		} catch (Exception e) {
			mProgressDialog.hide();
		}
	}

	// 支付信息回传
	private Handler mHdrPayInit = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			mProgressDialog.hide();
			APIResult<HotelOrderPayInit> result = (APIResult<HotelOrderPayInit>) msg.obj;
			if (result.getCode() == 0) {
				HotelOrderPayInit payInit = result.getData();
				// The score shown comes from mScoreExpense, which the same thread filled in before
				// sending this message.
				mTvMemberScore.setText("可用积分:" + mScoreExpense);
				// The points figure is AppContext.GetScore applied to the order total.
				mTvScore.setText(String.valueOf(mAppContext.GetScore(payInit.getTotalPrice())));
				// Example: a total of 268.5 is shown in red as ￥268.50.
				mTvMoney.setText(Html.fromHtml(String.format("应付金额：<font color='red'>￥%.2f</font>", payInit.getTotalPrice())));
				// The lottery score and lottery price fill the resource string's two placeholders
				// in that order.
				mTvLotteryRemark.setText(String.format(getString(R.string.hotel_order_pay_lottery),
						payInit.getLotteryScore(), payInit.getLotteryPrice()));
			} else {
				UIHelper.Toast(mAppContext, "获取支付信息失败：" + result.getMsg());
			}
		}
	};

	// 异步确定支付
	private void confirmPayAsync() {
		final String password = mEtPwd.getText().toString().trim();
		// The password is trimmed, so one made only of spaces counts as empty and no request is
		// sent.
		if (password.length() == 0) {
			UIHelper.Toast(mAppContext, "支付密码不能为空");
		} else {
			mProgressDialog.show();
			// The button stays disabled until mHdrConfirmPay re-enables it, so one tap sends one
			// payment.
			mBtnSubmit.setEnabled(false);
			// The lottery choice and the password are read on the UI thread before the worker
			// starts.
			final boolean isLottery = mCbxLottery.isChecked();

			try {
				if (mTrdPay != null) {
					mTrdPay.interrupt();
					mTrdPay = null;
				}

				mTrdPay = new Thread() {
					public void run() {
						APIResult<Integer> result = new APIResult<Integer>();
						try {
							result = HotelOrderSvc.PayOrder(mAppContext, mOrderCode, isLottery, password);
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
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			mProgressDialog.hide();
			mBtnSubmit.setEnabled(true);
			// The password is cleared after every attempt, so a retry needs it typed again.
			mEtPwd.setText("");

			APIResult<Integer> result = (APIResult<Integer>) msg.obj;
			if (result.getCode() == 0) {
				// 交易成功：显示成功页面，我的订单转到酒店订单
				Intent it = new Intent(HotelOrderPay.this, OrderPaySuccess.class);
				// REORDER_TO_FRONT brings an existing success page forward instead of stacking
				// another one; SINGLE_TOP reuses it when it is already on top.
				it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				it.putExtra("Type", 1);
				HotelOrderPay.this.startActivity(it);
				HotelOrderPay.this.finish();
			} else {
				// 交易失败：失败页面的重新支付回到本页
				UIHelper.Toast(mAppContext, "支付失败：" + result.getMsg(), CustomToast.MSG_TYPE_ERROR);
				Intent it = new Intent(HotelOrderPay.this, OrderPayFailed.class);
				HotelOrderPay.this.startActivity(it);
			}
		}
	};
}
