// Stands in for MaxNativeAdView of the AppLovin SDK (com.applovin:applovin-sdk): a native ad that shows a plain box.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MaxNativeAdView extends RelativeLayout {

    MaxNativeAdView(Context context) {
        super(context);
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.LTGRAY);
        addView(ad, LayoutParams.MATCH_PARENT, Math.round(100 * getResources().getDisplayMetrics().density));
    }
}
