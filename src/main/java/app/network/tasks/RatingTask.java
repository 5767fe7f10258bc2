/*
 * Posts a rating request to AppConfig.url in the background and returns the server's status,
 * message and, when accepted, the new average rating through a FourStringCallback. onStart fires
 * before the request and onResult after it, both on the UI thread.
 */
package app.network.tasks;

import android.os.AsyncTask;

import app.callbacks.FourStringCallback;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.HttpUtils;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class RatingTask extends AsyncTask<String, String, String> {


    private FourStringCallback callback;
    private String success, message, rating;
    private RequestBody params;

    public RatingTask(FourStringCallback callback, RequestBody params) {
        success = "0";
        message = "";
        // Rating stays empty unless a status element reports "1", so a rejected rating reaches the
        // callback as "".
        rating = "";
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

                success = objJson.getString("success");
                // msg is required in every element, even on success; without it the task reports
                // "0" and rate_avg is never read.
                message = objJson.getString("msg");

                if(success.equals("1")) {
                    rating = objJson.getString("rate_avg");
                }

            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onResult(result, success, message, rating);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
