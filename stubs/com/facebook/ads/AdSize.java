// Stands in for AdSize of Facebook Audience Network (audience-network-sdk).
package com.facebook.ads;

public class AdSize {

    /**
     * Only this size exists here; the SDK defines others.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
