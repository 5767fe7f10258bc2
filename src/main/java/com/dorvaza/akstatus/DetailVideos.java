/*
 * Shows one video at a time from the shared AppConfig.videoList in a pager, with the video's
 * details, rating, favourite state, play action and download action. onCreate binds the views and
 * then either calls init for the index passed in the intent or, in push mode, fetches the item by
 * AppConfig.videoId, appends it and calls init. currentPosition is the state that all handlers
 * share: each reads AppConfig.videoList at that index, and page changes and push fetches move it.
 * Network work runs in AsyncTasks, and their callbacks write results back into the list entry and
 * the views.
 */
package com.dorvaza.akstatus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.nexor.akstatus.R;
import com.squareup.picasso.Picasso;
import com.dorvaza.utils.ScrollableViewPager;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.UserSession;
import com.dorvaza.vimeo.Vimeo;

import app.network.tasks.RatingTask;
import app.network.tasks.ResultTask;
import app.network.tasks.VideoListTask;
import app.callbacks.ErrorCallback;
import app.callbacks.FourStringCallback;
import app.callbacks.ThreeStringCallback;
import app.callbacks.CategoryListCallback;
import app.events.EventBusHolder;
import app.events.VideoPosition;
import app.model.WallpaperDetails;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DetailVideos extends AppCompatActivity {

    Toolbar toolbar;
    ScrollableViewPager viewPager;
    VideoPagerAdapter pagerAdapter;
    LinearLayout containerLayout, shareLayout, ratingLayout, favLayout, downloadLayout;
    /**
     * Index into AppConfig.videoList of the item on screen. The detail, favourite, rating,
     * download and play handlers all read it, and onPageSelected and the "push" branch of
     * fetchVideo change it.
     */
    int currentPosition;
    ImageView favIcon, playIcon, downloadIcon;
    TextView categoryText, uploaderText, tagsText, titleText, durationText;
    ProgressDialog progressDialog;
    ActivityHelper actionHelper;
    /**
     * A single request code serves both storage permission requests, and
     * onRequestPermissionsResult reacts only to this value.
     */
    final int permissionRequestCode = 101;
    UserSession userSession;
    RatingBar ratingBar;
    Dialog ratingDialog;
    /**
     * Taken from the "user" intent extra. When true, onCreateOptionsMenu shows the edit item.
     */
    boolean fromUser = false;
    /**
     * Taken from the "push" intent extra. It chooses between fetching by AppConfig.videoId and
     * reading the given index, and it makes fetchVideo show the loading dialog when the fetch
     * starts.
     */
    Boolean pushMode = false;

    /**
     * Binds the adapter and moves the pager to currentPosition before filling the views, so the
     * index must already be valid in AppConfig.videoList. Any exception, such as an index outside
     * the list, is printed and leaves the remaining views as they were.
     */
    private void init() {
        try {
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentPosition);
            durationText.setText(AppConfig.videoList.get(currentPosition).getDuration());
            updateFavIcon();
            updateDetails();
            // Download is offered only when AppConfig.isDownloadEnabled is set and the item is
            // "local" or "server_url". For those types getUrl() holds the file URL, which
            // playVideo also passes as "url".
            if (AppConfig.isDownloadEnabled && (AppConfig.videoList.get(currentPosition).getType().equals("local") || AppConfig.videoList.get(currentPosition).getType().equals("server_url"))) {
                downloadLayout.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.VISIBLE);
            } else {
                downloadLayout.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the app-named folder under the Movies directory of external storage, then starts a
     * DownloadTask tagged "download". The task works out the same folder again and creates it if
     * it is still missing.
     */
    private void startDownload() {
        File folder = new File(Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_MOVIES
                + File.separator + getString(R.string.app_name));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        new DownloadTask("download").execute();
    }

    /**
     * Saves the current item's file in the background and reports "1" or "0" from doInBackground.
     * onPostExecute turns that value into a toast and closes the task's own progress dialog. The
     * item is looked up through currentPosition inside doInBackground, not when the task is built.
     */
    public class DownloadTask extends AsyncTask<String, String, String> {

        /**
         * The task has its own horizontal dialog, separate from the activity's progressDialog
         * field, and shows it as soon as the task is constructed.
         */
        ProgressDialog progressDialog;
        String action = "";

        /**
         * Runs on the thread that creates the task and shows the dialog at once, so the task must
         * be built on the UI thread. The maximum is 100 because progress is set as a percentage.
         */
        DownloadTask(String action) {
            this.action = action;
            progressDialog = new ProgressDialog(DetailVideos.this);
            progressDialog.setMessage(getString(R.string.downloading));
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            // Below Android 10 the bytes go straight to a File under external storage. From
            // Android 10 on they go to a MediaStore entry placed by RELATIVE_PATH.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    int count;
                    String videoURL = AppConfig.videoList.get(currentPosition).getUrl();
                    // A title "Sunset" gives "Sunset.mp4". The same name is checked for existence
                    // and used for the output file.
                    String filename = AppConfig.videoList.get(currentPosition).getTitle() + ".mp4";
                    URL url = new URL(videoURL);
                    File folder = new File(Environment.getExternalStorageDirectory()
                            + File.separator + Environment.DIRECTORY_MOVIES
                            + File.separator + DetailVideos.this.getString(R.string.app_name));
                    File file = new File(folder, filename);
                    // The file name comes from item data (getTitle(), also shown as the
                    // title), so a name containing "/" or ".." could resolve outside the folder.
                    // Such names return "0" before any network request is made.
                    if (!isInsideFolder(folder, file)) {
                        return "0";
                    }
                    // An existing file with that name counts as already downloaded and returns "1"
                    // without any network request, so a changed remote file is not fetched again
                    // under the same title.
                    if (!file.exists()) {
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        URLConnection conexion = url.openConnection();
                        // Asking for identity encoding keeps getContentLength equal to the number
                        // of bytes actually read. The length comes from this connection, while the
                        // bytes are read through a second connection opened by url.openStream().
                        conexion.setRequestProperty("Accept-Encoding", "identity");
                        conexion.connect();
                        int lenghtOfFile = conexion.getContentLength();
                        InputStream input = new BufferedInputStream(url.openStream(), 8192);
                        OutputStream output = new FileOutputStream(file);
                        byte data[] = new byte[1024];
                        long total = 0;
                        try {
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // Progress is a percentage of the reported length: 512000 of
                                // 2048000 bytes gives 25. Because total is a long, total * 100
                                // does not overflow for large files.
                                progressDialog.setProgress((int) (total * 100 / lenghtOfFile));
                                output.write(data, 0, count);
                            }
                        } catch (IOException e) {
                            // A download cut short leaves no part of the file to pass for a
                            // finished one on the next try.
                            output.close();
                            input.close();
                            file.delete();
                            throw e;
                        }
                        // Flushing before close makes sure the buffered tail of the file reaches
                        // disk before "1" is returned.
                        output.flush();
                        output.close();
                        input.close();
                        return "1";
                    } else {
                        return "1";
                    }
                } catch (Exception e) {
                    // Any failure ends as "0", including a malformed URL, a failed path check or
                    // the IOException rethrown above. onPostExecute shows "0" as the try-again
                    // toast.
                    return "0";
                }
            } else {
                // Android 10+: the file is written through MediaStore
                String videoURL;
                try {
                    videoURL = AppConfig.videoList.get(currentPosition).getUrl();
                    String filename = AppConfig.videoList.get(currentPosition).getTitle() + ".mp4";
                    URL url = new URL(videoURL);
                    String relativePath = Environment.DIRECTORY_MOVIES + File.separator + DetailVideos.this.getString(R.string.app_name);
                    File relativeFolder = new File(Environment.getExternalStorageDirectory() + File.separator + relativePath);
                    File file = new File(relativeFolder, filename);
                    // Applies the same path check as the branch above, against the folder that
                    // RELATIVE_PATH maps to. Here file serves only this check and the existence
                    // test, because the bytes go to the MediaStore uri.
                    if (!isInsideFolder(relativeFolder, file)) {
                        return "0";
                    }
                    if (!file.exists()) {
                        ContentValues values = new ContentValues();
                        // ActivityHelper works out the MIME type from the video URL.
                        values.put(MediaStore.Video.Media.MIME_TYPE, actionHelper.getMimeType(videoURL));
                        // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, so only the
                        // first value is divided by 1000.
                        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                        values.put(MediaStore.Video.Media.TITLE, filename);
                        values.put(MediaStore.Video.Media.DISPLAY_NAME, filename);
                        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                        values.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath);
                        // While IS_PENDING is set, other apps do not see the entry. It is cleared
                        // only after the last byte is written.
                        values.put(MediaStore.Video.Media.IS_PENDING, true);
                        Uri uri = DetailVideos.this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        // The uri is stored in AppConfig.downloadedUri on every Android 10 attempt
                        // that reaches this point, and the stored value is null when insert fails.
                        AppConfig.downloadedUri = uri;
                        if (uri != null) {
                            try {
                                int count;
                                URLConnection conexion = url.openConnection();
                                conexion.setRequestProperty("Accept-Encoding", "identity");
                                conexion.connect();
                                int totalFileSize = conexion.getContentLength();
                                // Writes through the content resolver's output stream for the new
                                // uri instead of through a File path.
                                OutputStream outstream = DetailVideos.this.getContentResolver().openOutputStream(uri);
                                InputStream input = new BufferedInputStream(new URL(videoURL).openStream(), 8192);
                                byte[] buffer = new byte[1024];
                                long downloadedSize = 0;
                                while ((count = input.read(buffer)) != -1) {
                                    downloadedSize += count;
                                    progressDialog.setProgress((int) (downloadedSize * 100 / totalFileSize));
                                    outstream.write(buffer, 0, count);
                                }
                                outstream.close();
                                input.close();
                                // Clearing IS_PENDING with update publishes the finished entry. If
                                // anything fails before this point, the entry stays pending and
                                // the method returns "0".
                                values.put(MediaStore.Video.Media.IS_PENDING, false);
                                DetailVideos.this.getContentResolver().update(uri, values, null, null);
                                return "1";
                            } catch (Exception e) {
                                return "0";
                            }
                        } else {
                            return "0";
                        }
                    } else {
                        // A file already present at the mapped path counts as done, and no
                        // MediaStore entry is created.
                        return "1";
                    }
                } catch (Exception e) {
                    return "0";
                }
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Only the "download" action has a success message. The try-again toast covers every
            // "0", and the dialog is dismissed in both cases.
            if (s.equals("1")) {
                switch (action) {
                    case "download":
                        Toast.makeText(DetailVideos.this, getString(R.string.downloaded), Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {
                Toast.makeText(DetailVideos.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
            super.onPostExecute(s);
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the comparison. The separator
     * appended to the base stops a sibling folder from matching: for folder Movies/App, the path
     * "Movies/AppX/a.mp4" does not start with "Movies/App/". An IOException from getCanonicalPath
     * propagates, and both callers turn it into "0".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * the only case that returns false.
     */
    private boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Fetches the item at the given index again by its wall id. The "edit" branch of fetchVideo
     * then replaces the entry in place and rebuilds the pager.
     */
    private void reloadForEdit(int currentPosition) {
        fetchVideo("edit", AppConfig.videoList.get(currentPosition).getWallId(), currentPosition);
    }

    /**
     * Sends the item's wall id and the session's user id as a "favourite_post" request of type
     * "video". The server's reply sets the new state, instead of the flag being flipped locally.
     */
    private void toggleFavourite(ImageView img, int currentPosition) {
        if (actionHelper.isNetworkAvailable()) {
            new ResultTask(new ThreeStringCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(String result, String success, String message) {
                    // A result other than "1" changes nothing and shows nothing. With result "1",
                    // success "1" marks the item as favourite, "-2" shows the invalid-user dialog
                    // and leaves the flag unchanged, and any other value clears the flag. The
                    // toast and the icon update follow in all three cases.
                    if (result.equals("1")) {
                        if (success.equals("1")) {
                            AppConfig.videoList.get(currentPosition).setFavourite(true);
                        } else if (success.equals("-2")) {
                            actionHelper.showInvalidUserDialog(message);
                        } else {
                            AppConfig.videoList.get(currentPosition).setFavourite(false);
                        }
                        Toast.makeText(DetailVideos.this, message, Toast.LENGTH_SHORT).show();
                        ActivityHelper.setFavouriteIcon(AppConfig.videoList.get(currentPosition).isFavourite(), img);
                    }
                }
            }, actionHelper.getApiRequest("favourite_post",
                    0, "", AppConfig.videoList.get(currentPosition).getWallId(),
                    "", "", "", "", "", "", "",
                    "", "", "", userSession.getUserId(), "", "video", "", "", null, null)).execute();
        } else {
            Toast.makeText(DetailVideos.this, getString(R.string.error_net_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the item named by AppConfig.videoId. currentPosition is passed along, but the "push"
     * branch ignores it and appends the item instead.
     */
    private void reloadPushed() {
        fetchVideo("push", AppConfig.videoId, currentPosition);
    }

    /**
     * Turns the dialog's star value into text with String.valueOf, so whole stars are sent with a
     * decimal part: 4.0f is sent as "4.0".
     */
    private void rateVideo(int currentPosition, float rating) {
        submitRating(AppConfig.videoList.get(currentPosition).getWallId(), String.valueOf(rating), currentPosition);
    }

    /**
     * The rating is sent with the device's ANDROID_ID (3rd argument) next to the video id (4th) and
     * the value (8th), e.g. "3.5".
     */
    private void submitRating(String videoId, String rating, int position) {
        if (actionHelper.isNetworkAvailable()) {
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            new RatingTask(new FourStringCallback() {
                @Override
                public void onStart() {
                    // Uses the activity's shared progressDialog, which fetchVideo also shows and
                    // dismisses.
                    progressDialog.show();
                }

                @Override
                public void onResult(String result, String success, String message, String averageRating) {
                    progressDialog.dismiss();
                    // Success "-1" leaves the rating dialog open and shows no message. Success "1"
                    // also stores the returned average on the item and shows it on the detail
                    // screen's bar. Any other success value closes the dialog and shows the
                    // server's message. A result other than "1" shows the server-error toast and
                    // keeps the dialog open.
                    if (result.equals("1")) {
                        if (!success.equals("-1")) {
                            if (success.equals("1")) {
                                AppConfig.videoList.get(position).setAverageRating(averageRating);
                                // averageRating must parse as a float here, just as
                                // getAverageRating() must in updateDetails.
                                ratingBar.setRating(Float.parseFloat(averageRating));
                            }
                            ratingDialog.dismiss();
                            actionHelper.showToast(message);
                        }
                    } else {
                        actionHelper.showToast(getString(R.string.error_server));
                    }
                }
            }, actionHelper.getApiRequest("get_rating",
                    0, deviceId, videoId,
                    "", "", "video", rating, "", "", "",
                    "", "", "", "", "", "", "", "", null, null)).execute();
        } else {
            actionHelper.showToast(getString(R.string.error_net_not_conn));
        }
    }

    /**
     * Requests one video by id with "get_single_video", sending the session's user id, and applies
     * the reply according to action. "views" adds one to the local view count, "push" appends the
     * item and shows it, and "edit" replaces the entry at position. Nothing changes unless result
     * is "1", status is not "-1" and at least one video came back.
     */
    private void fetchVideo(String action, String videoId, int position) {
        if (actionHelper.isNetworkAvailable()) {
            new VideoListTask(new CategoryListCallback() {
                @Override
                public void onStart() {
                    // Only push mode shows the loading dialog at the start, because nothing is on
                    // screen yet. onResult dismisses the dialog in every mode, and dismissing a
                    // dialog that is not showing does nothing.
                    if (pushMode) {
                        progressDialog.show();
                    }
                }

                @Override
                public void onResult(String result, String status, String msg, ArrayList<WallpaperDetails> videos) {
                    progressDialog.dismiss();
                    if (result.equals("1")) {
                        if (!status.equals("-1") && videos.size() > 0) {
                            switch (action) {
                                case "views":
                                    // getTotalViews() must hold a decimal count. It is incremented
                                    // locally rather than taken from the response, e.g. "41"
                                    // becomes "42".
                                    int lastViews = Integer.parseInt(AppConfig.videoList.get(position).getTotalViews());
                                    AppConfig.videoList.get(position).setTotalViews((1 + lastViews) + "");
                                    break;
                                case "push":
                                    // The new item's index is the list size taken before addAll.
                                    // For a list of 7 items, the pushed item lands at index 7 and
                                    // init then shows it.
                                    currentPosition = AppConfig.videoList.size();
                                    AppConfig.videoList.addAll(videos);
                                    init();
                                    break;
                                case "edit":
                                    // Only the first returned item is used. Setting the adapter
                                    // again makes the pager rebuild its pages with the new image,
                                    // and setCurrentItem puts the pager back on the edited item.
                                    AppConfig.videoList.set(position, videos.get(0));
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setCurrentItem(position);
                                    updateDetails();
                                    break;
                            }
                        }
                    }
                }
            }, actionHelper.getApiRequest("get_single_video",
                    0, "", videoId, "", "", "", "", "", "",
                    "", "", "", "", userSession.getUserId(), "", "", "", "", null, null)).execute();
        } else {
            actionHelper.showToast(getString(R.string.error_net_not_conn));
        }
    }

    /**
     * Each call sends a "get_single_video" request for the item and, on success, adds one to its
     * local view count. It runs on the first show and on each page selection.
     */
    private void countView(int currentPosition) {
        fetchVideo("views", AppConfig.videoList.get(currentPosition).getWallId(), currentPosition);
    }

    /**
     * Builds a new dialog on each call and stores it in the ratingDialog field, which submitRating
     * later dismisses. The local ratingBar inside the dialog shadows the field, so the submit
     * button sends the dialog's stars while the field's bar on the detail screen shows the
     * returned average.
     */
    private void showRatingDialog() {
        // From Lollipop on, the dialog uses the Material light alert theme. Earlier versions get
        // the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ratingDialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            ratingDialog = new Dialog(this);
        }
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.layout_rating);
        RatingBar ratingBar = ratingDialog.findViewById(R.id.rating_wall);
        // Caps the bar at five stars, so the value sent ranges from 0 to 5.
        ratingBar.setMax(5);
        ratingBar.setNumStars(5);

        AppCompatButton submitButton = ratingDialog.findViewById(R.id.button_submit_rating_wall);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateVideo(currentPosition, ratingBar.getRating());
            }
        });
        ratingDialog.show();
        // Widens the dialog to the screen width while its height follows the content.
        ratingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void playVideo() {
        // For "local" and "server_url" the item's getUrl() is the URL. For the other types
        // getVideoId() is the external video id. Any other type value does nothing.
        switch (AppConfig.videoList.get(currentPosition).getType()) {
            case "local":
                Intent localIntent = new Intent(DetailVideos.this, PlayServerVideos.class);
                localIntent.putExtra("url", AppConfig.videoList.get(currentPosition).getUrl());
                localIntent.putExtra("type", "local");
                startActivity(localIntent);
                break;
            case "server_url":
                Intent serverIntent = new Intent(DetailVideos.this, PlayServerVideos.class);
                serverIntent.putExtra("url", AppConfig.videoList.get(currentPosition).getUrl());
                serverIntent.putExtra("type", "server_url");
                startActivity(serverIntent);
                break;
            // The standalone player needs the YouTube app, so without that package only a toast is
            // shown. The intent starts at 0 ms, with autoplay on and lightbox mode off.
            case "youtube":
                if (isPackageInstalled("com.google.android.youtube", getPackageManager())) {
                    startActivity(YouTubeStandalonePlayer.createVideoIntent(this, "YOUR_YOUTUBE_API_KEY",
                            AppConfig.videoList.get(currentPosition).getVideoId(), 0, true, false));
                } else {
                    Toast.makeText(DetailVideos.this, getResources().getString(R.string.no_yt_installed)
                            , Toast.LENGTH_SHORT).show();
                }
                break;
            case "dailymotion":
                // Dailymotion items go to the same player screen as server files, but the video id
                // is passed under "vid" instead of "url".
                Intent dailymotionIntent = new Intent(DetailVideos.this, PlayServerVideos.class);
                dailymotionIntent.putExtra("vid", AppConfig.videoList.get(currentPosition).getVideoId());
                dailymotionIntent.putExtra("type", "dailymotion");
                startActivity(dailymotionIntent);
                break;
            case "vimeo":
                // Vimeo items open their own screen, which receives the video id under "id".
                Intent vimeoIntent = new Intent(DetailVideos.this, Vimeo.class);
                vimeoIntent.putExtra("id", AppConfig.videoList.get(currentPosition).getVideoId());
                startActivity(vimeoIntent);
                break;
        }
    }

    /**
     * Copies the current item's text fields and average rating into the detail views. It runs from
     * init, on each page change and after an edit reload.
     */
    private void updateDetails() {
        categoryText.setText(AppConfig.videoList.get(currentPosition).getCategoryName());
        uploaderText.setText(AppConfig.videoList.get(currentPosition).getUserName());
        tagsText.setText(AppConfig.videoList.get(currentPosition).getTags());
        titleText.setText(AppConfig.videoList.get(currentPosition).getTitle());
        durationText.setText(AppConfig.videoList.get(currentPosition).getDuration());
        // getAverageRating() must be a float string such as "4.5"; null or empty would throw here.
        ratingBar.setRating(Float.parseFloat(AppConfig.videoList.get(currentPosition).getAverageRating()));
    }

    /**
     * Returns true only when the needed permission is already held. Otherwise it asks for the
     * permission and returns false, so the tap that called it does nothing and the user must tap
     * again after granting. From Android 10 it checks READ_EXTERNAL_STORAGE and below that
     * WRITE_EXTERNAL_STORAGE. Below Android 6, where permissions are granted at install, it
     * returns true without asking.
     */
    public Boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        permissionRequestCode);
                return false;
            } else {
                return true;
            }
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * An AppConfig.videoId that is neither "" nor "0", the id that reloadPushed fetches, is
     * cleared here, and MainActivity is started before this screen finishes. super.onBackPressed
     * runs in both cases.
     */
    @Override
    public void onBackPressed() {
        if (!AppConfig.videoId.equals("") && !AppConfig.videoId.equals("0")) {
            AppConfig.videoId = "";
            startActivity(new Intent(DetailVideos.this, MainActivity.class));
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_videos);
        // This dialog is shared by the rating request and by the fetches in push mode.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));

        // "pos" indexes AppConfig.videoList and defaults to 0. "push" means the item is fetched by
        // AppConfig.videoId and appended rather than read from the existing list.
        currentPosition = getIntent().getIntExtra("pos", 0);
        pushMode = getIntent().getBooleanExtra("push", false);
        fromUser = getIntent().getBooleanExtra("user", false);

        userSession = new UserSession(this);

        // ActivityHelper calls back with the action name that was given to performAction. Each
        // name runs its handler, which reads currentPosition at callback time.
        actionHelper = new ActivityHelper(DetailVideos.this, new ErrorCallback() {
            @Override
            public void onError(int errorCode, String action) {
                switch (action) {
                    case "download":
                        startDownload();
                        break;
                    case "share":
                        actionHelper.shareItem(action, "video", currentPosition);
                        break;
                    case "play":
                        playVideo();
                        break;
                }
            }
        });

        actionHelper.setupWindow(getWindow());
        // the toolbar is not assigned yet at this point
        actionHelper.setStatusColor(getWindow(), toolbar);

        toolbar = findViewById(R.id.toolbar_video_detail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.videos));

        viewPager = findViewById(R.id.viewPager_video_details);
        viewPager.setCanScroll(false);
        // The adapter reads AppConfig.videoList directly, so it must exist before init or a push
        // fetch sets it on the pager.
        pagerAdapter = new VideoPagerAdapter(this);

        containerLayout = findViewById(R.id.ll);
        shareLayout = findViewById(R.id.ll_share_video);
        ratingLayout = findViewById(R.id.ll_rating_video);
        favLayout = findViewById(R.id.ll_fav_video);
        downloadLayout = findViewById(R.id.ll_download_video);

        categoryText = findViewById(R.id.tv_video_details_cat);
        uploaderText = findViewById(R.id.tv_video_details_uploadby);
        tagsText = findViewById(R.id.tv_video_details_tags);
        titleText = findViewById(R.id.tv_title_video);
        durationText = findViewById(R.id.tv_duration_video);
        favIcon = findViewById(R.id.iv_video_fav);
        playIcon = findViewById(R.id.iv_play_video);
        downloadIcon = findViewById(R.id.iv_download_line);
        ratingBar = findViewById(R.id.rating_videos_details);

        // The normal path needs "pos" to be a valid index into the existing list and counts a view
        // right away. Push mode waits for the fetch, which calls init once the item has been
        // appended.
        if (!pushMode) {
            init();
            countView(currentPosition);
        } else {
            reloadPushed();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPosition in step with the pager, so later clicks and the download
                // task act on the item that is shown.
                currentPosition = position;
                countView(position);
                updateDetails();
                updateFavIcon();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The storage permission is checked first. The download itself starts from the
                // ErrorCallback in onCreate once performAction reports "download".
                if (checkStoragePermission()) {
                    actionHelper.performAction(0, "download");
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share is gated by the same storage permission check as download.
                if (checkStoragePermission()) {
                    actionHelper.performAction(0, "share");
                }
            }
        });

        ratingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRatingDialog();
            }
        });

        favLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Favourites need a logged-in session, because the request sends the session's
                // user id.
                if (userSession.isLoggedIn()) {
                    toggleFavourite(favIcon, currentPosition);
                } else {
                    actionHelper.showLoginPrompt();
                }
            }
        });

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play has no permission check. It reaches playVideo through the "play" case of
                // the ErrorCallback.
                actionHelper.performAction(0, "play");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses a menu resource, hides its ringtone item and shows the edit item only when the
        // "user" flag was set.
        getMenuInflater().inflate(R.menu.menu_setring, menu);
        menu.findItem(R.id.menu_setringtone).setVisible(false);
        if (fromUser) {
            menu.findItem(R.id.menu_edit).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        try {
            // Posts the last shown item and its index as a VideoPosition event. Any exception,
            // such as an index outside the list, is printed so that destruction continues.
            EventBusHolder.getBus().post(new VideoPosition(AppConfig.videoList.get(currentPosition), currentPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button goes through onBackPressed, so a screen opened by push returns to
            // MainActivity this way too.
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_edit) {
            Intent intent = new Intent(DetailVideos.this, EditUploadedVideo.class);
            // The edit screen receives the whole item under "item". When AppConfig.isUploadEdited
            // is set, onResume reloads the entry.
            intent.putExtra("item", AppConfig.videoList.get(currentPosition));
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // An empty grantResults, as from an interrupted request, counts as denied.
            boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!permissionGranted) {
                Toast.makeText(DetailVideos.this, getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        // The flag is cleared before the reload so that one edit causes one reload. It is checked
        // on every resume, including the first.
        if (AppConfig.isUploadEdited) {
            AppConfig.isUploadEdited = false;
            reloadForEdit(currentPosition);
        }
        super.onResume();
    }

    /**
     * Shows only each item's image. The page count comes straight from AppConfig.videoList, and
     * the push and edit paths set the adapter again after they change the list.
     */
    private class VideoPagerAdapter extends PagerAdapter {

        Context context;
        LayoutInflater inflater;

        private VideoPagerAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return AppConfig.videoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's view is also its key object, so matching a view to its page is an
            // identity check.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The layout is inflated without attaching it and then added by hand, because
            // instantiateItem must add the view to the container itself.
            View view = inflater.inflate(R.layout.layout_viewpager_video, container, false);
            ImageView img = view.findViewById(R.id.iv_video_detail);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // Picasso loads the image asynchronously and shows the placeholder until it arrives,
            // scaled by FIT_XY to fill the view.
            Picasso.get().load(AppConfig.videoList.get(position).getImageUrl()).placeholder(R.drawable.placeholder_long).into(img);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Picks one of the two heart images from the current item's favourite flag. toggleFavourite
     * sets its icon through ActivityHelper.setFavouriteIcon instead.
     */
    public void updateFavIcon() {
        if (AppConfig.videoList.get(currentPosition).isFavourite()) {
            favIcon.setImageResource(R.mipmap.heart_red_round_hover);
        } else {
            favIcon.setImageResource(R.mipmap.heart_red_round);
        }
    }
}
