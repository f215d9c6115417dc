/*
 * Collects a delivery address (contact, phone, region and street detail) and saves it as a new
 * member address. Tapping the region text opens LocationSelect, and onActivityResult fills
 * mProvince, mCity and mDistrict from the ids it returns. The confirm button validates the inputs,
 * builds mAddr and calls MemberSvc.SaveMemAddr on a worker thread. The result is posted to
 * handleSaveAddr on the UI thread. On success the handler returns the new id and display strings
 * with result code 1, the code AddressSelect waits for, and closes.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.AppException;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.LocationSvc;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Location;
import com.belnovik.gatewangmobile.app.bean.MemAddr;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.widget.CustomToast;

/*
 * 新增地址
 */

public class AddressAdd extends BaseActivity {

	private AppContext mAppContext = null;
	
	private ImageButton mBtnBack = null;
	private OnClickListener mListenerBack = null;
	
	private ImageView mIvBg = null;
	
	private EditText mEtContact = null;
	private EditText mEtPhone = null;
	private TextView mTvLoc = null;
	private EditText mEtAddr = null;
	
	private OnClickListener mListenerLoc = null;
	
	/**
	 * These stay null until a region has been picked, and the confirm listener refuses to save
	 * while any of the three is null.
	 */
	private Location mProvince = null;
	private Location mCity = null;
	private Location mDistrict = null;
	
	private Button mBtnConfirm = null;
	private OnClickListener mListenerConfirm = null;
	
	/**
	 * Built on the UI thread before the save thread starts, then read by that thread and by
	 * handleSaveAddr, so it must not be replaced while a save is running.
	 */
	private MemAddr mAddr = null;
	private ProgressDialog mProgressDialog = null;
	private TabGroupActivity mParentActivity = null;
	
	private CheckBox mCbIsDefault = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_address_add);
		
		mAppContext = (AppContext)getApplication();
		mParentActivity = (TabGroupActivity)getParent();
		
		initView();
	}

	private void initView(){
		initListener();
		
		mBtnBack = (ImageButton) findViewById(R.id.address_add_btn_back);
		mBtnBack.setOnClickListener(mListenerBack);
		
		mIvBg = (ImageView) findViewById(R.id.address_add_bg);
		ViewGroup.LayoutParams para = mIvBg.getLayoutParams();
		para.width = GetWindowWidth();
		// Keeps the background at a 640:180 ratio of the window width, in integer math; for
		// example a width of 720 gives 720 * 180 / 640 = 202 pixels high.
		para.height = GetWindowWidth() * 180 / 640 ;
		mIvBg.setLayoutParams(para);
		
		mEtAddr = (EditText) findViewById(R.id.address_add_et_addr);
		mEtContact = (EditText) findViewById(R.id.address_add_et_contact);
		mEtPhone = (EditText) findViewById(R.id.address_add_et_phone);
		mTvLoc = (TextView) findViewById(R.id.address_add_tv_loc);
		mTvLoc.setOnClickListener(mListenerLoc);
		
		mBtnConfirm = (Button) findViewById(R.id.address_add_btn_confirm);
		mBtnConfirm.setOnClickListener(mListenerConfirm);
		
		mCbIsDefault = (CheckBox) findViewById(R.id.address_add_cb_isDefault);
	}
	
	private void initListener(){
		mListenerBack = new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressAdd.this.finish();
			}
		};
		
		mListenerLoc = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressAdd.this, LocationSelect.class);
				// Request code 1 is the value onActivityResult checks, so a result from this
				// screen is only applied if both codes stay in step.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("pId", (long)1);
				startActivityForResult(intent,1);
			}
		};
		
		mListenerConfirm = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in screen order, and the first empty field shows its toast and
				// returns, so the user sees one message at a time and nothing is saved.
				String contact = mEtContact.getText().toString().trim();
				if(contact.length()==0){
					
					UIHelper.Toast(mAppContext, "收货人名不能为空");
					return;
				}
				String phone = mEtPhone.getText().toString().trim();
				if(phone.length()==0){
					UIHelper.Toast(mAppContext, "手机号码不能为空");
					return;
				}
				if(mProvince==null || mCity==null || mDistrict==null){
					UIHelper.Toast(mAppContext, "所在区域不能为空");
					return;
				}
				String address = mEtAddr.getText().toString().trim();
				if(address.length()==0){
					UIHelper.Toast(mAppContext, "详细地址不能为空");
					return;
				}
				
				// Each name is stored next to its id, so the caller can show the region without a
				// second lookup.
				mAddr = new MemAddr();
				mAddr.setAddress(address);
				mAddr.setCityId(mCity.getId());
				mAddr.setCityName(mCity.getName());
				mAddr.setContact(contact);
				mAddr.setDistrictId(mDistrict.getId());
				mAddr.setDistrictName(mDistrict.getName());
				mAddr.setIsDefault(mCbIsDefault.isChecked());
				mAddr.setPhone(phone);
				mAddr.setProvinceId(mProvince.getId());
				mAddr.setProvinceName(mProvince.getName());
				
				mProgressDialog = new ProgressDialog(AddressAdd.this);
				mProgressDialog.setMessage("数据保存中...");
				mProgressDialog.show();
				// The save is a network call, so it runs off the UI thread; the dialog shown just
				// above is closed by the handler, not here.
				new Thread(){
					@Override
					public void run() {
						// A fresh result is created first so that an AppException still produces a
						// message: code 1 is set, the handler takes the failure branch, and its
						// getMsg comes from this empty object.
						APIResult<Long> result = new APIResult<Long>();
						try{
							result = MemberSvc.SaveMemAddr(mAppContext, mAddr);
						}catch(AppException e){
							Log.e("AddressAdd", e.toString());
							result.setCode(1);
						}
						Message msg = Message.obtain();
						msg.obj = result;
						handleSaveAddr.sendMessage(msg);
					}
				}.start();
			}
		};
	}

	//保存地址
	private Handler handleSaveAddr = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before branching, so it closes on both success and failure;
			// each save builds its own.
			mProgressDialog.dismiss();
			APIResult<Long> result = (APIResult<Long>)msg.obj;
			// Code 0 means success, and getData holds the id the server gave the new address.
			if(result.getCode() == 0 )
			{
				Intent intent = new Intent();
				intent.putExtra(AddressSelect.EXTRA_STRING_AddrID, result.getData());
				intent.putExtra(AddressSelect.EXTRA_STRING_Address, mAddr.getAddress());
				intent.putExtra(AddressSelect.EXTRA_STRING_ContactAndPhone, mAddr.getContactAndPhone());
				intent.putExtra(AddressSelect.EXTRA_STRING_Location, mAddr.getLocation());
				// Result code 1 is what AddressSelect.onActivityResult forwards unchanged to its
				// own caller, so the new address reaches that screen's caller as if it had been
				// picked from the list.
				setResult(1, intent);
				finish();
			}
			else{
				UIHelper.Toast(mAppContext,"保存地址失败："+result.getMsg(),CustomToast.MSG_TYPE_ERROR);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When an extra is missing it falls back to 0, and the lookup runs with id 0; the three
		// names are joined with two spaces for display.
		if(requestCode == 1 && resultCode == 1){
			long id = 0;
			long provinceId = data.getLongExtra("ProvinceId", id);
			long cityId = data.getLongExtra("CityId", id);
			long districtId = data.getLongExtra("DistrictId", id);
			
			mProvince = LocationSvc.getById(mAppContext, provinceId);
			mCity = LocationSvc.getById(mAppContext, cityId);
			mDistrict = LocationSvc.getById(mAppContext, districtId);
			
			String locName = String.format("%1$s  %2$s  %3$s", mProvince.getName(),mCity.getName(),mDistrict.getName());
			mTvLoc.setText(locName);
		}
	}
}
