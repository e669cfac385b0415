package com.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.listeners.AdsListener;
import com.ads.net.JSonParser;
import com.ads.net.NetUtils;
import com.ads.walley.ImageDownloader;
import com.ads.stub.AdServerStub;
import com.rendalio.camera.StubProxy;
import com.rendalio.camera.Waits;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AdsSDKTest {

	static AdServerStub s;
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * volatile because the listener may update these on a thread other than the one that waits.
	 */
	volatile int got, err;

	@BeforeClass
	public static void server() throws Exception {
		s = StubProxy.server();
	}

	@After
	public void reset() {
		// Tests change adJson; restoring it gives each test the default ad.
		s.adJson = AdServerStub.DEFAULT_AD;
	}

	// Request lines from index from that hold all parts
	List<String> found(int from, String... parts) {
		// Holds the lock while copying, since requests may be appended concurrently.
		synchronized (s.requests) {
			return s.requests.subList(from, s.requests.size()).stream().filter(q -> Arrays.stream(parts).allMatch(q::contains)).toList();
		}
	}

	String await(int from, String... parts) throws Exception {
		assertTrue(String.join(" ", parts), Waits.until(() -> !found(from, parts).isEmpty()));
		// Returns the first matching request at or after from.
		return found(from, parts).get(0);
	}

	// The app's start-up session has read the referrer preference
	void appStarted() throws Exception {
		assertTrue(Waits.until(() -> app.getSharedPreferences("prefs_name", 0).contains("IMP_ID_TEST")));
	}

	// init, then both its and the app's start_session answered (get_apps true: apps.php each); counts from 0
	String session(String id) throws Exception {
		appStarted();
		AdsSDK.setAdsListener(new AdsListener() {
			public void onAdRecived() {
				got++;
			}

			public void onError() {
				err++;
			}
		});
		// Requests before n belong to earlier steps and are not matched.
		int n = s.requests.size();
		AdsSDK.init(app, id);
		String q = await(n, "GET http://ads-server.example/start_session.php?app_id=" + id + "&os=android&");
		int m = s.requests.indexOf(q);
		// Counting starts at the earlier of this init's start_session and the last YOUR_MBA_ID
		// start_session, so the apps.php posts of both sessions lie after p.
		assertTrue(Waits.until(() -> {
			int p = m;
			for (String r : found(0, "start_session.php?app_id=YOUR_MBA_ID")) {
				p = Math.min(m, s.requests.lastIndexOf(r));
			}
			return found(p, "POST http://ads-server.example/apps.php {\"sid\":\"sid-", "\"apps\":[").size() >= 2;
		}));
		// Reset here, so the g and e passed to ad are totals counted from the session, not
		// increments.
		got = err = 0;
		return q;
	}

	void ad(int g, int e) throws Exception {
		AdsSDK.requestAd();
		assertTrue(Waits.until(() -> got >= g && err >= e));
	}

	// Session, two ads in it, the ad screen with its banner, read more, close, end of session
	@Test
	public void ownAdSdk() throws Exception {
		int n = s.requests.size();
		String q = session("t11");
		// Order matters: height comes before width, and session_type comes last.
		assertTrue(q, q.matches(".*&bundle_id=com.rendalio.camera&.*&height=\\d+&.*&width=\\d+&session_type=\\d+"));
		ad(1, 0);
		ad(2, 0);
		// A plain activity is enough to launch the ad screen; the started intent is read back from
		// its shadow.
		Activity c = Robolectric.buildActivity(Activity.class).setup().get();
		AdsSDK.showAd(c);
		Intent i = shadowOf(c).getNextStartedActivity();
		assertEquals(AdvertActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://ads-server.example/banner.png", i.getStringExtra("image"));
		assertEquals("42", i.getStringExtra("imp_id"));
		assertTrue(i.getStringExtra("sid").startsWith("sid-"));
		AdvertActivity a = Robolectric.buildActivity(AdvertActivity.class, i).setup().get();
		assertEquals("Stub ad", ((TextView) a.findViewById(R.id.add_app_name)).getText().toString());
		assertEquals("An ad of the stand-in server", ((TextView) a.findViewById(R.id.add_app_description)).getText().toString());
		ImageView b = (ImageView) a.findViewById(R.id.banner);
		// Idles the main looper in 100 ms steps so the banner load can deliver its result.
		assertTrue(Waits.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return b.getDrawable() instanceof BitmapDrawable;
		}));
		// Showing the ad screen reports the impression.
		await(n, "GET http://ads-server.example/show_ad.php?imp_id=42");
		List<Bitmap> loaded = new ArrayList<>();
		// The downloader is also checked on its own with the same banner url.
		ImageDownloader.getInstance().downloadImage("http://ads-server.example/banner.png", new ImageDownloader.DownloadImageListener() {
			public void onImageDownloaded(Bitmap bm) {
				loaded.add(bm);
			}

			public void onImageDownloadFail() {
			}
		});
		assertTrue(Waits.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return !loaded.isEmpty();
		}));
		assertNotNull(loaded.get(0));
		a.findViewById(R.id.read_more).performClick();
		Intent v = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, v.getAction());
		assertEquals("http://ads-server.example/landing", v.getDataString());
		// button=2 is the value sent by the read-more button.
		await(n, "click.php?sid=sid-", "&imp_id=42&button=2");
		assertTrue(a.isFinishing());
		// A fresh screen from the same intent tests the close path.
		a = Robolectric.buildActivity(AdvertActivity.class, i).setup().get();
		assertFalse(a.isFinishing());
		a.findViewById(R.id.close).performClick();
		assertTrue(a.isFinishing());
		AdsSDK.destroy();
		// destroy ends the session of app t11.
		await(n, "end_session.php?sid=sid-", "&app_id=t11");
	}

	// The referrer goes with the next start_session only
	@Test
	public void installReferrer() throws Exception {
		appStarted();
		// idle lets the receiver store the referrer before trackInstall reads it.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "ref42"));
		shadowOf(Looper.getMainLooper()).idle();
		int n = s.requests.size();
		TrackAdsSDK.trackInstall(app, "t12");
		assertTrue(await(n, "start_session.php?app_id=t12&").endsWith("&referrer=ref42"));
		TrackAdsSDK.trackInstall(app, "t12b");
		// The first start_session uses up the referrer, so the second one carries none.
		assertFalse(await(n, "start_session.php?app_id=t12b&").contains("referrer="));
	}

	// Refused ads: bundle installed, imp_id -1, title under two characters
	@Test
	public void refusedAds() throws Exception {
		int n = s.requests.size();
		s.adJson = AdServerStub.DEFAULT_AD.replace("\"42\"", "\"-1\"");
		session("t13");
		// imp_id -1 is refused, which counts as an error and not as an ad.
		ad(0, 1);
		// With the advertised bundle installed, the ad is refused yet still reported with
		// installed=1.
		install("com.example.advertised");
		s.adJson = AdServerStub.DEFAULT_AD;
		ad(0, 2);
		assertEquals(0, got);
		await(n, "show_ad.php?imp_id=42&installed=1");
		// A one-character title makes the ad screen finish during create.
		Intent i = new Intent().putExtra("title", "X").putExtra("link", "http://ads-server.example/landing");
		assertTrue(Robolectric.buildActivity(AdvertActivity.class, i).create().get().isFinishing());
	}

	// Width the shorter side, the 50-package cap without system packages, nested JSON, failed requests
	@Test
	public void params() throws Exception {
		RuntimeEnvironment.setQualifiers("land");
		Matcher m = Pattern.compile("height=(\\d+)&.*width=(\\d+)").matcher(ParamsFactory.getInitParams(app, "x", 1));
		assertTrue(m.find());
		// In landscape, width is still the shorter side, so it is less than height.
		assertTrue(Integer.parseInt(m.group(2)) < Integer.parseInt(m.group(1)));
		// A null model must not break the params or the order of their leading fields.
		ShadowBuild.setModel(null);
		assertTrue(ParamsFactory.getInitParams(app, "x", 1).startsWith("?app_id=x&os=android&"));
		// Packages under com.google and com.android count as system packages and are left out.
		for (String k : new String[] {"com.google.a", "com.android.b", "org.a"}) {
			install(k);
		}
		String apps = new JSONObject(ParamsFactory.getSendPackagesPostParams(app, "s1")).getJSONArray("apps").toString();
		assertTrue(apps, apps.contains("org.a") && !apps.contains("com.google") && !apps.contains("com.android"));
		// 60 more packages push the total past the cap, so exactly 50 are sent.
		for (int k = 0; k < 60; k++) {
			install("org.p" + k);
		}
		JSONObject o = new JSONObject(ParamsFactory.getSendPackagesPostParams(app, "s1"));
		assertEquals("s1", o.getString("sid"));
		assertEquals(50, o.getJSONArray("apps").length());
		// Nested JSON comes back as Maps and Lists, with numbers kept as Integer.
		Map<String, Object> d = JSonParser.getPackagiesDictFromJSonResponse("{\"apps\":{\"a\":\"x\",\"n\":{\"k\":[1,{\"z\":2}]}}}");
		assertEquals("x", d.get("a"));
		List<?> l = (List<?>) ((Map<?, ?>) d.get("n")).get("k");
		assertEquals(1, l.get(0));
		assertEquals(2, ((Map<?, ?>) l.get(1)).get("z"));
		// An error status and an unreachable port both give null.
		assertNull(NetUtils.request("http://ads-server.example/missing.php"));
		assertNull(NetUtils.request("http://127.0.0.1:1/"));
	}

	void install(String k) {
		PackageInfo p = new PackageInfo();
		p.packageName = k;
		shadowOf(app.getPackageManager()).installPackage(p);
	}
}
