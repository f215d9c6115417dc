/*
 * Tab group for the category tab. On creation it starts CategoryList as its first child, with
 * flags that reuse an existing instance.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.belnovik.gatewangmobile.app.R;

public class TabClassify extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Intent i = new Intent(this.getParent(), CategoryList.class);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startChildActivity(R.string.id_activity_categorylist, i);
	}
}
