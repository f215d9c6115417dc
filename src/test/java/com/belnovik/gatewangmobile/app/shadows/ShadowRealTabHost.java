package com.belnovik.gatewangmobile.app.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host setting: no @Implementation, so the framework's TabHost runs and starts tab content. */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

	/** The same for TabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}
}
