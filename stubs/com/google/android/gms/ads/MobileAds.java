// Stands in for MobileAds of Google Mobile Ads (play-services-ads).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
