/*
 * A replacement for the GreenDroid library (greendroid.widget), which the package registry doesn't
 * serve: only the members this app calls, written from its callers.
 */
package greendroid.widget;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window holding quick actions; a tap on one dismisses the popup and tells the listener
 * its position.
 */
public abstract class QuickActionWidget extends PopupWindow {

	public static interface OnQuickActionClickListener {
		void onQuickActionClicked(QuickActionWidget widget, int position);
	}

	private final Context mContext;
	private final ArrayList<QuickAction> mQuickActions = new ArrayList<QuickAction>();
	private OnQuickActionClickListener mOnQuickActionClickListener;

	public QuickActionWidget(Context context) {
		super(context);
		mContext = context;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with a background: the back key and a touch outside dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	protected Context getContext() {
		return mContext;
	}

	protected ArrayList<QuickAction> getQuickActions() {
		return mQuickActions;
	}

	public void addQuickAction(QuickAction action) {
		mQuickActions.add(action);
	}

	public QuickAction getQuickAction(int position) {
		return mQuickActions.get(position);
	}

	public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
		mOnQuickActionClickListener = listener;
	}

	/**
	 * Builds the content from the current actions (their icons and titles may have changed).
	 */
	protected abstract void populateQuickActions();

	/**
	 * Shows the popup, or hides it when it is showing. From the menu key it sits at the bottom of
	 * the activity's window (the anchor need not be laid out); otherwise below the anchor.
	 */
	public void show(View anchor, boolean isMenuClick) {
		if (isShowing()) {
			dismiss();
			return;
		}
		populateQuickActions();
		if (isMenuClick) {
			View parent = ((Activity) mContext).getWindow().getDecorView();
			showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			showAsDropDown(anchor);
		}
	}

	protected void onQuickActionClicked(int position) {
		dismiss();
		if (mOnQuickActionClickListener != null) {
			mOnQuickActionClickListener.onQuickActionClicked(this, position);
		}
	}
}
