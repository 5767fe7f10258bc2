// Stands in for YouTubeStandalonePlayer of the YouTube Android Player API.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

    /**
     * Builds a watch link, ignoring key, autoplay and lightbox.
     */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId, int timeMillis,
                                           boolean autoplay, boolean lightboxMode) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId + "&t=" + timeMillis / 1000))
                .setPackage("com.google.android.youtube");
    }
}
