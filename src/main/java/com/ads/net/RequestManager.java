/*
 * Builds request URLs by plain concatenation: Config.SERVER_URL, then a PHP script name, then the
 * caller's postData. No separator or encoding is added and nothing is sent from here. With
 * postData "?k=v", getAd returns SERVER_URL followed by "get_ad.php?k=v". postData must therefore
 * already start with the query separator and be encoded. The seven builders differ only in the
 * script name.
 */
package com.ads.net;

import com.ads.Config;

public class RequestManager {


	private static final String ADS_REQUEST_METHOD = "get_ad.php";
	private static final String ADS_SHOWED_METHOD = "show_ad.php";
	private static final String ADS_CLICK_METHOD = "click.php";
	
	private static final String START_SESSION_METHOD = "start_session.php";
	private static final String END_SESSION_METHOD = "end_session.php";

	private static final String TRACK_INSTALL_METHOD = "install.php";
	
	private static final String SEND_PACKAGES_METHOD = "apps.php";
	
	public static String getTrackInstall(String postData) {

		return Config.SERVER_URL + TRACK_INSTALL_METHOD + postData;
	}
	
	public static String getAdShowed(String postData) {

		return Config.SERVER_URL + ADS_SHOWED_METHOD + postData;
	}
	
	public static String getStartSession(String postData) {

		// This is the only builder that writes to standard output, and it does so on every call.
		System.out.println("Startsession getStartSession ");
		return Config.SERVER_URL + START_SESSION_METHOD + postData;
	}
	
	public static String getSendPackages(String postData) {

		return Config.SERVER_URL + SEND_PACKAGES_METHOD + postData;
	}
	
	public static String getEndSession(String postData) {

		return Config.SERVER_URL + END_SESSION_METHOD + postData;
	}
	
	public static String getAd(String postData) {

		return Config.SERVER_URL + ADS_REQUEST_METHOD + postData;
	}
	
	public static String getClick(String postData) {

		return Config.SERVER_URL + ADS_CLICK_METHOD + postData;
	}



}
