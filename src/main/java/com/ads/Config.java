package com.ads;

public class Config {

	public static final String SERVER_URL = "http://ads-server.example/";
	private static boolean debug = false;

	public static boolean isDebug() {
		return debug;
	}

}
