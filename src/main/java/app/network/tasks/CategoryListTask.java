/*
 * Fetches the category list from AppConfig.url in the background and hands the parsed CategoryItem
 * list, the server's status flag and its message to a WallpaperItemsCallback. The reply's
 * top-level array can mix data records with a status record, and doInBackground tells them apart
 * by whether a "success" key is present. onStart runs before the work and onResult after it, both
 * on the UI thread.
 */
package app.network.tasks;

import android.os.AsyncTask;

import app.callbacks.WallpaperItemsCallback;
import app.model.CategoryItem;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.HttpUtils;
import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListTask extends AsyncTask<String, String, String> {


    private ArrayList<CategoryItem> categories;
    private WallpaperItemsCallback callback;
    private String success, message;
    private RequestBody params;

    public CategoryListTask(WallpaperItemsCallback callback, RequestBody params) {
        categories = new ArrayList<>();
        // Stays "0" when the reply holds only category records, because only a status element
        // assigns it.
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
                // Records without "success" must carry all four category keys; a missing one
                // throws, and the task reports "0" along with whatever categories were added
                // before it.
                if (!objJson.has("success")) {
                    String cid = objJson.getString("cid");
                    String category_name = objJson.getString("category_name");
                    String category_image = objJson.getString("category_image");
                    String category_image_thumb = objJson.getString("category_image_thumb");
                    CategoryItem item = new CategoryItem(cid, category_name, category_image,  category_image_thumb);
                    categories.add(item);
                } else {
                    success = objJson.getString("success");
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
        callback.onResult(result, success, message, categories);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
