/*
 * Hosts the product page as a tab container. It reads the product and company ids from the
 * launching intent, then loads the product detail, the company and the first page of comments on a
 * worker thread behind a progress dialog. Only after that does it build three tabs, whose child
 * activities read the results through the public getters. The worker stores results in shared
 * fields and posts an empty message, and the main-thread handler dismisses the dialog and calls
 * initTab, so the tabs never exist before the load ends. Radio buttons in the layout switch tabs
 * by tag.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.CompanySvc;
import com.belnovik.gatewangmobile.app.api.ProductSvc;
import com.belnovik.gatewangmobile.app.bean.Company;
import com.belnovik.gatewangmobile.app.bean.PagedProComment;
import com.belnovik.gatewangmobile.app.bean.ProductDetail;
import com.belnovik.gatewangmobile.app.common.UIHelper;

/**
 * <p>
 * 标题：商品信息页入口
 * </p>
 */
public class ProductInfo extends TabActivity {
	private AppContext mAppContext = null;
	/**
	 * Read from the "ID" extra and is 0 when absent; it is public so child tabs can read it
	 * directly, as the basic tab does when opening the cart.
	 */
	public long mProductId = 0;
	/**
	 * Read from the "CID" extra and is 0 when absent; it is used only for the company lookup.
	 */
	private long mCompanyId = 0;

	private ImageButton mBtnBack = null;
	private TextView mLblTitle = null;
	private RadioButton mRdoComments = null; // 默认选中项

	private TabHost mTabHost = null;
	/**
	 * Tab tags double as indicator labels and must be kept so addTabClickListener can map radio
	 * ids back to tabs.
	 */
	private String mTabName_comments = "";
	private String mTabName_basic = "";
	private String mTabName_detail = "";

	private ProgressDialog mProgressDialog = null;
	/**
	 * These three are written by the worker thread and read on the main thread after the handler
	 * message. Each is null before the load ends or when its service call returned null.
	 */
	private ProductDetail mProductDetail = null;
	private Company mCompany = null;
	private PagedProComment mComments = null;
	/**
	 * The current loader, replaced on each getProductDetailAsync call and interrupted on cancel or
	 * destroy.
	 */
	private Thread mThreadGetDetail = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_product_info);
		mAppContext = (AppContext) getApplication();
		mProductId = getIntent().getLongExtra("ID", 0);
		mCompanyId = getIntent().getLongExtra("CID", 0);
		initView();
		// Must follow initView, which creates the progress dialog that this call shows.
		getProductDetailAsync();
	}

	/**
	 * 初始化子项
	 */
	private void initTab() {
		// If the detail failed to load, the title stays as laid out.
		if (mProductDetail != null) {
			mLblTitle.setText(mProductDetail.getName());
		}
		String strCount = "";
		// Builds an HTML suffix such as (<font color='red'>12</font>) for a total of 12 comments;
		// it stays empty when the comments failed to load.
		if (mComments != null) {
			strCount = "(<font color='red'>"
					+ mComments.getTotalItemCount() + "</font>)";
		}
		mTabHost = getTabHost();
		// The tag keeps the plain text of the label; the radio button shows it with the count in
		// red.
		mTabName_comments = getString(R.string.product_info_tab_comments)
				+ Html.fromHtml(strCount);
		mTabName_basic = getString(R.string.product_info_tab_basic);
		mTabName_detail = getString(R.string.product_info_tab_detail);
		// The add order fixes the tab indexes: comments 0, basic 1, detail 2.
		addTab(mTabName_comments, ProductInfoComments.class);
		addTab(mTabName_basic, ProductInfoBasic.class);
		addTab(mTabName_detail, ProductInfoDetail.class);
		// 默认选中
		mRdoComments.setText(Html.fromHtml(getString(R.string.product_info_tab_comments) + strCount));
		// Index 1 is the basic tab under the add order above.
		mTabHost.setCurrentTab(1);
		// The listener is set only after the tabs exist, since it switches by the tag strings just
		// assigned.
		addTabClickListener();
	}

	/**
	 * 点击Tab时自动切换
	 */
	private void addTabClickListener() {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.product_info_radiogroup);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Unknown ids leave the current tab as it is.
						switch (checkedId) {
						case R.id.product_info_tab_comments:
							mTabHost.setCurrentTabByTag(mTabName_comments);
							break;
						case R.id.product_info_tab_basic:
							mTabHost.setCurrentTabByTag(mTabName_basic);
							break;
						case R.id.product_info_tab_detail:
							mTabHost.setCurrentTabByTag(mTabName_detail);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * 添加子项
	 * 
	 * @param labelId
	 * @param activityObj
	 * @return
	 */
	private TabHost.TabSpec addTab(String labelId, Class<?> activityObj) {
		// The label serves as both tag and indicator text, so labels must differ for tag lookup to
		// tell tabs apart.
		TabHost.TabSpec spec = mTabHost.newTabSpec(labelId);
		spec.setIndicator(labelId);
		// With a null class the spec gets no content intent.
		if (activityObj != null) {
			Intent intent = new Intent(this, activityObj);
			spec.setContent(intent);
		}
		mTabHost.addTab(spec);
		return spec;
	}

	/**
	 * 初始化页面控件
	 */
	private void initView() {
		mRdoComments = (RadioButton) findViewById(R.id.product_info_tab_comments);

		mLblTitle = (TextView) findViewById(R.id.product_info_title);

		// 返回按钮
		mBtnBack = (ImageButton) findViewById(R.id.product_info_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 进度条
		mProgressDialog = new ProgressDialog(this) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// The worker thread is interrupted; its service calls do not check that, so
					// the worker checks it before handing over and initTab does not run.
					mThreadGetDetail.interrupt();
					mProgressDialog.dismiss();
					UIHelper.Toast(mAppContext, "已经取消当前操作。");
				}
				// Passing the key on to super lets the dialog handle it as usual.
				return super.onKeyDown(keyCode, event);
			}
		};
		mProgressDialog.setMessage("正在加载数据...");
	}

	// 信息处理
	// =======================================================

	/**
	 * 获取商品数据
	 */
	private void getProductDetailAsync() {
		mProgressDialog.show();
		try {
			// Interrupting an earlier loader makes its isInterrupted check fail, so only the
			// newest worker posts its result.
			if (mThreadGetDetail != null) {
				mThreadGetDetail.interrupt();
				mThreadGetDetail = null;
			}
			mThreadGetDetail = new Thread() {
				@Override
				public void run() {
					// The three service calls run one after another on this thread, so a slow one
					// delays the rest.
					mProductDetail = ProductSvc.GetDetailById(mAppContext,
							mProductId);
					mCompany = CompanySvc.GetById(mAppContext, mCompanyId);
					mComments = ProductSvc.GetProComments(mAppContext,
							mProductId, 0, 15);
					// The handler runs on the main thread, where initTab builds the tabs only
					// after data is loaded; child tabs therefore see filled fields or null on
					// failure. A cancelled load builds no tabs.
					if (!isInterrupted()) {
						mHandlerProductDetail.sendEmptyMessage(0);
					}
				}
			};
			mThreadGetDetail.start();
		} catch (Exception e) {
			mThreadGetDetail.interrupt();
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 获取当前商品
	 * 
	 * @return
	 */
	public ProductDetail getProductDetail() {
		return mProductDetail;
	}

	/**
	 * 获取当前商品对应商家
	 * 
	 * @return
	 */
	public Company getCompanyDetail() {
		return mCompany;
	}

	/**
	 * 获取评论
	 * 
	 * @return
	 */
	public PagedProComment getProductComment() {
		return mComments;
	}

	/**
	 * 获取商品ID
	 * 
	 * @return
	 */
	public long getProductId() {
		return mProductId;
	}

	/**
	 * 取得详情Url
	 * 
	 * @return
	 */
	public String getDetailUrl() {
		String detailUrl;
		// Without a detail, the user gets a toast and an empty string is returned, which the
		// detail tab passes on to its web view.
		if (mProductDetail == null) {
			UIHelper.Toast(mAppContext, "无法获取商品详情。");
			detailUrl = "";
		} else {
			detailUrl = mProductDetail.getDetailUrl();
		}
		return detailUrl;
	}

	/**
	 * 异步处理.
	 */
	private Handler mHandlerProductDetail = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mProgressDialog.dismiss();
			initTab();
		}
	};

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// A load still running or its pending message builds no tabs on a destroyed page.
		if (mThreadGetDetail != null) {
			mThreadGetDetail.interrupt();
		}
		mHandlerProductDetail.removeMessages(0);
		mThreadGetDetail = null;
		super.onDestroy();
	}
}
