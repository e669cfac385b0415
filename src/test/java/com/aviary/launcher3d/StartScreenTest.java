package com.aviary.launcher3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import com.base.Activities.InterstitialActivity;
import com.rendalio.camera.EditorActivity;
import com.rendalio.camera.StubProxy;
import com.rendalio.camera.TestMedia;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@BeforeClass
	public static void server() throws Exception {
		StubProxy.server();
	}

	@After
	public void reset() {
		// The native-ad switch is static; it is turned back on so the next test starts with native
		// ads enabled.
		AdvertActivity.enableNativeAds();
	}

	private static com.rendalio.camera.StartActivity start(Intent i) {
		// The main looper is idled, so work posted during startup has run before any assertion.
		com.rendalio.camera.StartActivity a = Robolectric.buildActivity(com.rendalio.camera.StartActivity.class, i).setup().get();
		idle();
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void settle(StartActivity a) {
		// Nothing draws in tests, so the drawer is driven by hand. The clock moves a second past
		// its animation, then its scroll steps are run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		a.mDrawerLayout.computeScroll();
		a.mDrawerLayout.computeScroll();
		idle();
	}

	private static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Builds a push payload of the given type. Type 2 opens the interstitial, 3 opens the link,
	 * and 7 does nothing.
	 */
	private static String push(String type) {
		return "{\"userdata\":{\"name\":\"N\",\"description\":\"D\",\"link\":\"http://l.example/\",\"image\":\"\",\"type\":\"" + type + "\"}}";
	}

	private static void tap(GridView g, int p, String path) {
		shadowOf(g).performItemClick(p);
		Intent i = next((Activity) g.getContext(), EditorActivity.class);
		assertEquals(Uri.fromFile(new File(path)), i.getParcelableExtra("photo_uri"));
	}

	@Test
	public void gridKeepsPhotosOver90KbNewestFirstAndTapOpensEditor() {
		TestMedia.install();
		// Only photos over 90000 bytes are kept: 90001 stays and 90000 goes. The newest entry
		// comes first, so c, added last, is at position 0.
		TestMedia.add("/sdcard/a.jpg", 90001);
		TestMedia.add("/sdcard/b.jpg", 90000);
		TestMedia.add("/sdcard/c.jpg", 500000);
		StartActivity a = start(null);
		GridView g = a.findViewById(R.id.gallery_grid);
		assertEquals(2, g.getAdapter().getCount());
		assertTrue(g.getHeight() > 0 && ((ViewGroup) a.findViewById(R.id.adViewContainer)).getChildAt(0).getHeight() > 0);
		tap(g, 0, "/sdcard/c.jpg");
		tap(g, 1, "/sdcard/a.jpg");
	}

	@Test
	public void cameraAndGalleryResultsOpenEditor() {
		TestMedia.install();
		StartActivity a = start(null);
		ShadowActivity s = shadowOf(a);
		a.findViewById(R.id.photo_layout).performClick();
		ShadowActivity.IntentForResult r = s.getNextStartedActivityForResult();
		// The camera is started on request 101 and given a file to write into.
		assertEquals(101, r.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
		assertNotNull(r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		s.receiveResult(r.intent, Activity.RESULT_OK, null);
		Uri p = next(a, EditorActivity.class).getParcelableExtra("photo_uri");
		// The photo file lands under Pictures/editor with an aviary_ prefix, and it exists before
		// the editor opens.
		assertTrue(p.toString().startsWith(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "editor/aviary_")).toString()));
		assertTrue(new File(p.getPath()).exists());
		a.findViewById(R.id.gallery_button).performClick();
		r = s.getNextStartedActivityForResult();
		assertEquals(99, r.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
		Intent pick = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri u = Uri.parse("file:///sdcard/p.jpg");
		s.receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(u));
		assertEquals(u, next(a, EditorActivity.class).getParcelableExtra("photo_uri"));
		TestMedia.unmount();
		// Leftover starts are cleared, so the assertNull below checks only this click.
		s.clearNextStartedActivities();
		a.findViewById(R.id.photo_layout).performClick();
		// Here missing storage gives a toast, while the editor screen shows a dialog instead.
		assertEquals("External storage is not available.", ShadowToast.getTextOfLatestToast());
		assertNull(s.getNextStartedActivity());
	}

	@Test
	public void cancelledPickAndPhotoToastEach() {
		TestMedia.install();
		StartActivity a = start(null);
		ShadowActivity s = shadowOf(a);
		a.findViewById(R.id.gallery_button).performClick();
		s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// A cancelled pick and a cancelled photo each show their own toast.
		assertEquals("Photo was not selected. Try one's more please.", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.photo_layout).performClick();
		s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("Photo was not taken. Try one's more please.", ShadowToast.getTextOfLatestToast());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, s.getNextStartedActivity().getAction());
	}

	@Test
	public void drawerOpensAppsAndMarket() throws Exception {
		ComponentName c = new ComponentName("com.example.collage", "com.example.collage.Main");
		// Adds a launcher activity, so drawer item 1 has an app to open.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
		StartActivity a = start(null);
		ListView l = a.findViewById(R.id.slider_list);
		// The nav button toggles the drawer, opening it and then closing it again.
		a.findViewById(R.id.button_nav_menu).performClick();
		settle(a);
		assertTrue(a.mDrawerLayout.isDrawerOpen(l));
		a.findViewById(R.id.button_nav_menu).performClick();
		settle(a);
		assertFalse(a.mDrawerLayout.isDrawerVisible(l));
		// Item 0 opens this app's market page.
		shadowOf(l).performItemClick(0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=com.rendalio.camera", i.getDataString());
		shadowOf(l).performItemClick(1);
		assertEquals(c, shadowOf(a).getNextStartedActivity().getComponent());
		// Item 2 asks first in confirm_dialog. The market opens only after the positive button.
		shadowOf(l).performItemClick(2);
		idle();
		ConfirmDialog d = (ConfirmDialog) a.getSupportFragmentManager().findFragmentByTag("confirm_dialog");
		((AlertDialog) d.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=com.example.frames", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void pushRegistersAndOpensByType() {
		StartActivity a = start(null);
		Intent reg = new Intent("com.rendalio.camera.com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION");
		// Startup sends the register broadcast with REGISTER_EVENT, and a receiver is listening
		// for that action.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(b -> reg.getAction().equals(b.getAction()) && b.hasExtra("REGISTER_EVENT")));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(reg));
		assertFalse(a.isFinishing());
		// A type 2 push finishes the start screen and opens the interstitial with the push's link,
		// image, name and description.
		a.sendBroadcast(new Intent("com.rendalio.camera.action.PUSH_MESSAGE_RECEIVE").putExtra("pw_data_json_string", push("2")));
		idle();
		assertTrue(a.isFinishing());
		Intent i = next(a, InterstitialActivity.class);
		assertEquals("http://l.example/", i.getStringExtra("link"));
		assertEquals("", i.getStringExtra("image"));
		Activity ia = Robolectric.buildActivity(InterstitialActivity.class, i).setup().get();
		assertEquals("N", ((TextView) ia.findViewById(com.base.R.id.interstitial_name)).getText().toString());
		assertEquals("D", ((TextView) ia.findViewById(com.base.R.id.interstitial_description)).getText().toString());
		// A push that arrives as a launch extra is handled too; type 3 finishes the screen and
		// views the link.
		a = start(new Intent().putExtra("PUSH_RECEIVE_EVENT", push("3")));
		assertTrue(a.isFinishing());
		assertEquals(Uri.parse("http://l.example/"), shadowOf(a).getNextStartedActivity().getData());
	}

	@Test
	public void pushOfUnknownTypeDoesNothing() {
		// A push of unknown type starts nothing and leaves the screen open.
		StartActivity a = start(null);
		a.sendBroadcast(new Intent("com.rendalio.camera.action.PUSH_MESSAGE_RECEIVE").putExtra("pw_data_json_string", push("7")));
		idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}
}
