package com.belnovik.gatewangmobile.app.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.belnovik.gatewangmobile.app.R;

/**
 * 向右拉动刷新的HorizontalScrollView（头部在左边），布局中写在本控件内的子控件即其内容。
 */
public class PullToRefreshHorizontalScrollView extends PullToRefreshBase<HorizontalScrollView> {

	public PullToRefreshHorizontalScrollView(Context context) {
		super(context);
	}

	public PullToRefreshHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected HorizontalScrollView createRefreshableView(Context context, AttributeSet attrs) {
		HorizontalScrollView hsv = new HorizontalScrollView(context, attrs);
		hsv.setId(R.id.scrollview);
		return hsv;
	}

	@Override
	protected boolean isReadyForPull() {
		return getRefreshableView().getScrollX() == 0;
	}

	@Override
	protected boolean isHorizontal() {
		return true;
	}
}
