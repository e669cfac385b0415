package com.aviary.launcher3d;

import android.app.Application;
import android.content.res.Configuration;

import com.ads.TrackAdsSDK;
import com.base.Config;
import com.base.preferencies.BasePreferencies;

public class MainApplication extends Application {

	private static boolean isConfigChanged = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs first, so that BasePreferencies is ready for everything after it.
		BasePreferencies.init(this);
		TrackAdsSDK.trackInstall(this, Config.MBAID);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Stays true until resetIsConfigChanged clears it.
		isConfigChanged = true;
	}

	public static void resetIsConfigChanged() {
		isConfigChanged = false;
	}
}
