import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ads.stub.AdServerStub;
import com.rendalio.camera.StubProxy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: runs the manifest's launcher activity with the ad server stand-in and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@BeforeClass
	public static void startServer() throws Exception {
		// Called before any test, so the server already exists when the activity starts.
		StubProxy.server();
	}

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher activity is taken from the manifest, not named here.
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		// Gives background requests time to finish; idle then runs what they posted to the main
		// thread.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen of " + type.getName() + ":");
		print(activity.getWindow().getDecorView(), "  ");
		AdServerStub server = StubProxy.server();
		System.out.println("Requests to the ad server stand-in:");
		// Takes a snapshot first, since requests may still be added while printing.
		for (String request : server.requests.toArray(new String[0])) {
			System.out.println("  " + request);
		}
	}

	private static void print(View view, String indent) {
		// Only ids in package 0x7f, the app's own resources, are printed; framework ids are
		// skipped.
		if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f) {
			String line = indent + view.getResources().getResourceEntryName(view.getId()) + " (" + view.getClass().getSimpleName() + ")";
			if (view instanceof TextView) {
				line += " \"" + ((TextView) view).getText() + "\"";
			}
			if (view.getVisibility() != View.VISIBLE) {
				line += " (hidden)";
			}
			if (view instanceof AdapterView) {
				line += " items: " + ((AdapterView<?>) view).getCount();
			}
			System.out.println(line);
		}
		// Adapter views print their item count instead of recursing into their rows.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
