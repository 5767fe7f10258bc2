// Stands in for ConsentInformation of the Google consent library (com.google.android.ads.consent): no consent is given.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static final ConsentInformation INSTANCE = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Always UNKNOWN, unlike the library, which returns the saved status.
     */
    public ConsentStatus getConsentStatus() {
        return ConsentStatus.UNKNOWN;
    }
}
