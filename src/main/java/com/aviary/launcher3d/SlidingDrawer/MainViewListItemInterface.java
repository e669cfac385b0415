package com.aviary.launcher3d.SlidingDrawer;

/** The drawer's entries as the adapter reads them. */
public interface MainViewListItemInterface {

	/**
	 * Marks the entry at position as added.
	 */
	void setAdded(int position);

	int getCount();

	Object getItem(int position);
}
