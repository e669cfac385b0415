/*
 * Process-wide image loader built on Volley's ImageLoader, with a memory cache that stores
 * nothing. createInstance must run first: until then getInstance returns null and the static
 * Handler is unset. downloadFromURL puts the bitmap straight into an ImageView, using the view's
 * tag to ignore stale results. downloadImage posts the request to the Handler's thread and reports
 * the result through DownloadImageListener.
 */
package com.ads.walley;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;

public class ImageDownloader {

	private static final String  TAG = "ImageDownloader";
	private ImageLoader mImageLoader;

	private static volatile ImageDownloader mInstance; 
	
	private static Handler sHadler = null;
	
	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
	 * has one. Calling it again replaces both the Handler and the instance.
	 */
	public static void createInstance(Context context) {

		sHadler = new Handler();
		mInstance = new ImageDownloader(context.getApplicationContext());
	}

	public static ImageDownloader getInstance() {
		return mInstance;
	}
	
	private ImageDownloader (Context context) {
		RequestQueue mRequestQueue = Volley.newRequestQueue(context);
		// getBitmap always returns null and putBitmap discards its input, so ImageLoader's
		// memory-cache lookup never hits.
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {

			@Override
			public Bitmap getBitmap(String url) {
				return null;
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
			}
		});
	}

	
	
	public void downloadFromURL(final String url, final ImageView imageView) {
		
		// The tag is set before the empty check, so a reused view given an empty url stops
		// accepting results still pending for its earlier url.
		imageView.setTag(url);
		
		if( url == null || url.length() == 0) {
			return;
		}
		
		mImageLoader.get(url, new ImageListener() {
			
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				
				// Only set the bitmap if the view was not reused for another url
				if( imageView.getTag() == url ){
					Bitmap bm = response.getBitmap();
					
					if(bm != null ){
						imageView.setImageBitmap(bm);
					}
				}	
			} 
			
			@Override
			public void onErrorResponse(VolleyError error) {
			} 
		});
	}
	
	public void downloadImage(final String url,final  DownloadImageListener imageListener) {
		
		// An empty or null url returns without calling either listener method.
		if( url == null || url.length() == 0) {
			return;
		}
		
		
		// Posting moves the ImageLoader.get call onto the Handler's thread, whatever thread the
		// caller is on.
		sHadler.post(new Runnable() {
			
			@Override
			public void run() {
				

				mImageLoader.get(url, new ImageListener() {
					
					@Override
					public void onResponse(ImageContainer response, boolean isImmediate) {

						Bitmap bm = response.getBitmap();

						// An immediate null bitmap only means the download has started
						if( isImmediate && bm == null ){
							return;
						}
							
						// A non-immediate response with a null bitmap is still passed to
						// onImageDownloaded.
						if( imageListener != null ){
							imageListener.onImageDownloaded(bm);
						}
						
					} 

					@Override
					public void onErrorResponse(VolleyError error) {


						if( imageListener != null ){
							imageListener.onImageDownloadFail();
						}
					} 
				});				
			}
		});
		
	}

	
	public interface DownloadImageListener{
		
		public void onImageDownloaded(Bitmap bm);
		
		public void onImageDownloadFail();
	}
	
}
