/*
 * A replacement for the GreenDroid library (greendroid.widget), which the package registry doesn't
 * serve: only the members this app calls, written from its callers.
 */
package greendroid.widget;

import android.graphics.drawable.Drawable;

/**
 * One action of a quick action popup: an icon and a title.
 */
public class QuickAction {

	Drawable mDrawable;
	CharSequence mTitle;

	public QuickAction(Drawable d, CharSequence title) {
		mDrawable = d;
		mTitle = title;
	}

	public void setIcon(Drawable d) {
		mDrawable = d;
	}

	public void setTitle(CharSequence title) {
		mTitle = title;
	}
}
