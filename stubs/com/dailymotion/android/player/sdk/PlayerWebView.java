// Stands in for PlayerWebView of the Dailymotion Android player SDK.
package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PlayerWebView extends WebView {

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void load(String videoId) {
        loadUrl("https://www.dailymotion.com/embed/video/" + videoId + "?autoplay=1");
    }

    public void play() {
        evaluateJavascript("document.querySelector('video').play()", null);
    }

    public void pause() {
        evaluateJavascript("document.querySelector('video').pause()", null);
    }
}
