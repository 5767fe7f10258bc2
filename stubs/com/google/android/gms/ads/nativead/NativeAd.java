// Stands in for NativeAd of Google Mobile Ads (play-services-ads).
package com.google.android.gms.ads.nativead;

public class NativeAd {

    /**
     * Fixed text here; the library returns the served ad's headline.
     */
    public String getHeadline() {
        return "Ad";
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
