package com.sollavex.social.facebook;

import com.sollavex.social.BaseAuthActivity;

public class FBAuthActivity extends BaseAuthActivity {

	/**
	 * Must be set before the activity starts, or the url carries client_id=null.
	 */
	public static String APP_ID;

	@Override
	protected String getAuthUrl() {
		// The redirect_uri sent here is the same url that shouldOverrideUrlLoading matches on.
		return "https://www.facebook.com/dialog/oauth?client_id=" + APP_ID + "&redirect_uri=" + getRedirectUrl()
				+ "&response_type=token&scope=publish_actions";
	}

	@Override
	protected String getRedirectUrl() {
		return "https://www.facebook.com/connect/login_success.html";
	}

	@Override
	protected String getTokenKey() {
		return "token_facebook";
	}
}
