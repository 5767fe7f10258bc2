// Stands in for NativeAdDetails of the StartApp SDK (com.startapp:inapp-sdk).
package com.startapp.sdk.ads.nativead;

public class NativeAdDetails {

    public String getTitle() {
        return "Ad";
    }
}
