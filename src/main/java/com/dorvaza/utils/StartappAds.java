/*
 * Shows ads through the StartApp SDK. initialize starts the SDK with AppConfig.adAppId and loads
 * the first interstitial into a static field that all instances share. showInterstitial displays
 * it and runs the caller's follow-up when the ad is hidden or cannot be shown. Without initialize,
 * the field stays null and the follow-up runs right away.
 */
package com.dorvaza.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

/**
 * StartApp banners and interstitials.
 */
public class StartappAds {

    private static StartAppAd interstitial;

    private final Context context;

    public StartappAds(Context context) {
        this.context = context;
    }

    public void initialize() {
        StartAppSDK.init(context, AppConfig.adAppId, false);
        interstitial = new StartAppAd(context);
        interstitial.loadAd();
    }

    public void showBanner(LinearLayout layout) {
        layout.addView(new Banner(context));
    }

    /**
     * Shows the loaded interstitial and runs afterAd when it closes, or at once when none is loaded.
     */
    public void showInterstitial(Activity activity, Runnable afterAd) {
        if (interstitial == null) {
            afterAd.run();
            return;
        }
        interstitial.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                afterAd.run();
                // A reload starts only after a hide; after adNotDisplayed the same ad object is
                // tried again on the next call.
                interstitial.loadAd();
            }

            @Override
            public void adDisplayed(Ad ad) {
            }

            @Override
            public void adClicked(Ad ad) {
            }

            // Also runs the follow-up when nothing could be shown, so the caller goes on even
            // without an ad.
            @Override
            public void adNotDisplayed(Ad ad) {
                afterAd.run();
            }
        });
    }
}
