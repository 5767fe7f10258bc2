// Stands in for ConsentStatus of the Google consent library (com.google.android.ads.consent).
package com.google.ads.consent;

public enum ConsentStatus {
    /**
     * The library's enum also has NON_PERSONALIZED.
     */
    PERSONALIZED, UNKNOWN
}
