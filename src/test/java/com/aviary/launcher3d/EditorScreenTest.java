package com.aviary.launcher3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aviary.android.feather.FeatherActivity;
import com.aviary.android.feather.library.providers.FeatherContentProvider;
import com.rendalio.camera.EditorActivity;
import com.rendalio.camera.StubProxy;
import com.rendalio.camera.TestMedia;
import com.rendalio.camera.Waits;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics, so the PNGs written by image() decode for real, to 40x30, and the image view
 * gets a drawable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorScreenTest {

	@BeforeClass
	public static void server() throws Exception {
		StubProxy.server();
	}

	@Before
	public void device() {
		// Each test starts with storage mounted. The screens check this state before taking a
		// photo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A fresh media provider per test, so entries added by one test never reach another.
		TestMedia.install();
	}

	/**
	 * Writes a real 40x30 PNG into the cache dir. longPressShowsDetails relies on those
	 * dimensions.
	 */
	private static Uri image(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}

	/**
	 * setClass overrides any component, so any intent given here reaches EditorActivity.
	 */
	private static ActivityController<EditorActivity> editor(Intent i) {
		return Robolectric.buildActivity(EditorActivity.class, i.setClass(RuntimeEnvironment.getApplication(), EditorActivity.class)).setup();
	}

	/**
	 * A drawable on R.id.image is the only sign used here that the picture has loaded.
	 */
	private static boolean shown(Activity a) {
		return ((ImageView) a.findViewById(R.id.image)).getDrawable() != null;
	}

	/**
	 * One start for a result is recorded both as started-for-result and as plainly started. Both
	 * are taken here so a later getNextStartedActivity sees only newer starts. Implicit intents
	 * are matched by action, explicit ones by class.
	 */
	private static IntentForResult next(Activity a, String component, int request) {
		IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).getNextStartedActivity();
		assertEquals(request, f.requestCode);
		assertEquals(component, f.intent.getComponent() == null ? f.intent.getAction() : f.intent.getComponent().getClassName());
		return f;
	}

	private static IntentForResult click(Activity a, int id, String component, int request) {
		a.findViewById(id).performClick();
		return next(a, component, request);
	}

	/**
	 * Opening an image also opens the editor at once on request 100. That start is consumed here,
	 * so callers begin with empty queues.
	 */
	private static ActivityController<EditorActivity> viewing(Uri p) throws Exception {
		ActivityController<EditorActivity> c = editor(new Intent(Intent.ACTION_VIEW).setDataAndType(p, "image/*"));
		assertTrue(Waits.until(() -> shown(c.get())));
		assertEquals(p, next(c.get(), FeatherActivity.class.getName(), 100).intent.getData());
		return c;
	}

	private static final String FEATHER = FeatherActivity.class.getName();

	@Test
	public void photoUriOpensEditorAndItsResultIsShown() throws Exception {
		Uri p = image("in.png");
		EditorActivity a = editor(new Intent().putExtra("photo_uri", p)).get();
		IntentForResult f = next(a, FEATHER, 100);
		assertEquals(p, f.intent.getData());
		Uri out = f.intent.getParcelableExtra("output");
		Activity fa = Robolectric.buildActivity(FeatherActivity.class, f.intent).setup().get();
		// Feeds FeatherActivity's own result back to the editor, as the platform would on return.
		shadowOf(a).receiveResult(f.intent, shadowOf(fa).getResultCode(), shadowOf(fa).getResultIntent());
		// The edited output is handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
		assertTrue(Waits.until(() -> shown(a)));
		assertTrue(a.findViewById(R.id.image).getHeight() > 0 && ((ViewGroup) a.findViewById(R.id.adViewContainer)).getChildAt(0).getHeight() > 0);
		// Editing again starts from the last output, not from the original photo.
		f = click(a, R.id.button2, FEATHER, 100);
		assertEquals(out, f.intent.getData());
		File o = new File(((Uri) f.intent.getParcelableExtra("output")).getPath());
		// A cancelled edit must delete the output file created for it and the hi-res session row.
		// The file is created here so its removal can be checked.
		o.createNewFile();
		shadowOf(a).receiveResult(f.intent, Activity.RESULT_CANCELED, null);
		assertFalse(o.exists());
		Uri session = FeatherContentProvider.SessionsDbColumns.getContentUri(a, f.intent.getStringExtra("output-hires-session-id"));
		assertTrue(shadowOf(a.getContentResolver()).getDeletedUris().contains(session));
		f = click(a, R.id.button2, FEATHER, 100);
		Robolectric.buildActivity(FeatherActivity.class, f.intent).setup();
		shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, null);
		assertTrue(Waits.until(() -> shown(a)));
		// After an OK result, the next edit opens that newest output.
		assertEquals(f.intent.getParcelableExtra("output"), click(a, R.id.button2, FEATHER, 100).intent.getData());
	}

	@Test
	public void buttonsAndImageTap() throws Exception {
		EditorActivity a = editor(new Intent()).get();
		a.findViewById(R.id.button_save).performClick();
		// Saving with no image only toasts a failure.
		assertEquals("Could not save.", ShadowToast.getTextOfLatestToast());
		// Tapping the empty image starts the camera, just like button3, on request 101.
		click(a, R.id.image, MediaStore.ACTION_IMAGE_CAPTURE, 101);
		Intent cam = click(a, R.id.button3, MediaStore.ACTION_IMAGE_CAPTURE, 101).intent;
		assertEquals("file", ((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
		Uri p = image("r.png");
		TestMedia.add(p.getPath(), 100000);
		// With an entry in the media store, tapping the empty image loads that file instead of
		// starting the camera.
		a.findViewById(R.id.image).performClick();
		assertTrue(Waits.until(() -> shown(a)));
		assertEquals(p, next(a, FEATHER, 100).intent.getData());
		assertEquals(p, click(a, R.id.button2, FEATHER, 100).intent.getData());
		a.findViewById(R.id.button_save).performClick();
		assertEquals("Saved successfully.", ShadowToast.getTextOfLatestToast());
		Intent pick = click(a, R.id.button1, Intent.ACTION_CHOOSER, 99).intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Storage goes away after the screen has started. The camera button must then show a
		// dialog and start nothing.
		TestMedia.unmount();
		a.findViewById(R.id.button3).performClick();
		assertEquals("External storage is not available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private static void install(String pkg) {
		ResolveInfo r = new ResolveInfo();
		r.activityInfo = new ActivityInfo();
		r.activityInfo.packageName = pkg;
		r.activityInfo.name = pkg + ".Share";
		r.activityInfo.nonLocalizedLabel = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), r);
	}

	/**
	 * A null pkg means the send is not tied to any one app.
	 */
	private static void assertSend(Intent chooser, Uri p, String pkg) {
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(p, send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(pkg, send.getPackage());
	}

	@Test
	public void share() throws Exception {
		EditorActivity e = editor(new Intent()).get();
		// Every share button with no image toasts and starts nothing.
		for (int id : new int[] {R.id.button4, R.id.bf_share, R.id.vk_share, R.id.ig_share}) {
			e.findViewById(id).performClick();
			assertEquals("No Image to Share.", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(e).getNextStartedActivity());
		}
		install("com.facebook.katana");
		install("com.instagram.android");
		Uri p = image("s.png");
		EditorActivity a = viewing(p).get();
		// Request codes per share target: 102 plain, 104 Facebook, 105 Instagram, 103 VK.
		assertSend(click(a, R.id.button4, Intent.ACTION_CHOOSER, 102).intent, p, null);
		IntentForResult f = click(a, R.id.bf_share, Intent.ACTION_CHOOSER, 104);
		assertSend(f.intent, p, "com.facebook.katana");
		// The Facebook chooser offers no extra initial intents.
		assertEquals(0, f.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
		assertSend(click(a, R.id.ig_share, Intent.ACTION_CHOOSER, 105).intent, p, "com.instagram.android");
		assertSend(click(a, R.id.vk_share, Intent.ACTION_CHOOSER, 103).intent, p, null);
	}

	@Test
	public void longPressShowsDetails() throws Exception {
		Uri p = image("d.png");
		EditorActivity a = viewing(p).get();
		assertTrue(a.findViewById(R.id.image).performLongClick());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Details", d.getListView().getAdapter().getItem(0).toString());
		shadowOf(d).clickOnItem(0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageInfoActivity.class.getName(), i.getComponent().getClassName());
		Activity info = Robolectric.buildActivity(ImageInfoActivity.class, i).setup().get();
		assertEquals("Path: " + p.getPath(), ((TextView) info.findViewById(R.id.info_path)).getText().toString());
		// The file length is read back because the PNG's byte count is not fixed by its 40x30
		// size.
		assertEquals("Size: " + new File(p.getPath()).length() + " bytes", ((TextView) info.findViewById(R.id.info_size)).getText().toString());
		assertEquals("Dimensions: 40x30", ((TextView) info.findViewById(R.id.info_dimensions)).getText().toString());
		assertEquals("Type: image/png", ((TextView) info.findViewById(R.id.info_mime)).getText().toString());
	}

	@Test
	public void imagesSentByOtherApps() throws Exception {
		Uri p = image("v.png");
		viewing(p);
		// An image sent with ACTION_SEND and EXTRA_STREAM is shown and handed to the editor, just
		// like ACTION_VIEW.
		EditorActivity a = editor(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, p)).get();
		assertTrue(Waits.until(() -> shown(a)));
		assertEquals(p, next(a, FEATHER, 100).intent.getData());
		a.findViewById(R.id.button_save).performClick();
		assertEquals("Saved successfully.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resultsRoutedByRequestCode() throws Exception {
		Uri p = image("g.png");
		Uri q = image("h.png");
		ActivityController<EditorActivity> c = viewing(p);
		EditorActivity a = c.get();
		IntentForResult f = click(a, R.id.button1, Intent.ACTION_CHOOSER, 99);
		// A cancelled pick starts nothing. An OK pick opens the editor on the picked Uri.
		shadowOf(a).receiveResult(f.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivity());
		shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, new Intent().setData(q));
		assertEquals(q, next(a, FEATHER, 100).intent.getData());
		f = click(a, R.id.button4, Intent.ACTION_CHOOSER, 102);
		// Share results are ignored whether OK or cancelled.
		shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, null);
		shadowOf(a).receiveResult(f.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivity());
		f = click(a, R.id.button3, MediaStore.ACTION_IMAGE_CAPTURE, 101);
		shadowOf(a).receiveResult(f.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivity());
		// The camera's output path must survive a recreate. The OK result arriving after it still
		// opens the editor on EXTRA_OUTPUT.
		c.recreate();
		shadowOf(c.get()).receiveResult(f.intent, Activity.RESULT_OK, null);
		assertEquals(f.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), next(c.get(), FEATHER, 100).intent.getData());
	}
}
