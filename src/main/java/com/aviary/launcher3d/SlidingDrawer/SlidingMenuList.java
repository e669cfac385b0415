package com.aviary.launcher3d.SlidingDrawer;

import android.content.Context;

import com.aviary.launcher3d.R;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenuList implements MainViewListItemInterface {

	private final List<SlidingMenuItem> items = new ArrayList<SlidingMenuItem>();
	// index of the entry the screen has marked as added
	private int added = -1;

	/**
	 * packages must have at least as many entries as titles; any extra packages are ignored.
	 */
	public void init(Context context) {
		String[] titles = context.getResources().getStringArray(R.array.slider_titles);
		String[] packages = context.getResources().getStringArray(R.array.slider_packages);
		// Clearing first keeps repeated init calls from doubling the list.
		items.clear();
		for (int i = 0; i < titles.length; i++) {
			items.add(new SlidingMenuItem(titles[i], packages[i]));
		}
	}

	@Override
	public void setAdded(int position) {
		added = position;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
}
