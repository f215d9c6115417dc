/*
 * Extends ShadowRealParentActivity, so a group also reads its real mParent and sends finish() to
 * its parent; getCurrentActivity() defers to the group's own LocalActivityManager.
 */
package com.belnovik.gatewangmobile.app.shadows;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Host setting: the current child is the one LocalActivityManager really started. */
@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowRealParentActivity {

	@RealObject
	private ActivityGroup mRealGroup;

	@Implementation
	protected Activity getCurrentActivity() {
		return mRealGroup.getLocalActivityManager().getCurrentActivity();
	}
}
