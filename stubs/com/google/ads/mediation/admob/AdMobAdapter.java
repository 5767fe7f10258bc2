// Stands in for AdMobAdapter of Google Mobile Ads (play-services-ads), named in ad requests.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
