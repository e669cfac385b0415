// Stand-in for the Madnet SDK: every load succeeds, showBanner() only logs.
package com.madnet.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdInterstitialView {

	public interface AdInterstitialListener {

		void onReady();

		void onGetResponse(AdResponseStatus status);
	}

	private final String spaceId;
	private AdInterstitialListener listener;

	public AdInterstitialView(Context context, String spaceId) {
		this.spaceId = spaceId;
	}

	public void setListener(AdInterstitialListener listener) {
		this.listener = listener;
	}

	// The answer comes later on the main thread, as from the network
	public void loadBanner(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onReady();
				}
			}
		});
	}

	public void showBanner() {
		Log.i("Madnet", "interstitial shown: " + spaceId);
	}
}
