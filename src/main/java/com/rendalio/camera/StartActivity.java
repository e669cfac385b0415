/*
 * Start screen that requests an ad through AdsSDK and records the outcome in the inherited
 * MBAADS_RECEIVED flag through the listener callbacks. It then opens EditorActivity with the
 * chosen photo Uri.
 */
package com.rendalio.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ads.AdsSDK;
import com.ads.listeners.AdsListener;
import com.base.Config;

public class StartActivity extends com.aviary.launcher3d.StartActivity implements AdsListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAdRecived() {
        MBAADS_RECEIVED = true;
    }

    @Override
    public void onError() {
        MBAADS_RECEIVED = false;
    }

    @Override
    public void loadMBAAds() {
        // Cleared first so that a true left by an earlier request cannot carry over; only
        // onAdRecived sets it again.
        MBAADS_RECEIVED = false;
        AdsSDK.init(this, Config.MBAID);
        System.out.println("Startsession onCreateInit ");
        AdsSDK.requestAd();
        AdsSDK.setAdsListener(this);
    }

    @Override
    protected void startMainActivity(Uri uri) {
        // Targets EditorActivity, so the photo opens in this app's editor subclass.
        Intent intent = new Intent(this, EditorActivity.class);
        // The photo Uri travels under the PHOTO_URI key, which the editor screen reads.
        intent.putExtra(PHOTO_URI, uri);
        startActivity(intent);
    }
}
