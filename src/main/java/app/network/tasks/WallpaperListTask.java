/*
 * Fetches wallpaper entries from AppConfig.url in the background and builds a WallpaperSummary
 * from each FUNDRIVE_APP element that lacks a "success" key. An element with that key sets the
 * status and message instead. The listener gets onStart before the request and onResult afterwards
 * with the code, status, message and list, both on the UI thread.
 */
package app.network.tasks;

import android.os.AsyncTask;

import app.callbacks.WallpaperListCallback;
import app.model.WallpaperSummary;

import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.HttpUtils;

import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperListTask extends AsyncTask<String, String, String> {

    private WallpaperListCallback listener;
    private RequestBody request;
    /**
     * "0" is kept as the status whenever the reply has no element with "success".
     */
    private String status = "0", message = "";
    private ArrayList<WallpaperSummary> items = new ArrayList<>();

    public WallpaperListTask(WallpaperListCallback listener, RequestBody request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String json = HttpUtils.request(AppConfig.url, request);

            JSONObject mainJson = new JSONObject(json);
            JSONArray jsonArray = mainJson.getJSONArray("FUNDRIVE_APP");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                // an entry with "success" carries the status instead of an item
                if (!objJson.has("success")) {
                    String wid = objJson.getString("id");
                    String cid = objJson.getString("cid");
                    String user_name = objJson.getString("user_name");
                    String category_name = objJson.getString("category_name");
                    // Both thumbnail URLs have spaces replaced by %20, so "a b.png" becomes
                    // "a%20b.png".
                    String thumbnail_b = objJson.getString("wallpaper_thumbnail_b").replace(" ", "%20");
                    String thumbnail_s = objJson.getString("wallpaper_thumbnail_s").replace(" ", "%20");
                    String tags = objJson.getString("tags");
                    String rate_avg = objJson.getString("rate_avg");
                    // An empty rating string is stored as "0".
                    if (rate_avg.equals("")) {
                        rate_avg = "0";
                    }
                    String total_views = objJson.getString("total_views");
                    // The JSON key here is total_download, without an s.
                    String total_downloads = objJson.getString("total_download");
                    // A missing or non-boolean is_favourite throws and ends parsing with result
                    // "0".
                    boolean isFav = objJson.getBoolean("is_favourite");


                    // Items without post_status are marked as not liked.
                    boolean isLiked = false;
                    if (objJson.has("post_status")) {
                        isLiked = objJson.getBoolean("post_status");
                    }

                    WallpaperSummary item = new WallpaperSummary(wid, cid, user_name, category_name, thumbnail_b, thumbnail_s, tags,
                            rate_avg, total_views, total_downloads, isFav);
                    item.setLiked(isLiked);

                    items.add(item);
                } else {
                    status = objJson.getString("success");
                    message = objJson.getString("msg");
                }
            }
            // "1" is returned for an empty array too, together with an empty list.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Any items added before the exception stay in the list passed to the listener.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onResult(s, status, message, items);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

}
