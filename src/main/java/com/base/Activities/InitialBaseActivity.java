package com.base.Activities;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.appnext.appnextsdk.Appnext;
import com.sollavex.social.vk.VKAuthActivity;

public class InitialBaseActivity extends FragmentActivity {

	// Distinct from the request codes of the screens (99..105)
	private static final int ACTION_REQUEST_TOKEN_FB = 1001;

	private static final int ACTION_REQUEST_TOKEN_VK = 1002;

	protected Appnext appnext;

	public void disableNativeAds() {
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void retrieveOAuthToken(Class<?> authActivity) {
		// Every auth activity other than VKAuthActivity takes the FB request code.
		int requestCode = authActivity == VKAuthActivity.class ? ACTION_REQUEST_TOKEN_VK : ACTION_REQUEST_TOKEN_FB;
		startActivityForResult(new Intent(this, authActivity), requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled sign-ins are ignored; the process hooks run only on RESULT_OK.
		if (resultCode == RESULT_OK) {
			if (requestCode == ACTION_REQUEST_TOKEN_FB) {
				processFacebookIfNeeded();
			} else if (requestCode == ACTION_REQUEST_TOKEN_VK) {
				processVKIfNeeded();
			}
		}
	}

	/**
	 * Empty hooks for subclasses to override.
	 */
	public void processFacebookIfNeeded() {
	}

	public void processInstagramIfNeeded() {
	}

	public void processVKIfNeeded() {
	}

}
