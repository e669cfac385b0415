package com.ads.net;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class NetUtils {

	/**
	 * Must never occur inside any part's content, since it delimits every part and the closing
	 * line.
	 */
	private static final String BOUNDARY = "----AdsFormBoundary7MA4YWxkTrZu0gW";

	/** GET; the body, or null on any failure. */
	public static String request(String url) {
		try {
			// No timeouts are set, so this blocks as long as the connection does; call it off the
			// main thread.
			return readBody((HttpURLConnection) new URL(url).openConnection());
		} catch (Exception e) {
			return null;
		}
	}

	/** POSTs a JSON body; the response body, or null on any failure. */
	public static String innerPostRequest(String url, String body) {
		try {
			HttpURLConnection connection = openPost(url, "application/json");
			OutputStream out = connection.getOutputStream();
			// The body must be fully written and closed before readBody asks for the response
			// code.
			out.write(body.getBytes("UTF-8"));
			out.close();
			return readBody(connection);
		} catch (Exception e) {
			return null;
		}
	}

	/** Uploads the bitmap as a JPEG "source" part with the fields of params ("k=v&k2=v2"). */
	public static void innerPostMultiPart(String url, String params,
			Bitmap bitmap, RequestListener listener) {
		postMultiPart(url, params, "source", new Object[] { bitmap }, listener);
	}

	/** Uploads each file as a "photo" part. */
	public static void innerPostMultiPartVK(String url, File[] files,
			RequestListener listener) {
		postMultiPart(url, null, "photo", files, listener);
	}

	// Each source is a Bitmap (sent as image.jpg) or a File.
	private static void postMultiPart(String url, String params, String field,
			Object[] sources, RequestListener listener) {
		// Stays null on any failure, so exactly one of onResponce and onError is called.
		String responce = null;
		try {
			HttpURLConnection connection = openPost(url,
					"multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = connection.getOutputStream();
			if (params != null) {
				for (String pair : params.split("&")) {
					int eq = pair.indexOf('=');
					// Pairs without '=' or with an empty name are skipped; names and values are
					// written as they stand, not URL-decoded.
					if (eq > 0) {
						write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
								+ pair.substring(0, eq) + "\"\r\n\r\n" + pair.substring(eq + 1) + "\r\n");
					}
				}
			}
			for (Object source : sources) {
				// A Bitmap has no file name, so it goes as image.jpg; the guessed type then
				// matches the JPEG it is compressed to.
				String name = source instanceof File ? ((File) source).getName() : "image.jpg";
				String type = URLConnection.guessContentTypeFromName(name);
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field
						+ "\"; filename=\"" + name + "\"\r\nContent-Type: "
						+ (type != null ? type : "image/jpeg") + "\r\n\r\n");
				if (source instanceof Bitmap) {
					((Bitmap) source).compress(Bitmap.CompressFormat.JPEG, 90, out);
				} else {
					// copy closes the file stream, including when the write fails.
					copy(new FileInputStream((File) source), out);
				}
				// CRLF ends the part's data before the next boundary line.
				write(out, "\r\n");
			}
			// The final boundary carries a trailing "--", which ends the multipart body.
			write(out, "--" + BOUNDARY + "--\r\n");
			out.close();
			responce = readBody(connection);
		} catch (Exception e) {
			responce = null;
		}
		// The listener runs on the calling thread, only after the response has been read or the
		// request has failed.
		if (responce != null) {
			listener.onResponce(responce);
		} else {
			listener.onError();
		}
	}

	private static HttpURLConnection openPost(String url, String contentType) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType);
		return connection;
	}

	// The body as UTF-8, or null when the server answers with an error code.
	private static String readBody(HttpURLConnection connection) throws IOException {
		try {
			// Codes of 400 and above yield null without reading the error stream; lower codes have
			// their body read.
			if (connection.getResponseCode() >= 400) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(connection.getInputStream(), body);
			return body.toString("UTF-8");
		} finally {
			// Runs in every case, including when reading throws.
			connection.disconnect();
		}
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			// Only the input is closed; the caller owns out.
			in.close();
		}
	}

}
