package com.rendalio.camera;

import com.ads.stub.AdServerStub;
import com.ads.stub.HttpsOverHttp;

/** Starts the ad server stand-in once, points the JVM's http and https proxy settings at it and routes https to it. */
public final class StubProxy {

	private static AdServerStub server;

	public static synchronized AdServerStub server() throws Exception {
		if (server == null) {
			server = new AdServerStub();
			String port = String.valueOf(server.start());
			for (String scheme : new String[] {"http", "https"}) {
				System.setProperty(scheme + ".proxyHost", "127.0.0.1");
				System.setProperty(scheme + ".proxyPort", port);
			}
			HttpsOverHttp.install();
		}
		return server;
	}
}
