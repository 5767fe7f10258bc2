/*
 * Pairs a WallpaperSummary with an int position, stored as pos and returned by getPosition; no
 * setter changes either after construction.
 */
package app.events;

import app.model.WallpaperSummary;

public class WallpaperPosition {
    private WallpaperSummary wallpaper;
    private int pos;

    public WallpaperPosition(WallpaperSummary wallpaper, int pos) {
        this.wallpaper = wallpaper;
        this.pos = pos;
    }

    public WallpaperSummary getWallpaper() {
        return wallpaper;
    }

    public int getPosition() {
        return pos;
    }
}
