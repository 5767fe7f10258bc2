// Stands in for FacebookAdapter of the AdMob Facebook mediation adapter, named in ad requests.
package com.google.ads.mediation.facebook;

public final class FacebookAdapter {
}
