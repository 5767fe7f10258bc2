/*
 * Fetches video entries from AppConfig.url on a background thread and turns each FUNDRIVE_APP
 * element into a WallpaperDetails. An element carrying a "success" key supplies the status and
 * message instead of an item. onPreExecute tells the listener the task has started, and
 * onPostExecute passes the result code, status, message and collected list back on the UI thread.
 */
package app.network.tasks;

import android.os.AsyncTask;

import app.callbacks.CategoryListCallback;
import app.model.WallpaperDetails;

import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.HttpUtils;

import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListTask extends AsyncTask<String, String, String> {

    private CategoryListCallback listener;
    private RequestBody request;
    /**
     * The status starts at "0" and keeps that value if no element carries "success".
     */
    private String status = "0", message = "";
    /**
     * Filled only by doInBackground, and this same list object is handed to the listener.
     */
    private ArrayList<WallpaperDetails> items = new ArrayList<>();

    public VideoListTask(CategoryListCallback listener, RequestBody request) {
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
                    String id = objJson.getString("id");
                    String cid = objJson.getString("cid");
                    String user_name = objJson.getString("user_name");
                    String category_name = objJson.getString("category_name");
                    String video_type = objJson.getString("video_type");
                    String video_title = objJson.getString("video_title");
                    String video_url = objJson.getString("video_url");
                    String videoId = objJson.getString("video_id");
                    String duration = objJson.getString("video_duration");
                    // Spaces are escaped for use in a URL, so "my pic.jpg" becomes "my%20pic.jpg".
                    String thumbnail_b = objJson.getString("video_thumbnail_b").replace(" ", "%20");
                    String thumbnail_s = objJson.getString("video_thumbnail_s").replace(" ", "%20");
                    String tags = objJson.getString("tags");
                    String rate_avg = objJson.getString("rate_avg");
                    // An empty rating becomes "0"; any other value passes through unchanged.
                    if (rate_avg.equals("")) {
                        rate_avg = "0";
                    }
                    String total_views = objJson.getString("total_views");
                    // getBoolean throws when the key is missing or not boolean-like, which aborts
                    // the whole parse with result "0".
                    boolean isFav = objJson.getBoolean("is_favourite");


                    // post_status is optional; without it the item counts as not liked.
                    boolean isLiked = false;
                    if (objJson.has("post_status")) {
                        isLiked = objJson.getBoolean("post_status");
                    }

                    WallpaperDetails item = new WallpaperDetails(id, cid, user_name, category_name, video_type, video_title, video_url, videoId, duration,
                            thumbnail_b, thumbnail_s, tags, rate_avg, total_views, isFav);
                    item.setLiked(isLiked);

                    items.add(item);
                } else {
                    status = objJson.getString("success");
                    message = objJson.getString("msg");
                }
            }
            // "1" is returned even when the array held no items.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Items parsed before the failure remain in the list and still reach the listener.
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
