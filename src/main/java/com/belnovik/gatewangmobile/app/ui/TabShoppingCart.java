package com.belnovik.gatewangmobile.app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.belnovik.gatewangmobile.app.R;

/**
 * Shopping cart tab. The first child is the root, and finishing it finishes this group.
 */
public class TabShoppingCart extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opens the shopping cart as the first child of this tab.
		startChildActivity(R.string.id_activity_shopping_cart, new Intent(this.getParent(), ShoppingCart.class));
	}
}
