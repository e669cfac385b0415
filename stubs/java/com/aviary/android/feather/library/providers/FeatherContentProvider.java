// Stand-in for the Aviary image editor SDK: only the session row's Uri.
package com.aviary.android.feather.library.providers;

import android.content.Context;
import android.net.Uri;

public class FeatherContentProvider {

	public static class SessionsDbColumns {

		public static Uri getContentUri(Context context, String sessionId) {
			return Uri.parse("content://" + context.getPackageName() + ".AviaryCdsProvider/sessions/id/" + sessionId);
		}
	}
}
