/*
 * Loads three media lists in one request: wallpapers, videos and ringtones, each read from its own
 * array under the reply's top-level object using AppConfig.WALLPAPER_KEY, VIDEO_KEY and
 * RINGTONE_KEY. doInBackground fills the three list fields in that order, and onPostExecute hands
 * all three to the MultiListCallback together with "1" or "0". Unlike the other tasks here, the
 * wrapper key holds an object rather than an array and no success or message is read, so the
 * transport result is the only status.
 */
package app.network.tasks;

import android.os.AsyncTask;

import app.callbacks.MultiListCallback;
import app.model.Ringtone;
import app.model.WallpaperDetails;
import app.model.WallpaperSummary;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.HttpUtils;
import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaListTask extends AsyncTask<String, String, String> {


    /**
     * The lists are filled in place during doInBackground and passed to the callback as they are;
     * if parsing throws partway, the callback still receives whatever was added before the
     * failure, for example every wallpaper but no videos.
     */
    private ArrayList<WallpaperSummary> wallpapers = new ArrayList<>();
    private ArrayList<WallpaperDetails> videos = new ArrayList<>();
    private ArrayList<Ringtone> ringtones = new ArrayList<>();
    private RequestBody params;
    private MultiListCallback callback;

    public MediaListTask(MultiListCallback callback, RequestBody params) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... args) {
        try {


            String json = HttpUtils.request(AppConfig.url, params);

            JSONObject mainJson = new JSONObject(json);
            // getJSONObject throws if the wrapper value is missing or is an array, which makes the
            // task report "0" with all three lists empty.
            JSONObject objJson = mainJson.getJSONObject("FUNDRIVE_APP");


            JSONArray jsonArray = objJson.getJSONArray(AppConfig.WALLPAPER_KEY);
            JSONObject wallJson;
            for (int i = 0; i < jsonArray.length(); i++) {
                wallJson = jsonArray.getJSONObject(i);
                String id = wallJson.getString("id");
                String cid = wallJson.getString("cid");
                String user_name = wallJson.getString("user_name");
                String category_name = wallJson.getString("category_name");
                // Spaces in thumbnail URLs are percent-encoded, so "a b.jpg" becomes "a%20b.jpg";
                // no other characters are changed.
                String wallpaper_thumbnail_b = wallJson.getString("wallpaper_thumbnail_b").replace(" ", "%20");
                String wallpaper_thumbnail_s = wallJson.getString("wallpaper_thumbnail_s").replace(" ", "%20");
                String tags = wallJson.getString("tags");

                String rate = wallJson.getString("rate_avg");
                // An empty average rating is replaced by "0", so consumers never receive an empty
                // rate.
                if (rate.equals(""))
                    rate = "0";

                String total_views = wallJson.getString("total_views");
                String total_download = wallJson.getString("total_download");
                // Wallpaper records are read without any favourite flag; every summary starts as
                // not favourite.
                boolean isFav = false;

                WallpaperSummary summary = new WallpaperSummary(id, cid, user_name, category_name, wallpaper_thumbnail_b, wallpaper_thumbnail_s, tags, rate, total_views, total_download, isFav);
                wallpapers.add(summary);

            }

            // Video records are stored as WallpaperDetails and, unlike wallpapers, carry no
            // download count; title, URL, id, type and duration are all required.
            JSONArray jsonArray_v = objJson.getJSONArray(AppConfig.VIDEO_KEY);
            JSONObject videoJson;
            for (int i = 0; i < jsonArray_v.length(); i++) {
                videoJson = jsonArray_v.getJSONObject(i);

                String id_v = videoJson.getString("id");
                String cid_v = videoJson.getString("cid");
                String user_name_v = videoJson.getString("user_name");
                String category_name_v = videoJson.getString("category_name");
                String video_type_v = videoJson.getString("video_type");
                String video_title_v = videoJson.getString("video_title");
                String video_url_v = videoJson.getString("video_url");
                String video_id_v = videoJson.getString("video_id");
                String video_duration_v = videoJson.getString("video_duration");
                String video_thumbnail_b_v = videoJson.getString("video_thumbnail_b").replace(" ", "%20");
                String video_thumbnail_s_v = videoJson.getString("video_thumbnail_s").replace(" ", "%20");
                String tags_v = videoJson.getString("tags");
                String rate_v = videoJson.getString("rate_avg");
                if (rate_v.equals(""))
                    rate_v = "0";
                String total_views_v = videoJson.getString("total_views");
                // A missing or unreadable is_favourite throws and ends the whole parse with "0",
                // whereas the wallpaper loop never reads this key.
                boolean isFav_v = videoJson.getBoolean("is_favourite");

                WallpaperDetails details = new WallpaperDetails(id_v, cid_v, user_name_v, category_name_v, video_type_v, video_title_v, video_url_v, video_id_v, video_duration_v, video_thumbnail_b_v, video_thumbnail_s_v, tags_v, rate_v, total_views_v, isFav_v);
                videos.add(details);
            }

            // Ringtone records get the same URL encoding, rate fallback and favourite flag as
            // videos, plus a download count.
            JSONArray jsonArray_a = objJson.getJSONArray(AppConfig.RINGTONE_KEY);
            JSONObject ringtoneJson;
            for (int i = 0; i < jsonArray_a.length(); i++) {
                ringtoneJson = jsonArray_a.getJSONObject(i);
                String id_a = ringtoneJson.getString("id");
                String cid_a = ringtoneJson.getString("cid");
                String user_name_a = ringtoneJson.getString("user_name");
                String category_name_a = ringtoneJson.getString("category_name");
                String ringtone_type_a = ringtoneJson.getString("ringtone_type");
                String ringtone_title_a = ringtoneJson.getString("ringtone_title");
                String ringtone_url_a = ringtoneJson.getString("ringtone_url");
                String ringtone_duration_a = ringtoneJson.getString("ringtone_duration");
                String ringtone_thumbnail_b_a = ringtoneJson.getString("ringtone_thumbnail_b").replace(" ", "%20");
                String ringtone_thumbnail_s_a = ringtoneJson.getString("ringtone_thumbnail_s").replace(" ", "%20");
                String tags_a = ringtoneJson.getString("tags");

                String rate_a = ringtoneJson.getString("rate_avg");

                if (rate_a.equals(""))
                    rate_a = "0";

                String total_views_a = ringtoneJson.getString("total_views");
                String total_download_a = ringtoneJson.getString("total_download");
                boolean isFav_a = ringtoneJson.getBoolean("is_favourite");


                // Ringtone takes the category name before the user name, the same argument order
                // RingtoneListTask uses.
                Ringtone ringtone = new Ringtone(id_a, cid_a, category_name_a, user_name_a, ringtone_type_a, ringtone_title_a, ringtone_url_a, ringtone_duration_a, ringtone_thumbnail_b_a,
                        ringtone_thumbnail_s_a, tags_a, rate_a, total_views_a, total_download_a, isFav_a);
                ringtones.add(ringtone);
            }


            // "1" is returned only after all three arrays have been read to the end.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onResult(result, wallpapers, videos, ringtones);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }


}
