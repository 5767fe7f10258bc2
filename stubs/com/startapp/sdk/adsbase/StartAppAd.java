// Stands in for StartAppAd of the StartApp SDK (com.startapp:inapp-sdk): one plain interstitial that closes at once.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

public class StartAppAd extends Ad {

    private boolean ready;

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> ready = true);
    }

    public void showAd(AdDisplayListener listener) {
        if (!ready) {
            listener.adNotDisplayed(this);
            return;
        }
        ready = false;
        listener.adDisplayed(this);
        // No ad is shown; it hides on the next main-loop turn.
        new Handler(Looper.getMainLooper()).post(() -> listener.adHidden(this));
    }
}
