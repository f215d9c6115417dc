package com.belnovik.gatewangmobile.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.adapter.ListViewMsgAdapter;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.bean.Messagerie;
import com.belnovik.gatewangmobile.app.bean.PagedMessagerie;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshBase;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class MsgList extends BaseActivity {
	private ImageButton mBtnBack = null;
	private View.OnClickListener mListenerBack = null;
	private ProgressDialog mProDialog = null;
	private PullToRefreshListView mRefreshListView = null;
	public PullToRefreshBase.OnRefreshListener<ListView> mListenerRefresh = null;	
	private ListView mListView = null;
	private ArrayList<Messagerie> lstMsg = new ArrayList<Messagerie>();
	private PagedMessagerie result = null;
	private AppContext mAppContext;
	private ListViewMsgAdapter mAdapter = null;
	private AdapterView.OnItemClickListener mListenerListViewItem = null;
	private Messagerie mReadMsg = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_msg_list);
		mAppContext = (AppContext)getApplication();
		result = new PagedMessagerie();
		result.setCurrentPageIndex(0);
		// Page size 10 and index 0 here must match the reset in onActivityResult.
		result.setPageSize(10);
		initView();
		StartLoadData();
	}
	private void StartLoadData()
	{
		mProDialog = ProgressDialog.show(this, "", "加载数据中...");
		new Thread(){
			public void run(){
				// The page index is read from the previous result, so each call fetches the next
				// page; after a reset to index 0 this asks for page 1 with 10 items. The answer is
				// handed to handleLoad, which keeps it as the last result.
				PagedMessagerie paged = MemberSvc.GetLstMsg(mAppContext, result.getPageSize(), result.getCurrentPageIndex()+1,false);
				handleLoad.obtainMessage(0, paged).sendToTarget();
			}
		}.start();
	}
	private void initView(){
		initListener();
		mBtnBack = (ImageButton)findViewById(R.id.page_msg_list_btn_back);
		mBtnBack.setOnClickListener(mListenerBack);
		mRefreshListView = (PullToRefreshListView)findViewById(R.id.page_msg_list_refreshlv);
		mRefreshListView.setOnRefreshListener(mListenerRefresh);
		mListView = mRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(mListenerListViewItem);
		
		mAdapter = new ListViewMsgAdapter(mAppContext,lstMsg,R.layout.uc_msg_list_item);
		mListView.setAdapter(mAdapter);
		
	}
	/**
	 * Runs on the thread that created the activity, so the list and adapter are only changed here,
	 * not on the loader thread.
	 */
	private Handler handleLoad = new Handler() {
		public void handleMessage(Message msg)
		{
			mProDialog.dismiss();
			// Items are appended, never replaced, so a pull to refresh adds the next page below
			// what is shown rather than reloading the first page. A failed load brings no list
			// and keeps the last result, so the next pull asks for the same page again.
			PagedMessagerie paged = (PagedMessagerie) msg.obj;
			if(paged.getLstMsg() != null)
			{
				result = paged;
				for(Messagerie msgg : result.getLstMsg())
				{
					lstMsg.add(msgg);
				}
			}
			mAdapter.notifyDataSetChanged();
			mRefreshListView.onRefreshComplete();
		}
	};
	private void initListener(){
		mListenerBack = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		};
		mListenerListViewItem = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The list view reports positions one higher than the index in lstMsg, so the
				// index is shifted down by one; position 3 reads lstMsg.get(2).
				mReadMsg = lstMsg.get(position - 1);
				if(!mReadMsg.IsRead())
				{
					mAdapter.updateItemStatus(position - 1);
					mReadMsg.setReceiveStatus(1);
				}
				Intent intent = new Intent(MsgList.this,MsgDetail.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("msg", mReadMsg);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
				new Thread(){
					public void run() {
						// Marking the message as read on the server runs on its own thread and
						// nothing waits on its outcome; the local status is set to 1 before the
						// call.
						MemberSvc.PostMsgRead(mAppContext, mReadMsg.getId());
					};
				}.start();
			}
		};
		mListenerRefresh = new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				StartLoadData();				
			}
			
		};
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {
			// A result code of 1 from the detail page clears the list and restarts paging at page
			// 1, so the reload does not append duplicates; the list view is told of the clearing.
			lstMsg.clear();
			mAdapter.notifyDataSetChanged();
			result = new PagedMessagerie();
			result.setCurrentPageIndex(0);
			result.setPageSize(10);
			StartLoadData();
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
