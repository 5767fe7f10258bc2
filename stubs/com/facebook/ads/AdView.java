// Stands in for AdView of Facebook Audience Network (audience-network-sdk): a banner that shows a plain box.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Fetches nothing, unlike Audience Network; a grey box is always added.
     */
    public void loadAd() {
        post(() -> {
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.LTGRAY);
            addView(ad, LayoutParams.MATCH_PARENT, Math.round(50 * getResources().getDisplayMetrics().density));
        });
    }
}
