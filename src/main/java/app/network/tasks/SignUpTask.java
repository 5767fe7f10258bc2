/*
 * Sends a sign-up request body to AppConfig.url in the background and passes the server's status,
 * message and, when a user record comes back, the user id, name, email and auth id to a
 * SevenStringCallback. Defaults of "0" and empty strings reach the callback for anything the reply
 * does not provide.
 */
package app.network.tasks;

import android.os.AsyncTask;

import app.callbacks.SevenStringCallback;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.HttpUtils;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignUpTask extends AsyncTask<String, String, String> {

    private String success, message, userId, name, email, authId;
    private SevenStringCallback callback;
    private RequestBody params;

    public SignUpTask(SevenStringCallback callback, RequestBody params) {
        success = "0";
        message = "";
        userId = "";
        name = "";
        email = "";
        authId = "";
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
                // msg is required in every element, so an element lacking it fails the task even
                // when user data follows it.
                message = objJson.getString("msg");

                // User fields are read whenever user_id is present, regardless of the success
                // value; once it is, name, auth_id and email are required, and a missing one makes
                // the task report "0".
                if(objJson.has("user_id")) {
                    userId = objJson.getString("user_id");
                    name = objJson.getString("name");
                    authId = objJson.getString("auth_id");
                    email = objJson.getString("email");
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
        callback.onResult(result, success, message, userId, name, email, authId);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
