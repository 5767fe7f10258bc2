package app.callbacks;

import app.model.WallpaperSummary;

import java.util.ArrayList;

/**
 * A success value of "1" means success. A status of "-1" means refused, and the message
 * explains why.
 */
public interface WallpaperListCallback {

    void onStart();

    void onResult(String success, String status, String message, ArrayList<WallpaperSummary> wallpapers);

}
