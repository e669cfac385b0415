package com.base;

/**
 * Process-wide mutable statics that are not persisted; they must be set again each time the
 * process starts.
 */
public class Config {

	// Ids and ad switches, set by the application at start
	public static String MBAID = "-";
	public static String AVIARY_SECRET;
	public static String AppNextLaunchId;
	public static String AppNextBannerId;
	public static String FACEBOOK_INTERSTITIAL;
	public static String FACEBOOK_BANNER;
	public static String ADMOB_BANNER_ID;
	public static String ADMOB_INTERSTITIAL_ID;
	public static String MY_SPACE_ID;
	public static String MOPUB_ID = "YOUR_MOPUB_ID";
	public static String ADD_APP_DESCRIPTION = "";

	public static boolean ALLOW_NATIVE_AD;
	public static boolean IS_MDA_AD;
	public static boolean IS_MOPUB;
	public static boolean IS_MADNET;
	public static boolean IS_APPNEXT;
	public static boolean IS_FACEBOOK_AD;
	public static boolean IS_ADMOB_AD;
	/**
	 * These two default to true; the other switches stay false until they are set.
	 */
	public static boolean IS_FREE = true;
	public static boolean PUSH_WOOSH_ENABLED = true;

}
