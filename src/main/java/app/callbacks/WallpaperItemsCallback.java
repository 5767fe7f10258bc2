/*
 * Callback that reports a start, then the three status strings with a CategoryItem list.
 */
package app.callbacks;

import app.model.CategoryItem;

import java.util.ArrayList;

public interface WallpaperItemsCallback {

    void onStart();

    void onResult(String success, String status, String message, ArrayList<CategoryItem> items);

}
