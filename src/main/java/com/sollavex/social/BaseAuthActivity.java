package com.sollavex.social;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ads.net.NetUtils;
import com.base.preferencies.BasePreferencies;

/** Sign-in in a WebView: the subclass's redirect with access_token stores the token and finishes RESULT_OK. */
public abstract class BaseAuthActivity extends Activity {

	/**
	 * Both methods are called on the background thread of request, not on the main thread.
	 */
	public interface Callback {
		void onReceiveResponse(String response);
		void onFail();
	}

	protected abstract String getAuthUrl();
	protected abstract String getRedirectUrl();
	protected abstract String getTokenKey();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_layout);
		final View progress = findViewById(R.id.progress);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				int i = url.indexOf("access_token=");
				if (!url.startsWith(getRedirectUrl()) || i < 0) {
					return false;
				}
				String token = url.substring(i + "access_token=".length());
				int end = token.indexOf('&');
				if (end >= 0) {
					token = token.substring(0, end);
				}
				// commit writes synchronously, so the token is stored before the result is
				// delivered.
				BasePreferencies.getBasePreferencies().edit().putString(getTokenKey(), token).commit();
				setResult(RESULT_OK);
				finish();
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		webView.loadUrl(getAuthUrl());
	}

	public static String generateParamsString(HashMap<String, String> params) {
		// Starts with "?"; a length above 1 means a pair has already been written. For example,
		// {a: "x y"} gives "?a=x+y".
		StringBuilder sb = new StringBuilder("?");
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 1) {
					sb.append('&');
				}
				// Only values are encoded; pairs follow HashMap order, which is not insertion
				// order.
				sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not expected to be reached.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/** A GET on a background thread: the body to onReceiveResponse, any failure to onFail. */
	public static void request(final String url, final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = NetUtils.request(url);
				// null covers every failure in NetUtils.request, including error status codes.
				if (body == null) {
					callback.onFail();
				} else {
					callback.onReceiveResponse(body);
				}
			}
		}).start();
	}
}
