package com.ads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

	/** The type name of the active network ("WIFI", "MOBILE"...), "none" without one or without a name. */
	public static String connectedType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but is not connected, such as one still connecting, also counts as
		// "none".
		if (info == null || !info.isConnected() || info.getTypeName() == null) {
			return "none";
		}
		return info.getTypeName();
	}

}
