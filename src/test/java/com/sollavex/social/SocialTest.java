package com.sollavex.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ads.stub.SocialApiStub;
import com.base.preferencies.BasePreferencies;
import com.rendalio.camera.EditorActivity;
import com.rendalio.camera.StubProxy;
import com.rendalio.camera.Waits;
import com.sollavex.social.facebook.FBAuthActivity;
import com.sollavex.social.vk.VKAuthActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	/**
	 * These must match the app's toast texts exactly, spelling included.
	 */
	static final String FAIL = "Fail. Please try one's more.";
	static final String DONE = "Successfuly posted.";

	@BeforeClass
	public static void server() throws Exception {
		StubProxy.server();
	}

	static EditorActivity editor() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.png");
		try (FileOutputStream o = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return editor(Uri.fromFile(f));
	}

	/**
	 * Each editor opens the image by ACTION_VIEW and returns only once it is shown.
	 */
	static EditorActivity editor(Uri image) throws Exception {
		EditorActivity e = Robolectric.buildActivity(EditorActivity.class, new Intent(Intent.ACTION_VIEW, image)).setup().get();
		ImageView v = e.findViewById(com.rendalio.camera.R.id.image);
		assertTrue(Waits.until(() -> v.getDrawable() != null));
		return e;
	}

	// Starts the sign-in the editor asked for and hands it the redirect url; returns the started intent
	static Intent signIn(EditorActivity e, Class<?> c, String url, Activity[] out) {
		e.retrieveOAuthToken(c);
		Intent i = shadowOf(e).getNextStartedActivityForResult().intent;
		assertEquals(c.getName(), i.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c.asSubclass(Activity.class), i).setup().get();
		WebView w = a.findViewById(R.id.webview);
		out[0] = a;
		// With a null url the sign-in screen stays open without a redirect. A true result means
		// the redirect was taken as a sign-in.
		if (url != null) assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url));
		return i;
	}

	@Test
	public void vkSignInThenPhotoIsPostedToTheWall() throws Exception {
		EditorActivity e = editor();
		Activity[] a = new Activity[1];
		Intent i = signIn(e, VKAuthActivity.class, null, a);
		// Closing the sign-in screen returns RESULT_CANCELED.
		a[0].findViewById(R.id.close_button).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a[0]).getResultCode());
		assertTrue(a[0].isFinishing());
		// Toasts are reset so the count below covers only the post.
		ShadowToast.reset();
		shadowOf(e).receiveResult(i, Activity.RESULT_CANCELED, null);
		// A token with expires_in=0 is still stored.
		i = signIn(e, VKAuthActivity.class, "https://oauth.vk.com/blank.html#access_token=T1&expires_in=0", a);
		assertEquals("T1", BasePreferencies.getBasePreferencies().getString("token_vk", null));
		assertTrue(a[0].isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a[0]).getResultCode());
		SocialApiStub api = StubProxy.server().social;
		// Counts are compared relative to the start, since the server and its records are shared
		// by every test.
		int posts = api.vkWallPosts.size();
		shadowOf(e).receiveResult(i, Activity.RESULT_OK, null);
		assertTrue(Waits.until(() -> DONE.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(posts + 1, api.vkWallPosts.size());
		// Every wall post refers to an uploaded photo.
		assertTrue(api.vkWallPosts.values().stream().allMatch(api.vkPhotos::containsKey));
		// A picked image with a content Uri and no file path
		byte[] png = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.png").toPath());
		// A content Uri with no file path, served from the same PNG bytes.
		Uri c = Uri.parse("content://com.example.photos/1");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(c, () -> new ByteArrayInputStream(png));
		e = editor(c);
		ShadowToast.reset();
		e.processVKIfNeeded();
		assertTrue(Waits.until(() -> ShadowToast.shownToastCount() > 0));
		assertEquals(DONE, ShadowToast.getTextOfLatestToast());
		assertEquals(posts + 2, api.vkWallPosts.size());
	}

	@Test
	public void facebookPostsOnlyAfterSignIn() throws Exception {
		EditorActivity e = editor();
		SocialApiStub api = StubProxy.server().social;
		int photos = api.facebookPhotos.size();
		e.processFacebookIfNeeded();
		// Without a token, posting toasts the failure and uploads nothing.
		assertTrue(Waits.until(() -> FAIL.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(photos, api.facebookPhotos.size());
		Activity[] a = new Activity[1];
		Intent i = signIn(e, FBAuthActivity.class, "https://www.facebook.com/connect/login_success.html#access_token=F1", a);
		assertEquals("F1", BasePreferencies.getBasePreferencies().getString("token_facebook", null));
		ShadowToast.reset();
		shadowOf(e).receiveResult(i, Activity.RESULT_OK, null);
		assertTrue(Waits.until(() -> DONE.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(photos + 1, api.facebookPhotos.size());
	}

	@Test
	public void redirectsParamsAndRequests() throws Exception {
		Activity a = Robolectric.buildActivity(VKAuthActivity.class).setup().get();
		WebView w = a.findViewById(R.id.webview);
		// An error redirect and a token from another host are both left to load. Neither stores a
		// token or closes the screen.
		for (String u : new String[] {"https://oauth.vk.com/blank.html#error=denied", "https://x.example/?access_token=X"})
			assertFalse(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, u));
		assertFalse(BasePreferencies.getBasePreferencies().contains("token_vk"));
		assertFalse(a.isFinishing());
		// A LinkedHashMap keeps the parameter order fixed.
		HashMap<String, String> p = new LinkedHashMap<>();
		p.put("q", "a b&c");
		// Gets a leading "?", with the space encoded as "+" and "&" as "%26".
		assertEquals("?q=a+b%26c", BaseAuthActivity.generateParamsString(p));
		AtomicReference<String> r = new AtomicReference<>();
		BaseAuthActivity.Callback c = new BaseAuthActivity.Callback() {
			public void onReceiveResponse(String s) { r.set(s); }
			public void onFail() { r.set("fail"); }
		};
		// An unknown path ends in onFail.
		BaseAuthActivity.request("http://ads-server.example/unknown", c);
		assertTrue(Waits.until(() -> "fail".equals(r.get())));
		// A known path passes the raw response body to onReceiveResponse.
		BaseAuthActivity.request("http://ads-server.example/show_ad.php", c);
		assertTrue(Waits.until(() -> "{\"status\":\"ok\"}".equals(r.get())));
	}
}
