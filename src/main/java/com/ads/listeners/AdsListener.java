/*
 * Callback telling a listener whether an ad request succeeded or failed.
 */
package com.ads.listeners;

public interface AdsListener {

	void onAdRecived();
	
	void onError();
	
}
