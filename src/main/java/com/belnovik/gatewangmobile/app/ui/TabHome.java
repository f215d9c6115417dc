/*
 * Tab group for the home tab. On creation it starts Home as its first child activity through
 * startChildActivity.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.belnovik.gatewangmobile.app.R;

public class TabHome extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity(R.string.id_activity_home, new Intent(this
				.getParent(), Home.class));
	}
}
