package com.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ads.util.Connectivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ParamsFactory {

	private static final String PREFS_NAME = "prefs_name";
	private static final String IMP_ID = "IMP_ID_TEST";

	public static String getInitParams(Context context, String app_id,
			int sessionType) {
		String android_id = ""
				+ Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// Screen parameters
		DisplayMetrics displaymetrics = new DisplayMetrics();

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		int nWidth = displaymetrics.widthPixels;
		int nHeight = displaymetrics.heightPixels;

		// height gets the longer side, width the shorter one
		int width;
		int height;
		if (nWidth >= nHeight) {
			width = nHeight;
			height = nWidth;
		} else {
			width = nWidth;
			height = nHeight;
		}

		// Getting app_version
		String app_version = "";
		try {
			app_version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Getting advertiser id
		String advertiser_id = "error";
		try {
			advertiser_id = AdvertisingIdClient.getAdvertisingIdInfo(context)
					.getId();
		} catch (Throwable e) {
			advertiser_id = "error";
		}

		SharedPreferences myPrefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();

		String referrer = myPrefs.getString(IMP_ID, "default_on_Create");

		if (referrer.length() < 2) {
			referrer = "-1";
		}
		if (referrer.equals("default_on_Create")) {
			referrer = "-1";
		}

		// Resetting value of variable
		prefsEditor.putString(IMP_ID, "default_on_Create");
		/** Write to preference using syncing */
		prefsEditor.commit();

		String mainParams = null;
		try {
			mainParams = "?" + "app_id" + "=" + app_id + "&"
					+ "os" + "=" + "android" + "&"
					+ "os_version" + "="
					+ encode("" + Build.VERSION.SDK_INT) + "&"
					+ "device_type" + "="
					+ encode(getDeviceType(context)) + "&"
					+ "device_model" + "="
					+ encode(Build.MODEL) + "&"
					+ "device_brand" + "="
					+ encode(Build.MANUFACTURER) + "&"
					+ "bundle_id" + "="
					+ encode(context.getPackageName()) + "&"
					+ "lang" + "="
					+ encode(Locale.getDefault().toString()) + "&"
					+ "network" + "="
					+ encode(Connectivity.connectedType(context)) + "&"
					+ "advertiser_id" + "="
					+ encode(advertiser_id) + "&" + "android_id"
					+ "=" + encode(android_id) + "&" + "height" + "="
					+ height + "&" + "app_version" + "="
					+ app_version + "&" + "width" + "=" + width + "&"
					+ "session_type" + "=" + sessionType;
		} catch (Throwable e) {

		}
		if (!referrer.equals("-1")) {
			mainParams += "&" + "referrer" + "=" + referrer;
		}
		return mainParams;

	}

	public static String getShowedAddParams(String imp_id, boolean isInstalled) {
		if (isInstalled) {
			return "?" + "imp_id" + "=" + imp_id
					+ "&installed=1";
		} else {
			return "?" + "imp_id" + "=" + imp_id;
		}
	}

	public static String getEndParams(String sid, String app_id) {
		return "?" + "sid" + "=" + sid + "&" + "app_id"
				+ "=" + app_id;
	}

	public static String getAdsRequestParams(String sid, String app_id) {
		return "?" + "sid" + "=" + sid + "&" + "app_id"
				+ "=" + app_id;
	}

	public static String getTrackInstallParams(String imp_id, Context context) {
		String params;
		try {
			try {

				String android_id = ""
						+ Settings.Secure.getString(context.getContentResolver(),
								Settings.Secure.ANDROID_ID);
				// Screen parameters
				DisplayMetrics displaymetrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(displaymetrics);
				int nWidth = displaymetrics.widthPixels;
				int nHeight = displaymetrics.heightPixels;
				int width;
				int height;
				if (nWidth >= nHeight) {
					width = nHeight;
					height = nWidth;
				} else {
					width = nWidth;
					height = nHeight;
				}
				// Getting app_version
				String app_version = "";
				try {
					app_version = context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				params = "?" + "os" + "=" + "android" + "&"
						+ "os_version" + "="
						+ encode("" + Build.VERSION.SDK_INT) + "&"
						+ "device_type" + "="
						+ encode(getDeviceType(context)) + "&"
						+ "device_model" + "="
						+ encode(Build.MODEL) + "&"
						+ "device_brand" + "="
						+ encode(Build.MANUFACTURER) + "&"
						+ "bundle_id" + "="
						+ encode(context.getPackageName()) + "&"
						+ "lang" + "="
						+ encode(Locale.getDefault().toString()) + "&"
						+ "network" + "="
						+ encode(Connectivity.connectedType(context)) + "&"
						+ "android_id" + "=" + encode(android_id) + "&"
						+ "height" + "=" + height + "&"
						+ "app_version" + "=" + app_version + "&"
						+ "width" + "=" + width + "&" + "imp_id"
						+ "=" + imp_id;
			} catch (Throwable e) {
				params = "?" + "os" + "=" + "android" + "&"
						+ "os_version" + "="
						+ encode("" + Build.VERSION.SDK_INT) + "&"
						+ "bundle_id" + "="
						+ encode(context.getPackageName()) + "&"
						+ "exception" + "=" + encode(e.getMessage())
						+ "&" + "imp_id" + "=" + imp_id;
			}
		} catch (Throwable e) {
			params = "?os=android&imp_id=" + imp_id;
		}

		return params;
	}

	private static String encode(String s) {
		return URLEncoder.encode(s != null ? s : "");
	}

	private static String getDeviceType(Context context) {
		boolean wide = (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		return wide ? "tablet" : "phone";
	}

	public static String getSendPackagesParams(String sid) {
		return "";
	}

	public static String getSendPackagesPostParams(Context context, String sid) {
		if (context == null) {
			return null;
		}
		List<ApplicationInfo> packages;
		PackageManager pm;

		pm = context.getPackageManager();
		packages = pm.getInstalledApplications(0);

		JSONObject obj = new JSONObject();

		JSONArray array = new JSONArray();
		int count = 0;

		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.contains("com.google")
					|| packageInfo.packageName.contains("com.android")) {
				// System packages
			} else if (count < 50) {
				/* Keep count of 50 third party packages */
				array.put(packageInfo.packageName);
				count++;
			}
		}
		try {
			obj.put("sid", sid);
			obj.put("apps", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

	public static String getSendPackagesPostParams(Context context, String sid,
			Map<String, Object> packShasums) {

		String packStr = getPackagesString(context);
		if (context == null) {
			return null;
		}
		Set<String> keySet = packShasums.keySet();

		JSONArray installed = new JSONArray();
		JSONArray notinstalled = new JSONArray();

		for (String key : keySet) {
			if (packStr.contains(";" + key + ";")) {
				installed.put(packShasums.get(key));
			} else {
				notinstalled.put(packShasums.get(key));
			}
		}

		JSONObject obj = new JSONObject();

		try {
			obj.put("sid", sid);
			obj.put("installed", installed);
			obj.put("not_installed", notinstalled);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj.toString();
	}

	// Concatenates the names of all third party packages, each followed by ";", after a ";"
	private static String getPackagesString(Context context) {
		String packStr = ";";
		List<ApplicationInfo> packages;
		PackageManager pm;

		pm = context.getPackageManager();
		packages = pm.getInstalledApplications(0);

		JSONObject obj = new JSONObject();
		JSONArray array = new JSONArray();

		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.contains("com.google")
					|| packageInfo.packageName.contains("com.android")) {
				// System packages

			} else {
				array.put(packageInfo.packageName);
				packStr += packageInfo.packageName + ";";
			}
		}

		return packStr;
	}

}
