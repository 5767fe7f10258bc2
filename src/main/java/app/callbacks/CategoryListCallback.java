package app.callbacks;

import app.model.WallpaperDetails;

import java.util.ArrayList;

/**
 * Status strings together with a list of videos (WallpaperDetails results).
 */
public interface CategoryListCallback {

    void onStart();

    void onResult(String success, String status, String message, ArrayList<WallpaperDetails> videos);

}
