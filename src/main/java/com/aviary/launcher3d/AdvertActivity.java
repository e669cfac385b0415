/*
 * Base activity that preloads interstitials from several ad networks in onCreate, chosen by Config
 * flags, and adds one banner. showCommonAdd tries the networks in a fixed order and stops at the
 * first show method that returns true. Starting the in-house InterstitialActivity is the last
 * fallback. Static flags shared by every instance control that fallback: showing a Facebook
 * interstitial disables it, and Facebook dismiss, click or error enable it again. Lifecycle
 * methods pause, resume and destroy the banner and interstitial objects.
 */
package com.aviary.launcher3d;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ads.AdsSDK;
import com.ads.listeners.AdsListener;
import com.appnext.appnextsdk.Appnext;
import com.base.Activities.InitialBaseActivity;
import com.base.Activities.InterstitialActivity;
import com.base.Config;
import com.base.appnextapi.ApiAppnext;
import com.base.managers.AnalitycsManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.madnet.ads.AdInterstitialView;
import com.madnet.ads.AdRequest;
import com.madnet.ads.AdResponseStatus;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.List;

public class AdvertActivity extends InitialBaseActivity implements
		InterstitialAdListener, ApiAppnext.DisableActivity, MoPubInterstitial.InterstitialAdListener,
		AdInterstitialView.AdInterstitialListener, AdsListener {

	/**
	 * Set true only by MadNet's onReady, and cleared each time loadMADNETAd starts a load.
	 */
	private boolean MAD_NET_READY = false;

	/**
	 * Written by the AdsSDK listener callbacks. It is static, so it is shared by every instance.
	 */
	public static boolean MBAADS_RECEIVED = false;

	/**
	 * Cleared whenever the native or MBA path is chosen in showCommonAdd.
	 */
	public static boolean IS_TO_SHOW_PAID_AD_ON_STOP = false;

	/**
	 * Gates the native fallback. It is false from the moment a Facebook interstitial is shown
	 * until it is dismissed, clicked or fails.
	 */
	public static boolean IS_TO_SHOW_NATIVE_AD = true;

	/**
	 * showMBAAdd skips AdsSDK.showAd when Config.ADD_APP_DESCRIPTION contains this text.
	 */
	public static String SHOW_MY_AD_LABEL = "free of charge";

	public static String SHOW_PAID_LABEL = "great sale";

	protected boolean allowPaidAd = true;

	/**
	 * Returns true whenever IS_APPNEXT is set, without checking that an ad is cached. With AppNext
	 * enabled, showCommonAdd therefore never reaches MBA or the native fallback.
	 */
	public boolean showAppNextAdd() {

		boolean showed = false;

		if (Config.IS_APPNEXT) {

			showed = true;

			// The bubble is shown on the UI thread, and cacheAd then starts loading the next
			// AppNext ad.
			AdvertActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					appnext.showBubble();
					appnext.cacheAd();
				}

			});

		}

		return showed;
	}

	/**
	 * Both the static switch and Config.ALLOW_NATIVE_AD must allow the in-house ad. When they do,
	 * AdsSDK is destroyed before the interstitial activity starts.
	 */
	protected boolean showNativeAdd() {

		
		boolean showed = false;
		
		if (IS_TO_SHOW_NATIVE_AD) {

			if (Config.ALLOW_NATIVE_AD) {

				
				showed = true;

				AdsSDK.destroy();
				
				
				cleanShowNativeAdd();
				
			}
		}
		
		return showed;
	}
	
	@Override
	public void disableNativeAds() {

		IS_TO_SHOW_NATIVE_AD = false;

	}
	
	public static void disableNativeAdsStatic() {

		IS_TO_SHOW_NATIVE_AD = false;

	}

	public static void enableNativeAds() {

		IS_TO_SHOW_NATIVE_AD = true;

	}

	public void cleanShowNativeAdd() {

		IS_TO_SHOW_PAID_AD_ON_STOP = false;

		Intent intent = new Intent(AdvertActivity.this, InterstitialActivity.class);
		startActivity(intent);
		
		AnalitycsManager.get().trackUIEvent("MyAds", "Impression");
		
		// The activity finishes only when another app's task is in front, so it isn't left behind
		// the launched interstitial.
		if (isApplicationBroughtToBackground()) {

			finish();
			
		}
	}

	private boolean isApplicationBroughtToBackground() {
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is examined. An empty list, or a top activity from this
		// package, counts as foreground.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(this.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The order is Facebook, MadNet, AdMob, MoPub, AppNext, MBA, native. Each step returns false
	 * when its network is disabled or not ready, so the next one is tried.
	 */
	public void showCommonAdd() {

		// This flag is set before the IS_FREE check, so it is set even when no ad is attempted.
		StartActivity.WAS_ADD_SHOWED_AT_EDITOR_ACTIVITY = true;

		// Each network is tried in turn until one of them shows an ad
		if (Config.IS_FREE) {

			if (!showFacebookInterstitialAdd()) {

				if (!showMadNet()) {

					if (!showAdMobInterstitial()) {

						if (!showMopubAd()) {

							if (!showAppNextAdd()) {

								if (!showMBAAdd()) {

									// If nothing else was showed!
									showNativeAdd();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Facebook
	 */

	private com.facebook.ads.AdView facebookAdView;
	private com.facebook.ads.InterstitialAd facebookInterstitialAd;

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		enableNativeAds();
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		// The failed instance is destroyed and no reload starts here. A new Facebook load happens
		// only after a successful show or in onCreate.
		facebookInterstitialAd.destroy();
		AnalitycsManager.get().trackUIEvent("facebookAd", "onError");
		
		enableNativeAds();
	}

	@Override
	public void onAdLoaded(Ad ad) {
		AnalitycsManager.get().trackUIEvent("facebookAd", "Loaded");
	}

	@Override
	public void onAdClicked(Ad ad) {
		enableNativeAds();
	}

	private void loadInterstitialAd() {

		AnalitycsManager.get().trackUIEvent("facebookAd", "Request");

		// Each call builds a fresh InterstitialAd and replaces the previous reference.
		facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, Config.FACEBOOK_INTERSTITIAL);
		// Set the listener to the instance
		facebookInterstitialAd.setAdListener(this);
		facebookInterstitialAd.loadAd();
	}

	private boolean showFacebookInterstitialAdd() {

		boolean wasShowed = false;

		if (Config.IS_FACEBOOK_AD) {

			// This relies on onCreate having called loadInterstitialAd whenever IS_FACEBOOK_AD is
			// set.
			if (facebookInterstitialAd.isAdLoaded()) {

				wasShowed = true;

				disableNativeAdsStatic();

				AnalitycsManager.get().trackUIEvent("facebookAd", "Impression");

				facebookInterstitialAd.show();
				// Loading starts right after show, so the next showCommonAdd can use a new ad.
				loadInterstitialAd();
			} else {
				AnalitycsManager.get().trackUIEvent("facebookAd", "ImpressionNOT");

			}
		}

		return wasShowed;
	}

	/**
	 * The banner is added only when the layout has R.id.adViewContainer, and the view is cast to
	 * RelativeLayout.
	 */
	protected void showFacebookBanner() {

		View view = findViewById(R.id.adViewContainer);

		if (view != null) {

			RelativeLayout adViewContainer = (RelativeLayout) view;

			if (adViewContainer != null) {

				facebookAdView = new com.facebook.ads.AdView(this, Config.FACEBOOK_BANNER, AdSize.BANNER_320_50);

				adViewContainer.addView(facebookAdView);

				facebookAdView.loadAd();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();

		MainApplication.resetIsConfigChanged();

	}

	/**
	 * AppNext
	 */

	private void loadAppnextAd() {

		appnext = new Appnext(this);
		appnext.setAppID(Config.AppNextLaunchId);

		appnext.cacheAd();

	}

	/**
	 * Common
	 * 
	 * @param savedInstanceState
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every enabled network starts loading here. When IS_APPNEXT is set, loadAppnextAd runs
		// twice, and the second Appnext instance replaces the first. At most one banner is placed:
		// AdMob's when it is enabled, otherwise Facebook's, and both require IS_FREE.
		super.onCreate(savedInstanceState);

		if (Config.IS_FACEBOOK_AD) {
			loadInterstitialAd();
		}

		if (Config.IS_APPNEXT) {
			loadAppnextAd();
		}

		if (Config.IS_MOPUB) {
			loadMOPUBAd();
		}

		if (Config.IS_MADNET) {
			loadMADNETAd();
		}

		if (Config.IS_APPNEXT) {
			loadAppnextAd();
		}

		if (Config.IS_MDA_AD) {
			loadMBAAds();
		}

		if (Config.IS_ADMOB_AD) {
			loadAdMobInterstitial();
		}

		if (Config.IS_FREE && !Config.IS_ADMOB_AD && Config.IS_FACEBOOK_AD) {
			showFacebookBanner();
		}

		if (Config.IS_FREE && Config.IS_ADMOB_AD) {
			showAdMobBanner();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// adAdMobView stays null when no banner was created, for example when the layout lacks the
		// container.
		if (Config.IS_ADMOB_AD && adAdMobView != null) {
			adAdMobView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (Config.IS_MOPUB) {
			if (moPubInterstitial != null) {
				moPubInterstitial.destroy();
			}
		}

		if (Config.IS_FACEBOOK_AD) {

			if (facebookAdView != null) {
				facebookAdView.destroy();
			}

		}

		if (Config.IS_ADMOB_AD) {
			if (adAdMobView != null) {
				if (adAdMobView != null) {
					adAdMobView.destroy();
				}
			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		if (Config.IS_ADMOB_AD) {
			if (adAdMobView != null) {
				if (adAdMobView != null) {
					adAdMobView.pause();
				}
			}
		}
	}

	/**
	 * MOPub
	 */
	MoPubInterstitial moPubInterstitial;

	private boolean showMopubAd() {

		boolean wasShowed = false;

		if (Config.IS_MOPUB) {

			// This relies on loadMOPUBAd having run in onCreate. Readiness is polled here, since
			// the MoPub callbacks below do nothing.
			if (moPubInterstitial.isReady()) {

				wasShowed = true;

				moPubInterstitial.show();
				// Calling load right after show prepares the next MoPub interstitial.
				moPubInterstitial.load();

			}
		}

		return wasShowed;
	}

	private void loadMOPUBAd() {
		moPubInterstitial = new MoPubInterstitial(this, Config.MOPUB_ID);
		moPubInterstitial.setInterstitialAdListener(this);
		moPubInterstitial.load();
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
	}

	/**
	 * MadNet
	 */

	private boolean showMadNet() {

		boolean wasShowed = false;

		if (Config.IS_MADNET) {

			// MAD_NET_READY stays true after a show, and only loadMADNETAd clears it. The
			// loadBanner call below reuses the same view.
			if (MAD_NET_READY) {

				wasShowed = true;

				adMadnetView.showBanner();
				adMadnetView.loadBanner(new AdRequest.Builder().getRequest());

			}
		}

		return wasShowed;
	}

	private AdInterstitialView adMadnetView;

	private void loadMADNETAd() {
		adMadnetView = new AdInterstitialView(this, Config.MY_SPACE_ID);
		adMadnetView.setListener(this);
		adMadnetView.loadBanner(new AdRequest.Builder().getRequest());
		// The flag is cleared until onReady reports that a banner is loaded.
		MAD_NET_READY = false;
	}

	@Override
	public void onReady() {
		MAD_NET_READY = true;
	}

	@Override
	public void onGetResponse(AdResponseStatus adResponseStatus) {
	}

	/**
	 * MBA
	 */

	public void loadMBAAds() {

		MBAADS_RECEIVED = false;

		AdsSDK.init(this, Config.MBAID);
		System.out.println("Startsession onCreateInit ");
		AdsSDK.requestAd();
		AdsSDK.setAdsListener(this);
	}

	/**
	 * Returns true whenever MBAADS_RECEIVED is set, even when no ad is displayed, for example when
	 * MBAID is "-". The chain then stops without reaching the native fallback. This class's flag
	 * isn't cleared here, so later calls also return true.
	 */
	public boolean showMBAAdd() {

		boolean wasShowed = false;

		if (Config.IS_MDA_AD) {

			if (MBAADS_RECEIVED) {

				wasShowed = true;

				IS_TO_SHOW_PAID_AD_ON_STOP = false;

				if (!Config.MBAID.equals("-")) {

					// StartActivity's separate static flag must also be set. It is cleared after
					// showing, so each received ad is shown at most once through this path.
					if (StartActivity.MBAADS_RECEIVED &&
							!Config.ADD_APP_DESCRIPTION.contains(SHOW_MY_AD_LABEL)){

						AdsSDK.showAd(this);

						AnalitycsManager.get().trackUIEvent("MBA", "Impression");

						StartActivity.MBAADS_RECEIVED = false;
					}
				}

				if (isApplicationBroughtToBackground()) {
					finish();
				}

			}

		}

		return wasShowed;
	}

	@Override
	public void onAdRecived() {

		MBAADS_RECEIVED = true;
	}

	@Override
	public void onError() {
		MBAADS_RECEIVED = false;
	}

	/**
	 * Admob
	 */

	private InterstitialAd adMobInterstitial;

	/**
	 * Each call creates a new InterstitialAd and replaces the previous one, which is only
	 * reachable until then.
	 */
	protected void loadAdMobInterstitial() {

		// Create the interstitial.
		adMobInterstitial = new InterstitialAd(this);
		adMobInterstitial.setAdUnitId(Config.ADMOB_INTERSTITIAL_ID);

		// Create ad request.
		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

		// Begin loading your interstitial.
		adMobInterstitial.loadAd(adRequest);

	}

	public boolean showAdMobInterstitial() {

		boolean wasShowed = false;

		if (Config.IS_ADMOB_AD) {

			// The null check covers the case where IS_ADMOB_AD was off when onCreate ran, so no
			// interstitial was loaded.
			if (adMobInterstitial != null) {
				if (adMobInterstitial.isLoaded()) {

					wasShowed = true;

					adMobInterstitial.show();
					// Reloading right after show keeps an interstitial ready for the next
					// showCommonAdd.
					loadAdMobInterstitial();
				}
			}
		}

		return wasShowed;

	}

	private AdView adAdMobView;

	/**
	 * The unit id and size are set before loadAd, as AdMob requires. The view is added to the
	 * container first, so it appears as soon as the banner loads.
	 */
	public void showAdMobBanner() {

		View view = findViewById(R.id.adViewContainer);

		if (view != null) {

			adAdMobView = new AdView(this);

			adAdMobView.setAdUnitId(Config.ADMOB_BANNER_ID);
			adAdMobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);

			RelativeLayout adViewContainer = (RelativeLayout) view;

			adViewContainer.addView(adAdMobView);

			// Create ad request.
			com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

			// Begin loading the banner.
			adAdMobView.loadAd(adRequest);
		}

	}

}
