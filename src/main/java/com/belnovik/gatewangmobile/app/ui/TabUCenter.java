package com.belnovik.gatewangmobile.app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.belnovik.gatewangmobile.app.R;

/**
 * User center tab. The first child is the root, and finishing it finishes this group.
 */
public class TabUCenter extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opens the user center as the first child of this tab.
		startChildActivity(R.string.id_activity_ucenter, new Intent(this.getParent(), UserCenter.class));
	}
}
