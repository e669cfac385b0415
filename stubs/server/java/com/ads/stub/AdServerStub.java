// Stand-in for the ad server http://ads-server.example/ (com.ads.net.RequestManager), reached as an
// HTTP proxy (http.proxyHost / http.proxyPort); it keeps and prints every request it gets, and hands the
// Facebook and VK API requests to SocialApiStub.
package com.ads.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class AdServerStub {

	public static final String DEFAULT_AD = "{\"title\":\"Stub ad\",\"desc\":\"An ad of the stand-in server\","
			+ "\"link\":\"http://ads-server.example/landing\",\"image\":\"http://ads-server.example/banner.png\","
			+ "\"imp_id\":\"42\",\"referrer\":\"stub_referrer\",\"bundle\":\"com.example.advertised\"}";

	/** Request lines received: method, full URI and the POST body if any */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/** The answer of get_ad.php */
	public volatile String adJson = DEFAULT_AD;

	/** The "get_apps" value of start_session.php */
	public volatile String getApps = "true";

	/** The Facebook and VK photo APIs */
	public final SocialApiStub social = new SocialApiStub();

	private final AtomicInteger sessions = new AtomicInteger();
	private HttpServer server;

	public int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		byte[] data = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String body = type != null && type.startsWith("multipart/") ? "(multipart, " + data.length + " bytes)"
				: new String(data, StandardCharsets.UTF_8);
		String line = exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body);
		requests.add(line);
		System.out.println("AdServerStub: " + line);
		String api = social.answer(exchange.getRequestURI(), type, data);
		if (api != null) {
			send(exchange, 200, "application/json", api.getBytes(StandardCharsets.UTF_8));
			return;
		}

		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		switch (name) {
		case "start_session.php":
			send(exchange, 200, "application/json",
					("{\"sid\":\"sid-" + sessions.incrementAndGet() + "\",\"get_apps\":\"" + getApps + "\"}").getBytes(StandardCharsets.UTF_8));
			break;
		case "get_ad.php":
			send(exchange, 200, "application/json", adJson.getBytes(StandardCharsets.UTF_8));
			break;
		case "banner.png":
			send(exchange, 200, "image/png", banner());
			break;
		case "show_ad.php":
		case "click.php":
		case "end_session.php":
		case "install.php":
		case "apps.php":
			send(exchange, 200, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
			break;
		default:
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	// A small solid-colour PNG
	private static byte[] banner() throws IOException {
		BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x3366CC));
		g.fillRect(0, 0, 320, 50);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
