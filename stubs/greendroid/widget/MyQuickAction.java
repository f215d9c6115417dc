/*
 * A replacement for the GreenDroid library (greendroid.widget), which the package registry doesn't
 * serve: only the members this app calls, written from its callers.
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A quick action built from a drawable resource and a string resource.
 */
public class MyQuickAction extends QuickAction {

	public MyQuickAction(Context ctx, int drawableId, int titleId) {
		super(buildDrawable(ctx, drawableId), ctx.getString(titleId));
	}

	public static Drawable buildDrawable(Context ctx, int drawableId) {
		return ctx.getResources().getDrawable(drawableId);
	}
}
