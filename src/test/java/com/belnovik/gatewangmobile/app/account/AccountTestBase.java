package com.belnovik.gatewangmobile.app.account;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppTestBase;
import com.belnovik.gatewangmobile.app.R;

/** What the account tests share: the seed member's id, the menu grid and the rows a list shows. */
public abstract class AccountTestBase extends AppTestBase {

	/** The seed member's id (stubs/backend/seed.json). */
	protected static final String MEMBER_ID = "GW10000001";

	protected static String menuTitle(GridView grid, int position) {
		// A null convertView makes the adapter build a new view, whatever the grid has drawn.
		return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
	}

	protected static void clickMenu(GridView grid, int position) {
		View item = grid.getAdapter().getView(position, null, grid);
		// The position is also passed as the id, so a listener gets the same value from either.
		grid.performItemClick(item, position, position);
	}

	/** The read or unread icon of a message row. */
	protected static int icon(View row) {
		ImageView img = (ImageView) row.findViewById(R.id.uc_msg_list_item_img);
		// Compared by the resource the drawable was created from, which the Robolectric shadow
		// keeps.
		return shadowOf(img.getDrawable()).getCreatedFromResId();
	}

	/** Lays the list out on a phone-sized screen and returns its rows (headers left out). */
	protected static ArrayList<View> rows(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		// Only drawn children are counted, so rows below 2400 pixels are not returned.
		list.layout(0, 0, 480, 2400);
		ArrayList<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			int position = list.getPositionForView(child);
			// The pull-to-refresh header and any footer fall outside this range of positions.
			if (position >= list.getHeaderViewsCount()
					&& position < list.getCount() - list.getFooterViewsCount()) {
				rows.add(child);
			}
		}
		return rows;
	}
}
