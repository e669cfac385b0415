package com.aviary.launcher3d.SlidingDrawer;

/**
 * A drawer entry: the title that is shown and a package name.
 */
public class SlidingMenuItem {

	private final String title;
	private final String packageName;

	public SlidingMenuItem(String title, String packageName) {
		this.title = title;
		this.packageName = packageName;
	}

	public String getTitle() {
		return title;
	}

	public String getPackage() {
		return packageName;
	}
}
