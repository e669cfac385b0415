package com.aviary.launcher3d.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.aviary.launcher3d.MainActivity;

public class ActivityUtil {

	/** Starts the camera to write a photo to uri, for result ACTION_REQUEST_PHOTO. */
	public static void openTakePhoto(Uri uri, Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size photo to uri instead of returning it in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, MainActivity.ACTION_REQUEST_PHOTO);
	}
}
