// Stand-in for the Facebook Audience Network SDK: a banner of its AdSize, shown as a plain blue box that says "Ad".
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {

	private final String placementId;
	private final AdSize adSize;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
		this.adSize = adSize;
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF3B5998);
	}

	// Exactly the banner size, as far as the parent allows
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		super.onMeasure(MeasureSpec.makeMeasureSpec(resolveSize(Math.round(adSize.width * density), widthMeasureSpec), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(resolveSize(Math.round(adSize.height * density), heightMeasureSpec), MeasureSpec.EXACTLY));
	}

	public void loadAd() {
		Log.i("FacebookAds", "banner loaded: " + placementId);
	}

	public void destroy() {
	}
}
