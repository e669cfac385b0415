// Stand-in for the Facebook Audience Network SDK: an empty banner view.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {

	private final String placementId;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
	}

	public void loadAd() {
		Log.i("FacebookAds", "banner loaded: " + placementId);
	}

	public void destroy() {
	}
}
