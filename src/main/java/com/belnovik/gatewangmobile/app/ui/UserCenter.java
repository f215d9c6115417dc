/*
 * Shows the member's profile and badge counts for orders, hotel orders and messages. Each resume
 * starts a thread that calls MemberSvc.MyInfo and posts the result to mHdrGetMemberInfo on the UI
 * thread. There, code 0 fills the labels and badges, and any other code shows an error toast.
 * Three buttons open the order list, the hotel order list and the message list as ordinary
 * activities.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Member;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.ui.hotel.HotelOrderList;
import com.belnovik.gatewangmobile.app.widget.CustomToast;

public class UserCenter extends BaseActivity {

	AppContext mAppContext = null;
	private RelativeLayout mLayoutOrder = null;
	private RelativeLayout mLayoutHotel = null;
	private RelativeLayout mLayoutLetter = null;
	private TextView mLblAccount = null;
	private TextView mLblScore = null;
	private TextView mLblUserName = null;
	private TextView mLblMemberType = null;
	private TextView mLblAddress = null;
	private Button mBtnOrder = null;
	private Button mBtnHotel = null;
	private Button mBtnLetter = null;
	private TextView mTvTipOrder = null;
	private TextView mTvHotel = null;
	private TextView mTvTipLetter = null;

	private OnClickListener mLsnOrder = null;
	private OnClickListener mLsnHotel = null;
	private OnClickListener mLsnLetter = null;

	private Thread mTrdGetMemberInfo = null;

	/**
	 * The handler is created with the activity, so showMemberInfo runs on the UI thread.
	 */
	private Handler mHdrGetMemberInfo = new Handler() {
		public void handleMessage(Message msg) {

			APIResult<Member> result = (APIResult<Member>) msg.obj;
			// Only code 0 fills the screen. The fetch thread sets code 1 when the call throws, so
			// failures take the error toast path.
			if (result.getCode() == 0) {
				Member member = result.getData();
				showMemberInfo(member);
			} else
				UIHelper.Toast(mAppContext, "获取会员信息失败:" + result.getMsg(),
						CustomToast.MSG_TYPE_ERROR);

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_ucenter);
		mAppContext = (AppContext) getApplicationContext();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Being offline only adds a warning. The fetch is still attempted, and a failure is then
		// reported through the handler.
		if (!mAppContext.isNetworkConnected())
			UIHelper.Toast(mAppContext, "没有连接网络，无法获取会员信息");
		getMemberInfoAsync();
	}

	private void initView() {
		// Must run first, because the setOnClickListener calls below pass the listener fields it
		// assigns.
		initListener();

		mLayoutOrder = (RelativeLayout) findViewById(R.id.ucenter_order);
		mLayoutHotel = (RelativeLayout) findViewById(R.id.ucenter_hotel);
		mLayoutLetter = (RelativeLayout) findViewById(R.id.ucenter_letter);

		mBtnOrder = (Button) findViewById(R.id.ucenter_order_btn);
		mBtnHotel = (Button) findViewById(R.id.ucenter_hotel_btn);
		mBtnLetter = (Button) findViewById(R.id.ucenter_letter_btn);
		mBtnOrder.setOnClickListener(mLsnOrder);
		mBtnHotel.setOnClickListener(mLsnHotel);
		mBtnLetter.setOnClickListener(mLsnLetter);

		mLblAccount = (TextView) findViewById(R.id.ucenter_label_account);
		mLblScore = (TextView) findViewById(R.id.ucenter_label_score);
		mLblUserName = (TextView) findViewById(R.id.ucenter_label_username);
		mLblMemberType = (TextView) findViewById(R.id.ucenter_label_type);
		mLblAddress = (TextView) findViewById(R.id.ucenter_label_address);

		mTvTipOrder = (TextView) findViewById(R.id.ucenter_order_tip);
		mTvHotel = (TextView) findViewById(R.id.ucenter_hotel_tip);
		mTvTipLetter = (TextView) findViewById(R.id.ucenter_letter_tip);
	}

	private void initListener() {
		mLsnOrder = new OnClickListener() {

			@Override
			public void onClick(View v) {

				showPage(OrderList.class);
			}
		};

		mLsnHotel = new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPage(HotelOrderList.class);
			}
		};

		mLsnLetter = new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPage(MsgList.class);
			}
		};

	}

	private void getMemberInfoAsync() {

		try {

			// The previous thread is only interrupted. Its run method never checks for
			// interruption, so its result is still posted.
			if (mTrdGetMemberInfo != null) {
				mTrdGetMemberInfo.interrupt();
				mTrdGetMemberInfo = null;
			}

			mTrdGetMemberInfo = new Thread() {

				public void run() {
					// A default result exists before the call, so a message is posted even when
					// MyInfo throws.
					APIResult<Member> result = new APIResult<Member>();
					try {
						result = MemberSvc.MyInfo(mAppContext);
					} catch (Exception ex) {
						result.setCode(1);
					}

					Message msg = new Message();
					msg.obj = result;
					mHdrGetMemberInfo.sendMessage(msg);
				}
			};

			mTrdGetMemberInfo.start();
		} catch (Exception e) {

			mTrdGetMemberInfo.interrupt();
		}
	}

	private void showMemberInfo(Member member) {

		mLblAccount.setText(member.getMemberId());
		// The score is shown as expense/frozen after the prefix; for example, 120 and 30 display
		// as 120/30.
		mLblScore.setText("我的积分：" + member.getScoreExpense() + "/"
				+ member.getScoreFrozen());
		mLblUserName.setText(member.getUsername());
		mLblMemberType
				.setText(member.isCompany() ? getString(R.string.MemberCompany)
						: getString(R.string.MemberGeneral));
		mLblAddress.setText(member.getAddress());

		// Each badge is shown with its count only when the count is above zero; zero or less hides
		// it. The empty-string concatenation turns the int into text.
		if (member.getCountOrder() > 0) {
			mTvTipOrder.setText("" + member.getCountOrder());
			mTvTipOrder.setVisibility(View.VISIBLE);
		} else
			mTvTipOrder.setVisibility(View.GONE);

		if (member.getCountHotelOrder() > 0) {
			mTvHotel.setText("" + member.getCountHotelOrder());
			mTvHotel.setVisibility(View.VISIBLE);
		} else
			mTvHotel.setVisibility(View.GONE);

		if (member.getCountLetter() > 0) {
			mTvTipLetter.setText("" + member.getCountLetter());
			mTvTipLetter.setVisibility(View.VISIBLE);
		} else
			mTvTipLetter.setVisibility(View.GONE);
	}

	private void showPage(Class<?> cls) {
		// Uses a plain startActivity with this activity as context, not the tab group's child
		// stack used for checkout in ShoppingCart.
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

}
