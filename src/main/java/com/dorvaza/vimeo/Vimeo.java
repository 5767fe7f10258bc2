/*
 * Fills the activity with a WebView showing Vimeo's player page, with JavaScript on and a
 * WebChromeClient so the player can run.
 */
package com.dorvaza.vimeo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the Vimeo video whose id comes in the extra "id".
 */
public class Vimeo extends AppCompatActivity {

    WebView webView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // A missing "id" extra becomes the text "null" in the URL through string concatenation.
        webView.loadUrl("https://player.vimeo.com/video/" + getIntent().getStringExtra("id"));
    }

    @Override
    protected void onPause() {
        // Pauses the page's processing along with the activity; onResume resumes it after super.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
