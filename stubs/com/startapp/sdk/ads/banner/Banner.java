// Stands in for Banner of the StartApp SDK (com.startapp:inapp-sdk): a banner that shows a plain box.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Banner extends RelativeLayout {

    public Banner(Context context) {
        super(context);
        // Always adds a grey 50 dp box instead of loading an ad.
        post(() -> {
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.LTGRAY);
            addView(ad, LayoutParams.MATCH_PARENT, Math.round(50 * getResources().getDisplayMetrics().density));
        });
    }
}
