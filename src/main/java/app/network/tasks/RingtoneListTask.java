/*
 * Fetches a list of ringtones from AppConfig.url in the background and hands them, with a status
 * flag and message, to a StringsAndListCallback. The top-level array may mix ringtone records with
 * status records: elements lacking a "success" key become Ringtone objects, the others set success
 * and message. onStart runs before the work and onResult after it, both on the UI thread.
 */
package app.network.tasks;

import android.os.AsyncTask;

import app.callbacks.StringsAndListCallback;
import app.model.Ringtone;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.HttpUtils;
import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RingtoneListTask extends AsyncTask<String, String, String> {


    private ArrayList<Ringtone> ringtones;
    private StringsAndListCallback callback;
    private String success, message;
    private RequestBody params;

    public RingtoneListTask(StringsAndListCallback callback, RequestBody params) {
        ringtones = new ArrayList<>();
        success = "0";
        message = "";
        this.callback = callback;
        this.params = params;
    }

    @Override
    protected String doInBackground(String... args) {
        try {

            String json = HttpUtils.request(AppConfig.url, params);

            JSONObject mainJson = new JSONObject(json);
            JSONArray jsonArray = mainJson.getJSONArray("FUNDRIVE_APP");
            JSONObject objJson;
            for (int i = 0; i < jsonArray.length(); i++) {
                objJson = jsonArray.getJSONObject(i);
                if (!objJson.has("success")) {
                    String id = objJson.getString("id");
                    String cid = objJson.getString("cid");
                    String user_name = objJson.getString("user_name");
                    String category_name = objJson.getString("category_name");
                    String ringtone_type = objJson.getString("ringtone_type");
                    String ringtone_title = objJson.getString("ringtone_title");
                    String ringtone_url = objJson.getString("ringtone_url");
                    String ringtone_duration = objJson.getString("ringtone_duration");
                    // Spaces in thumbnail URLs become %20, so "my tone.png" turns into
                    // "my%20tone.png".
                    String ringtone_thumbnail_b = objJson.getString("ringtone_thumbnail_b").replace(" ", "%20");
                    String ringtone_thumbnail_s = objJson.getString("ringtone_thumbnail_s").replace(" ", "%20");
                    String tags = objJson.getString("tags");
                    String rate_avg = objJson.getString("rate_avg");
                    // Falls back to "0" for an empty average rating: "" yields "0", while "3.5" is
                    // passed through unchanged.
                    String rate_avg_s = "0";
                    if (!rate_avg.equals(""))
                        rate_avg_s = rate_avg;
                    String total_views = objJson.getString("total_views");
                    String total_download = objJson.getString("total_download");
                    boolean is_favourite = objJson.getBoolean("is_favourite");

                    Ringtone ringtone = new Ringtone(id, cid, category_name, user_name, ringtone_type, ringtone_title, ringtone_url, ringtone_duration, ringtone_thumbnail_b, ringtone_thumbnail_s, tags,
                            rate_avg_s, total_views, total_download, is_favourite);
                    // post_status is optional and defaults to false; it is applied through a
                    // setter because the constructor does not take it.
                    boolean post_status = false;
                    if(objJson.has("post_status")) {
                        post_status = objJson.getBoolean("post_status");
                    }
                    ringtone.setPostStatus(post_status);

                    ringtones.add(ringtone);
                    // Any parsed ringtone sets success to "1", so a list without a status element
                    // still reports success; a status element later in the array overrides this,
                    // while one placed earlier is overwritten by the next ringtone.
                    success = "1";
                } else {
                    success = objJson.getString("success");
                    message = objJson.getString("msg");
                }

            }
            // On an exception the callback still receives the ringtones added before it, with "0"
            // as the result.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onResult(result, success, message, ringtones);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
