// Stands in for FacebookExtras of the AdMob Facebook mediation adapter.
package com.google.ads.mediation.facebook;

import android.os.Bundle;

public class FacebookExtras {

    public Bundle build() {
        return new Bundle();
    }
}
