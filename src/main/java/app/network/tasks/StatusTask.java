/*
 * Runs one POST on a background thread, parses the FUNDRIVE_APP reply, and reports the start and
 * the result to the listener on the UI thread.
 */
package app.network.tasks;

import android.os.AsyncTask;

import app.callbacks.ThreeStringCallback;

import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.HttpUtils;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts the request to AppConfig.url and hands the listener a result code plus the "success" and
 * "msg" read from the FUNDRIVE_APP array.
 */
public class StatusTask extends AsyncTask<String, String, String> {

    private ThreeStringCallback listener;
    private RequestBody request;
    /**
     * Both stay empty strings when the array is empty or when the request fails before they are
     * parsed.
     */
    private String message = "", status = "";

    public StatusTask(ThreeStringCallback listener, RequestBody request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String json = HttpUtils.request(AppConfig.url, request);

            JSONObject mainJson = new JSONObject(json);
            JSONArray jsonArray = mainJson.getJSONArray("FUNDRIVE_APP");
            // Each entry overwrites status and message, so with several entries the last one wins.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);

                status = objJson.getString("success");
                message = objJson.getString("msg");
            }
            // "1" means the reply parsed; any exception from the request or the JSON lookups
            // yields "0" instead.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // Receives doInBackground's return value; status and message hold whatever was set before
        // any failure.
        listener.onResult(s, status, message);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

}
