/*
 * Tab group for the search tab. On creation it starts Search as its first child activity through
 * startChildActivity.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.belnovik.gatewangmobile.app.R;

public class TabSearch extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		startChildActivity(R.string.id_activity_search, new Intent(this.getParent(), Search.class));
		
	}

}
