package com.rendalio.camera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.aviary.launcher3d.MainActivity;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The device's media store in tests: an SQLite table with the columns the screens query; it answers the camera intent's scan of its file output. */
public class TestMedia extends ContentProvider {

	private SQLiteDatabase db;

	/**
	 * Registered under MediaStore.AUTHORITY, so the app's media queries land here. Each install
	 * starts an empty table.
	 */
	public static void install() {
		Robolectric.buildContentProvider(TestMedia.class).create(MediaStore.AUTHORITY);
	}

	public static void add(String path, long size) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		values.put(MediaStore.Images.Media.SIZE, size);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** Storage unmounted after the screen started: the state, and its gallery folder gone. */
	public static void unmount() {
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), MainActivity.FOLDER_NAME);
		// Files are deleted first, because File.delete fails on a folder that is not empty.
		for (File f : folder.listFiles()) {
			f.delete();
		}
		folder.delete();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
	}

	@Override
	public boolean onCreate() {
		// An in-memory database, which is lost along with this provider.
		db = SQLiteDatabase.create(null);
		// _data and _size are the DATA and SIZE columns the screens query.
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// The Uri is ignored, so every media query reads this one table.
		return db.query("images", projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Row ids rise in insert order, which the newest-first grid relies on.
		return ContentUris.withAppendedId(uri, db.insert("images", null, values));
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// Whatever the method, the reply is a file Uri for the path in arg, under EXTRA_STREAM.
		Bundle bundle = new Bundle();
		bundle.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return bundle;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
