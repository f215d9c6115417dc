/*
 * Callback through which a page inside a tab group receives an activity result.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.content.Intent;

public interface OnTabActivityResultListener {
	void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
