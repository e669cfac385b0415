package com.base.preferencies;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BasePreferencies {

	private static SharedPreferences preferences;

	public static void init(Context context) {
		// Uses the application context, so no activity is kept alive.
		preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static SharedPreferences getBasePreferencies() {
		// Returns null until init has run.
		return preferences;
	}

}
