package com.aviary.launcher3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.base.Activities.InterstitialActivity;
import com.base.Config;
import com.rendalio.camera.EditorActivity;
import com.rendalio.camera.StubProxy;
import com.rendalio.camera.Waits;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsWaterfallTest {

	@BeforeClass
	public static void server() throws Exception {
		StubProxy.server();
	}

	@After
	public void reset() {
		// The Config flags and the native-ad switch are static, so they outlive a test. This puts
		// back the values the other tests expect: MDA, MoPub, Appnext and native ads off; Madnet,
		// Facebook and AdMob on.
		Config.IS_MDA_AD = Config.IS_MOPUB = Config.IS_APPNEXT = Config.ALLOW_NATIVE_AD = false;
		Config.IS_MADNET = Config.IS_FACEBOOK_AD = Config.IS_ADMOB_AD = true;
		AdvertActivity.IS_TO_SHOW_NATIVE_AD = true;
	}

	// Save -> showCommonAdd: each network in turn as the ones before it are switched off
	@Test
	public void waterfall() throws Exception {
		// Every network starts switched on, so each one gets its turn as the ones ahead of it are
		// turned off.
		Config.IS_MDA_AD = Config.IS_MOPUB = Config.IS_APPNEXT = Config.ALLOW_NATIVE_AD = true;
		EditorActivity a = Robolectric.buildActivity(EditorActivity.class).setup().get();
		// Saving only starts once MBAADS_RECEIVED is set, so the first save runs with the fetched
		// ad data in place.
		assertTrue(Waits.until(() -> AdvertActivity.MBAADS_RECEIVED));
		save(a, "FacebookAds");
		// Showing a network ad clears the native-ad flag. The later saves run with it off until it
		// is set again.
		assertFalse(AdvertActivity.IS_TO_SHOW_NATIVE_AD);
		Config.IS_FACEBOOK_AD = false;
		save(a, "Madnet");
		Config.IS_MADNET = false;
		save(a, "AdMob");
		Config.IS_ADMOB_AD = false;
		save(a, "MoPub");
		Config.IS_MOPUB = false;
		save(a, "Appnext");
		Config.IS_APPNEXT = false;
		// With all five networks off, no network logs a show and the save starts the native
		// AdvertActivity instead, titled by the server's reply.
		Intent i = save(a, "");
		assertEquals(com.ads.AdvertActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Stub ad", i.getStringExtra("title"));
		AdvertActivity.IS_TO_SHOW_NATIVE_AD = true;
		// With the native flag back on, the same fallback starts InterstitialActivity.
		assertEquals(InterstitialActivity.class.getName(), save(a, "").getComponent().getClassName());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/**
	 * Each network whose ad is shown logs a line containing " shown" under its own tag. The tags
	 * are joined, so "" means none was shown and two shows fail the match. An activity must start
	 * exactly when no network ad was shown.
	 */
	private Intent save(EditorActivity a, String tag) {
		// Clearing the log makes only this click's lines count.
		ShadowLog.clear();
		a.findViewById(R.id.button_save).performClick();
		String shown = "";
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
			shown += l.msg.contains(" shown") ? l.tag : "";
		}
		assertEquals(tag, shown);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(tag.isEmpty(), i != null);
		return i;
	}

	// AdMob banner, else Facebook banner, else the Appnext banner whose click disables native ads
	@Test
	public void banners() {
		assertTrue(banner() instanceof com.google.android.gms.ads.AdView);
		Config.IS_ADMOB_AD = false;
		assertTrue(banner() instanceof com.facebook.ads.AdView);
		Config.IS_FACEBOOK_AD = false;
		EditorActivity a = Robolectric.buildActivity(EditorActivity.class).setup().get();
		// With AdMob and Facebook both off, no banner is added and the Appnext click layer is
		// shown.
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.adViewContainer)).getChildCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.appnext_layout_click).getVisibility());
		assertTrue(AdvertActivity.IS_TO_SHOW_NATIVE_AD);
		a.findViewById(R.id.appnext_layout).performClick();
		assertFalse(AdvertActivity.IS_TO_SHOW_NATIVE_AD);
	}

	/**
	 * Builds a fresh activity on each call, so the flags set before the call decide the banner.
	 */
	private View banner() {
		EditorActivity a = Robolectric.buildActivity(EditorActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.appnext_layout_click).getVisibility());
		ViewGroup c = (ViewGroup) a.findViewById(R.id.adViewContainer);
		assertEquals(1, c.getChildCount());
		return c.getChildAt(0);
	}
}
