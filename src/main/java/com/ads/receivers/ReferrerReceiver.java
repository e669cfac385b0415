/*
 * Receives the Play Store install-referrer broadcast and stores the "referrer" extra in private
 * SharedPreferences under the IMP_ID key. When the extra is absent or reading it throws, it stores
 * "-1" instead. Intents with any other action, or no action, are ignored.
 */
package com.ads.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ReferrerReceiver extends BroadcastReceiver {

	private static final String PREFS_NAME = "prefs_name"; 
	private static final String IMP_ID = "IMP_ID_TEST"; 
	 
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			if (TextUtils.equals(action, "com.android.vending.INSTALL_REFERRER")) {
				
				String referrer;
					 
				try {
					referrer = intent.getStringExtra("referrer");
					
					if( referrer != null )
						trackInstall(context, referrer);
					else
						trackInstall(context, "-1");
					
				} catch (Throwable t) {
					// Catching Throwable guarantees that a value is always written for a matching
					// broadcast, even when the extras can't be read.
					trackInstall(context, "-1");
				}
			}
		}
	}


	/**
	 * Each call overwrites the previously stored value, so only the latest broadcast is kept.
	 */
	private void trackInstall(Context context, String impId) {

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString(IMP_ID, impId);
		// commit writes synchronously, so the value is on disk before onReceive returns.
		editor.commit();

	}
	
}
