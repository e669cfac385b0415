/*
 * Callback receiving either the raw response body or an error notification.
 */
package com.ads.net;

public interface RequestListener {

	void onResponce(String responce);
	
	void onError();
	
}
