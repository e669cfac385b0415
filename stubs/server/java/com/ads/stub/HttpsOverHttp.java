// Routes https to the stand-ins in a run: opens the same address over plain http, so that it goes
// through the JVM's http.proxyHost / http.proxyPort to AdServerStub (no TLS).
package com.ads.stub;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class HttpsOverHttp extends URLStreamHandler {

	/** Installs it for "https" once in this JVM; later calls leave the one installed. */
	public static synchronized void install() {
		try {
			URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new HttpsOverHttp() : null);
		} catch (Error alreadyInstalled) {
			// the JVM's factory is set once; each test sandbox asks again
		}
	}

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
	}

	@Override
	protected int getDefaultPort() {
		return 443;
	}
}
