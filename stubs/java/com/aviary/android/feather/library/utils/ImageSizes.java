// Stand-in for the Aviary image editor SDK: the decoded image's original size.
package com.aviary.android.feather.library.utils;

public class ImageSizes {

	public int width;
	public int height;
}
