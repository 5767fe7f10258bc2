/*
 * Requests a user profile from AppConfig.url in the background and reports it through an
 * EightStringCallback as result, success, message, name, email, phone, city and address. The
 * status element decides what is read: the five profile fields when it is "1", otherwise only the
 * message. Fields that are not read keep their empty defaults, so on failure the profile values
 * reach the callback as empty strings.
 */
package app.network.tasks;

import android.os.AsyncTask;

import app.callbacks.EightStringCallback;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.HttpUtils;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileTask extends AsyncTask<String, String, String> {


    private EightStringCallback callback;
    private String success, message, name, email, phone,  city, address;
    private RequestBody params;

    public ProfileTask(EightStringCallback callback, RequestBody params) {
        success = "0";
        message = "";
        name = "";
        email = "";
        phone = "";
        city = "";
        address = "";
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
                // Every profile key is required when success is "1"; a missing one throws, and the
                // callback gets "0" together with the fields assigned before it.
                if(success.equals("1")){
                    // read but not kept; fails the parse when the field is missing
                    objJson.getString("user_id");
                    name = objJson.getString("name");
                    email = objJson.getString("email");
                    phone = objJson.getString("phone");
                    city = objJson.getString("city");
                    address = objJson.getString("address");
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
        // The arguments follow this fixed order; swapping two here changes which value each
        // callback parameter receives.
        callback.onResult(result, success, message, name, email, phone, city, address);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
