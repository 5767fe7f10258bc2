/*
 * Wraps AppLovin MAX. initialize sets up the SDK and, once the SDK is ready, creates one
 * interstitial kept in a static field and starts loading it. showInterstitial stores the pending
 * Runnable in a static field so the listener can run it when the ad is hidden or fails to display,
 * and the ad is then loaded again for the next time. Before initialize has finished, or while no
 * ad is ready, showInterstitial runs the Runnable at once. Banners are made per call and added to
 * the given layout.
 */
package com.dorvaza.utils;

import android.app.Activity;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

/**
 * AppLovin MAX banners and interstitials.
 */
public class ApplovinAds {

    /**
     * The field is static, so an instance created for one showInterstitial call uses the ad built
     * by the instance that ran initialize.
     */
    private static MaxInterstitialAd interstitial;
    private static Runnable afterAd;

    private final Activity activity;

    public ApplovinAds(Activity activity) {
        this.activity = activity;
    }

    public void initialize() {
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        sdk.setMediationProvider("max");
        sdk.initializeSdk(config -> {
            interstitial = new MaxInterstitialAd(AppConfig.interAdId, activity);
            interstitial.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // Loading again after each show means an ad can be ready by the next due
                    // action.
                    afterAd.run();
                    interstitial.loadAd();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    afterAd.run();
                    interstitial.loadAd();
                }
            });
            interstitial.loadAd();
        });
    }

    public void showBanner(LinearLayout layout) {
        // Each call adds a new banner view, so calling twice on one layout adds two banners.
        MaxAdView adView = new MaxAdView(AppConfig.bannerAdId, activity);
        layout.addView(adView);
        adView.loadAd();
    }

    /**
     * Shows the loaded interstitial and runs afterAd when it closes, or at once when none is loaded.
     */
    public void showInterstitial(Activity activity, Runnable afterAd) {
        if (interstitial != null && interstitial.isReady()) {
            ApplovinAds.afterAd = afterAd;
            interstitial.showAd();
        } else {
            afterAd.run();
        }
    }
}
