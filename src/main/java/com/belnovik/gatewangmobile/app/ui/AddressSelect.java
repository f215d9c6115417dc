/*
 * Shows the member's saved addresses and returns the one tapped, or a newly added one, to the
 * caller. onCreate reads the preselected id and starts getAddrsAsync, whose thread fills
 * lstAddress and then signals handleLoad. The handler builds the list rows and marks the row whose
 * id matches defaultId. A row tap returns that address's id and summary with result code 1. The
 * add button opens AddressAdd, and its result is passed back unchanged.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.bean.MemAddr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 地址选择
 */

public class AddressSelect extends BaseActivity {

	
	/**
	 * These keys carry the preselected id in the incoming intent and the picked address in the
	 * result; AddressAdd uses the same keys, so both screens return extras in one shape.
	 */
	public static final String EXTRA_STRING_AddrID = "AddrID";
	public static final String EXTRA_STRING_Address = "Address";
	public static final String EXTRA_STRING_ContactAndPhone = "ContactAndPhone";
	public static final String EXTRA_STRING_Location = "Location";
	
	private AppContext mAppContext = null;
	
	private ImageButton mBtnBack = null;
	private OnClickListener mListenerBack = null;
	
	private ListView mListView = null;
	private OnItemClickListener mListenerListView = null;
	/**
	 * Written by the loader thread before it signals handleLoad, then indexed by list position,
	 * which matches because initData adds rows in list order.
	 */
	private ArrayList<MemAddr> lstAddress = null;
	private ProgressDialog mProDialog = null;
	/**
	 * Stays 0 when the caller passes no id, and then only an address whose id is 0 would match it
	 * in initData.
	 */
	private long defaultId = 0;
	
	private ImageButton mBtnAdd = null;
	private OnClickListener mListenerAdd = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_address_select);
		
		mAppContext = (AppContext)getApplication();
		defaultId = getIntent().getLongExtra(EXTRA_STRING_AddrID,0);
		initView();
		getAddrsAsync();
	}
	
	private void initView(){
		initListener();
		
		mBtnBack = (ImageButton) findViewById(R.id.address_select_back);
		mBtnBack.setOnClickListener(mListenerBack);
		
		mListView = (ListView) findViewById(R.id.address_select_list);
		mListView.setOnItemClickListener(mListenerListView);
		
		mBtnAdd = (ImageButton) findViewById(R.id.address_select_add);
		mBtnAdd.setOnClickListener(mListenerAdd);
	}
	
	private void initListener(){
		mListenerBack = new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressSelect.this.finish();
			}
		};
		
		mListenerListView = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				view.setSelected(true);
				MemAddr addr = lstAddress.get(position);
				intent = new Intent();
				intent.putExtra(EXTRA_STRING_AddrID, addr.getId());
				intent.putExtra(EXTRA_STRING_Address, addr.getAddress());
				intent.putExtra(EXTRA_STRING_ContactAndPhone, addr.getContactAndPhone());
				intent.putExtra(EXTRA_STRING_Location, addr.getLocation());
				
				setResult(1, intent);
				finish();
			}
		};
		
		mListenerAdd = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressSelect.this, AddressAdd.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// Id 0 is passed to the add screen; AddressAdd itself does not read this extra.
				intent.putExtra(EXTRA_STRING_AddrID, (long)0);
				AddressSelect.this.startActivityForResult(intent, 1);
			}
		};
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void getAddrsAsync(){
		mProDialog = ProgressDialog.show(this, "", "加载数据中...");
		new Thread() {
			@Override
			public void run() {
				// The list is assigned before the message is sent, so initData always sees the
				// loaded list.
				lstAddress = MemberSvc.GetMemAddrs(mAppContext);
				AddressSelect.this.handleLoad.sendEmptyMessage(0);
			}
		}.start();
	}
	
	private Handler handleLoad = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failure inside initData still closes the progress dialog through the catch, so the
			// screen is not left blocked.
			try {
				switch (msg.what) {
				case 0:
					initData();
					mProDialog.dismiss();
					break;
				}
			} catch (Exception e) {
				mProDialog.dismiss();
				Log.e("AddressSelectHandleLoad", e.getMessage());
			}
		}
	};
	
	private void initData(){
		String[] mFrom = { "address_select_item_address",
						   "address_select_item_addr_detail",
						   "address_select_item_person"};
		int[] mTo = { R.id.address_select_item_address,
					  R.id.address_select_item_addr_detail, 
					  R.id.address_select_item_person};
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
		// Starts at 0, so the first row is checked when no id matches; if ids repeat, the last
		// match wins. Example: ids 5, 9, 12 with defaultId 9 give index 1.
		int selectedIndex = 0;
		for (int i=0,size=lstAddress.size();i<size;i++) {
			MemAddr addr = lstAddress.get(i);
			Map<String, Object> mMap = new HashMap<String, Object>();
			mMap.put(mFrom[0], addr.getLocation());
			mMap.put(mFrom[1], addr.getAddress());
			mMap.put(mFrom[2], addr.getContactAndPhone());
			mList.add(mMap);
			if(addr.getId() == defaultId){
				selectedIndex = i;
			}
		}
		SimpleAdapter mAdapter = new SimpleAdapter(this, mList,
				R.layout.uc_address_select_item, mFrom, mTo);	
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		// Single choice mode is set before setItemChecked, because a list without a choice mode
		// keeps no checked row.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setSelected(true);
		mListView.setSelection(selectedIndex);
		mListView.setItemChecked(selectedIndex, true);
		mAdapter.notifyDataSetInvalidated();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a saved address from AddressAdd (request 1, result 1) is forwarded; if the add
		// screen is left without saving, this screen stays open.
		if(requestCode == 1 && resultCode == 1){
			setResult(1, data);
			finish();
		}
	}
}
