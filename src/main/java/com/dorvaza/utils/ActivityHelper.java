/*
 * A helper built around one Context, usually the calling activity, and shared by many screens. It
 * builds the API's multipart form bodies, colours windows, checks connectivity, and shows dialogs
 * and toasts. It also counts user actions to decide when an interstitial ad goes in before the
 * action runs, and downloads media for saving, sharing or setting as wallpaper. Other jobs are
 * copying picked content into the cache and switching push notifications on or off. Lists and ad
 * settings come from AppConfig's static fields, and the login state comes from a new UserSession
 * on each call. performAction casts the context to Activity when an ad is due, and showBannerAd
 * does so for the "applovins" type, so those calls need an Activity.
 */
package com.dorvaza.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dorvaza.akstatus.LoginActivity;
import com.nexor.akstatus.R;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.callbacks.ErrorCallback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ActivityHelper {

    /**
     * These are the form field names in the exact order of getApiRequest's string parameters,
     * which are paired with them by index.
     */
    private static final String[] FIELDS = {"action", "page", "device_id", "post_id", "cat_id", "search_text", "tags",
            "rate", "email", "password", "name", "phone", "city", "address", "user_id", "extra1", "type", "title", "extra2"};
    /**
     * The field is static, so one count of performAction calls is shared by every helper instance
     * for the life of the process.
     */
    private static int actionCount;

    private final Context context;
    /**
     * Only the two-argument constructor sets this; performAction reports through it.
     */
    private ErrorCallback callback;

    public ActivityHelper(Context context) {
        this.context = context;
    }

    public ActivityHelper(Context context, ErrorCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Every request carries all nineteen text fields, and a null value is sent as an empty string.
     * A non-null file is attached as "media" or "image" with a MIME type guessed from its
     * extension, and a null file is left out. For example, action "user_login" with page 0 yields
     * the parts action=user_login and page=0, followed by the rest.
     */
    public RequestBody getApiRequest(String action, int page, String deviceId, String postId, String catId, String searchText,
                                     String tags, String rate, String email, String password, String name, String phone,
                                     String city, String address, String userId, String extra1, String type, String title,
                                     String extra2, File media, File image) {
        String[] values = {action, String.valueOf(page), deviceId, postId, catId, searchText, tags, rate, email, password,
                name, phone, city, address, userId, extra1, type, title, extra2};
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < FIELDS.length; i++) {
            builder.addFormDataPart(FIELDS[i], values[i] == null ? "" : values[i]);
        }
        if (media != null) {
            builder.addFormDataPart("media", media.getName(), RequestBody.create(MediaType.parse(getMimeType(media.getPath())), media));
        }
        if (image != null) {
            builder.addFormDataPart("image", image.getName(), RequestBody.create(MediaType.parse(getMimeType(image.getPath())), image));
        }
        return builder.build();
    }

    public void setStatusColor(Window window, Toolbar toolbar) {
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        if (toolbar != null) {
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
    }

    /**
     * The status bar colour set in setStatusColor only shows if the translucent flag is cleared
     * and the window draws the system bar backgrounds.
     */
    public void setupWindow(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public boolean isNetworkAvailable() {
        // A null value means no network is active, which counts as offline.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showErrorDialog(String title, String message) {
        new AlertDialog.Builder(context, R.style.ThemeDialog).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoginPrompt() {
        showLoginDialog(context.getString(R.string.login_required));
    }

    public void showInvalidUserDialog(String message) {
        // The session is marked logged out before the user is offered the login screen again.
        new UserSession(context).setLoggedIn(false);
        showLoginDialog(message);
    }

    private void showLoginDialog(String message) {
        new AlertDialog.Builder(context, R.style.ThemeDialog).setMessage(message)
                .setPositiveButton(R.string.login_now, (dialog, which) -> context.startActivity(new Intent(context, LoginActivity.class)))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Every call counts toward the ad schedule. For example, with interAdShow at 3, calls 3, 6 and
     * 9 try to show an ad and the others run the callback at once. Ads switched off, or an
     * interAdShow of zero or less, skip the ad, and that check also keeps the modulo from dividing
     * by zero. An unknown ad type runs straight through as well.
     */
    public void performAction(int pos, String type) {
        // The pending action is wrapped so that each ad class can run it after its ad.
        Runnable afterAd = () -> callback.onError(pos, type);
        actionCount++;
        if (!AppConfig.isInterAd || AppConfig.interAdShow <= 0 || actionCount % AppConfig.interAdShow != 0) {
            afterAd.run();
            return;
        }
        // This is reached only when an ad is due, so the Activity cast is needed only then.
        Activity activity = (Activity) context;
        switch (AppConfig.interAdType) {
            case "applovins":
                new ApplovinAds(activity).showInterstitial(activity, afterAd);
                break;
            case "admob":
            case "facebook":
                new DefaultAds(context.getApplicationContext()).showInterstitial(activity, afterAd);
                break;
            case "startapp":
                new StartappAds(context.getApplicationContext()).showInterstitial(activity, afterAd);
                break;
            default:
                afterAd.run();
        }
    }

    /**
     * type selects the AppConfig list that pos indexes: "ringtone", "video", or anything else for
     * wallpapers. action "set" downloads the file and sets it as wallpaper, "share" downloads it
     * and opens a share sheet, and any other value downloads it and shows a toast.
     */
    public void shareItem(String action, String type, int pos) {
        String url = type.equals("ringtone") ? AppConfig.ringtoneList.get(pos).getUrl()
                : type.equals("video") ? AppConfig.videoList.get(pos).getUrl() : AppConfig.wallpapers.get(pos).getImageUrl();
        // A video whose type is neither "local" nor "server_url" is shared as URL text without
        // downloading. matches needs the whole string to fit, so "local" passes and "localx" does
        // not.
        if (type.equals("video") && !AppConfig.videoList.get(pos).getType().matches("local|server_url")) {
            context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, url), context.getString(R.string.share_via)));
            return;
        }
        // The download and the wallpaper write run on a worker thread. All UI work, including
        // reporting and closing this dialog, is posted back to the main looper.
        ProgressDialog progress = ProgressDialog.show(context, null, context.getString(R.string.downloading));
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // save streams the remote file into storage and returns its Uri. The wallpaper is
                // then read from that stored copy, not from the network.
                Uri uri = save(url, type);
                if (action.equals("set")) {
                    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                        WallpaperManager.getInstance(context).setStream(in);
                    }
                }
                main.post(() -> {
                    // The Uri is stored for every action, on the main thread.
                    AppConfig.downloadedUri = uri;
                    if (!action.equals("share")) {
                        showToast(context.getString(action.equals("set") ? R.string.wallpaper_set : R.string.downloaded));
                    } else {
                        // The read grant lets the receiving app open the content Uri. The MIME
                        // type is guessed from the source URL's extension.
                        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType(getMimeType(url))
                                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
                                context.getString(R.string.share_via)));
                    }
                });
            } catch (Exception e) {
                // Any failure, in the download or in the wallpaper write, ends in the same generic
                // toast.
                main.post(() -> showToast(context.getString(R.string.error_server)));
            }
            // This is posted after the result messages, so the dialog is closed on every path,
            // success or failure.
            main.post(progress::dismiss);
        }).start();
    }

    /**
     * The folder depends on type: music for ringtones, movies for videos, pictures otherwise. The
     * file takes the last path segment of the URL as its name. On Android 10 and later it is
     * inserted through MediaStore into a subfolder named after the app; on older versions it goes
     * into the app's own external files folder for that type, and the Uri is a file Uri.
     */
    private Uri save(String url, String type) throws IOException {
        String dir = type.equals("ringtone") ? Environment.DIRECTORY_MUSIC
                : type.equals("video") ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        String name = Uri.parse(url).getLastPathSegment();
        Uri uri;
        OutputStream out;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir + File.separator + context.getString(R.string.app_name));
            uri = context.getContentResolver().insert(type.equals("ringtone") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : type.equals("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            out = context.getContentResolver().openOutputStream(uri);
        } else {
            File file = new File(context.getExternalFilesDir(dir), name);
            uri = Uri.fromFile(file);
            out = new FileOutputStream(file);
        }
        // The output is open before the download starts, and copy closes it.
        try (InputStream in = new URL(url).openStream()) {
            copy(in, out);
        }
        return uri;
    }

    /**
     * Reads in 8 KB chunks until the end of the stream. The finally block closes the output even
     * if a read or write throws, and the input is left for the caller to close.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    public static void setFavouriteIcon(boolean isFavourite, ImageView imageView) {
        imageView.setImageResource(isFavourite ? R.mipmap.heart_red_round_hover : R.mipmap.heart_red_round);
    }

    /**
     * This overload uses the image prefix.
     */
    public String getPathFromUri(Uri uri) {
        return getPathFromUri(uri, true);
    }

    /**
     * Copies the picked content into the cache directory and returns the new path, or null if the
     * copy fails. The file name is an "image_" or "media_" prefix plus the display name. For
     * example, a picked "cat.jpg" taken as an image becomes image_cat.jpg in the cache, and
     * picking a file with the same name again overwrites it.
     */
    public String getPathFromUri(Uri uri, boolean isImage) {
        File file = new File(context.getCacheDir(), (isImage ? "image_" : "media_") + getFileName(uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            copy(in, new FileOutputStream(file));
        } catch (IOException e) {
            return null;
        }
        return file.getPath();
    }

    /**
     * The provider's display name is used when the query returns a row; otherwise the last path
     * segment of the Uri is used.
     */
    public String getFileName(Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return uri.getLastPathSegment();
    }

    public String getMimeType(String path) {
        // Everything after the last dot is taken as the extension. A path with no dot passes the
        // whole path, and an extension that is not recognised falls back to
        // application/octet-stream.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1));
        return type != null ? type : "application/octet-stream";
    }

    public void showBannerAd(LinearLayout layout) {
        if (!AppConfig.isBannerAd) {
            return;
        }
        // An unknown banner type shows nothing.
        switch (AppConfig.bannerAdType) {
            case "applovins":
                new ApplovinAds((Activity) context).showBanner(layout);
                break;
            case "admob":
            case "facebook":
                new DefaultAds(context).showBanner(layout);
                break;
            case "startapp":
                new StartappAds(context).showBanner(layout);
                break;
        }
    }

    /**
     * The store app's listing for this package opens first, and a browser page is the fallback
     * when no app handles that link.
     */
    public void showUpdateAlert(String desc) {
        new AlertDialog.Builder(context, R.style.ThemeDialog).setTitle(R.string.update_available).setMessage(desc)
                .setPositiveButton(R.string.update_now, (dialog, which) -> {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public void loadSettings() {
        // disablePush takes the opposite of the stored flag: notifications on means push is not
        // disabled.
        OneSignal.disablePush(!new UserSession(context).isNotificationOn());
    }

    /**
     * This acts as a toggle: if logged in, it logs out and shows a toast; otherwise it opens the
     * login screen.
     */
    public void handleLogin() {
        UserSession session = new UserSession(context);
        if (session.isLoggedIn()) {
            session.setLoggedIn(false);
            showToast(context.getString(R.string.logout_done));
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    public boolean isDarkTheme() {
        // Reads the night bit of this context's current configuration.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
