/*
 * Shows the comments tab. Its first page reuses the comments the parent ProductInfo already
 * loaded, and each pull-to-refresh loads the next page on a worker thread. The worker stores the
 * page in mComments and posts to a main-thread handler, which ends the refresh animation and
 * renders through showComments. mPageIndex decides both which page is requested and whether the
 * list is cleared first.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.ProductSvc;
import com.belnovik.gatewangmobile.app.bean.PagedProComment;
import com.belnovik.gatewangmobile.app.bean.ProductComment;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshBase;
import com.belnovik.gatewangmobile.app.pulltorefresh.PullToRefreshScrollView;
import com.belnovik.gatewangmobile.app.widget.ProductInfoCommentsItem;

/**
 * <p>
 * 标题：产品信息-评论
 * </p>
 */
public class ProductInfoComments extends BaseActivity {
	private AppContext mAppContext = null;
	private ProductInfo mParentActivity = null;
	private LinearLayout mLayoutComments = null;

	private PagedProComment mComments = null; // 评论
	private PullToRefreshScrollView mPullRefreshScrollView; // 滚动控件
	private ScrollView mScrollView;
	/**
	 * Built in initListener before initView registers it on the scroll view.
	 */
	private PullToRefreshBase.OnRefreshListener<ScrollView> mLsnPullRefresh = null;

	private Thread mThreadGetComments = null;
	private int mPageSize = 15;
	/**
	 * Page 1 is this tab's first page, matching the parent's page 0 request; later pages use the
	 * parent's size 15.
	 */
	private int mPageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_product_info_comments);
		mAppContext = (AppContext) getApplicationContext();
		mParentActivity = (ProductInfo) getParent();
		// initView must run before showComments, which writes into the comments layout.
		initView();
		showComments();
	}

	/**
	 * 初始化控件.
	 */
	private void initView() {
		// Creates the listener first so the registration below receives it.
		initListener();

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.product_info_comments_scrollview);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mPullRefreshScrollView.setOnRefreshListener(mLsnPullRefresh);

		mLayoutComments = (LinearLayout) findViewById(R.id.product_info_comments);
	}

	/**
	 * 初始化侦听事件
	 */
	private void initListener() {
		mLsnPullRefresh = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Each pull advances the page: starting at 1, the first pull asks for page 2, the
				// next for page 3, and the index is never reset.
				mPageIndex += 1;
				getProductCommentsAsync();
			}
		};
	}

	/**
	 * 获取评论信息
	 */
	private void getProductCommentsAsync() {
		try {
			if (mThreadGetComments != null) {
				mThreadGetComments.interrupt();
				mThreadGetComments = null;
			}
			mThreadGetComments = new Thread() {
				@Override
				public void run() {
					// mPageIndex is read when the thread runs, after onRefresh has incremented it.
					mComments = ProductSvc.GetProComments(mAppContext,
							mParentActivity.getProductId(), mPageIndex,
							mPageSize);
					mHandlerShowComments.sendEmptyMessage(0);
				}
			};
			mThreadGetComments.start();
		} catch (Exception e) {
			mThreadGetComments.interrupt();
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	/**
	 * 显示评论信息
	 */
	private void showComments() {
		// Only page 1 clears the list; later pages are appended below the existing items.
		if (mPageIndex == 1) {
			// 第一页时清空评论
			mLayoutComments.removeAllViews();
		}
		if (mParentActivity != null) {
			// 第一页使用父页面已加载的评论，之后使用刷新取得的评论
			if (mPageIndex == 1) {
				// Page 1 is never fetched here; it reuses the parent's result, which may be null.
				mComments = mParentActivity.getProductComment();
			}
			if (mComments != null) {
				// A zero total returns before rendering anything.
				if (mComments.getTotalItemCount() == 0) {
					return;
				}
				// Adds one view per comment; the member name goes into setMemberId.
				for (ProductComment comment : mComments.getLstComment()) {
					ProductInfoCommentsItem controlComment = new ProductInfoCommentsItem(
							mAppContext);
					controlComment.setContent(comment.getCommentContent());
					controlComment.setDateTime(comment.getCommentTime());
					controlComment.setMemberId(comment.getMemberName());
					mLayoutComments.addView(controlComment);
				}
			}
		}
	}

	/**
	 * 异步处理.
	 */
	private Handler mHandlerShowComments = new Handler() {
		// Runs on the main thread where the handler was created, so it may change the views.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullRefreshScrollView.onRefreshComplete();
			showComments();
		}
	};



}
