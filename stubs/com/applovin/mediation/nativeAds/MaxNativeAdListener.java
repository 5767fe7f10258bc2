// Stands in for MaxNativeAdListener of the AppLovin SDK (com.applovin:applovin-sdk).
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;

/**
 * Lacks the SDK's failure and click callbacks.
 */
public abstract class MaxNativeAdListener {

    public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
    }
}
