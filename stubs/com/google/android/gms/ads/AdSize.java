// Stands in for AdSize of Google Mobile Ads (play-services-ads).
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();
}
