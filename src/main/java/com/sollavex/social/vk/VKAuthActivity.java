package com.sollavex.social.vk;

import com.sollavex.social.BaseAuthActivity;

public class VKAuthActivity extends BaseAuthActivity {

	private static String appId;

	/**
	 * Call this before starting the activity; while appId is unset, client_id becomes "null".
	 */
	public static void setVKAppID(String id) {
		appId = id;
	}

	@Override
	protected String getAuthUrl() {
		// With response_type=token, access_token comes back in the redirect url, where
		// BaseAuthActivity reads it.
		return "https://oauth.vk.com/authorize?client_id=" + appId + "&scope=wall,photos&redirect_uri=" + getRedirectUrl()
				+ "&display=mobile&response_type=token";
	}

	@Override
	protected String getRedirectUrl() {
		return "https://oauth.vk.com/blank.html";
	}

	@Override
	protected String getTokenKey() {
		return "token_vk";
	}
}
