/*
 * Shows one hotel order, found by the ORDER_ID extra, and offers the actions its status allows.
 * getOrderDetailAsync fetches the order on a worker thread and posts the APIResult to
 * mHdrShowDetail. That handler stores it in mOrderDetail, fills the views, and SetOperate picks
 * the buttons. Cancel, refund and comment each confirm in a dialog, call HotelOrderSvc on a new
 * thread and report to mHdrOperate. On success it redisplays the returned order and sets
 * hasOperated to 2, so leaving returns that code to the caller. Pay hands the order code to
 * HotelOrderPay and closes this screen.
 */
package com.belnovik.gatewangmobile.app.ui.hotel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.HotelOrderSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.HotelOrderDetails;
import com.belnovik.gatewangmobile.app.bean.HotelOrderPerson;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.ui.BaseActivity;
import com.belnovik.gatewangmobile.app.widget.HotelOrderDetailComment;

import java.util.Date;

import net.tsz.afinal.FinalBitmap;

public class HotelOrderDetail extends BaseActivity {
	
	private AppContext mAppContext = null;
	
	private ImageButton mBtnBack = null;
	private OnClickListener mListenerBack = null;
	private ImageView mImgHotel = null;
	private TextView mTvHotelName = null;
	private TextView mTvRoomType = null;
	private TextView mTvRoomPrice = null;
	private TextView mTvContactName = null;
	private TextView mTvContactPhone = null;
	private TextView mTvEnterDatetime = null;
	private TextView mTvRoomCount = null;
	private TextView mTvEnterUsernames = null;
	private TextView mTvLastEnterTime = null;
	private TextView mTvOrderStatus = null;
	private TextView mTvOrderDatetime = null;
	private TextView mTvOrderCode = null;
	private TextView mTvTotalMoney = null;
	private TextView mTvReturnScore = null;
	private TextView mTvPayDatetime = null;
	private TextView mTvPayedMoney = null;
	private TextView mTvUnpayMoney = null;
	private TextView mTvFee = null;
	private RatingBar mRbrScore = null; 
	private TextView mTvComment = null;
	
	/**
	 * Read from the ORDER_ID extra; it is 0 when the extra is absent.
	 */
	private long mOrderId = 0;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Kept so that a repeated load can interrupt the previous loading thread.
	 */
	private Thread mTrdGetOrderDetail = null;
	private HotelOrderDetails mOrderDetail = null;
	private FinalBitmap mBmpManager = null;
	
	private LinearLayout mLltOperate = null;
	private Button mBtnPay = null;
	private OnClickListener mLsnPay = null;
	private Button mBtnCancel = null;
	private OnClickListener mLsnCancel = null;
	private Button mBtnRefund = null;
	private OnClickListener mLsnRefund = null;
	private Button mBtnComment = null;
	private OnClickListener mLsnComment = null;
	/**
	 * It is 1 until any order operation succeeds and 2 afterwards. Only the value 2 makes leaving
	 * the screen call setResult, with this value as the result code.
	 */
	private int hasOperated = 1;
	/**
	 * An empty intent passed along with result code 2.
	 */
	private Intent mIntentResult = new Intent();

	private HotelOrderDetailComment mComment = null;
	/**
	 * The last score and comment text are kept, so reopening the comment dialog starts from what
	 * was entered before, even after Cancel.
	 */
	private float mScore = 5;
	private String mReason = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_hotel_order_detail);
		mAppContext = (AppContext)getApplication();
		
		mOrderId = getIntent().getLongExtra("ORDER_ID", 0);
		mBmpManager = mAppContext.getBmpManager();

		// initView must run before the load because it creates the mProgressDialog that
		// getOrderDetailAsync shows.
		initView();
		
		getOrderDetailAsync();
	}
	
	private void initView(){
		// The listeners are built first because the setOnClickListener calls below pass these
		// fields. If they were built later, the buttons would get null.
		initListener();
		
		mBtnBack = (ImageButton)findViewById(R.id.hotel_order_detail_back);
		mBtnBack.setOnClickListener(mListenerBack);
		mImgHotel = (ImageView)findViewById(R.id.hotel_order_detail_img);
		mTvHotelName = (TextView)findViewById(R.id.hotel_order_detail_name);
		mTvRoomType = (TextView)findViewById(R.id.hotel_order_detail_room);
		mTvRoomPrice = (TextView)findViewById(R.id.hotel_order_detail_price);
		mTvContactName = (TextView)findViewById(R.id.hotel_order_detail_contact_name);
		mTvContactPhone = (TextView)findViewById(R.id.hotel_order_detail_contact_phone);
		mTvEnterDatetime = (TextView)findViewById(R.id.hotel_order_detail_enter_datetime);
		mTvRoomCount = (TextView)findViewById(R.id.hotel_order_detail_room_count);
		mTvEnterUsernames = (TextView)findViewById(R.id.hotel_order_detail_usernames);
		mTvLastEnterTime = (TextView)findViewById(R.id.hotel_order_detail_last_enter_time);
		mTvOrderStatus = (TextView)findViewById(R.id.hotel_order_detail_order_status);
		mTvOrderDatetime = (TextView)findViewById(R.id.hotel_order_detail_order_datetime);
		mTvOrderCode = (TextView)findViewById(R.id.hotel_order_detail_order_code);
		mTvTotalMoney = (TextView)findViewById(R.id.hotel_order_detail_total_money);
		mTvReturnScore = (TextView)findViewById(R.id.hotel_order_detail_return_score);
		mTvPayDatetime = (TextView)findViewById(R.id.hotel_order_detail_pay_datetime);
		mTvPayedMoney = (TextView)findViewById(R.id.hotel_order_detail_payed_money);
		mTvUnpayMoney = (TextView)findViewById(R.id.hotel_order_detail_unpay_money);
		mTvFee = (TextView)findViewById(R.id.hotel_order_detail_fee);
		mRbrScore = (RatingBar)findViewById(R.id.hotel_order_detail_rb);
		mTvComment = (TextView)findViewById(R.id.hotel_order_detail_comment);
		
		mLltOperate = (LinearLayout)findViewById(R.id.hotel_order_detail_llt_operate);
		mBtnCancel = (Button)findViewById(R.id.hotel_order_detail_btn_cancel);
		mBtnCancel.setOnClickListener(mLsnCancel);
		mBtnComment = (Button)findViewById(R.id.hotel_order_detail_btn_comment);
		mBtnComment.setOnClickListener(mLsnComment);
		mBtnPay = (Button)findViewById(R.id.hotel_order_detail_btn_pay);
		mBtnPay.setOnClickListener(mLsnPay);
		mBtnRefund = (Button)findViewById(R.id.hotel_order_detail_btn_refund);
		mBtnRefund.setOnClickListener(mLsnRefund);
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在处理数据...");
	}
	
	private void initListener(){	
		
		mListenerBack = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set only after a successful operation. Otherwise the caller gets
				// no explicit result.
				if (hasOperated == 2) {
					setResult(hasOperated, mIntentResult);
				}
				finish();
				
			}
		};
		
		mLsnPay = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HotelOrderDetail.this, HotelOrderPay.class);
				// REORDER_TO_FRONT brings an already running HotelOrderPay to the front instead of
				// stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// This relies on mOrderDetail being loaded. The pay button is shown only by
				// SetOperate, which runs after the order is displayed.
				intent.putExtra("Code", mOrderDetail.getOrderCode());
				startActivity(intent);
				
				// The screen closes without setResult, even if hasOperated is 2.
				finish();
			}
		};
		
		mLsnCancel = new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				try
				{
					new AlertDialog.Builder(HotelOrderDetail.this).setTitle("取消订单").setMessage("您确定取消订单吗？").setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// Both buttons are disabled while the request runs to stop double
							// submits. SetOperate re-enables them, either after a failure or on
							// redisplay after success.
							mBtnCancel.setEnabled(false);
							mBtnPay.setEnabled(false);
							mProgressDialog.setMessage("正在处理数据...");
							mProgressDialog.show();
							
							new Thread(){
								@Override
								public void run(){
									APIResult<HotelOrderDetails> result = null;
									try{
										// The network call runs on this worker thread, and its
										// result travels back only through mHdrOperate.
										result = HotelOrderSvc.CancelOrder(mAppContext, mOrderId);
									}catch(Exception e){
										// Any exception becomes a result with code 1 and no
										// message set, so the handler takes its failure branch.
										result = new APIResult<HotelOrderDetails>();
										result.setCode(1);
									}

									Message msg = Message.obtain();
									msg.obj = result;
									// mHdrOperate is created during activity construction on the
									// main thread, so handleMessage runs on the UI thread and can
									// touch views.
									mHdrOperate.sendMessage(msg);
								}
							}.start();
						}
					}).setNegativeButton("取消", null).show();
				}
				catch (Exception e)
				{
					Log.e("OrderDetail", e.toString());
				}

				
			}
		};
		
		mLsnRefund = new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				try{			
					new AlertDialog.Builder(HotelOrderDetail.this).setTitle("退房").setMessage("已确认订单退房需要扣除手续费，可以联系示例酒店咨询人员协商处理。确认直接退房？").setPositiveButton("确定", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
							// Only the refund button is disabled, since it is the only one
							// SetOperate shows for a refundable order.
							mBtnRefund.setEnabled(false);
							mProgressDialog.setMessage("正在处理数据...");
							mProgressDialog.show();

							new Thread(){
								@Override
								public void run(){
									APIResult<HotelOrderDetails> result = null;
									try{
										result = HotelOrderSvc.RefundOrder(mAppContext, mOrderId);
									}catch(Exception e){
										result = new APIResult<HotelOrderDetails>();
										result.setCode(1);
									}

									Message msg = Message.obtain();
									msg.obj = result;
									mHdrOperate.sendMessage(msg);
								}
							}.start();
						}
					}).setNegativeButton("取消", null).show();
				}catch (Exception e){
					Log.e("OrderDetail", e.toString());
				}
				
			}
		};
		
		mLsnComment = new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				try{
					// A new comment view is built on each tap, prefilled with the last saved score
					// and text.
					mComment = new HotelOrderDetailComment(mAppContext, mScore, mReason);
					new AlertDialog.Builder(HotelOrderDetail.this).setTitle("酒店评论").setView(mComment).setPositiveButton("确定", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
							mReason = mComment.getComment();
							// An empty comment sends nothing and keeps the old score, but the
							// dialog still closes.
							if(mReason.length() == 0){
								UIHelper.Toast(mAppContext, "评论不能为空!");
							}else{
								mScore = mComment.getScore();

								// v is the comment button that opened the dialog. It stays
								// disabled until SetOperate re-enables it.
								v.setEnabled(false);
								mProgressDialog.setMessage("正在处理数据...");
								mProgressDialog.show();

								new Thread(){
									@Override
									public void run(){
										APIResult<HotelOrderDetails> result = null;
										try{
											// The thread reads the mScore and mReason fields,
											// which were set just before it started.
											result = HotelOrderSvc.CommentOrder(mAppContext, mOrderId, mScore, mReason);
										}catch (Exception e){
											result = new APIResult<HotelOrderDetails>();
											result.setCode(1);
										}

										Message msg = Message.obtain();
										msg.obj = result;
										mHdrOperate.sendMessage(msg);
									}
								}.start();
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							// On Cancel the typed text and score are still saved, so they reappear
							// on the next open.
							mReason = mComment.getComment();
							mScore = mComment.getScore();
						}
					}).show();
				}catch (Exception e){
					Log.e("OrderDetail", e.toString());
				}
			}
		};
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the back button: result code 2 is set only after a
        // successful operation.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
        	if (hasOperated == 2) {
				setResult(hasOperated, mIntentResult);
			}
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private Handler mHdrShowDetail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null message only hides the progress dialog.
			if (msg == null) {
				mProgressDialog.hide();
			} else {
				try {
					APIResult<HotelOrderDetails> result = (APIResult<HotelOrderDetails>) msg.obj;

					// Code 0 means success. Any other code shows a toast with the server message
					// and leaves the screen as it was.
					if (result.getCode() == 0) {
						mOrderDetail = result.getData();
						showOrderDetail();
					} else {
						UIHelper.Toast(mAppContext,  "加载数据失败：" + result.getMsg());
					}
				} catch (Exception ex) {
					UIHelper.Toast(mAppContext,  "加载数据失败：" + ex.getMessage());
				}
				mProgressDialog.hide();
			}
		}
	};
    
    private void getOrderDetailAsync() {
		mProgressDialog.show();

		try {
			// The previous thread is only interrupted, not waited on, so its result can still
			// reach mHdrShowDetail.
			if (mTrdGetOrderDetail != null) {
				mTrdGetOrderDetail.interrupt();
				mTrdGetOrderDetail = null;
			}

			mTrdGetOrderDetail = new Thread() {
				@Override
				public void run() {
					APIResult<HotelOrderDetails> result = null;

					try {
						result = HotelOrderSvc.GetDetail(mAppContext, mOrderId);
					} catch (Exception e) {
						result = new APIResult<HotelOrderDetails>();
						result.setCode(1);
						// A message is set only on this path, so a failed load shows it in the
						// toast.
						result.setMsg("数据加载失败！");
					}

					Message msg = Message.obtain();
					msg.obj = result;
					mHdrShowDetail.sendMessage(msg);
				}
			};
			mTrdGetOrderDetail.start();
		} catch (Exception e) {
			mProgressDialog.hide();
		}
	}
    
    /**
     * Handles the results of cancel, refund and comment.
     */
    private Handler mHdrOperate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				APIResult<HotelOrderDetails> result = (APIResult<HotelOrderDetails>) msg.obj;

				if (result.getCode() == 0) {
					// The order returned by the operation replaces mOrderDetail, so the view
					// reflects the new status without reloading.
					hasOperated = 2;
					mOrderDetail = result.getData();
					showOrderDetail();
					UIHelper.Toast(mAppContext, result.getMsg());
				} else {
					// On failure SetOperate restores and re-enables the buttons for the unchanged
					// status, undoing the disable done before the request.
					SetOperate();
					UIHelper.Toast(mAppContext,  result.getMsg());
				}
			} catch (Exception ex) {
				UIHelper.Toast(mAppContext, ex.getMessage());
			}
			mProgressDialog.hide();
		}
	};
    
	private void showOrderDetail() {
		// Nothing is shown until a successful load has set mOrderDetail.
		if (mOrderDetail != null) {

			mTvHotelName.setText(mOrderDetail.getHotelName());// 酒店名称
			mTvRoomType.setText(mOrderDetail.getRoomName());// 房间类型
			mBmpManager.display(mImgHotel, mOrderDetail.getRoomImg());// 房间图片
			mTvRoomPrice.setText("￥" + mOrderDetail.getUnitPrice());// 房间价格

			mTvContactName.setText(mOrderDetail.getLinkName());// 联系人
			mTvContactPhone.setText(mOrderDetail.getLinkPhone());// 联系电话
			// For example, a stay count of 2 gives "<start> - <end> 共 2晚", with the dates as
			// strings from the order.
			String sTime = String.format("%1$s - %2$s 共 %3$s晚", mOrderDetail.getStartDate(), mOrderDetail.getEndDate(), mOrderDetail.getStayCount());
			mTvEnterDatetime.setText(sTime);// 入住时间
			mTvRoomCount.setText(String.valueOf(mOrderDetail.getRoomCount()));// 房间数量

			String sPersons = "";
			// The guest names are joined with a trailing space after each, so guests A and B give
			// "A B ".
			for (HotelOrderPerson person : mOrderDetail.getLstPersons()) {
				sPersons += person.getName() + " ";
			}
			mTvEnterUsernames.setText(sPersons);// 入住用户
			mTvLastEnterTime.setText(mOrderDetail.getMaxCheckInTime());// 最晚入住时间
			mTvOrderStatus.setText(mOrderDetail.getStatusName());// 订单状态
			mTvOrderDatetime.setText(mOrderDetail.getCreateTime());// 下单时间
			mTvOrderCode.setText(mOrderDetail.getOrderCode());// 订单号
			mTvTotalMoney.setText("￥" + mOrderDetail.getTotalPrice());// 实付款
			mTvReturnScore.setText(String.valueOf(mOrderDetail.getReturnScore()));// 返还积分
			mTvPayDatetime.setText(mOrderDetail.getPayTime());// 付款时间
			mTvPayedMoney.setText("￥" + mOrderDetail.getPayedPrice());// 积分已付
			mTvUnpayMoney.setText("￥" + mOrderDetail.getUnPayPrice());// 现金已付
			mTvFee.setText(mOrderDetail.getRefundMoney());// 退款手续费
			// The rating bar and comment text are filled only for an order that has a comment.
			// Otherwise they keep their layout state.
			if(mOrderDetail.isIsComment()){
				mRbrScore.setVisibility(View.VISIBLE);
				mRbrScore.setRating((float)mOrderDetail.getCommentScore());
				mTvComment.setText(mOrderDetail.getCommentContent());
			}
			
			SetOperate();
		}
	}
	
	/**
	 * Everything is hidden first, then shown again by status. Status 1 gets cancel and pay, 2 gets
	 * cancel, 4 gets refund, and 5 gets comment. Any other status leaves the whole operate row
	 * hidden.
	 */
	private void SetOperate() {
		mLltOperate.setVisibility(View.GONE);
		mBtnCancel.setVisibility(View.GONE);
		mBtnPay.setVisibility(View.GONE);
		mBtnRefund.setVisibility(View.GONE);
		mBtnComment.setVisibility(View.GONE);
		switch (mOrderDetail.getStatus()) {
			case 1:
				mBtnCancel.setVisibility(View.VISIBLE);
				mBtnPay.setVisibility(View.VISIBLE);
				mLltOperate.setVisibility(View.VISIBLE);				
				// The buttons are re-enabled explicitly because the action dialogs disable them
				// before each request.
				mBtnCancel.setEnabled(true);
				mBtnPay.setEnabled(true);				
				break;

			case 2:
				mBtnCancel.setVisibility(View.VISIBLE);
				mLltOperate.setVisibility(View.VISIBLE);
				mBtnCancel.setEnabled(true);
				break;

			case 4:
				// Refund is offered only while the latest cancel time is still later than now.
				// Once that time has passed, a status-4 order shows no actions.
				if (mOrderDetail.getLatestCancelTime().after(new Date())) {
					mBtnRefund.setVisibility(View.VISIBLE);
					mLltOperate.setVisibility(View.VISIBLE);
					mBtnRefund.setEnabled(true);
				}
				break;
			case 5:
				mBtnComment.setVisibility(View.VISIBLE);
				mLltOperate.setVisibility(View.VISIBLE);
				mBtnComment.setEnabled(true);
				break;
		}
	}
}
