/*
 * Fetches the update, download and ad settings in the background and writes them into AppConfig's
 * static fields, which the ad and list code read later. Callbacks run the same way as in the about
 * task: onStart first, then the result code, success flag and message. The result code only tells
 * whether the request and parsing succeeded. Callers must check success to learn whether any
 * settings were applied.
 */
package app.core.tasks;

import android.content.Context;
import android.os.AsyncTask;

import app.callbacks.ResultCallback;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.HttpUtils;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the app's update and ad settings into AppConfig. The package name goes in extra1, so the
 * server can answer "-1" for an app it does not serve.
 */
public class LoadAppConfig extends AsyncTask<String, String, String> {

    private ResultCallback callback;
    private String success, message;
    private RequestBody params;

    public LoadAppConfig(Context context, ResultCallback callback) {
        success = "0";
        message = "";
        this.callback = callback;
        this.params = new ActivityHelper(context).getApiRequest("get_app_details", 0, "", "", "", "", "", "", "", "",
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
                // Settings change only for an entry with success "1"; otherwise AppConfig keeps
                // its earlier values.
                if (success.equals("1")) {
                    // Fields are set one at a time. If a key is missing, the fields above it
                    // already hold new values, the rest keep their old ones, and the task returns
                    // "0".
                    AppConfig.isAppUpdate = objJson.getBoolean("app_update");
                    AppConfig.appNewVersion = objJson.getString("app_new_version");
                    AppConfig.appUpdateDesc = objJson.getString("app_update_desc");
                    AppConfig.isDownloadEnabled = objJson.getBoolean("is_download");
                    AppConfig.isBannerAd = objJson.getBoolean("banner_ad");
                    AppConfig.isInterAd = objJson.getBoolean("inter_ad");
                    AppConfig.isNativeAd = objJson.getBoolean("native_ad");
                    AppConfig.bannerAdType = objJson.getString("banner_ad_type");
                    AppConfig.interAdType = objJson.getString("inter_ad_type");
                    AppConfig.nativeAdType = objJson.getString("native_ad_type");
                    AppConfig.bannerAdId = objJson.getString("banner_ad_id");
                    AppConfig.interAdId = objJson.getString("inter_ad_id");
                    AppConfig.nativeAdId = objJson.getString("native_ad_id");
                    AppConfig.adAppId = objJson.getString("ad_app_id");
                    AppConfig.interAdShow = objJson.getInt("inter_ad_show");
                    AppConfig.nativeAdShow = objJson.getInt("native_ad_show");
                    // The list adapters treat nativeAdInterval as the number of items per ad row.
                    // For example, 3 puts an ad after every three items.
                    AppConfig.nativeAdInterval = AppConfig.nativeAdShow;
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
        callback.onResult(result, success, message);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
