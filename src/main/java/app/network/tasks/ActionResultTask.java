/*
 * Sends the given request body to AppConfig.url off the UI thread and reports the server's success
 * flag and message through a ThreeStringCallback. onPreExecute fires onStart, doInBackground fills
 * the two fields from the reply, and onPostExecute passes the outcome and those fields to
 * onResult.
 */
package app.network.tasks;

import android.os.AsyncTask;

import app.callbacks.ThreeStringCallback;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.HttpUtils;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionResultTask extends AsyncTask<String, String, String> {


    private ThreeStringCallback callback;
    private String success, message;
    
    private RequestBody params;

    public ActionResultTask(ThreeStringCallback callback, RequestBody params) {
        // These defaults reach the callback unchanged if the reply array is empty or parsing fails
        // before the first element.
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

                // Each element overwrites both fields, so when the array has several elements the
                // last one's values are reported.
                success = objJson.getString("success");
                message = objJson.getString("msg");
            }
            // "1" only means the request and parse threw nothing; any exception in the block
            // yields "0", separately from the server's own success value.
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
