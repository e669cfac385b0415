package com.rendalio.camera;

import com.ads.stub.AdServerStub;
import com.ads.stub.HttpsOverHttp;

/** Starts the ad server stand-in once, points the JVM's http proxy settings at it and routes https to it over http. */
public final class StubProxy {

	private static AdServerStub server;

	/**
	 * Synchronized, and only the first call starts the server and sets the proxy properties. Every
	 * later test class shares that same server.
	 */
	public static synchronized AdServerStub server() throws Exception {
		if (server == null) {
			server = new AdServerStub();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.start()));
			HttpsOverHttp.install();
		}
		return server;
	}
}
