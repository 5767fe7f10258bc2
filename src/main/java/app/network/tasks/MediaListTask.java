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

/**
 * Loads wallpapers, videos and ringtones from one response. Its top-level key holds an object, not
 * an array as in the other tasks.
 */
public class MediaListTask extends AsyncTask<String, String, String> {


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
            // Each of the three keys below is required. A missing one throws, and the lists filled
            // so far still reach the callback with result "0".
            JSONObject objJson = mainJson.getJSONObject("FUNDRIVE_APP");


            JSONArray jsonArray = objJson.getJSONArray(AppConfig.WALLPAPER_KEY);
            JSONObject cObj;
            for (int i = 0; i < jsonArray.length(); i++) {
                cObj = jsonArray.getJSONObject(i);
                String id = cObj.getString("id");
                String cid = cObj.getString("cid");
                String user_name = cObj.getString("user_name");
                String category_name = cObj.getString("category_name");
                // Only spaces are escaped to %20; other characters in the URL pass through
                // unchanged.
                String wallpaper_thumbnail_b = cObj.getString("wallpaper_thumbnail_b").replace(" ", "%20");
                String wallpaper_thumbnail_s = cObj.getString("wallpaper_thumbnail_s").replace(" ", "%20");
                String tags = cObj.getString("tags");

                String rate = cObj.getString("rate_avg");
                // An empty rating becomes "0"; any other value is kept as given.
                if (rate.equals(""))
                    rate = "0";

                String total_views = cObj.getString("total_views");
                String total_download = cObj.getString("total_download");
                // Wallpaper entries always start as not favourite, since no favourite field is
                // read for them.
                boolean isFav = false;

                WallpaperSummary summary = new WallpaperSummary(id, cid, user_name, category_name, wallpaper_thumbnail_b, wallpaper_thumbnail_s, tags, rate, total_views, total_download, isFav);
                wallpapers.add(summary);

            }

            JSONArray jsonArray_v = objJson.getJSONArray(AppConfig.VIDEO_KEY);
            JSONObject sObj_v;
            for (int i = 0; i < jsonArray_v.length(); i++) {
                sObj_v = jsonArray_v.getJSONObject(i);

                String id_v = sObj_v.getString("id");
                String cid_v = sObj_v.getString("cid");
                String user_name_v = sObj_v.getString("user_name");
                String category_name_v = sObj_v.getString("category_name");
                String video_type_v = sObj_v.getString("video_type");
                String video_title_v = sObj_v.getString("video_title");
                String video_url_v = sObj_v.getString("video_url");
                String video_id_v = sObj_v.getString("video_id");
                String video_duration_v = sObj_v.getString("video_duration");
                String video_thumbnail_b_v = sObj_v.getString("video_thumbnail_b").replace(" ", "%20");
                String video_thumbnail_s_v = sObj_v.getString("video_thumbnail_s").replace(" ", "%20");
                String tags_v = sObj_v.getString("tags");
                String rate_v = sObj_v.getString("rate_avg");
                if (rate_v.equals(""))
                    rate_v = "0";
                String total_views_v = sObj_v.getString("total_views");
                // getBoolean accepts true/false or their string forms. Anything else throws and
                // fails the whole parse.
                boolean isFav_v = sObj_v.getBoolean("is_favourite");

                WallpaperDetails details = new WallpaperDetails(id_v, cid_v, user_name_v, category_name_v, video_type_v, video_title_v, video_url_v, video_id_v, video_duration_v, video_thumbnail_b_v, video_thumbnail_s_v, tags_v, rate_v, total_views_v, isFav_v);
                videos.add(details);
            }

            JSONArray jsonArray_a = objJson.getJSONArray(AppConfig.RINGTONE_KEY);
            JSONObject cObj_a;
            for (int i = 0; i < jsonArray_a.length(); i++) {
                cObj_a = jsonArray_a.getJSONObject(i);
                String id_a = cObj_a.getString("id");
                String cid_a = cObj_a.getString("cid");
                String user_name_a = cObj_a.getString("user_name");
                String category_name_a = cObj_a.getString("category_name");
                String ringtone_type_a = cObj_a.getString("ringtone_type");
                String ringtone_title_a = cObj_a.getString("ringtone_title");
                String ringtone_url_a = cObj_a.getString("ringtone_url");
                String ringtone_duration_a = cObj_a.getString("ringtone_duration");
                String ringtone_thumbnail_b_a = cObj_a.getString("ringtone_thumbnail_b").replace(" ", "%20");
                String ringtone_thumbnail_s_a = cObj_a.getString("ringtone_thumbnail_s").replace(" ", "%20");
                String tags_a = cObj_a.getString("tags");

                String rate_a = cObj_a.getString("rate_avg");

                if (rate_a.equals(""))
                    rate_a = "0";

                String total_views_a = cObj_a.getString("total_views");
                String total_download_a = cObj_a.getString("total_download");
                boolean isFav_a = cObj_a.getBoolean("is_favourite");


                // Category name comes before user name in this constructor, the reverse of the
                // order in the two above.
                Ringtone ringtone = new Ringtone(id_a, cid_a, category_name_a, user_name_a, ringtone_type_a, ringtone_title_a, ringtone_url_a, ringtone_duration_a, ringtone_thumbnail_b_a,
                        ringtone_thumbnail_s_a, tags_a, rate_a, total_views_a, total_download_a, isFav_a);
                ringtones.add(ringtone);
            }


            // "1" means all three arrays parsed. An empty array simply leaves its list empty.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The callback receives these lists themselves, not copies.
        callback.onResult(result, wallpapers, videos, ringtones);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        // onStart runs on the UI thread before doInBackground begins.
        super.onPreExecute();
    }


}
