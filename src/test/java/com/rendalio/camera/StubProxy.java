package com.rendalio.camera;

import com.ads.stub.AdServerStub;

/** Starts the ad server stand-in once and points the JVM's http and https proxy settings at it. */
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
		}
		return server;
	}
}
