// Stands in for AdView of Google Mobile Ads (play-services-ads): a banner that shows a plain box.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Adds a grey 50 dp box instead of fetching an ad; each call adds one more.
     */
    public void loadAd(AdRequest adRequest) {
        post(() -> {
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.LTGRAY);
            addView(ad, LayoutParams.MATCH_PARENT, Math.round(50 * getResources().getDisplayMetrics().density));
        });
    }
}
