/*
 * Callback that reports a start, then one success string with three lists: wallpaper summaries,
 * wallpaper details and ringtones.
 */
package app.callbacks;

import app.model.Ringtone;
import app.model.WallpaperDetails;
import app.model.WallpaperSummary;

import java.util.ArrayList;

public interface MultiListCallback {

    void onStart();

    void onResult(String success, ArrayList<WallpaperSummary> wallpapers, ArrayList<WallpaperDetails> videos, ArrayList<Ringtone> ringtones);

}
