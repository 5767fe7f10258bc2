package app.callbacks;

import app.model.WallpaperDetails;

import java.util.ArrayList;

/**
 * Status strings together with a list of WallpaperDetails results.
 */
public interface CategoryListCallback {

    void onStart();

    void onResult(String success, String versionCode, String message, ArrayList<WallpaperDetails> wallItems);

}
