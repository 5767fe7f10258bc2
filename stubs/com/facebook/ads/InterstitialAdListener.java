// Stands in for InterstitialAdListener of Facebook Audience Network (audience-network-sdk).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
