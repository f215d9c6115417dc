/*
 * Shows the detail of one order, chosen by the ORDER_ID extra, and lets the user act on it.
 * Loading and every action run the blocking OrderSvc call on a new worker thread, turn any
 * exception into an APIResult with code 1, and post the result to one of two main-thread handlers.
 * Each handler passes a code-0 result's order to showOrderDetail, which refills the text views,
 * rebuilds the product rows and picks the visible buttons from the order status. Action results
 * also set hasOperated to 2, and both back paths then return that value as the activity result
 * code.
 */
package com.belnovik.gatewangmobile.app.ui;

import java.util.List;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.OrderSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.ProductOrderInfoDetail;
import com.belnovik.gatewangmobile.app.bean.ProductOrderItem;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.widget.OrderDetailComment;
import com.belnovik.gatewangmobile.app.widget.OrderDetailItem;
import com.belnovik.gatewangmobile.app.widget.OrderDetailRePurcharse;

import net.tsz.afinal.FinalBitmap;

/**
 * Worker threads read mOrderId, mReason and the score fields directly, so they see whatever values
 * those fields hold when the call runs.
 */
public class OrderDetail extends BaseActivity {

	private AppContext mAppContext = null;
	private FinalBitmap mBmpManager = null;
	
	private ImageButton mBtnBack = null;
	private View.OnClickListener mListenerBack = null;
	
	private Button mBtnPay = null;
	private View.OnClickListener mLsnPay = null;
	
	private Button mBtnCancel = null;
	private View.OnClickListener mLsnCancel = null;
	
	private Button mBtnRefund = null;
	private View.OnClickListener mLsnRefund = null;
	
	private Button mBtnRePurcharse = null;
	private View.OnClickListener mLsnRePurcharse = null;
	
	private Button mBtnSign = null;
	private View.OnClickListener mLsnSign = null;
	
	private ProgressDialog mProgressDialog = null;
	
	private TextView mTvCompanyName = null;
	private TextView mTvTotalCount = null;
	private TextView mTvTotalMoney = null;
	private TextView mTvOrderStatus = null;
	private TextView mTvOrderCode = null;
	private TextView mTvOrderTime = null;
	private TextView mTvOrderReturnScore = null;
	private TextView mTvOrderRemark = null;
	private TextView mTvOrderShippingComName = null;
	private TextView mTvOrderShippingCode = null;
	private TextView mTvAddress = null;
	private TextView mTvContact = null;
	private View.OnClickListener mLsnComment = null;
	
	private LinearLayout mLltProductList = null;
	private LinearLayout mLltOperator = null;

	/**
	 * Kept so that a new load can interrupt the previous loader thread before it starts another.
	 */
	private Thread mTrdGetOrderDetail = null;
	/**
	 * Stays 0 when the launching intent carries no ORDER_ID extra.
	 */
	private long mOrderId = 0;
	/**
	 * Replaced as a whole by every successful load or action. It is null until the first load
	 * succeeds, and the pay listener reads its order code.
	 */
	private ProductOrderInfoDetail mOrderDetail = null;
	/**
	 * Draft text shared by the refund, return and comment dialogs: each one prefills from it and
	 * writes back on confirm or cancel, so text typed in one reappears in the next.
	 */
	private String mReason = "";
	/**
	 * Holds the freight from a cancelled return dialog so that reopening the dialog prefills the
	 * same amount; confirming sends the dialog's current value instead.
	 */
	private double mDeductFreight = 0.0;
	
	private OrderDetailRePurcharse mRePurcharse = null;
	
	/**
	 * Delivery, service and description scores start at 5. Each new comment dialog uses them as
	 * its initial values, and they are updated from the dialog on confirm or cancel.
	 */
	private int iDeliver = 5;
	private int iServices = 5;
	private int iDescript = 5;
	private OrderDetailComment mComment = null;
	
	private int hasOperated = 1;//1 no operation, 2 has operation
	/**
	 * Empty intent passed to setResult; only the result code carries information.
	 */
	private Intent mIntentResult = new Intent();
	
	
	/**
	 * Handles the initial load: a code-0 result replaces mOrderDetail and redraws the page. Any
	 * other code, or an exception such as a failed cast, shows a toast with the message. The
	 * progress dialog is hidden on every path.
	 */
	private Handler mHdrShowDetail = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				mProgressDialog.hide();
			}
			else {
				try {
					@SuppressWarnings("unchecked")
					APIResult<ProductOrderInfoDetail> result = (APIResult<ProductOrderInfoDetail>)msg.obj;
					if(result.getCode() == 0){
						mOrderDetail = result.getData();
						showOrderDetail();
					}else{
						UIHelper.Toast(mAppContext, "加载数据失败：" + result.getMsg());
					}
				} catch (Exception ex) {
					UIHelper.Toast(mAppContext, "加载数据失败：" + ex.getMessage());
				}
				mProgressDialog.hide();
			}
		}
	};
	
	/**
	 * Handles the results of cancel, refund, return, sign and comment. On success it sets
	 * hasOperated to 2 and redraws from the order the call returned, so the buttons follow the new
	 * status. Both outcomes toast the server message. On failure nothing is redrawn, so buttons
	 * disabled before the request stay disabled.
	 */
	private Handler mHdrOperate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				@SuppressWarnings("unchecked")
				APIResult<ProductOrderInfoDetail> result = (APIResult<ProductOrderInfoDetail>)msg.obj;
				if(result.getCode() == 0){
					hasOperated = 2;
					mOrderDetail = result.getData();
					showOrderDetail();
					UIHelper.Toast(mAppContext, result.getMsg());
				}else{
					UIHelper.Toast(mAppContext, result.getMsg());
				}
			} catch (Exception ex) {
				UIHelper.Toast(mAppContext, ex.getMessage());
			}
			mProgressDialog.hide();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_order_detail);
		
		// AppContext supplies the bitmap loader, the score conversion and the context passed to
		// every service call.
		mAppContext = (AppContext)getApplicationContext();
		mBmpManager = mAppContext.getBmpManager();
		intent = getIntent();
		mOrderId = intent.getLongExtra("ORDER_ID", 0);
		
		// initView must run first because it creates the progress dialog and finds
		// mLltProductList, and getOrderDetailAsync uses both.
		initView();
		getOrderDetailAsync();
	}

	private void initView() {
		// Listeners are built before the view lookups below so that each setOnClickListener
		// receives a non-null listener.
		initListener();
		
		mBtnBack = (ImageButton)findViewById(R.id.order_detail_back);
		mBtnBack.setOnClickListener(mListenerBack);
		
		mBtnPay = (Button)findViewById(R.id.order_detail_btn_pay);
		mBtnPay.setOnClickListener(mLsnPay);
		
		mBtnCancel = (Button)findViewById(R.id.order_detail_btn_cancel);
		mBtnCancel.setOnClickListener(mLsnCancel);
		
		mBtnRefund = (Button)findViewById(R.id.order_detail_btn_refund);
		mBtnRefund.setOnClickListener(mLsnRefund);
		
		mBtnRePurcharse = (Button)findViewById(R.id.order_detail_btn_rePurcharse);
		mBtnRePurcharse.setOnClickListener(mLsnRePurcharse);
		
		mBtnSign = (Button)findViewById(R.id.order_detail_btn_sign);
		mBtnSign.setOnClickListener(mLsnSign);

		mTvTotalMoney = (TextView)findViewById(R.id.order_detail_tv_total_price);
		mTvOrderCode = (TextView)findViewById(R.id.order_detail_tv_code);
		mTvAddress = (TextView)findViewById(R.id.order_detail_tv_address);
		mTvCompanyName = (TextView)findViewById(R.id.order_detail_tv_shop_name);
		mTvTotalCount = (TextView)findViewById(R.id.order_detail_tv_total_count);
		mTvOrderStatus = (TextView)findViewById(R.id.order_detail_tv_status);
		mLltProductList = (LinearLayout)findViewById(R.id.order_detail_product_list);
		mTvOrderTime = (TextView)findViewById(R.id.order_detail_tv_time);
		mTvOrderReturnScore = (TextView)findViewById(R.id.order_detail_tv_returnScore);
		mTvOrderRemark = (TextView)findViewById(R.id.order_detail_tv_remark);
		mTvOrderShippingComName = (TextView)findViewById(R.id.order_detail_tv_shippingComName);
		mTvOrderShippingCode = (TextView)findViewById(R.id.order_detail_tv_shippingCode);
		mTvContact = (TextView)findViewById(R.id.order_detail_tv_contact);
		mLltOperator = (LinearLayout)findViewById(R.id.order_detail_llt_operator);
		
		// One dialog is reused for every request; each action resets its message before showing
		// it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在处理数据...");
	}

	private void initListener() {
		mListenerBack = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set only after a successful action. For example, a confirmed sign
				// followed by back returns result code 2 with mIntentResult; with no action, no
				// result is set.
				if(hasOperated == 2){
					setResult(hasOperated, mIntentResult);
				}
				finish();
			}
		};
		
		mLsnPay = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the payment page with this order's code under "Codes" and closes this
				// page. REORDER_TO_FRONT brings a running payment activity to the front instead of
				// stacking a second one.
				Intent intent = new Intent(OrderDetail.this, OrderPay.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("Codes", mOrderDetail.getOrderCode());
				startActivity(intent);
				finish();
			}
		};
		
		mLsnCancel = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					new AlertDialog.Builder(OrderDetail.this)
					.setTitle("取消订单")  
					.setMessage("您确定取消订单吗？")  
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int which) { 
							// Both buttons are disabled before the request so the order cannot be
							// cancelled or paid a second time while the call runs.
							mBtnCancel.setEnabled(false);
							mBtnPay.setEnabled(false);
							mProgressDialog.setMessage("正在处理数据...");
							mProgressDialog.show();
							new Thread(){
								public void run() {
									APIResult<ProductOrderInfoDetail> result;
									try {
										result = OrderSvc.CancelOrder(mAppContext, mOrderId);
									} catch (Exception e) {
										// A thrown call becomes a code-1 result, so the handler
										// still runs and hides the dialog.
										result = new APIResult<ProductOrderInfoDetail>();
										result.setCode(1);
										result.setMsg("请检查网络!");
									}
									Message msg = Message.obtain();
									msg.obj = result;
									mHdrOperate.sendMessage(msg);
								}
							}.start();
						}
					})  
					.setNegativeButton("取消", null)  
					.show();
				} catch (Exception e) {
					Log.e("OrderDetail",e.toString());
				}
			}
		};
		
		mLsnRefund = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh three-line editor is built on each click, prefilled with the last reason
				// text.
				final EditText et = new EditText(OrderDetail.this);
				et.setMinLines(3);
				et.setGravity(Gravity.TOP);
				et.setText(mReason);
				new AlertDialog.Builder(OrderDetail.this)
				.setTitle("申请退款原因")  
				.setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) {
						// The text is trimmed, so an all-space reason counts as empty: it only
						// shows a toast and sends nothing.
						mReason = et.getText().toString().trim();
						if(mReason.length() == 0){
							UIHelper.Toast(mAppContext, "退款原因不能为空!");							
						}
						else{
							mBtnRefund.setEnabled(false);
							mProgressDialog.setMessage("正在处理数据...");
							mProgressDialog.show();
							
							new Thread(){
								public void run() {
									APIResult<ProductOrderInfoDetail> r = null;
									try {
										r = OrderSvc.RefundOrder(mAppContext, mOrderId, mReason);
									} catch (Exception e) {
										r = new APIResult<ProductOrderInfoDetail>();
										r.setCode(1);
										r.setMsg("请检查网络!");
									}
									Message msg = Message.obtain();
									msg.obj = r;
									mHdrOperate.sendMessage(msg);
								}
							}.start();
						}
					}
				})  
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) {
						// Cancel keeps the untrimmed draft so that reopening the dialog shows it
						// unchanged.
						mReason = et.getText().toString();
					}
				}).show();
			}
		};
		
		mLsnRePurcharse = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prefilled with the last freight and reason. It is kept in a field because the
				// dialog buttons read it after the builder returns.
				mRePurcharse = new OrderDetailRePurcharse(mAppContext, mDeductFreight, mReason);
				new AlertDialog.Builder(OrderDetail.this)
				.setTitle("申请退货")  
				.setView(mRePurcharse)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) {
						// Freight is checked before the reason, so when both are empty only the
						// freight toast appears.
						if(!mRePurcharse.hasFreight()){
							UIHelper.Toast(mAppContext, "扣除运费不能为空!");							
						}
						else{
							mReason = mRePurcharse.getReason();
							if(mReason.length() == 0){
								UIHelper.Toast(mAppContext, "退货原因不能为空!");							
							}
							else{
								// Sign is disabled along with return because status 7 shows both
								// buttons.
								mBtnRePurcharse.setEnabled(false);
								mBtnSign.setEnabled(false);
								mProgressDialog.setMessage("正在处理数据...");
								mProgressDialog.show();
								new Thread(){
									public void run() {
										APIResult<ProductOrderInfoDetail> r = null;
										try {
											// The freight is read from the dialog view when the
											// worker runs.
											r = OrderSvc.RePurcharseOrder(mAppContext, 
													mOrderId,
													mReason,
													mRePurcharse.getFreight());
										} catch (Exception e) {
											r = new APIResult<ProductOrderInfoDetail>();
											r.setCode(1);
											r.setMsg("请检查网络!");
										}
										Message msg = Message.obtain();
										msg.obj = r;
										mHdrOperate.sendMessage(msg);
									}
								}.start();
							}
						}
					}
				})  
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) {
						mReason = mRePurcharse.getReason();
						mDeductFreight = mRePurcharse.getFreight();
					}
				}).show();
			}
		};
		
		mLsnSign = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					new AlertDialog.Builder(OrderDetail.this)
						.setTitle("签收订单")  
						.setMessage("您确定签收订单吗？")  
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
							public void onClick(DialogInterface dialog, int which) { 
								// Only sign is disabled, so under status 7 the return button stays
								// usable while this request runs.
								mBtnSign.setEnabled(false);
								mProgressDialog.setMessage("正在处理数据...");
								mProgressDialog.show();
								new Thread(){
									public void run() {
										APIResult<ProductOrderInfoDetail> result;
										try {
											result = OrderSvc.SignOrder(mAppContext, mOrderId);
										} catch (Exception e) {
											result = new APIResult<ProductOrderInfoDetail>();
											result.setCode(1);
											result.setMsg("请检查网络!");
										}
										Message msg = Message.obtain();
										msg.obj = result;
										mHdrOperate.sendMessage(msg);
										}
								}.start();
							}
						})  
						.setNegativeButton("取消", null)  
						.show();
				} catch (Exception e) {
					Log.e("OrderDetail",e.toString());
				}
			}
		};
		
		// Shared by every product row; v is the view the row passes when clicked.
		mLsnComment = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				try {
					// A new comment view is built each time, seeded with the last scores and with
					// mReason, which may still hold refund or return text.
					OrderDetailComment comment = new OrderDetailComment(mAppContext , 
							iDeliver, 
							iServices, 
							iDescript, 
							mReason);
					mComment = comment;
					new AlertDialog.Builder(OrderDetail.this)
					.setTitle("商品评论")  
					.setView(comment)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int which) {
							// The scores are stored only when the comment text is non-empty; an
							// empty comment leaves them unchanged and sends nothing.
							mReason = mComment.getComment();
							if(mReason.length() == 0){
								UIHelper.Toast(mAppContext, "评论不能为空!");							
							}
							else{
								iServices = mComment.getServices();
								iDeliver = mComment.getDeliver();
								iDescript = mComment.getDescript();
								// Only the clicked view is disabled, so other products can still
								// be commented on.
								v.setEnabled(false);
								
								// the clicked view carries the product id as its tag
								final long productId = Long.parseLong(v.getTag().toString());
								
								mProgressDialog.setMessage("正在处理数据...");
								mProgressDialog.show();
								new Thread(){
									public void run() {
										APIResult<ProductOrderInfoDetail> r = null;
										try {
											r = OrderSvc.CommentOrder(mAppContext, 
													mOrderId,
													productId,
													mReason,
													iDeliver,
													iDescript,
													iServices
													);
										} catch (Exception e) {
											r = new APIResult<ProductOrderInfoDetail>();
											r.setCode(1);
											r.setMsg("请检查网络!");
										}
										Message msg = Message.obtain();
										msg.obj = r;
										mHdrOperate.sendMessage(msg);
									}
								}.start();
							}
						}
					})  
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int which) {
							// Cancel keeps the text and scores, so the next comment dialog, on any
							// row, starts from them.
							mReason = mComment.getComment();
							iServices = mComment.getServices();
							iDeliver = mComment.getDeliver();
							iDescript = mComment.getDescript();
						}
					}).show();
				} catch (Exception e) {
					Log.e("OrderDetail",e.toString());
				}
			}
		};
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same result path as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(hasOperated == 2){
				setResult(hasOperated, mIntentResult);
			}
        	this.finish();
        }
        return super.onKeyDown(keyCode, event);
    } 
	
	private void getOrderDetailAsync(){
		// The dialog is shown and the product rows are cleared before the thread starts, so stale
		// rows are not visible during loading.
		mProgressDialog.show();
		mLltProductList.removeAllViews();
		try {
			// Interrupting only sets the old thread's flag, so that thread can still post its own
			// result to mHdrShowDetail.
			if(mTrdGetOrderDetail != null){
				mTrdGetOrderDetail.interrupt();
				mTrdGetOrderDetail = null;
			}
			
			mTrdGetOrderDetail = new Thread(){
				public void run() {
					APIResult<ProductOrderInfoDetail> result;
					try {
						result = OrderSvc.GetOrderDetail(mAppContext, mOrderId);
					} catch (Exception e) {
						result = new APIResult<ProductOrderInfoDetail>();
						result.setCode(1);
						result.setMsg("请检查网络!");
					}
					
					Message msg = Message.obtain();
					msg.obj = result;
					mHdrShowDetail.sendMessage(msg);
				}
			};
			mTrdGetOrderDetail.start();
		} catch (Exception e) {
			// If creating or starting the thread throws, the dialog is hidden and no request is
			// sent.
			mProgressDialog.hide();
		}
	}
	
	private void showOrderDetail(){
		// A null order inside a code-0 result leaves the current screen unchanged.
		if(mOrderDetail != null){
			mTvCompanyName.setText(mOrderDetail.getCompanyName());
			setTotalPrice();
			setTotalCount();
			setOrderStatus();
			mTvOrderCode.setText(mOrderDetail.getOrderCode());
			mTvOrderTime.setText(mOrderDetail.getDisplayTime());
			// The score shown is AppContext.GetScore applied to the order's return price.
			mTvOrderReturnScore.setText(String.valueOf(mAppContext.GetScore(mOrderDetail.getReturnPrice())));
			mTvOrderRemark.setText(mOrderDetail.getRemark());
			mTvOrderShippingComName.setText(mOrderDetail.getShippingComName());
			mTvOrderShippingCode.setText(mOrderDetail.getShippingCode());
			mTvAddress.setText(mOrderDetail.getAddress());
			mTvContact.setText(mOrderDetail.getContact() + " " + mOrderDetail.getPhone());
			
			// Rows are rebuilt from scratch on every redraw, so a refreshed order replaces its old
			// rows rather than adding to them.
			mLltProductList.removeAllViews();
			
			List<ProductOrderItem> listProduct = mOrderDetail.getLstProduct();
			for (ProductOrderItem product : listProduct) {
				OrderDetailItem item = new OrderDetailItem(mAppContext, mBmpManager, product, mOrderDetail.getStatus());
				// mLsnComment parses the product id from the tag of the view it receives, so any
				// view a row passes to it must carry that tag.
				item.mLsnNotify = mLsnComment;
				mLltProductList.addView(item);
			}
		}
	}
	
	private void setOrderStatus(){
		//设置状态
		mTvOrderStatus.setVisibility(View.VISIBLE);
		mTvOrderStatus.setText(mOrderDetail.getStatusName());
		// The status picks the label background: 1, 3 and 12 each have their own, 5 and 10 share
		// one, and every other status gets the default.
		switch (mOrderDetail.getStatus()) {
		case 1:
			mTvOrderStatus.setBackgroundResource(R.drawable.bg_order_status_unpay);
			break;
		case 3:
			mTvOrderStatus.setBackgroundResource(R.drawable.bg_order_status_closed);
			break;
		case 5:
		case 10:
			mTvOrderStatus.setBackgroundResource(R.drawable.bg_order_status_failed);
			break;
		case 12:
			mTvOrderStatus.setBackgroundResource(R.drawable.bg_order_status_completed);
			break;
		default:
			mTvOrderStatus.setBackgroundResource(R.drawable.bg_order_status_other);
			break;
		}
		
		// Every action button is hidden first, so only the switch below decides what is visible. A
		// status not listed there leaves the whole operator bar hidden.
		mLltOperator.setVisibility(View.GONE);
		mBtnCancel.setVisibility(View.GONE);
		mBtnPay.setVisibility(View.GONE);
		mBtnRefund.setVisibility(View.GONE);
		mBtnSign.setVisibility(View.GONE);
		mBtnRePurcharse.setVisibility(View.GONE);
		 
		// Visible buttons are also re-enabled here, undoing the disabling from an earlier request.
		// Status 1 shows cancel and pay, 2 shows refund, 7 shows sign and return, and 10 shows
		// sign only.
		switch (mOrderDetail.getStatus()) {
		case 1:
			mBtnCancel.setEnabled(true);
			mBtnCancel.setVisibility(View.VISIBLE);
			mBtnPay.setEnabled(true);
			mBtnPay.setVisibility(View.VISIBLE);
			mLltOperator.setVisibility(View.VISIBLE);
			break;
		case 2:
			mBtnRefund.setEnabled(true);
			mBtnRefund.setVisibility(View.VISIBLE);
			mLltOperator.setVisibility(View.VISIBLE);
			break;
		case 7:
			mBtnSign.setEnabled(true);
			mBtnSign.setVisibility(View.VISIBLE);
			mBtnRePurcharse.setEnabled(true);
			mBtnRePurcharse.setVisibility(View.VISIBLE);
			mLltOperator.setVisibility(View.VISIBLE);
			break;
		case 10:
			mBtnSign.setEnabled(true);
			mBtnSign.setVisibility(View.VISIBLE);
			mLltOperator.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void setTotalPrice(){
		// The format string comes from resources and is rendered as HTML, so it may wrap the price
		// in markup.
		String strFormat = getString(R.string.order_confirm_group_total_price);
		mTvTotalMoney.setText(Html.fromHtml(String.format(strFormat, mOrderDetail.getTotalPrice()) ));
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is only hidden after each request, so it is dismissed with the page.
		mProgressDialog.dismiss();
		super.onDestroy();
	}

	private void setTotalCount(){
		// Built the same way as setTotalPrice, but filled with the order's quantity.
		String strFormat = getString(R.string.order_detail_total_count);
		mTvTotalCount.setText(Html.fromHtml(String.format(strFormat, mOrderDetail.getQuantity() )));
	}
}
