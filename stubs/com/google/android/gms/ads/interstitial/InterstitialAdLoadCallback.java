// Stands in for InterstitialAdLoadCallback of Google Mobile Ads (play-services-ads).
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
