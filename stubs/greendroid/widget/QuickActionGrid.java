/*
 * A replacement for the GreenDroid library (greendroid.widget), which the package registry doesn't
 * serve: only the members this app calls, written from its callers.
 */
package greendroid.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.R;

/**
 * Quick actions in a grid (R.layout.gd_quick_action_grid), each an icon above its title
 * (R.layout.gd_quick_action_grid_item).
 */
public class QuickActionGrid extends QuickActionWidget {

	private final GridView mGridView;
	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return getQuickActions().size();
		}

		@Override
		public Object getItem(int position) {
			return getQuickActions().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView item = (TextView) convertView;
			if (item == null) {
				item = (TextView) LayoutInflater.from(getContext()).inflate(
						R.layout.gd_quick_action_grid_item, parent, false);
			}
			QuickAction action = getQuickActions().get(position);
			item.setText(action.mTitle);
			item.setCompoundDrawablesWithIntrinsicBounds(null, action.mDrawable, null, null);
			return item;
		}
	};

	public QuickActionGrid(Context context) {
		super(context);
		View content = LayoutInflater.from(context).inflate(R.layout.gd_quick_action_grid, null);
		mGridView = (GridView) content.findViewById(R.id.gdi_grid);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onQuickActionClicked(position);
			}
		});
		// The menu key hides the grid again.
		mGridView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		setContentView(content);
	}

	@Override
	protected void populateQuickActions() {
		mAdapter.notifyDataSetChanged();
	}
}
