// Stands in for AudienceNetworkAds of Facebook Audience Network (audience-network-sdk).
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * Does nothing here, unlike the SDK.
     */
    public static void initialize(Context context) {
    }
}
