package com.base.managers;

import android.content.Context;
import android.util.Log;

// No analytics SDK is linked: every event goes to the log.
public class AnalitycsManager {

	private static final String TAG = "Analytics";

	private static AnalitycsManager instance;

	/**
	 * context is not used; this only makes sure the instance exists.
	 */
	public static void init(Context context) {
		get();
	}

	public static AnalitycsManager get() {
		if (instance == null) {
			instance = new AnalitycsManager();
		}
		return instance;
	}

	public void trackUIEvent(String category, String action) {
		// Logs at info level as "category: action".
		Log.i(TAG, category + ": " + action);
	}

}
