package com.belnovik.gatewangmobile.app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.ui.hotel.Hotel;

/**
 * Hotel tab. The first child started becomes the root, and finishing the root finishes this group.
 */
public class TabHotel extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opens the hotel screen as the first child of this tab.
		startChildActivity(R.string.id_activity_hotel, new Intent(this.getParent(), Hotel.class));
	}
}
