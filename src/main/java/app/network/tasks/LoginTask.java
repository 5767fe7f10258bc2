/*
 * Posts the request body to AppConfig.url in the background, reads a login reply and returns
 * result, success, message, user id and name through a FiveStringCallback. The status element
 * decides which fields are read: user id and name when it is "1", the message otherwise.
 */
package app.network.tasks;

import android.os.AsyncTask;

import app.callbacks.FiveStringCallback;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.HttpUtils;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, String, String> {


    private FiveStringCallback callback;
    private String success, message, userId, name;
    private RequestBody params;

    public LoginTask(FiveStringCallback callback, RequestBody params) {
        // The empty defaults are what the callback sees for fields the reply did not fill, such as
        // message after a successful login or userId after a rejected one.
        userId = "";
        name = "";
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

                success = objJson.getString("success");
                // Only the exact string "1" counts as success; any other value, such as "0", takes
                // the message branch.
                if(success.equals("1")){
                    userId = objJson.getString("user_id");
                    name = objJson.getString("name");
                }else {
                    message = objJson.getString("msg");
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
        callback.onResult(result, success, message, userId, name);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
