package com.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.data.Ad;
import com.ads.net.NetUtils;
import com.ads.net.RequestListener;
import com.ads.net.RequestManager;
import com.ads.walley.ImageDownloader;

/**
 * Shows a single ad passed in through the intent extras.
 */
public class AdvertActivity extends Activity {

	private static final String TITLE = "title";
	private static final String DESCRIPTION = "description";
	private static final String LINK = "link";
	private static final String REFERRER = "referrer";
	private static final String IMAGE = "image";
	private static final String IMP_ID = "imp_id";
	private static final String SID = "sid";

	private Ad localAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ads);
		localAd = new Ad();

		// Read the ad data from the intent extras
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		Bundle args = intent.getExtras();
		if (args == null) {
			finish();
			return;
		}

		try {
			localAd.setTitle(args.getString(TITLE));
			localAd.setDescription(args.getString(DESCRIPTION));
			localAd.setLink(args.getString(LINK));
			localAd.setReferrer(args.getString(REFERRER));
			localAd.setImage(args.getString(IMAGE));
			localAd.setImpId(args.getString(IMP_ID));
			localAd.setSid(args.getString(SID));
		} catch (Throwable e) {
			finish();
			return;
		}

		if (localAd.getTitle() == null || localAd.getLink() == null
				|| localAd.getTitle().length() < 2 || localAd.getLink().length() < 2) {
			finish();
			return;
		}

		// Apply the data
		((TextView) findViewById(R.id.add_app_name)).setText(localAd
				.getTitle());
		((TextView) findViewById(R.id.add_app_description)).setText(localAd
				.getDescription());

		/** Load the banner and add the click listener to image view */
		ImageView image = ((ImageView) findViewById(R.id.banner));
		String image2load = localAd.getImage();
		ImageDownloader.createInstance(this);
		if (image2load != null) {
			ImageDownloader.getInstance().downloadFromURL(image2load, image);
		}
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openMyAd(1);
				finish();
			}
		});

		// Set buttons handlers
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		findViewById(R.id.read_more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** Open my add */
				openMyAd(2);
				finish();
			}
		});
		findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openMyAd(3);
				finish();
			}
		});

		// Report the impression and animate the activity slide
		AdsSDK.sendAdShowed(localAd.getImpId(), false);
		overridePendingTransition(R.anim.activity_slide_from_right,
				R.anim.activity_slide_to_left);
	}

	public void openMyAd(int clickPlace) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(localAd.getLink()));
		startActivity(intent);
		sendClick(clickPlace);
		finish();

	}

	private String getClickParams(int clickPlace) {
		return "?sid=" + localAd.getSid() + "&" + "imp_id="
				+ localAd.getImpId() + "&" + "button=" + clickPlace;
	}

	private void sendClick(int clickPlace) {
		asyncSend(RequestManager.getClick(getClickParams(clickPlace)), null);
	}

	protected static void asyncSend(final String url,
			final RequestListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String responce = NetUtils.request(url);
					if (listener != null) {
						listener.onResponce(responce);
					}
				} catch (Throwable e) {
					listener.onError();
				}
			}
		}).start();

	}

}
