/*
 * Application that fills the shared static Config when the process starts. MBAID is written before
 * the base onCreate, so it is already set during that call, and analytics is initialised right
 * after it. The other ids and flags are assigned last, once the base setup has finished.
 */
package com.rendalio.camera;

import com.aviary.launcher3d.MainApplication;
import com.base.Config;
import com.base.managers.AnalitycsManager;

public class EditorApplication extends MainApplication {

    @Override
    public void onCreate() {
        Config.MBAID = "YOUR_MBA_ID";
        super.onCreate();
        AnalitycsManager.init(this);

        Config.AVIARY_SECRET = "YOUR_AVIARY_SECRET";
        Config.AppNextLaunchId = "YOUR_APPNEXT_LAUNCH_ID";
        Config.AppNextBannerId = "YOUR_APPNEXT_BANNER_ID";
        Config.FACEBOOK_INTERSTITIAL = "YOUR_FACEBOOK_INTERSTITIAL_ID";
        Config.FACEBOOK_BANNER = "YOUR_FACEBOOK_BANNER_ID";
        Config.ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
        Config.ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
        Config.MY_SPACE_ID = "YOUR_SPACE_ID";

        Config.ALLOW_NATIVE_AD = false;

        // Of the six network switches below, three are set true: Madnet, Facebook and AdMob.
        Config.IS_MDA_AD = false;
        Config.IS_MOPUB = false;
        Config.IS_MADNET = true;
        Config.IS_APPNEXT = false;
        Config.IS_FACEBOOK_AD = true;
        Config.IS_ADMOB_AD = true;

    }
}
