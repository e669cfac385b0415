/*
 * Main screen of a photo app: it takes an image from the gallery, the camera, an incoming
 * ACTION_SEND or ACTION_VIEW intent, or a random MediaStore entry, shows a downscaled copy, and
 * hands the image to FeatherActivity for editing. The editor's output goes to a new file in a
 * pictures subfolder. The field mImageUri carries the current image between these paths: loads
 * clear it, successful decodes and gallery or camera results set it, and editing, sharing and
 * saving check it. Every outside activity reports back through onActivityResult by request code,
 * which also re-enables ads and decides whether the editor opens. Sharing either opens a chooser
 * limited to one app package, or uploads the image itself to the Facebook Graph or VK API on a
 * background thread, using tokens read from BasePreferencies.
 */
package com.aviary.launcher3d;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.net.NetUtils;
import com.ads.net.RequestListener;
import com.sollavex.social.BaseAuthActivity;
import com.sollavex.social.facebook.FBAuthActivity;
import com.sollavex.social.vk.VKAuthActivity;
import com.aviary.android.feather.FeatherActivity;
import com.aviary.android.feather.common.AviaryIntent;
import com.aviary.android.feather.common.utils.SDKUtils;
import com.aviary.android.feather.common.utils.StringUtils;
import com.aviary.android.feather.library.providers.FeatherContentProvider;
import com.aviary.android.feather.library.utils.DecodeUtils;
import com.aviary.android.feather.library.utils.ImageSizes;
import com.aviary.launcher3d.util.ActivityUtil;
import com.base.Config;
import com.base.appnextapi.ApiAppnext;
import com.base.managers.AnalitycsManager;
import com.base.preferencies.BasePreferencies;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends NavigationActivity {

	public static final String LOG_TAG = "aviary-launcher";

	/**
	 * Name of the subfolder, under the public pictures directory, that holds camera shots and
	 * editor output.
	 */
	public static final String FOLDER_NAME = "editor";

	/**
	 * Key used both in the saved-instance bundle and in launch-intent extras, so onCreate can find
	 * the current image after the activity is recreated.
	 */
	private static final String IMAGE_URI_PATH = "image_uri_path";

	/** External storage unavailable error dialog */
	private static final int EXTERNAL_STORAGE_UNAVAILABLE = 1;

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each value
	 * must stay distinct from the others below.
	 */
	public static final int ACTION_REQUEST_GALLERY = 99;

	private static final int ACTION_REQUEST_FEATHER = 100;

	public static final int ACTION_REQUEST_PHOTO = 101;

	private static final int ACTION_REQUEST_SHARE = 102;

	private static final int ACTION_REQUEST_SHARE_FB = 104;

	private static final int ACTION_REQUEST_SHARE_IG = 105;
	
	private static final int ACTION_REQUEST_SHARE_VK = 103;

	/** Aviary API secret passed to the editor */
	private static final String API_SECRET = Config.AVIARY_SECRET;

	/**
	 * Decode bounds for the preview, set in onCreate to two thirds of the screen; for example, a
	 * 1080x1920 screen gives 720x1280.
	 */
	int imageWidth, imageHeight;

	/**
	 * True until the user first opens the gallery or camera; while it is true, tapping the image
	 * opens the camera instead of loading a random picture.
	 */
	private boolean just_start = true;
	/**
	 * When true, the next DownloadAsync to finish opens the editor and clears the flag;
	 * onActivityResult clears it first and sets it again only for gallery and camera results.
	 */
	private boolean auto_editor_start = true;

	/** Holds the output file path */
	String mOutputFilePath;

	/**
	 * Image currently shown or about to be edited; null means there is nothing to edit or share.
	 * loadAsync clears it, and DownloadAsync sets it back only when decoding succeeds.
	 */
	Uri mImageUri;

	ImageView mImage;

	Button mGalleryButton;
	Button mEditButton;
	Button mPhotoButton;
	Button mShareButton;
	Button mSaveButton;
	Button mShareFacebookButton;

	/**
	 * Output folder from createFolders; when it is null or missing, getNextFileName returns null,
	 * which blocks both the editor and the camera.
	 */
	private File mGalleryFolder;
	/**
	 * Filled asynchronously by ApiKeyReader, so it can still be null if startFeather runs before
	 * the reader finishes.
	 */
	private String mApiKey;

	/** The current session id */
	private String mSessionId;
	/**
	 * File Uri the camera is asked to write to; it is saved as SAVED_URI so the camera result
	 * still finds the file after recreation.
	 */
	protected Uri mCurrentPhotoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i( LOG_TAG, "onCreate" );
		// The layout is set before super.onCreate because setContentView triggers
		// onContentChanged, which fills the button and image fields that the listeners below use.
		setContentView( R.layout.activity_main );
		super.onCreate(savedInstanceState);
		enableNativeAds();
		IS_TO_SHOW_PAID_AD_ON_STOP = false;
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Integer truncation after the division by 1.5; for example, a width of 1000 gives 666.
		imageWidth = (int) (metrics.widthPixels / 1.5);
		imageHeight = (int) (metrics.heightPixels / 1.5);

		mGalleryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalitycsManager.get().trackUIEvent("Button", "Galery");
				pickFromGallery();
				just_start = false;
				disableNativeAdsStatic();
			}
		});

		mEditButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalitycsManager.get().trackUIEvent("Button", "Editor");
				startEditor();
			}

		});

		mPhotoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalitycsManager.get().trackUIEvent("Button", "Photo");
				takePhotoActivity();
				just_start = false;
				disableNativeAdsStatic();
			}
		});

		findViewById(R.id.bf_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!shareToast()) {
					AnalitycsManager.get().trackUIEvent("Button", "FBShare");
					shareFacebook();
				}
			}
		});
		
		findViewById(R.id.vk_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!shareToast()){
					AnalitycsManager.get().trackUIEvent("Button", "VKShare");
					sharePhotoVK();
				}
			}
		});
		
		findViewById(R.id.ig_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!shareToast()){
					AnalitycsManager.get().trackUIEvent("Button", "Instagram");
					shareInstagram();
				}
			}
		});
		
		mShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!shareToast()){
					AnalitycsManager.get().trackUIEvent("Button", "Share");
					share();
				}
			}
		});
		
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		mShareFacebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalitycsManager.get().trackUIEvent("Button", "FacebookShare");
			}
		});

		// The first tap before any gallery or camera use opens the camera; later taps load a
		// random large image from the device.
		findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (just_start) {
					AnalitycsManager.get().trackUIEvent("Button", "Image_Just_Start");
					takePhotoActivity();
					AdvertActivity.disableNativeAdsStatic();
					just_start = false;

				} else {
					AnalitycsManager.get().trackUIEvent("Button", "Image_Random");
					// Returns null when no image passes the size filter, and then nothing is
					// loaded.
					Uri uri = pickRandomImage();
					if (null != uri) {
						Log.d(LOG_TAG, "image uri: " + uri);
						loadAsync(uri);
					}
				}
			}
		});

		registerForContextMenu(mImage);

		// This must run before any call to getNextFileName, which reads mGalleryFolder.
		mGalleryFolder = createFolders();

		// start Aviary CDS
		Intent cdsIntent = AviaryIntent.createCdsInitIntent(getBaseContext(), API_SECRET, null);

		// Starts the editor's content service with the API secret before any editing session
		// begins.
		startService(cdsIntent);

		// read the aviary api-key from AndroidManifest
		new ApiKeyReader().execute();

		// Runs after onContentChanged has assigned mShareFacebookButton.
		insurelayout();

		// get eventual intent filters
		Intent intent = getIntent();

		// Recreated activity: extras on the launch intent win over the saved state; in neither
		// case is the editor reopened on its own.
		if (null != savedInstanceState) {
			// The camera output URI is restored whatever the intent holds.
			mCurrentPhotoUri = savedInstanceState.getParcelable("SAVED_URI");
			if (null != getIntent()) {

				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					mImageUri = extras.getParcelable(IMAGE_URI_PATH);
				}

			}

			// fall back to the instance state
			if (null == mImageUri) {
				mImageUri = savedInstanceState.getParcelable(IMAGE_URI_PATH);
				if (null != mImageUri) {
					// The flag is cleared, so a restored image is only reloaded into the preview
					// and not reopened in the editor.
					auto_editor_start = false;
					loadAsync(mImageUri);
				}
			}
		} else {
			// Fresh launch: a PHOTO_URI extra goes straight to the editor without being decoded
			// into the preview first.
			if (null != intent) {
				Bundle bundle = intent.getExtras();
				if (null != bundle) {
					mImageUri = bundle.getParcelable(StartActivity.PHOTO_URI);
				}
			}

			if (null != mImageUri) {
				disableNativeAds();
				// start feather
				startEditor();
			}
		}

		// Free builds show the banner from ApiAppnext only when neither the Facebook nor the AdMob
		// ad flag is set; paid builds always hide both banner containers.
		if (Config.IS_FREE) {
			if(Config.IS_FACEBOOK_AD || Config.IS_ADMOB_AD){
				findViewById(R.id.appnext_layout_click).setVisibility(View.GONE);
				findViewById(R.id.appnext_icon_layout).setVisibility(View.GONE);
			} else {
				ApiAppnext.showBannerAppnextAd(findViewById(R.id.appnext_layout), this);
			}
		} else {
			findViewById(R.id.appnext_layout_click).setVisibility(View.GONE);
			findViewById(R.id.appnext_icon_layout).setVisibility(View.GONE);
		}
		MainApplication.resetIsConfigChanged();
		AnalitycsManager.get().trackUIEvent("Start", "MainActivity");
	}

	/**
	 * Returns true when there is no image, which tells the caller to stop; otherwise it shows a
	 * loading toast and returns false so the share goes ahead.
	 */
	private boolean shareToast() {
		boolean result = false;
		if(mImageUri != null){
			Toast.makeText(this, "Loading...", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "No Image to Share.", Toast.LENGTH_SHORT).show();
			result = true;
		}
		return result;
	}

	/**
	 * Writes no file itself; the toast only reports whether an image is currently loaded.
	 */
	private void save() {
		AnalitycsManager.get().trackUIEvent("Button", "Save");
		showCommonAdd();
		if(mImageUri != null){
			Toast.makeText(this, "Saved successfully.", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "Could not save.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Does nothing when no image is set, so the Edit button and the callers that run after loading
	 * can call it without checking.
	 */
	private void startEditor() {
		if (null != mImageUri) {
			disableNativeAdsStatic();
			startFeather(mImageUri);
		}
	}

	@Override
	protected void onResume() {
		Log.i( LOG_TAG, "onResume" );
		super.onResume();

		// if the activity is resumed by an ACTION_VIEW intent
		if (null != getIntent()) {
			// onCreate has already read any PHOTO_URI extra from this intent; an ACTION_SEND or
			// ACTION_VIEW launch additionally starts a DownloadAsync here.
			handleIntent(getIntent());

			// but then reset the intent so subsequent onResume() calls
			// don't execute the same logic again
			setIntent(new Intent());
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Menu");
		// The single item is added with order 0, which is the value onContextItemSelected matches
		// through getOrder.
		menu.add(0, 0, 0, "Details");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getOrder()) {
			case 0:
				showCurrentImageDetails();
				return true;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Runs on the UI thread from ApiKeyReader. A null key stays stored as null and triggers an
	 * alert that names the manifest meta-data entry.
	 */
	private void setApiKey(String apiKey) {
		Log.i( LOG_TAG, "api-key: " + apiKey );
		mApiKey = apiKey;

		if (null == apiKey) {

			String message = "API-KEY is missing. "
					+ "Did you forget to add the <meta-data android:name='com.aviary.android.feather.v1.API_KEY' android:value='your-api-key' /> inside "
					+ "the <application /> tag of your AndroidManifest.xml file?";

			new AlertDialog.Builder(this).setTitle("API-KEY Missing!").setMessage(message).show();
		}
	}

	/**
	 * ACTION_SEND takes the Uri from the EXTRA_STREAM extra, and ACTION_VIEW takes it from the
	 * intent data; any other action, or no action, is ignored.
	 */
	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		if (null != action) {

			Bundle extras;

			if (Intent.ACTION_SEND.equals(action)) {

				extras = intent.getExtras();
				if (null != extras) {
					if (extras.containsKey(Intent.EXTRA_STREAM)) {
						Uri uri = (Uri) extras.get(Intent.EXTRA_STREAM);
						loadAsync(uri);
					}
				}

			} else if (Intent.ACTION_VIEW.equals(action)) {

				Uri uri = intent.getData();
				Log.d( LOG_TAG, "data: " + uri );
				loadAsync(uri);

			}
		}
	}

	/**
	 * Clears the preview and mImageUri before decoding, so until DownloadAsync finishes, edit and
	 * share see no image.
	 */
	private void loadAsync(Uri uri) {
		Log.i( LOG_TAG, "loadAsync: " + uri );

		try {
			mImage.setImageDrawable(null);
			mImage.setBackgroundDrawable(null);
		} catch (Throwable t) {} finally {
			// The finally block repeats the clear and resets mImageUri even when the view calls in
			// the try block throw.
			mImage.setImageDrawable(null);
			mImageUri = null;
		}

		// The decode runs on a background thread; the preview and mImageUri are set in
		// onPostExecute.
		new DownloadAsync().execute(uri);
	}

	@Override
	protected void onDestroy() {
		Log.i( LOG_TAG, "onDestroy" );
		super.onDestroy();
		// Drops the pending editor output path so it is not reused.
		mOutputFilePath = null;
	}

	/**
	 * Show the current image details.
	 */
	private void showCurrentImageDetails() {

		// Built from mImageUri; an IOException while reading the image logs the trace and opens
		// nothing.
		ImageInfo info;

		if (null != mImageUri) {
			try {
				info = new ImageInfo(this, mImageUri);

				if (null == info) {
					return;
				}

			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			Intent intent = new Intent(this, ImageInfoActivity.class);
			// ImageInfo travels as an intent extra under the key "image-info" for
			// ImageInfoActivity.
			intent.putExtra("image-info", info);
			startActivity(intent);
		}
	}

	/**
	 * Returns true only when the file existed and was deleted; a null path ends in the caught
	 * NullPointerException and returns false.
	 */
	private boolean deleteFileNoThrow(String path) {
		boolean result = false;
		try {
			File file = new File(path);
			if (file.exists()) {
				result = file.delete();
			}
		} catch (NullPointerException e) {}
		return result;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		mGalleryButton = (Button) findViewById(R.id.button1);
		mEditButton = (Button) findViewById(R.id.button2);
		mPhotoButton = (Button) findViewById(R.id.button3);
		mShareButton = (Button) findViewById(R.id.button4);
		mSaveButton = (Button) findViewById(R.id.button_save);
		mShareFacebookButton = (Button) findViewById(R.id.button5);
		mImage = (ImageView) findViewById(R.id.image);
	}

	/**
	 * Hides the Facebook divider and button; if findViewById returns null, the resulting exception
	 * is swallowed and the layout stays as it is.
	 */
	private void insurelayout() {
		try {
			findViewById(R.id.facebook_divider).setVisibility(View.GONE);
			mShareFacebookButton.setVisibility(View.GONE);
		} catch (Throwable t) {}
	}

	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
			case EXTERNAL_STORAGE_UNAVAILABLE:
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.external_storage_na_title)
						.setMessage(R.string.external_storage_na_message).create();
				break;
		}
		return dialog;
	}

	/**
	 * Decodes one Uri off the UI thread behind a cancelable progress dialog, then shows the bitmap
	 * and, if auto_editor_start is set, opens the editor.
	 */
	class DownloadAsync extends AsyncTask<Uri, Void, Bitmap> implements DialogInterface.OnCancelListener {
		ProgressDialog mProgress;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order,
		 * so the UI thread sees the value.
		 */
		private Uri mUri;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgress = new ProgressDialog(MainActivity.this);
			mProgress.setIndeterminate(true);
			mProgress.setCancelable(true);
			mProgress.setMessage("Loading image...");
			mProgress.setOnCancelListener(this);
			mProgress.show();
		}

		@Override
		protected Bitmap doInBackground(Uri... params) {
			mUri = params[0];
			ImageSizes sizes = new ImageSizes();
			Bitmap bitmap = null;

			try {
				// Decodes within the imageWidth by imageHeight bounds computed in onCreate, so the
				// preview bitmap stays smaller than the screen.
				bitmap = DecodeUtils.decode(MainActivity.this, mUri, imageWidth, imageHeight, sizes);
			} catch (Throwable e) {}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			
			try {
				// If dismissing throws, the activity restarts itself through reload.
				if (mProgress.getWindow() != null) {
					mProgress.dismiss();
				}
			} catch (Throwable t) {
				reload();
			}
			
			if (result != null) {
				setImageURI(mUri, result);
			} else {
				Toast.makeText(MainActivity.this, "Failed to load image. Please keep the screen orientation.", Toast.LENGTH_SHORT).show();
				mImageUri = null;
			}
			
			// This also runs when decoding failed; startEditor then does nothing because mImageUri
			// was set back to null.
			if (auto_editor_start) {
				startEditor();
				auto_editor_start = false;
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			Log.i( LOG_TAG, "onProgressCancel" );
			this.cancel(true);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.i( LOG_TAG, "onCancelled" );
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared before handling any result, so a later DownloadAsync opens the editor only when
		// a gallery or camera result sets the flag again.
		auto_editor_start = false;
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
				case ACTION_REQUEST_GALLERY:
					AnalitycsManager.get().trackUIEvent("onActivityResultSuccess", "ACTION_REQUEST_GALLERY");
					auto_editor_start = true;
					// Gallery results carry the chosen Uri in the intent data; the editor opens on
					// it directly, without a preview decode.
					mImageUri = data.getData();
					startEditor();
					break;
				case ACTION_REQUEST_PHOTO:
					AnalitycsManager.get().trackUIEvent("onActivityResultSuccess", "ACTION_REQUEST_PHOTO");
					auto_editor_start = true;
					// Camera results use the Uri chosen in takePhotoActivity, which onCreate
					// restores from SAVED_URI if the activity was recreated while the camera was
					// open.
					mImageUri = mCurrentPhotoUri;
					startEditor();
					break;
				case ACTION_REQUEST_FEATHER:
					AnalitycsManager.get().trackUIEvent("onActivityResultSuccess", "ACTION_REQUEST_FEATHER");
					enableNativeAds();
					// Defaults to true when the editor returns no extras; the value is only logged
					// and does not change what happens next.
					boolean changed = true;
					if (null != data) {
						Bundle extra = data.getExtras();
						if (null != extra) {

							// get the new bitmap only if available
							changed = extra.getBoolean("bitmap-changed");
						}
					}

					if (!changed) {
						Log.w(LOG_TAG, "User did not modify the image, but just clicked on 'Done' button");
					}

					// The edited file at mOutputFilePath is handed to the media scanner so it
					// shows up in the gallery. The path is single-use and cleared after the result
					// is loaded; with no result intent, that file is the one loaded.
					updateMedia(mOutputFilePath);
					loadAsync(null != data ? data.getData() : Uri.parse("file://" + mOutputFilePath));
					mOutputFilePath = null;
					break;
				case ACTION_REQUEST_SHARE:
					AnalitycsManager.get().trackUIEvent("onActivityResultSuccess", "ACTION_REQUEST_SHARE");
					enableNativeAds();
					showCommonAdd();
					break;
				case ACTION_REQUEST_SHARE_VK:
					AnalitycsManager.get().trackUIEvent("onActivityResultSuccess", "ACTION_REQUEST_SHARE_VK");
					enableNativeAds();
					showCommonAdd();
					break;
				case ACTION_REQUEST_SHARE_FB:
					AnalitycsManager.get().trackUIEvent("onActivityResultSuccess", "ACTION_REQUEST_SHARE_FB");
					enableNativeAds();
					showCommonAdd();
					break;
				case ACTION_REQUEST_SHARE_IG:
					AnalitycsManager.get().trackUIEvent("onActivityResultSuccess", "ACTION_REQUEST_SHARE_IG");
					enableNativeAds();
					showCommonAdd();
					break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			switch (requestCode) {
				case ACTION_REQUEST_GALLERY:
					AnalitycsManager.get().trackUIEvent("onActivityResultCancelled", "ACTION_REQUEST_GALLERY");
					enableNativeAds();
					showCommonAdd();
					break;
				case ACTION_REQUEST_PHOTO:
					AnalitycsManager.get().trackUIEvent("onActivityResultCancelled", "ACTION_REQUEST_PHOTO");
					enableNativeAds();
					showCommonAdd();
					break;
				case ACTION_REQUEST_FEATHER:
					AnalitycsManager.get().trackUIEvent("onActivityResultCancelled", "ACTION_REQUEST_FEATHER");
					enableNativeAds();
					
					if (null != mSessionId) {
						// Removes the hi-res session record that startFeather registered under
						// this id.
						deleteSession(mSessionId);
					}

					if (null != mOutputFilePath) {
						deleteFileNoThrow(mOutputFilePath);
						mOutputFilePath = null;
					}
					showCommonAdd();
					break;
				case ACTION_REQUEST_SHARE:
					AnalitycsManager.get().trackUIEvent("onActivityResultCancelled", "ACTION_REQUEST_SHARE");
					enableNativeAds();
					showCommonAdd();
					break;
				case ACTION_REQUEST_SHARE_VK:
					AnalitycsManager.get().trackUIEvent("onActivityResultCancelled", "ACTION_REQUEST_SHARE_VK");
					enableNativeAds();
					showCommonAdd();
					break;
				case ACTION_REQUEST_SHARE_FB:
					AnalitycsManager.get().trackUIEvent("onActivityResultCancelled", "ACTION_REQUEST_SHARE_FB");
					enableNativeAds();
					showCommonAdd();
					break;
				case ACTION_REQUEST_SHARE_IG:
					AnalitycsManager.get().trackUIEvent("onActivityResultCancelled", "ACTION_REQUEST_SHARE_IG");
					enableNativeAds();
					showCommonAdd();
					break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (mImageUri != null) {
			outState.putParcelable(IMAGE_URI_PATH, mImageUri);
		}
		
		outState.putParcelable("SAVED_URI", mCurrentPhotoUri);
	}

	/**
	 * Only called with a non-null bitmap. It enables Edit, makes the Uri the current image and
	 * always returns true.
	 */
	private boolean setImageURI(Uri uri, Bitmap bitmap) {
		Log.d( LOG_TAG, "image size: " + bitmap.getWidth() + "x" + bitmap.getHeight() );
		mImage.setImageBitmap(bitmap);
		mImage.setBackgroundDrawable(null);
		mEditButton.setEnabled( true );
		mImageUri = uri;
		return true;
	}

	/**
	 * Asks the media scanner to index the file so it appears in gallery apps; no completion
	 * callback is used.
	 */
	private void updateMedia(String filepath) {
		Log.i( LOG_TAG, "updateMedia: " + filepath );
		MediaScannerConnection.scanFile(getApplicationContext(), new String[]{filepath}, null, null);
	}

	/**
	 * Pick random image.
	 * 
	 * @return the uri of a random image, or null
	 */
	private Uri pickRandomImage() {

		// Only images whose SIZE column exceeds 90000 are candidates; both _ID and DATA are
		// requested.
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + ">?",
				new String[]{"90000"}, null);

		Uri uri = null;

		if (null != c) {
			int total = c.getCount();

			// Maps [0,1) onto 0..total-1; for example, total 10 and random 0.73 give position 7.
			// With total 0 the position is 0, and the total > 0 check below skips it.
			int position = (int) ( Math.random() * total );

			Log.d( LOG_TAG, "pickRandomImage. total images: " + total + ", position: " + position );

			if (total > 0 && c.moveToPosition(position)) {

				String data = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
				c.getLong(c.getColumnIndex(MediaStore.Images.Media._ID));
				// The URI is built from the DATA file path, with the file scheme.
				uri = Uri.fromFile(new File(data));

				Log.d( LOG_TAG, "" + uri.toString() );
			}
			// The cursor is closed whether or not a row was read.
			c.close();
		}

		return uri;
	}

	/**
	 * Gets the next file name.
	 * 
	 * @return the next file name
	 */
	private File getNextFileName() {
		if (mGalleryFolder != null && mGalleryFolder.exists()) {
			return new File(mGalleryFolder, "aviary_" + System.currentTimeMillis() + ".jpg");
		}
		return null;
	}

	/**
	 * Start feather.
	 * 
	 * @param uri
	 *            the uri
	 */
	private void startFeather(Uri uri) {

		Log.d(LOG_TAG, "uri: " + uri);
		// With storage not mounted, only the dialog is shown and mOutputFilePath is left
		// unchanged.
		if (!isExternalStorageAvilable()) {
			showDialog(EXTERNAL_STORAGE_UNAVAILABLE);

		} else {
			File file = getNextFileName();
			if (null != file) {

				// Set before launch and read back in onActivityResult, which loads, scans or
				// deletes this file depending on the editor's result.
				mOutputFilePath = file.getAbsolutePath();

				Intent newIntent = new Intent( this, FeatherActivity.class );

				newIntent.setData( uri );

				// pass the API secret
				newIntent.putExtra( "extra-api-key-secret", API_SECRET );

				// You can insert some extras parameters used by the aviary
				// editor.
				newIntent.putExtra( "output", Uri.parse( "file://" + mOutputFilePath ) );
				newIntent.putExtra( "output-format", Bitmap.CompressFormat.JPEG.name() );
				// JPEG output at quality 90 on the 0 to 100 scale.
				newIntent.putExtra( "output-quality", 90 );
				newIntent.putExtra( "white-label", true );
				
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int max_size = Math.max(metrics.widthPixels, metrics.heightPixels);
				// Caps the output at the longer screen side divided by 1.2; for example, 1080x1920
				// gives 1920 / 1.2 = 1600.
				max_size = (int) (max_size / 1.2F);
				
				newIntent.putExtra( "max-image-size", max_size );

				// generate a new session-id
				mSessionId = StringUtils.getSha256(System.currentTimeMillis() + mApiKey);
				Log.d( LOG_TAG, "session: " + mSessionId + ", size: " + mSessionId.length() );

				newIntent.putExtra( "output-hires-session-id", mSessionId );
				newIntent.putExtra( "save-on-no-changes", true );

				startActivityForResult(newIntent, ACTION_REQUEST_FEATHER);
			} else {
				new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage("Failed to create a new File")
						.show();
			}
		}
	}

	/**
	 * Checks if is external storage avilable.
	 * 
	 * @return true, if is external storage avilable
	 */
	private boolean isExternalStorageAvilable() {

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}

		return false;
	}

	/**
	 * Pick from gallery.
	 */
	private void pickFromGallery() {
		// A chooser over ACTION_GET_CONTENT for any image type; the picked Uri returns under
		// ACTION_REQUEST_GALLERY.
		Intent getImageIntent = new Intent( Intent.ACTION_GET_CONTENT );
		getImageIntent.setType( "image/*" );
		Intent intentPick = Intent.createChooser( getImageIntent, "Choose a Picture" );
		startActivityForResult( intentPick, ACTION_REQUEST_GALLERY );
	}
	
	private void takePhotoActivity() {
		// The camera writes into a new file in the gallery folder; without that folder, the storage
		// error is shown.
		File file = getNextFileName();
		if (null == file) {
			showDialog(EXTERNAL_STORAGE_UNAVAILABLE);
			return;
		}
		// Stored before launching the camera because the result intent is not read for the file
		// location.
		mCurrentPhotoUri = Uri.fromFile( file );
		ActivityUtil.openTakePhoto(mCurrentPhotoUri, this);
	}

	private File createFolders() {

		File baseDirectory = null;
		File aviaryFolder = null;

		// getExternalStoragePublicDirectory exists only from API 8, so older devices use the
		// storage root instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			baseDirectory = Environment.getExternalStorageDirectory();
		} else {
			baseDirectory = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES );
		}

		// Every failure falls back to the external storage root: no pictures directory, or a
		// subfolder that mkdirs cannot create.
		if (baseDirectory == null) {
			aviaryFolder = Environment.getExternalStorageDirectory();
		} else {

			Log.d( LOG_TAG, "Pictures folder: " + baseDirectory.getAbsolutePath() );
			aviaryFolder = new File( baseDirectory, FOLDER_NAME );

			if (aviaryFolder != null) {
				if (!aviaryFolder.exists()) {
					if (!aviaryFolder.mkdirs()) {
						aviaryFolder = Environment.getExternalStorageDirectory();
					}
				}
			}
		}
		return aviaryFolder;
	}

	/**
	 * Reads the api key off the UI thread and passes it to setApiKey on the UI thread.
	 */
	class ApiKeyReader extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return SDKUtils.getApiKey(getBaseContext());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			setApiKey(result);
		}
	}

	/**
	 * Deletes the editor's session row by its id through the content provider's Uri.
	 */
	private void deleteSession(String session_id) {

		Uri uri = FeatherContentProvider.SessionsDbColumns.getContentUri(this, session_id);
		getContentResolver().delete(uri, null, null);
	}

	// Restarts this activity with animations turned off
	public void reload() {
		Intent intent = new Intent(this, getClass());
		// Called before and after finish so that neither the closing nor the new activity plays a
		// transition.
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		if (mImageUri != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable(IMAGE_URI_PATH, mImageUri);

		} else {
			Toast.makeText(this, "Error. Please try again.", Toast.LENGTH_SHORT).show();
		}
		startActivity(intent);
	}

	/**
	 * Builds a chooser limited to the allowed packages that can handle the prototype's action and
	 * MIME type, sorted by label; if none is installed, it returns a plain chooser over the
	 * prototype.
	 */
	private Intent generateCustomChooserIntent(Intent prototype, String[] allowedPackages) {
		List<Intent> targetedShareIntents = new ArrayList<>();
		List<HashMap<String, String>> intentMetaInfo = new ArrayList<>();
		Intent chooserIntent;

		// The query uses only the action and type, so extras on the prototype do not affect which
		// activities match.
		Intent dummy = new Intent(prototype.getAction());
		dummy.setType(prototype.getType());
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(dummy, 0);

		if (!resInfo.isEmpty()){
			for (ResolveInfo resolveInfo : resInfo) {
				// Entries are skipped unless their package is in allowedPackages, so only the
				// listed packages are kept. If none of them is installed, the plain chooser over
				// the whole prototype at the end is used instead.
				if (resolveInfo.activityInfo == null || !Arrays.asList(allowedPackages).contains(resolveInfo.activityInfo.packageName))
					continue;

				HashMap<String, String> info = new HashMap<String, String>();
				info.put("packageName", resolveInfo.activityInfo.packageName);
				info.put("className", resolveInfo.activityInfo.name);
				info.put("simpleName", String.valueOf(resolveInfo.activityInfo.loadLabel(getPackageManager())));
				intentMetaInfo.add(info);
			}

			if (!intentMetaInfo.isEmpty()) {
				// sorting for nice readability
				Collections.sort(intentMetaInfo, new Comparator<HashMap<String, String>>() {
					@Override
					public int compare(HashMap<String, String> map, HashMap<String, String> map2) {
						return map.get("simpleName").compareTo(map2.get("simpleName"));
					}
				});

				// create the custom intent list
				for (HashMap<String, String> metaInfo : intentMetaInfo) {
					Intent targetedShareIntent = (Intent) prototype.clone();
					targetedShareIntent.setPackage(metaInfo.get("packageName"));
					targetedShareIntent.setClassName(metaInfo.get("packageName"), metaInfo.get("className"));
					targetedShareIntents.add(targetedShareIntent);
				}

				// The last targeted intent becomes the chooser's main target and the rest go in
				// EXTRA_INITIAL_INTENTS; with the single package each caller here passes, the
				// chooser holds just that app.
				chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1),
						getString(R.string.feather_share));
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
				return chooserIntent;
			}
		}

		chooserIntent = Intent.createChooser(prototype, getString(R.string.feather_share));
		return chooserIntent;
	}
	
	/**
	 * A missing string resource or any failure while starting authorization ends in the failure
	 * toast instead of a crash.
	 */
	private void sharePhotoVKAuth() {
		try {
			VKAuthActivity.setVKAppID(getResources().getString(R.string.vk_app_id));
			disableNativeAdsStatic();
			retrieveOAuthToken(VKAuthActivity.class);
				
		} catch (Exception e) {
			e.printStackTrace();
			showToast("Fail to share image");
		}
	}
	
	/**
	 * Offers the current image only to the VK app, or to every handler if that app is missing; the
	 * result returns under ACTION_REQUEST_SHARE_VK.
	 */
	private void sharePhotoVK(){
		String[] allowedPackages = {"com.vkontakte.android"};
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("image/*");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);
		startActivityForResult(generateCustomChooserIntent(sharingIntent, allowedPackages), ACTION_REQUEST_SHARE_VK);
	}
	
	/**
	 * Same as sharePhotoVK but limited to the Instagram package, with the result under
	 * ACTION_REQUEST_SHARE_IG.
	 */
	private void shareInstagram() {
		String[] allowedPackages = {"com.instagram.android"};
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("image/*");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);
		startActivityForResult(generateCustomChooserIntent(sharingIntent, allowedPackages), ACTION_REQUEST_SHARE_IG);
		
	}
	
	/**
	 * Same as sharePhotoVK but limited to the Facebook package, with the result under
	 * ACTION_REQUEST_SHARE_FB.
	 */
	private void shareFacebook() {
		String[] allowedPackages = {"com.facebook.katana"};
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("image/*");
		sharingIntent.putExtra(Intent.EXTRA_STREAM,mImageUri);
		startActivityForResult(generateCustomChooserIntent(sharingIntent, allowedPackages), ACTION_REQUEST_SHARE_FB);
	}
	
	/**
	 * Sets the app id from resources before requesting a token; exceptions end in the failure
	 * toast.
	 */
	private void sharePhotoFB() {
		try {
			FBAuthActivity.APP_ID = getResources().getString(R.string.app_id);
			disableNativeAdsStatic();
			retrieveOAuthToken(FBAuthActivity.class);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("Fail to share image");
		}
	}
	/**
	 * An unrestricted chooser over every app that accepts an image stream; the result returns
	 * under ACTION_REQUEST_SHARE.
	 */
	private void share() {
		try {
			disableNativeAdsStatic();
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("image/*");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);
			startActivityForResult(Intent.createChooser(sharingIntent, "Share image using"), ACTION_REQUEST_SHARE);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("Fail to share image");
		}
	}
	
	@Override
	public void showToast(final String toastStirng) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.layout_custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));

				TextView text_level = (TextView) layout.findViewById(R.id.text_level);
				text_level.setText(toastStirng);
				Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
			}
		});
	}

	@Override
	public void processFacebookIfNeeded() {
		String token = BasePreferencies.getBasePreferencies().getString("token_facebook", "");
		sendRequestDialog("https://graph.facebook.com/v2.1/me/photos?access_token=" + token, "access_token=" + token, new RequestListener() {
			
			@Override
			public void onResponce(final String responce) {
				// The request runs on the thread started by sendRequestDialog, so the toast is
				// posted back to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(responce.contains("post_id")){
							Toast.makeText(MainActivity.this, "Successfuly posted.", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(MainActivity.this, "Fail. Please try one's more.", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			
			@Override
			public void onError() {
				shareFailed();
			}
		});
	}
	
	@Override
	public void processInstagramIfNeeded() {
		String token = BasePreferencies.getBasePreferencies().getString("token_instagram", "");
		sendRequestDialog("https://graph.facebook.com/v2.1/me/photos?access_token=" + token, "access_token=" + token, new RequestListener() {
			@Override
			public void onResponce(final String responce) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(responce.contains("post_id")){
							Toast.makeText(MainActivity.this, "Successfuly posted.", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(MainActivity.this, "Fail. Please try one's more.", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			
			@Override
			public void onError() {
				shareFailed();
			}
		});
	}
	
	@Override
	public void processVKIfNeeded() {
		HashMap<String, String> params = new HashMap<>();
		String token = BasePreferencies.getBasePreferencies().getString("token_vk", "");
		params.put("access_token", token);
		String url = "https://api.vk.com/method/photos.getWallUploadServer" + BaseAuthActivity.generateParamsString(params);
		BaseAuthActivity.request(url, new BaseAuthActivity.Callback() {
			@Override
			public void onReceiveResponse(String response) {
				try {
					// The upload address is read from response.upload_url; a missing field throws
					// JSONException and ends in shareFailed.
					String servUrl = (new JSONObject(response)).getJSONObject("response").getString("upload_url");
					
					String token = BasePreferencies.getBasePreferencies().getString("token_vk", "");
					// The image goes to the upload server, which replies with the server, photo
					// and hash values needed to save it.
					sendRequestDialogVK(servUrl + "?access_token=" + token, "access_token=" + token, new RequestListener() {
						
						@Override
						public void onResponce(String responce) {
							try {
								JSONObject jsonObject = new JSONObject(responce);
								String server = jsonObject.getString("server");
								String photo = jsonObject.getString("photo");
								String hash = jsonObject.getString("hash");
								
								HashMap<String, String> params = new HashMap<>();
								String token = BasePreferencies.getBasePreferencies().getString("token_vk", "");
								params.put("access_token", token);
								params.put("photo", photo);
								params.put("hash", hash);
								params.put("server", server);
								// Saving the wall photo returns an array whose first element's id
								// is used as the wall post attachment.
								String url = "https://api.vk.com/method/photos.saveWallPhoto" + BaseAuthActivity.generateParamsString(params);
								BaseAuthActivity.request(url, new BaseAuthActivity.Callback() {
									@Override
									public void onReceiveResponse(String response) {
										try {
											final String id = (new JSONObject(response)).getJSONArray("response")
													.getJSONObject(0).getString("id");
											try {
												String token = BasePreferencies.getBasePreferencies().getString("token_vk", "");
												HashMap<String, String> params = new HashMap<>();
												params.put("access_token", token);
												params.put("message", "");
												params.put("attachments", id);
												// The wall post has an empty message and the saved
												// photo as its attachment; only this step's reply
												// triggers the success toast.
												String url = "https://api.vk.com/method/wall.post" + BaseAuthActivity.generateParamsString(params);
												BaseAuthActivity.request(url, new BaseAuthActivity.Callback() {
													@Override
													public void onReceiveResponse(String response) {
														shareSuccessfull();
														AnalitycsManager.get().trackUIEvent("VKShare", "Success");
													}
													@Override
													public void onFail() {
														shareFailed();
													}
												});
											} catch (Exception e) {
												shareFailed();
											}
										} catch (JSONException e) {
											shareFailed();
										}
									}
									
									@Override
									public void onFail() {
										shareFailed();
									}
								});
								
							} catch (JSONException e1) {
								shareFailed();
							}
						}
						
						@Override
						public void onError() {
							shareFailed();
						}
					});
					
					
				} catch (JSONException e) {
					shareFailed();
				}
			}
			
			@Override
			public void onFail() {
				shareFailed();
			}
		});
	}
	
	/**
	 * Goes through runOnUiThread because it is called from network callbacks.
	 */
	private void shareSuccessfull() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, "Successfuly posted.", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Goes through runOnUiThread because network callbacks and worker threads call it.
	 */
	private void shareFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, "Fail. Please try one's more.", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Posts the current image as a multipart request on a background thread.
	 * 
	 * @param url
	 *            the url
	 * @param params
	 *            the params
	 * @param requestListener
	 *            receives the response or the error
	 */
	private void sendRequestDialog(final String url, final String params, final RequestListener requestListener) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// mImageUri is read on the worker thread when it runs; any decode or upload
					// failure is caught and reported through onError.
					Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageUri);
					NetUtils.innerPostMultiPart(url, params, bm, requestListener);
				} catch (Throwable e) {
					requestListener.onError();
				}
			}
		});
		thread.start();
	}
	
	private void sendRequestDialogVK(final String url, final String params, final RequestListener requestListener) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageUri);
					// For file Uris the upload reads the original file straight from its path.
					File[] photo = {new File(mImageUri.getPath())};
					// A content Uri has no file path: the decoded image is uploaded from a cache file.
					if (ContentResolver.SCHEME_CONTENT.equals(mImageUri.getScheme())) {
						// A single fixed cache file name is used, so each upload overwrites the
						// previous copy.
						photo[0] = new File(getCacheDir(), "vk_photo.jpg");
						OutputStream out = new FileOutputStream(photo[0]);
						// Re-encodes the decoded image as JPEG at quality 90 before upload.
						bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.close();
					}
					NetUtils.innerPostMultiPartVK(url, photo, requestListener);
				} catch (Throwable e) {
					requestListener.onError();
				}
			}
		});
		thread.start();
	}
}
