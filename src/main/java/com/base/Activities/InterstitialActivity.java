package com.base.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.R;
import com.squareup.picasso.Picasso;

// The own full-screen ad: name, description and image of an app, with its link.
public class InterstitialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interstitial);

		// Reads the extras "link", "image", "name" and "descriprion"; senders must use exactly
		// these keys.
		Intent intent = getIntent();
		final String link = intent.getStringExtra("link");
		String image = intent.getStringExtra("image");

		((TextView) findViewById(R.id.interstitial_name)).setText(intent.getStringExtra("name"));
		((TextView) findViewById(R.id.interstitial_description)).setText(intent.getStringExtra("descriprion"));

		// Without an image, the view keeps what the layout gives it.
		if (!TextUtils.isEmpty(image)) {
			Picasso.with(this).load(image).into((ImageView) findViewById(R.id.interstitial_image));
		}

		findViewById(R.id.interstitial_open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no link, the open button only closes the screen.
				if (!TextUtils.isEmpty(link)) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				}
				// Finishes after starting the link, so going back does not return to the ad.
				finish();
			}
		});

		findViewById(R.id.interstitial_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
