/*
 * Loads and shows ads through Google Mobile Ads or Facebook Audience Network, choosing the network
 * per ad kind. The value "facebook" selects Facebook and any other value selects AdMob. initialize
 * starts the AdMob SDK and loads the first interstitial. showInterstitial then shows whichever
 * interstitial is loaded and, once it is dismissed, runs the caller's follow-up and loads the next
 * one. The loaded interstitials and the pending Facebook follow-up are static, so every instance
 * shares them.
 */
package com.dorvaza.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * AdMob and Facebook ads: banners by AppConfig.bannerAdType, interstitials by AppConfig.interAdType.
 */
public class DefaultAds {

    /**
     * Holds an AdMob interstitial only from its load callback until it is shown; showInterstitial
     * clears it, so one loaded ad is never shown twice.
     */
    private static InterstitialAd admobInterstitial;
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * The follow-up for the Facebook ad being shown. The dismissal listener is built in
     * loadInterstitial, before the caller's Runnable is known, so showInterstitial stores the
     * Runnable here first.
     */
    private static Runnable afterFacebookAd;

    private final Context context;

    public DefaultAds(Context context) {
        this.context = context;
    }

    /**
     * Must run before showInterstitial can show anything; until a load completes, showInterstitial
     * simply runs afterAd.
     */
    public void initialize() {
        MobileAds.initialize(context);
        loadInterstitial();
    }

    private void loadInterstitial() {
        if (AppConfig.interAdType.equals("facebook")) {
            // Each load replaces the Facebook ad object, so one object serves exactly one showing.
            facebookInterstitial = new com.facebook.ads.InterstitialAd(context, AppConfig.interAdId);
            facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Runs the stored follow-up, then starts loading a fresh ad so the next call
                    // has one ready.
                    afterFacebookAd.run();
                    loadInterstitial();
                }

                // A failed load is ignored; isAdLoaded stays false, so showInterstitial falls
                // through to running afterAd at once.
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            }).build());
        } else {
            // No failure callback is overridden, so after a failed load admobInterstitial stays
            // null and showInterstitial runs the follow-up without an ad.
            InterstitialAd.load(context, AppConfig.interAdId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    admobInterstitial = interstitialAd;
                }
            });
        }
    }

    /**
     * Each call appends a new banner view to the layout without removing earlier ones.
     */
    public void showBanner(LinearLayout layout) {
        if (AppConfig.bannerAdType.equals("facebook")) {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, AppConfig.bannerAdId,
                    com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            layout.addView(adView);
            adView.loadAd();
        } else {
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AppConfig.bannerAdId);
            layout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows the loaded interstitial and runs afterAd when it closes, or at once when none is loaded.
     */
    public void showInterstitial(Activity activity, Runnable afterAd) {
        boolean facebook = AppConfig.interAdType.equals("facebook");
        if (!facebook && admobInterstitial != null) {
            admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    afterAd.run();
                    loadInterstitial();
                }
            });
            // The reference is dropped right after show, so a second call before dismissal runs
            // afterAd immediately; the dismissal callback starts the reload.
            admobInterstitial.show(activity);
            admobInterstitial = null;
        } else if (facebook && facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            // Stored before show, so the dismissal listener finds it when it fires.
            afterFacebookAd = afterAd;
            facebookInterstitial.show();
        } else {
            afterAd.run();
        }
    }
}
