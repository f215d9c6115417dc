/*
 * Provides a plain ScrollView, built from the same layout attributes, as the refreshable content
 * of the pull-to-refresh base, and lets a pull start only while it is at its top.
 */
package com.belnovik.gatewangmobile.app.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.belnovik.gatewangmobile.app.R;

/**
 * 下拉刷新的ScrollView，布局中写在本控件内的子控件即ScrollView的内容。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView sv = new ScrollView(context, attrs);
		sv.setId(R.id.scrollview);
		return sv;
	}

	@Override
	protected boolean isReadyForPull() {
		// A scroll offset of 0 means the content is at its top; once it is scrolled down by any
		// amount, a drag scrolls instead of refreshing.
		return getRefreshableView().getScrollY() == 0;
	}
}
