/*
 * Search page shown inside a tab group. It loads suggested keywords and top-level categories on
 * background threads, and runs paged product searches from typed text, a tapped keyword or a sort
 * tab. Each loader writes its result into a field and posts message 0 to its own Handler, which
 * binds the result on the UI thread. Starting a loader again interrupts its older thread so that
 * stale results are dropped. showSearchHome and showSearchResult swap between the keyword panel
 * and the result grid, and one shared ProgressDialog covers the loads and cancels every running
 * thread on Back.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.adapter.GridViewCatProductAdapter;
import com.belnovik.gatewangmobile.app.adapter.GridViewCategoryAdapter;
import com.belnovik.gatewangmobile.app.api.CategorySvc;
import com.belnovik.gatewangmobile.app.api.HomeSvc;
import com.belnovik.gatewangmobile.app.api.ProductSvc;
import com.belnovik.gatewangmobile.app.bean.Category;
import com.belnovik.gatewangmobile.app.bean.HomeProduct;
import com.belnovik.gatewangmobile.app.bean.PagedProduct;
import com.belnovik.gatewangmobile.app.bean.SearchKeyword;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.widget.WrapPanel;

import java.util.ArrayList;
import java.util.List;

public class Search extends BaseActivity {

	/** 全局变量 */
	private AppContext mAppContext = null;
	/** 父类容器Activity */
	private TabGroupActivity mParentActivity = null;
	/** 搜索提示关键字结果集 */
	private ArrayList<SearchKeyword> mLstWords = null;
	/** 进度条 */
	private ProgressDialog mProgressDialog = null;
	/** 异步LOADING数据 */
	private Thread mThreadLoad = null;
	private InputMethodManager mInputMethodManager = null;
	/** 热门搜索关键字容器 */
	private WrapPanel mWordsPanel = null;
	/** 热门关键字面板 */
	private LinearLayout mWordsPanelContainer = null;
	/** 搜索结果面板 */
	private LinearLayout mProductsContainer = null;
	private GridView mGridView = null;
	private GridViewCatProductAdapter mAdapter = null;
	/** 搜索按钮 */
	private ImageButton mBtnSearch = null;
	/** 搜索关键字输入框 */
	private AutoCompleteTextView mTxtKeyword = null;
	/** top页返回按钮 */
	private ImageButton mBtnBack = null;
	private ImageView mImgLogo = null;
	/** 商品结果临时缓存LIST */
	private List<HomeProduct> mLstProduct = new ArrayList<HomeProduct>();
	/** 是否显示搜索结果 */
	private boolean mShowProductList = false;
	/** 排序价格 */
	private TextView mLblPrice = null;
	/** 排序销量 */
	private TextView mLblSale = null;
	/**
	 * Sort direction flags: mPriceDesc false means the next price tap orders ascending, and
	 * mSaleDesc true means sales order is already applied, so further sales taps do nothing until
	 * a price tap clears it.
	 */
	private boolean mPriceDesc = false;
	private boolean mSaleDesc = false;

	// 返回的点击事件
	private View.OnClickListener mLsnBack = null;
	private AdapterView.OnItemClickListener mListenerProductItem = null;
	private View.OnClickListener mListenerSortPrice = null;
	private View.OnClickListener mListenerSortSale = null;
	private View.OnClickListener mListenerSearch = null;
	private View.OnClickListener mListenerKeyword = null;
	private Thread mThreadSearch = null;
	// Category
	private GridView mGvCategory = null;
	private GridViewCategoryAdapter mAdpCategory = null;
	/**
	 * Parent id passed to CategorySvc.GetByPid; no code in this class assigns it, so the category
	 * grid is always loaded for id 0.
	 */
	private long Pid = 0;
	private ArrayList<Category> lstCat = null;
	private Thread mThreadLoadCategory = null;
	private AdapterView.OnItemClickListener mListenerItem = null;
	/**
	 * Page size and index are sent with every search; sort taps reset the index to 1 and nothing
	 * in this class advances it, so every search fetches page 1 with 20 items.
	 */
	private int mPageSize = 20;
	private int mPageIndex = 1;
	/** 排序字段 */
	private String mOrderBy = "";
	/** 分页后的商品结果 */
	private PagedProduct mPagedProduct = null;
	/** 搜索关键字 */
	private String mKeyword = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_search);
		mAppContext = (AppContext) getApplication();
		// The cast requires this activity to be hosted by a TabGroupActivity; getParent() is also
		// the context the progress dialog is built on below.
		mParentActivity = (TabGroupActivity) this.getParent();
		// 初始化界面
		initView();
		// 初始化搜索关键字加载数据
		getKeyWordsAsync();
		// 加载分类信息
		getCategoryDataAsync();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 初始化事件
		initListener();
		// logo图片
		mImgLogo = (ImageView) findViewById(R.id.search_title_logo);
		// 返回按钮
		mBtnBack = (ImageButton) findViewById(R.id.search_title_back);
		// The listeners were already built by initListener, which runs first in initView; binding
		// before that would attach null and leave the views without handlers.
		mBtnBack.setOnClickListener(mLsnBack);
		// 变量初始化
		mInputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		mWordsPanelContainer = (LinearLayout) findViewById(R.id.search_keywords_panel);
		mProductsContainer = (LinearLayout) findViewById(R.id.search_product_list_panel);
		mWordsPanel = (WrapPanel) findViewById(R.id.search_keywords);
		// 初始化进度条
		mProgressDialog = new ProgressDialog(getParent()) {
			// 点击返回按钮，中断当前线程。
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Back pressed while the dialog is showing reaches the dialog rather than the
				// activity, so this is where running loads are cancelled.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// The loaders the dialog waits on are interrupted, and an interrupted one
					// delivers nothing; the dialog closes through super.onKeyDown.
					if (mThreadLoad != null) {
						mThreadLoad.interrupt();
					}
					if (mThreadLoadCategory != null) {
						mThreadLoadCategory.interrupt();
					}
					if (mThreadSearch != null) {
						mThreadSearch.interrupt();
					}
					UIHelper.Toast(mAppContext, "已经取消当前操作。");
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		mProgressDialog.setMessage("加载数据中...");
		// 搜索关键字
		mTxtKeyword = (AutoCompleteTextView) findViewById(R.id.search_autoComplete_keyword);
		// 搜索分类
		mGvCategory = (GridView) findViewById(R.id.gv_category_list);
		mGvCategory.setOnItemClickListener(mListenerItem);
		// 搜索按钮
		mBtnSearch = (ImageButton) findViewById(R.id.search_btn);
		mBtnSearch.setOnClickListener(mListenerSearch);
		// 搜索结果
		mGridView = (GridView) findViewById(R.id.search_product_list);
		mGridView.setOnItemClickListener(mListenerProductItem);
		// 排序价格
		mLblPrice = (TextView) findViewById(R.id.search_sort_price);
		mLblPrice.setOnClickListener(mListenerSortPrice);
		// 排序销量
		mLblSale = (TextView) findViewById(R.id.search_sort_sale);
		mLblSale.setOnClickListener(mListenerSortSale);
	}

	private void initListener() {
		// 返回
		mLsnBack = new View.OnClickListener() {
			public void onClick(View v) {
				showSearchHome();
			}
		};
		// 搜索结果关键字
		mListenerKeyword = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView wordsText = (TextView) v;
				// The view switch happens before the keyword is read, and the box is filled with
				// the tapped word so the shown text matches what searchProductAsync sends.
				showSearchResult();
				mKeyword = wordsText.getText().toString().trim();
				mTxtKeyword.setText(mKeyword);
				searchProductAsync();
			}
		};
		// 搜索分类
		mListenerItem = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position, used as an index into lstCat, the same list the
				// category adapter was built from.
				Category cat = lstCat.get(arg2);
				Intent intent = new Intent(Search.this,
						CategoryProductList.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing CategoryProductList on the stack
				// instead of stacking a new one, handing it the catId extra.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("catId", cat.getId());
				startActivity(intent);
			}
		};
		// 搜索按钮
		mListenerSearch = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before switching to the results so the grid is not
				// covered.
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						0);
				mKeyword = mTxtKeyword.getText().toString().trim();
				showSearchResult();
				searchProductAsync();
			}
		};
		// 排序销量
		mListenerSortSale = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLblPrice.setBackgroundResource(R.drawable.order_tab_bg);
				// Only a tap made while mSaleDesc is false applies sales-descending order
				// ("Sv_do"); later taps are ignored until a price tap resets the flag, while the
				// price tab background is reset either way.
				if (!mSaleDesc) {
					v.setBackgroundResource(R.drawable.bg_sort_desc);
					mSaleDesc = !mSaleDesc;
					mOrderBy = "Sv_do";
					mPageIndex = 1;
					searchProductAsync();
				}
			}
		};
		// 排序价格
		mListenerSortPrice = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSaleDesc = false;
				mLblSale.setBackgroundResource(R.drawable.order_tab_bg);
				// Direction alternates from the current flag: starting from false, the first tap
				// sends "Pr_up" and sets the flag, the second sends "Pr_do" and clears it, and so
				// on.
				if (mPriceDesc) {
					v.setBackgroundResource(R.drawable.bg_sort_desc);
					mOrderBy = "Pr_do";
				} else {
					v.setBackgroundResource(R.drawable.bg_sort_asc);
					mOrderBy = "Pr_up";
				}
				mPriceDesc = !mPriceDesc ? true : false;
				mPageIndex = 1;
				searchProductAsync();
			}
		};
		// 搜索结果单击事件
		mListenerProductItem = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row view's tag, cast to the adapter's ListItemView, carries the product and
				// company ids passed to the detail page.
				GridViewCatProductAdapter.ListItemView listItemView = (GridViewCatProductAdapter.ListItemView) arg1.getTag();
				// 跳转到商品详情
				UIHelper.showProductDetail(Search.this,
						listItemView.ProductId, listItemView.CompanyId);
			}
		};
	}

	/**
	 * 切换到搜索首页
	 */
	private void showSearchHome() {
		// 隐藏返回按钮
		mBtnBack.setVisibility(View.GONE);
		// 显示logo
		mImgLogo.setVisibility(View.VISIBLE);
		// 显示热门关键字容器
		mWordsPanelContainer.setVisibility(View.VISIBLE);
		// 隐藏搜索结果
		mProductsContainer.setVisibility(View.GONE);
		// 清空搜索关键字
		mTxtKeyword.setText("");
	}

	/**
	 * 切成搜索结果
	 */
	private void showSearchResult() {
		// 显示返回按钮
		mBtnBack.setVisibility(View.VISIBLE);
		// 隐藏logo
		mImgLogo.setVisibility(View.GONE);
		// 隐藏热门关键字容器
		mWordsPanelContainer.setVisibility(View.GONE);
		// 显示搜索结果
		mProductsContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载搜索提示关键字
	 */
	private void getKeyWordsAsync() {
		// Both the keyword and the category handlers call dismiss, so this dialog closes when
		// either of them runs.
		mProgressDialog.show();
		try {
			// Starting a new load interrupts the previous loader thread; the interrupt does not
			// stop the service call, so the older thread checks it and posts no result.
			if (mThreadLoad != null) {
				mThreadLoad.interrupt();
				mThreadLoad = null;
			}
			mThreadLoad = new Thread() {
				@Override
				public void run() {
					// Runs the keyword request off the UI thread; showKeyWords reads mLstWords
					// only after the message arrives.
					mLstWords = HomeSvc.GetSearchKeyword(mAppContext, 10);
					if (!isInterrupted()) {
						mHandlerLoadKeywords.sendEmptyMessage(0);
					}
				}
			};
			mThreadLoad.start();
		} catch (Exception e) {
			mThreadLoad.interrupt();
			Log.e("CategoryListInitPage", e.getMessage());
		}
	}

	/**
	 * 搜索关键字加载完成后处理结果集
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerLoadKeywords = new Handler() {
		public void handleMessage(Message msg) {
			// Only what 0 is sent, by the keyword loader; other codes are ignored.
			switch (msg.what) {
			case 0:
				showKeyWords();
				mProgressDialog.dismiss();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 绑定搜索提示关键字
	 */
	private void showKeyWords() {
		// 清空原来关键字
		mWordsPanel.removeAllViews();
		// 列表为空则跳过
		if (mLstWords == null || mLstWords.size() == 0) {
			return;
		}
		// 遍历加载
		for (SearchKeyword sk : mLstWords) {
			// Wrapping the context with search_words_style applies that style to each new
			// TextView; every word shares mListenerKeyword, which reads the text from the tapped
			// view.
			TextView word = new TextView(new ContextThemeWrapper(this,
					R.style.search_words_style));
			word.setText(sk.getKeyword());
			word.setOnClickListener(mListenerKeyword);
			mWordsPanel.addView(word);
		}
	}

	private Handler mHandlerSearch = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hides the dialog, then binds mPagedProduct, which the search thread wrote before
			// posting.
			mProgressDialog.hide();
			showProductList();
		}

	};

	/** 异步搜索商品 */
	private void searchProductAsync() {
		mProgressDialog.show();
		try {
			if (mThreadSearch != null) {
				mThreadSearch.interrupt();
				mThreadSearch = null;
			}
			mThreadSearch = new Thread() {
				@Override
				public void run() {
					// Keyword, sort field and page index are read from fields when the thread
					// runs, so each caller sets them before calling searchProductAsync.
					PagedProduct paged = ProductSvc.search(mAppContext, mKeyword,
							mOrderBy, 0, mPageSize, mPageIndex);
					// A search cancelled or replaced by a newer one delivers nothing; the list
					// behind the grid is filled by the handler on the UI thread.
					if (!isInterrupted()) {
						mPagedProduct = paged;
						mHandlerSearch.sendEmptyMessage(0);
					}
				}
			};
			mThreadSearch.start();
		} catch (Exception e) {
			mThreadSearch.interrupt();
		}
	}

	@SuppressLint("ResourceAsColor")
	private void showProductList() {

		try {
			// The list is refilled here, so the grid shows only the current page; a failed search
			// brings no list and leaves the grid empty.
			mLstProduct.clear();
			// Products are copied into mLstProduct, the list the new adapter is given.
			if (mPagedProduct.getLstProduct() != null) {
				for (HomeProduct pro : mPagedProduct.getLstProduct()) {
					mLstProduct.add(pro);
				}
			}
			// A new adapter is built on every search rather than refreshing the old one, and it is
			// given the window width along with the item layout.
			mAdapter = new GridViewCatProductAdapter(mAppContext, mLstProduct,
					R.layout.uc_product_list_item, GetWindowWidth());
			mGridView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		/**
		 * 分类加载完成后绑定列表
		 */
		public void handleMessage(Message msg) {
			// Message 0 comes from the category loader; this handler also dismisses the shared
			// dialog.
			switch (msg.what) {
			case 0:
				showCategoryList();
				mProgressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Unlike the other loaders this one does not show the dialog itself; in onCreate it runs right
	 * after getKeyWordsAsync has shown it.
	 */
	private void getCategoryDataAsync() {
		try {
			if (mThreadLoadCategory != null) {
				mThreadLoadCategory.interrupt();
				mThreadLoadCategory = null;
			}
			mThreadLoadCategory = new Thread() {
				@Override
				public void run() {
					// lstCat is replaced before the interrupt check; showCategoryList and the
					// category click listener read it.
					lstCat = CategorySvc.GetByPid(mAppContext, Pid);
					if (!isInterrupted()) {
						mHandler.sendEmptyMessage(0);
					}
				}
			};
			mThreadLoadCategory.start();
		} catch (Exception e) {
			mThreadLoadCategory.interrupt();
			Log.e("CategoryListInitPage", e.getMessage());
		}
	}

	private void showCategoryList() {
		try {
			// The adapter is given lstCat itself, so grid positions map one-to-one onto that list.
			mAdpCategory = new GridViewCategoryAdapter(mAppContext, lstCat,
					R.layout.uc_category_list_item);
			mGvCategory.setAdapter(mAdpCategory);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
