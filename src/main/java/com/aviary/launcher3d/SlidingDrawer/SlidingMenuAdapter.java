package com.aviary.launcher3d.SlidingDrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aviary.launcher3d.R;

/**
 * Shows each entry's title; every item in the list must be a SlidingMenuItem, or the cast in
 * getView throws.
 */
public class SlidingMenuAdapter extends BaseAdapter {

	private final Context context;
	private final MainViewListItemInterface list;

	public SlidingMenuAdapter(Context context, MainViewListItemInterface list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.getCount();
	}

	@Override
	public Object getItem(int position) {
		return list.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Reuses convertView when given; a new row is inflated without attaching it, since the
		// list view adds rows itself.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.slider_list_item, parent, false);
		}
		TextView title = (TextView) view.findViewById(R.id.slider_item_title);
		title.setText(((SlidingMenuItem) list.getItem(position)).getTitle());
		return view;
	}
}
