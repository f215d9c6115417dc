package com.belnovik.gatewangmobile.app.shadows;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host setting: getParent() answers the real field mParent, which LocalActivityManager sets when an
 * ActivityGroup starts its child; and a child's finish() goes to its parent's finishFromChild, as
 * the framework's own finish() does.
 */
@Implements(Activity.class)
public class ShadowRealParentActivity extends ShadowActivity {

	@RealObject
	private Activity mRealActivity;

	@Implementation
	protected Activity getParent() {
		// Read by reflection because ShadowActivity answers getParent() from its own field, which
		// LocalActivityManager never sets.
		return ReflectionHelpers.getField(mRealActivity, "mParent");
	}

	@Implementation
	protected void finish() {
		Activity parent = getParent();
		// An activity without a parent keeps ShadowActivity's own finish().
		if (parent != null) {
			parent.finishFromChild(mRealActivity);
		} else {
			super.finish();
		}
	}
}
