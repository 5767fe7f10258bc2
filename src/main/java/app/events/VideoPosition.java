/*
 * Pairs a WallpaperDetails item with an int position; the constructor sets both and they are read
 * back through the two getters.
 */
package app.events;

import app.model.WallpaperDetails;

public class VideoPosition {
    private WallpaperDetails video;
    private int position;

    public VideoPosition(WallpaperDetails video, int position) {
        this.video = video;
        this.position = position;
    }

    public WallpaperDetails getVideo() {
        return video;
    }

    public int getPosition() {
        return position;
    }
}
