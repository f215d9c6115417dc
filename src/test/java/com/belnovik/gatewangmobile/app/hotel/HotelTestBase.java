package com.belnovik.gatewangmobile.app.hotel;

import static org.junit.Assert.assertTrue;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;

import com.belnovik.gatewangmobile.app.AppTestBase;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.ui.Main;
import com.belnovik.gatewangmobile.app.ui.hotel.Hotel;

/** What the hotel tests share: the hotel tab and starting a screen. */
public abstract class HotelTestBase extends AppTestBase {

	/** Main's hotel tab, showing Hotel. */
	protected Hotel openHotelTab(Main main) {
		// The click comes before reading the current screen, so the tab host has already started
		// the hotel tab's content.
		main.findViewById(R.id.main_tab_hotel).performClick();
		Activity screen = currentScreen(main);
		assertTrue("the hotel tab shows Hotel", screen instanceof Hotel);
		return (Hotel) screen;
	}

	/**
	 * setup() runs create, start, postCreate, resume and visible, so the activity comes back
	 * resumed.
	 */
	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
