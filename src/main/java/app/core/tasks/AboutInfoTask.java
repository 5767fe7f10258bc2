/*
 * Fetches the about details in the background and reports the outcome through the callback.
 * onPreExecute calls onStart on the main thread, and doInBackground posts the request and parses
 * the reply. onPostExecute then hands back the result code, the server's success flag and its
 * message on the main thread. The request body is built in the constructor, so the context is
 * needed only there.
 */
package app.core.tasks;

import android.content.Context;
import android.os.AsyncTask;

import app.callbacks.ResultCallback;
import app.model.AboutInfo;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.HttpUtils;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the app's about details into AppConfig.aboutInfo. The package name goes in extra1, as for
 * the app config.
 */
public class AboutInfoTask extends AsyncTask<String, String, String> {

    private ResultCallback callback;
    /**
     * These defaults stand when the reply has no entries: success stays "0" and message stays
     * empty.
     */
    private String success, message;
    private RequestBody params;

    public AboutInfoTask(Context context, ResultCallback callback) {
        success = "0";
        message = "";
        this.callback = callback;
        this.params = new ActivityHelper(context).getApiRequest("get_about", 0, "", "", "", "", "", "", "", "",
                "", "", "", "", "", context.getPackageName(), "", "", "", null, null);
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            String json = HttpUtils.request(AppConfig.url, params);

            JSONArray jsonArray = new JSONObject(json).getJSONArray("FUNDRIVE_APP");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                success = objJson.getString("success");
                message = objJson.getString("msg");
                // Only an entry with success "1" replaces AppConfig.aboutInfo. With several
                // entries, success and message keep the last entry's values.
                if (success.equals("1")) {
                    AppConfig.aboutInfo = new AboutInfo(objJson.getString("app_name"), objJson.getString("app_logo"),
                            objJson.getString("app_version"), objJson.getString("app_company"),
                            objJson.getString("app_contact"), objJson.getString("app_email"),
                            objJson.getString("app_website"), objJson.getString("app_description"));
                }
            }
            // "1" means the request and parsing went through, even when the server's success is
            // not "1". Bad JSON or a missing key gives "0".
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onResult(result, success, message);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
