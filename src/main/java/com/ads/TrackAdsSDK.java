/*
 * Exposes two static entry points. trackInstall passes the context and app id to AdsSDK.init.
 * asyncSend runs NetUtils.request on a new thread and reports the response or any failure to an
 * optional listener.
 */
package com.ads;

import android.content.Context;

import com.ads.net.NetUtils;
import com.ads.net.RequestListener;

public class TrackAdsSDK
{
    // ===========================================================
    // Constants
    // ===========================================================
	private static final String PREFS_NAME = "prefs_name";
	private static final String IMP_ID = "IMP_ID_TEST";
	
    
    
	public static void trackInstall(final Context context, final String appId) {
		AdsSDK.init(context, appId);
	}
    
	protected static  void asyncSend(final String url, final RequestListener listener) {
		new Thread(new Runnable()  {
			@Override
			public void run() {
				try 
				{
					String responce =  NetUtils.request(url); 
					// Callbacks run on the worker thread, not the caller's.
					if (listener != null)
						listener.onResponce(responce); 
				} 
				catch (Throwable e) 
				{
					// Any Throwable reaches onError, so nothing escapes the thread.
					if (listener != null)
						listener.onError();
				}
				
			}  
		}).start();
	}
	
	
}
