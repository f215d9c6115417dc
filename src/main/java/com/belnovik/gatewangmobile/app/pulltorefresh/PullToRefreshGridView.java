package com.belnovik.gatewangmobile.app.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.belnovik.gatewangmobile.app.R;

/**
 * 下拉刷新的GridView，布局中本控件的属性（如numColumns）也用于其中的GridView。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new InternalGridView(context, attrs);
		gv.setId(R.id.gridview);
		return gv;
	}

	@Override
	protected boolean isReadyForPull() {
		return isFirstItemVisible(getRefreshableView());
	}

	private static class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View view) {
			super.setEmptyView(view);
		}
	}
}
