package com.aviary.launcher3d;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/** Path, size in bytes, dimensions and mime type of an image. */
public class ImageInfo implements Serializable {

	/**
	 * Not final because it starts as the uri string and is replaced when a file path is found.
	 */
	private String path;
	private final long size;
	private final int width;
	private final int height;
	private final String mimeType;

	public ImageInfo(Context context, Uri uri) throws IOException {
		ContentResolver resolver = context.getContentResolver();
		path = uri.toString();
		// file: uris give their path directly; content: uris are looked up through the DATA
		// column.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// A missing column, an empty cursor or a null value leaves the uri string as the
				// path.
				if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
					path = cursor.getString(column);
				}
				cursor.close();
			}
		}

		// The whole stream is read into memory, so size is the number of bytes actually read, not
		// a reported length.
		InputStream in = resolver.openInputStream(uri);
		if (in == null) {
			throw new IOException("Cannot open " + uri);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		byte[] bytes = out.toByteArray();
		size = bytes.length;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds and the mime type are decoded; no pixel memory is allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		// Undecodable bytes leave the bounds at zero or below, so an ImageInfo is never built for
		// data that is not an image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("Not a readable image: " + uri);
		}
		width = options.outWidth;
		height = options.outHeight;
		mimeType = options.outMimeType;
	}

	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getMimeType() {
		return mimeType;
	}
}
