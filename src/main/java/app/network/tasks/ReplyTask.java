/*
 * Posts the request body to AppConfig.url on a worker thread and relays the reply's success flag
 * and message to a ThreeStringCallback, with onStart called first and onResult last on the UI
 * thread. Both values begin as "0" and empty, and doInBackground overwrites them from the reply's
 * top-level array.
 */
package app.network.tasks;

import android.os.AsyncTask;

import app.callbacks.ThreeStringCallback;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.HttpUtils;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyTask extends AsyncTask<String, String, String> {


    private ThreeStringCallback callback;
    private String success, message;
    
    private RequestBody params;

    public ReplyTask(ThreeStringCallback callback, RequestBody params) {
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

                // Both keys are required in each element; a missing one throws, and onResult then
                // gets "0" with whatever values were set before the failure.
                success = objJson.getString("success");
                message = objJson.getString("msg");
            }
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
