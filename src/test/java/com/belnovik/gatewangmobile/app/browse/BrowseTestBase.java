package com.belnovik.gatewangmobile.app.browse;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;

import com.belnovik.gatewangmobile.app.AppTestBase;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.ui.Home;
import com.belnovik.gatewangmobile.app.ui.Main;
import com.belnovik.gatewangmobile.app.ui.Search;

/** What the browse tests share: the search and home tabs and the rows a grid shows. */
abstract class BrowseTestBase extends AppTestBase {

	/** Taps the search tab of Main and waits until Search shows its hot keywords. */
	protected Search searchTab(Main main) {
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_search);
		// Checking the tab swaps the screen asynchronously, so this waits for Search to become
		// current.
		waitUntil("Search in the search tab", () -> currentScreen(main) instanceof Search);
		Search search = (Search) currentScreen(main);
		ViewGroup words = (ViewGroup) search.findViewById(R.id.search_keywords);
		// Tests tap hot keywords by index, so they must be present before Search is returned.
		waitUntil("the hot keywords", () -> words.getChildCount() > 0);
		return search;
	}

	/**
	 * No tab is checked here: Home is expected to become current on its own once Main starts.
	 */
	protected Home homeTab(Main main) {
		waitUntil("Home in the home tab", () -> currentScreen(main) instanceof Home);
		return (Home) currentScreen(main);
	}

	/** Waits until the grid gets an adapter other than the one it had, and returns it. */
	protected ListAdapter newAdapter(GridView grid, ListAdapter old) {
		// Compared by identity, so a reload that sets a new adapter is noticed even when its count
		// is unchanged.
		waitUntil("a new list in the grid", () -> grid.getAdapter() != null && grid.getAdapter() != old);
		return grid.getAdapter();
	}

	/** The view the grid's adapter gives for a row. */
	protected static View row(GridView grid, int position) {
		// A null convertView makes the adapter build a fresh row, so no recycled view is read.
		return grid.getAdapter().getView(position, null, grid);
	}

	/** The product names the grid lists (uc_product_list_item). */
	protected static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(text(row(grid, i), R.id.tv_product_list_item_name));
		}
		return names;
	}

	/** Taps a row of the grid as the user does. */
	protected static void tapRow(GridView grid, int position) {
		// Position and id as a real tap passes them; the id is always 0.
		grid.performItemClick(row(grid, position), position, 0);
	}
}
