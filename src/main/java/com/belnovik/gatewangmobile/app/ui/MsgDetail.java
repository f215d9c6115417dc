/*
 * Shows one message passed as the parcelable "msg" extra and lets the user delete it. The delete
 * icon calls MemberSvc.PostMsgDelete on a worker thread and hands the APIResult to mHandlerDelete
 * on the UI thread. The handler toasts a failure, returns result code 1 with the message text, and
 * closes the page whether or not the delete succeeded.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Messagerie;
import com.belnovik.gatewangmobile.app.common.UIHelper;

public class MsgDetail extends BaseActivity {

	private ImageButton mBtnBack = null;
	private View.OnClickListener mListenerBack = null;
	private Messagerie mMsg = null;
	private TextView mTvTitle = null;
	private TextView mTvSender = null;
	private TextView mTvTime = null;
	private TextView mTvContent = null;
	private ImageView mIvDelete = null;
	private View.OnClickListener mLsnDelete = null;
	private AppContext mAppContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_msg_detail);
		mAppContext = (AppContext) getApplication();

		// initView dereferences this at once, so the launching intent must carry the message.
		mMsg = (Messagerie) this.getIntent().getParcelableExtra("msg");
		initView();
	}

	private void initView() {
		// Runs first so the back and delete listeners exist when initView attaches them.
		initListener();
		mBtnBack = (ImageButton) findViewById(R.id.page_msg_detail_back);
		mBtnBack.setOnClickListener(mListenerBack);
		mTvContent = (TextView) findViewById(R.id.page_msg_detail_item_tv_content);
		// The content is rendered from HTML markup rather than shown as plain text.
		mTvContent.setText(Html.fromHtml(mMsg.getContent()));
		mTvSender = (TextView) findViewById(R.id.page_msg_detail_item_tv_sender);
		mTvSender.setText(mMsg.getSendMemId());
		mTvTime = (TextView) findViewById(R.id.page_msg_detail_item_tv_time);
		mTvTime.setText(mMsg.getDisplayTime());
		mTvTitle = (TextView) findViewById(R.id.page_msg_detail_item_tv_title);
		mTvTitle.setText(mMsg.getTitle());
		mIvDelete = (ImageView) findViewById(R.id.page_msg_detail_item_iv_delete);
		mIvDelete.setOnClickListener(mLsnDelete);

	}

	private void initListener() {

		mListenerBack = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MsgDetail.this.finish();
			}

		};

		mLsnDelete = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread() {
					public void run() {
						APIResult<Integer> result = null;
						try {
							result = MemberSvc.PostMsgDelete(mAppContext,
									mMsg.getId());
						} catch (Exception e) {
							Log.e("mLsnDelete", e.toString());
							// An exception is turned into a result with code 1 and a message, so
							// the handler always receives a non-null result and shows that
							// message.
							result = new APIResult<Integer>();
							result.setCode(1);
							result.setMsg("删除失败，请稍候再试！");
						}
						Message msg = Message.obtain();
						msg.obj = result;
						mHandlerDelete.sendMessage(msg);
					}
				}.start();

			}
		};
	}

	private Handler mHandlerDelete = new Handler() {
		// The Handler is created when the activity is constructed on the main thread, so this runs
		// on the UI thread.
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			APIResult<Integer> result = (APIResult<Integer>) msg.obj;

			// Only non-zero codes are toasted; on success the server message is still sent back in
			// the "msg" extra.
			if (result.getCode() != 0)
				UIHelper.Toast(mAppContext, result.getMsg());

			Intent mIntent = new Intent();
			mIntent.putExtra("msg", result.getMsg());
			MsgDetail.this.setResult(1, mIntent);
			MsgDetail.this.finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
