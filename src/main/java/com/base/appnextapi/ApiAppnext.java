package com.base.appnextapi;

import android.app.Activity;
import android.view.View;

import com.appnext.appnextsdk.Appnext;
import com.base.Config;

public class ApiAppnext {

	public interface DisableActivity {
		void disableNativeAds();
	}

	// Shows the banner; a click on it shows an Appnext ad
	public static void showBannerAppnextAd(View bannerLayout, final Activity activity) {
		bannerLayout.setVisibility(View.VISIBLE);
		bannerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new ad object is made on each click and uses the banner id that is current at
				// that moment.
				Appnext appnext = new Appnext(activity);
				appnext.setAppID(Config.AppNextBannerId);
				appnext.showBubble();

				// An activity that implements DisableActivity has its native ads turned off after
				// the click.
				if (activity instanceof DisableActivity) {
					((DisableActivity) activity).disableNativeAds();
				}
			}
		});
	}

}
