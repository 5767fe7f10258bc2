/*
 * Shows one item at a time from the shared AppConfig.ringtoneList in a swipeable pager, with its
 * details, a stream player, rating, favourite, share and download actions, and a sheet that makes
 * it the ringtone, notification sound or alarm. The position field is the index into that shared
 * list, and almost every method reads it. Page swipes move it. Server calls are built by
 * ActivityHelper and run by RingtoneListTask, RatingTask or ResultTask, whose callbacks update
 * list entries and views. Setting a sound first runs DownloadTask to save the file; its
 * onPostExecute then calls setAsRingtone, setAsNotification or setAsAlarm, which register that
 * file with MediaStore and make it the system default.
 */
package com.dorvaza.akstatus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nexor.akstatus.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dorvaza.utils.ExtendedViewPager;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.UserSession;

import app.network.tasks.RatingTask;
import app.network.tasks.ResultTask;
import app.network.tasks.RingtoneListTask;
import app.callbacks.ErrorCallback;
import app.callbacks.FourStringCallback;
import app.callbacks.StringsAndListCallback;
import app.callbacks.ThreeStringCallback;
import app.events.EventBusHolder;
import app.events.RingtonePosition;
import app.model.Ringtone;

import okhttp3.RequestBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Reads three intent extras in onCreate: "pos" for the start index, "user" to show the edit menu
 * item, and "push" to fetch the item by AppConfig.ringtoneId instead of reading an entry already
 * in the list.
 */
public class DetailRingtone extends AppCompatActivity {

    Toolbar toolbar;
    ExtendedViewPager viewPager;
    LinearLayout downloadLayout, shareLayout, ratingLayout, favLayout;
    /**
     * Built again on every showRatingDialog call. The rating callback dismisses it once the server
     * answers with a status other than "-1".
     */
    Dialog ratingDialog;
    RatingBar ratingBar;
    /**
     * Activity-wide loading dialog that server tasks show in onStart and their callbacks dismiss.
     * DownloadTask uses its own dialog instead of this one.
     */
    ProgressDialog progressDialog;
    /**
     * The ErrorCallback given to it in onCreate handles the types "download" and "share", the same
     * strings the click listeners pass to performAction.
     */
    ActivityHelper api;
    UserSession userSession;
    TextView categoryText, uploadByText, titleText, downloadsText, tagsText, durationText;
    ImageView favIcon, playIcon, downloadIcon;
    RelativeLayout loadingLayout;
    MediaPlayer mediaPlayer;
    BottomSheetDialog bottomSheet;
    RingtonePagerAdapter pagerAdapter;
    /**
     * playing stays true while the user wants sound, even during onPause or a phone call, so
     * playback can resume afterwards. needsPrepare is true whenever the player holds no source for
     * the current item, which is at start, after a page change and after completion. fromPush
     * marks a launch that must fetch its item first.
     */
    Boolean playing = false, needsPrepare = true, fromPush = false;
    /**
     * Created while the activity is built on the main thread, so progressUpdater and its view
     * updates run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * The same code is matched in onRequestPermissionsResult, so both storage permission requests
     * end up in that one case.
     */
    final int permissionRequestCode = 101;
    /**
     * Index of the shown item in AppConfig.ringtoneList. DownloadTask reads it both in
     * doInBackground and in onPostExecute, so it uses whatever value the field holds at each of
     * those moments.
     */
    int position;
    /**
     * Only controls whether the edit item is shown in onCreateOptionsMenu.
     */
    boolean fromUser = false;

    /**
     * Saves the current item under the public Ringtones folder in a subfolder named after the app.
     * It returns "1" when the file is saved or was already there, and "0" on any failure. The
     * execute arguments are never read, because the URL and title come from the list entry at
     * position.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<String, String, String> {

        /**
         * One of "download", "ring", "noti" or "alarm". It picks what onPostExecute does after a
         * successful save.
         */
        String action;
        /**
         * Shadows the activity's progressDialog field, so this horizontal bar is separate from the
         * shared loading dialog.
         */
        ProgressDialog progressDialog;

        /**
         * The constructor shows the dialog at once, so it has to be called on the main thread, as
         * startDownload and prepareDownload do.
         */
        DownloadTask(String action) {
            this.action = action;
            progressDialog = new ProgressDialog(DetailRingtone.this);
            progressDialog.setMessage(getString(R.string.downloading));
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                int count;

                String ringtoneUrl = AppConfig.ringtoneList.get(position).getUrl();
                // The file name is the title plus ".mp3", so the title "Rain" becomes "Rain.mp3".
                // The setAs methods build the same name again when they look for the file.
                String ringtoneName = AppConfig.ringtoneList.get(position).getTitle() + ".mp3";
                URL url = new URL(ringtoneUrl);

                // Before Android Q the file is written straight to its path. From Q on it is
                // written through a MediaStore entry.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    File folder = new File(Environment.getExternalStorageDirectory() +
                            File.separator + Environment.DIRECTORY_RINGTONES +
                            File.separator + getString(R.string.app_name));

                    File localFile = new File(folder, ringtoneName);

                    // A title holding path parts, such as "../x", resolves outside the folder. It
                    // is refused with "0" before anything is written.
                    if (!isInsideFolder(folder, localFile)) {
                        return "0";
                    }

                    // An existing file counts as done and is not downloaded again. This is also
                    // what lets the set-as actions reuse an earlier download.
                    if (!localFile.exists()) {
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }

                        // This connection only supplies the content length. The bytes are read
                        // from a second stream opened by url.openStream. Asking for identity
                        // encoding keeps the reported length equal to the bytes counted in the
                        // loop.
                        URLConnection conection = url.openConnection();
                        conection.setRequestProperty("Accept-Encoding", "identity");
                        conection.connect();
                        int lenghtOfFile = conection.getContentLength();

                        InputStream input = new BufferedInputStream(url.openStream(), 8192);
                        OutputStream output = new FileOutputStream(localFile);

                        // Copies in 1 KB chunks. Each chunk updates the progress bar before it is
                        // written.
                        byte data[] = new byte[1024];

                        long total = 0;

                        try {
                            while ((count = input.read(data)) != -1) {
                                total += count;
                                // total is a long, so total * 100 is computed in long arithmetic
                                // and cannot overflow for large files. For example, 512 KB read
                                // out of 2048 KB gives 25.
                                progressDialog.setProgress((int) ((total * 100) / lenghtOfFile));
                                output.write(data, 0, count);
                            }
                        } catch (IOException e) {
                            // A download cut short leaves no part of the file to pass for a
                            // finished one on the next try.
                            output.close();
                            input.close();
                            localFile.delete();
                            throw e;
                        }

                        // Runs only when the loop ends normally. The catch above has already
                        // closed both streams on a read or write error.
                        output.flush();
                        output.close();
                        input.close();
                    }

                    // Also reached when the file already existed, so the follow-up action still
                    // runs.
                    return "1";

                } else {

                    // The relative path handed to MediaStore. It matches the folder that the pre-Q
                    // branch and the setAs methods use.
                    String relativeLocation = Environment.DIRECTORY_RINGTONES +
                            File.separator + getString(R.string.app_name);

                    // Checks the same absolute path that the setAs methods later read, so a file
                    // saved earlier skips the download here too.
                    File localFile = new File(Environment.getExternalStorageDirectory() +
                            File.separator + relativeLocation, ringtoneName);

                    if (localFile.exists()) {
                        return "1";
                    }

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
                    values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                    values.put(MediaStore.Audio.Media.TITLE, ringtoneName);
                    values.put(MediaStore.Audio.Media.DISPLAY_NAME, ringtoneName);
                    values.put(MediaStore.Audio.Media.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Audio.Media.RELATIVE_PATH, relativeLocation);
                    // IS_PENDING keeps the new entry hidden from other apps until the copy
                    // finishes and the flag is cleared below.
                    values.put(MediaStore.Audio.Media.IS_PENDING, true);

                    // If insert returns null, nothing is written and the method falls through to
                    // the final "0".
                    Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                    // Stored in shared state even when it is null, so later readers see the result
                    // of the latest attempt.
                    AppConfig.downloadedUri = uri;
                    if (uri != null) {
                        try {
                            URLConnection conection = url.openConnection();
                            conection.setRequestProperty("Accept-Encoding", "identity");
                            conection.connect();
                            int lenghtOfFile = conection.getContentLength();

                            OutputStream output = getContentResolver().openOutputStream(uri);
                            // The bytes come from a fresh connection to the same URL, as in the
                            // pre-Q branch.
                            InputStream input = new BufferedInputStream(new URL(ringtoneUrl).openStream(), 8192);

                            byte data[] = new byte[1024];

                            long total = 0;

                            while ((count = input.read(data)) != -1) {
                                total += count;
                                progressDialog.setProgress((int) ((total * 100) / lenghtOfFile));
                                output.write(data, 0, count);
                            }

                            output.close();
                            input.close();

                            // Reuses the same ContentValues with the flag flipped. The update
                            // makes the finished entry visible.
                            values.put(MediaStore.Audio.Media.IS_PENDING, false);
                            getContentResolver().update(uri, values, null, null);

                            return "1";

                        } catch (Exception e) {
                            return "0";
                        }
                    }
                }
            } catch (Exception e) {
                return "0";
            }
            // Reached only when MediaStore returned no URI.
            return "0";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. Only "1" starts the follow-up, and an unknown action with
            // "1" does nothing but dismiss the dialog.
            if (result.equals("1")) {
                switch (action) {
                    case "download":
                        Toast.makeText(DetailRingtone.this, getString(R.string.downloaded), Toast.LENGTH_SHORT).show();
                        break;
                    case "ring":
                        // The setAs methods read the file from the path built from the entry's
                        // title, so they depend on the save above having used the same title.
                        setAsRingtone(AppConfig.ringtoneList.get(position));
                        break;
                    case "noti":
                        setAsNotification(AppConfig.ringtoneList.get(position));
                        break;
                    case "alarm":
                        setAsAlarm(AppConfig.ringtoneList.get(position));
                        break;
                }
            } else {
                Toast.makeText(DetailRingtone.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
            // Dismissed on both success and failure, after any toast or set-as call.
            progressDialog.dismiss();
            super.onPostExecute(result);
        }
    }

    /**
     * Points the shared player at the current item's URL and starts preparation. The
     * OnPreparedListener from setupMediaPlayer finishes the job and starts playback.
     */
    class PreparePlaybackTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // The spinner replaces the play icon until onPrepared or a page change calls
            // setLoading(false).
            setLoading(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // reset returns the player to its idle state, which setDataSource needs when a
                // previous item was loaded.
                mediaPlayer.reset();
                String song = AppConfig.ringtoneList.get(position).getUrl();
                // Only spaces are encoded, so "my tone.mp3" becomes "my%20tone.mp3" and other
                // characters are passed through unchanged.
                song = song.replace(" ", "%20");
                mediaPlayer.setDataSource(DetailRingtone.this, Uri.parse(song));
                Log.e("url::", song);
                // prepareAsync returns at once. The sound starts later, when onPrepared fires.
                mediaPlayer.prepareAsync();
                // Skipped if an earlier step throws, so needsPrepare stays true and the next tap
                // on play tries again.
                needsPrepare = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Each run calls updateProgress, which posts this same Runnable again 500 ms later, so one
     * post starts an endless refresh loop.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Listens for call state changes for the whole life of the activity. It pauses on ringing or
     * an answered call and restarts on idle, but only while playing is true. That flag is left
     * untouched, so the sound resumes after the call.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (playing) {
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)
                        || (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))) {
                    mediaPlayer.pause();
                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    mediaPlayer.start();
                }
            }
        }
    };

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_ringtone);

        // Registered first thing so calls are noticed as soon as playback can start. onDestroy
        // unregisters it.
        registerReceiver(phoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));

        userSession = new UserSession(this);
        // performAction results come back here by type name. "download" starts the save and counts
        // a download, and "share" forwards to shareItem with the current position.
        api = new ActivityHelper(this, new ErrorCallback() {
            @Override
            public void onError(int errorNo, String type) {
                switch (type) {
                    case "download":
                        prepareDownload();
                        break;
                    case "share":
                        api.shareItem(type, "ringtone", position);
                        break;
                }
            }
        });
        api.setupWindow(getWindow());
        api.setStatusColor(getWindow(), toolbar);

        // "pos" defaults to 0. A push launch relies on that, because the fetched item is placed at
        // this index.
        position = getIntent().getIntExtra("pos", 0);
        fromUser = getIntent().getBooleanExtra("user", false);
        fromPush = getIntent().getBooleanExtra("push", false);

        toolbar = findViewById(R.id.toolbar_ring_detail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.ringtone));

        // A plain spinner dialog, shown only by server tasks whose onStart asks for it.
        progressDialog = new ProgressDialog(DetailRingtone.this);
        progressDialog.setMessage(getString(R.string.loading));

        viewPager = findViewById(R.id.viewPager_ring_details);

        // The player is created before the views are looked up. Its listeners touch views only
        // when they fire, by which time the views are assigned.
        setupMediaPlayer();

        loadingLayout = findViewById(R.id.rl_loading);
        downloadLayout = findViewById(R.id.ll_download);
        shareLayout = findViewById(R.id.ll_share);
        ratingLayout = findViewById(R.id.ll_rating);
        favLayout = findViewById(R.id.ll_fav);
        categoryText = findViewById(R.id.tv_ring_details_cat);
        uploadByText = findViewById(R.id.tv_ring_details_uploadby);
        downloadsText = findViewById(R.id.tv_ring_details_downloads);
        tagsText = findViewById(R.id.tv_ring_details_tags);
        titleText = findViewById(R.id.tv_title);
        durationText = findViewById(R.id.tv_duration_ring);

        favIcon = findViewById(R.id.iv_ring_fav);
        playIcon = findViewById(R.id.iv_play_ring);
        downloadIcon = findViewById(R.id.iv_download_line);

        ratingBar = findViewById(R.id.rating_ring_details);
        pagerAdapter = new RingtonePagerAdapter(DetailRingtone.this);

        // A normal launch already has the list filled, so it binds the pager and records a view. A
        // push launch binds the pager only after the fetch in loadPushItem returns.
        if (!fromPush) {
            init();
            recordView(position);
        } else {
            loadPushItem();
        }

        // Download controls follow the global AppConfig flag and are hidden entirely when it is
        // off.
        if (AppConfig.isDownloadEnabled) {
            downloadLayout.setVisibility(View.VISIBLE);
            downloadIcon.setVisibility(View.VISIBLE);
        } else {
            downloadLayout.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.GONE);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // A swipe records a view for the new item, refreshes the detail text and heart, and
            // stops the sound. needsPrepare is set so the next tap on play loads the new item's
            // URL instead of resuming the old one.
            @Override
            public void onPageSelected(int pos) {
                try {
                    position = pos;
                    recordView(pos);
                    updateDetailViews();
                    updateFavIcon();
                    needsPrepare = true;
                    playing = false;
                    setLoading(false);
                    playIcon.setImageDrawable(getResources().getDrawable(R.drawable.play_orange));
                    mediaPlayer.pause();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // When the permission is missing, the request is sent and this tap does nothing else. The
        // user has to tap again after granting it.
        downloadLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStoragePermission()) {
                    api.performAction(0, "download");
                }
            }
        });

        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStoragePermission()) {
                    api.performAction(0, "share");
                }
            }
        });

        ratingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRatingDialog();
            }
        });

        // Favourites are tied to a user id, so a logged-out user gets the login prompt instead.
        favLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userSession.isLoggedIn()) {
                    toggleFavourite(favIcon, position);
                } else {
                    api.showLoginPrompt();
                }
            }
        });

        // Play has three outcomes: prepare when no source is loaded, resume a prepared player, or
        // pause while playing.
        playIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!playing) {
                    if (needsPrepare) {
                        preparePlayback();
                    } else {
                        startPlayback();
                    }
                } else {
                    pausePlayback();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_setring, menu);
        // The edit item is hidden by default in the menu and shown only when the activity was
        // opened with "user" set.
        if (fromUser) {
            menu.findItem(R.id.menu_edit).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // A non-empty ringtoneId other than "0" marks a launch from a push. Clearing it and
        // starting MainActivity gives the user a screen to return to. The default back handling
        // still runs afterwards.
        if (!AppConfig.ringtoneId.equals("") && !AppConfig.ringtoneId.equals("0")) {
            AppConfig.ringtoneId = "";
            startActivity(new Intent(DetailRingtone.this, MainActivity.class));
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The update loop is stopped before release, because updateProgress calls isPlaying on the
        // player.
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.release();
        try {
            unregisterReceiver(phoneStateReceiver);
            // Posts the item and index the user ended on. The try also covers an index that is out
            // of range for the list.
            EventBusHolder.getBus().post(new RingtonePosition(AppConfig.ringtoneList.get(position), position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_setringtone:
                // The set-as sheet acts on the item currently in the pager.
                showSetAsSheet(position);
                break;

            case R.id.menu_edit:
                Intent intent = new Intent(this, EditUploadedRingtone.class);
                // The edit screen gets the whole item. After an edit, onResume sees
                // AppConfig.isUploadEdited and refetches the item.
                intent.putExtra("item", AppConfig.ringtoneList.get(position));
                startActivity(intent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Pauses without clearing playing, so onResume can start the sound again.
        if (playing) {
            mediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case permissionRequestCode: {

                // A denial only shows a toast. A grant does not repeat the tapped action.
                boolean permissionCheck = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (!permissionCheck) {
                    Toast.makeText(this, getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        // Resumes only if the user had not paused before leaving.
        if (playing) {
            mediaPlayer.start();
        }

        // The flag is cleared before the fetch so the reload happens only once per edit.
        if (AppConfig.isUploadEdited) {
            AppConfig.isUploadEdited = false;
            reloadCurrent();
        }

        super.onResume();
    }

    /**
     * Returns true only when access is already granted. Otherwise it starts a request and returns
     * false, and the caller skips its action. From Q on it checks read access; before Q it checks
     * write access. Below Android M the permission is granted at install, so it always returns
     * true there.
     */
    public Boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int permissionFlag = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (permissionFlag != PackageManager.PERMISSION_GRANTED) {

                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(permissions, permissionRequestCode);

                return false;
            } else {
                return true;
            }
        } else {
            int permissionFlag = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionFlag != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, permissionRequestCode);

                return false;

            } else {
                return true;
            }
        }
    }

    /**
     * Page count follows the shared list size. Each page adds two children to the container: a
     * full-size ImageView showing the item's image, followed by an inflated overlay layout. The
     * ImageView is the key object ViewPager keeps for the page.
     */
    private class RingtonePagerAdapter extends PagerAdapter {

        Context context;
        LayoutInflater inflater;

        private RingtonePagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return AppConfig.ringtoneList.size();
        }

        @Override
        public boolean isViewFromObject(View view, @NonNull Object object) {
            // Keys are the ImageViews themselves, so a page matches only its own image.
            return view == object;
        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Inflated without attaching so it can be added right after the image, the order
            // destroyItem relies on.
            View v = inflater.inflate(R.layout.layout_viewpager_video, container, false);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setTag(position);

            String imageUrl = AppConfig.ringtoneList.get(position).getImageUrl();

            // Shows the placeholder until the image loads. The callback does nothing on success or
            // on error.
            Picasso.get()
                    .load(imageUrl)
                    .placeholder(R.drawable.placeholder_long)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
            // The image is added before the overlay, so the overlay sits directly above it and
            // follows it at the next child index.
            container.addView(imageView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            container.addView(v);

            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page's layout was added right after its image, so it goes with it.
            container.removeViewAt(container.indexOfChild((View) object) + 1);
            // Removed second, because taking the image out first would shift the overlay's index
            // down by one.
            container.removeView((View) object);
        }
    }

    /**
     * Sends the rating as the float's string form, so 3.5 stars are sent as "3.5" and 4 stars as
     * "4.0".
     */
    private void rateItem(int position, float rate) {
        String ringId = AppConfig.ringtoneList.get(position).getId();
        submitRating(ringId, String.valueOf(rate), position);
    }

    /**
     * The device's ANDROID_ID identifies the rater. In the reply, code "1" means the request was
     * handled. Status "-1" leaves the dialog open with no message, status "1" also stores and
     * shows the new average, and any other status closes the dialog and shows the server message.
     */
    private void submitRating(final String ringId, String rate, final int position) {
        if (api.isNetworkAvailable()) {
            @SuppressLint("HardwareIds") String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            RatingTask t = new RatingTask(new FourStringCallback() {
                @Override
                public void onResult(String code, String status, String message, String averageRating) {
                    progressDialog.dismiss();
                    if (code.equals("1")) {
                        if (!status.equals("-1")) {
                            if (status.equals("1")) {
                                AppConfig.ringtoneList.get(position).setAverageRating(averageRating);
                                // The average arrives as text and is parsed for the detail
                                // RatingBar, so "4.5" shows four and a half stars.
                                ratingBar.setRating(Float.parseFloat(averageRating));
                            }
                            ratingDialog.dismiss();
                            api.showToast(message);
                        }
                    } else {
                        api.showToast(getString(R.string.error_server));
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.show();
                }

            }, api.getApiRequest("get_rating", 0,
                    deviceId, ringId, "", "", "ringtone", rate, "", "", "",
                    "", "", "", "", "", "", "", "",
                    null, null));

            t.execute();
        } else {
            api.showToast(getString(R.string.error_net_not_conn));
        }
    }

    /**
     * Used by the set-as path. Unlike prepareDownload, it does not create the folder or count a
     * download on the server.
     */
    private void startDownload(String action) {
        DownloadTask downloadTask = new DownloadTask(action);
        downloadTask.execute();
    }

    /**
     * Canonical paths resolve "..", which is what lets the check above catch escaping titles.
     * Adding the separator keeps a sibling such as "Ringtones/App2" from matching a base of
     * "Ringtones/App". An IOException here ends up in doInBackground's outer catch, which returns
     * "0".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * The action picks the request and what the reply does. "downloads" uses the download-count
     * request, and every other action fetches the single item with the user id. The reply is acted
     * on only when code and status are both "1" and at least one item came back.
     */
    private void fetchRingtone(final String action, final String id, final int position) {
        if (api.isNetworkAvailable()) {

            RequestBody request;

            switch (action) {

                case "downloads":

                    request = api.getApiRequest("get_ringtone_download_id", 0,
                            "", id, "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", null, null);

                    break;

                default:
                    request = api.getApiRequest("get_single_ringtone", 0,
                            "", id, "", "", "", "",
                            "", "", "", "", "", "", userSession.getUserId(),
                            "", "", "", "", null, null);
                    break;
            }

            RingtoneListTask t = new RingtoneListTask(new StringsAndListCallback() {
                @Override
                public void onResult(String code, String status, String message, ArrayList<Ringtone> ringtones) {
                    // Dismissed on every reply, even when onStart never showed the dialog.
                    progressDialog.dismiss();
                    if (code.equals("1")) {
                        if (status.equals("1") && ringtones.size() > 0) {
                            switch (action) {
                                case "push":
                                    // addAll first makes the index valid in a list that may be
                                    // empty; for example, with "pos" 0 the fetched item lands at
                                    // 0. init binds the pager. The entry at position is then
                                    // replaced with the fetched item and the pager is bound again.
                                    AppConfig.ringtoneList.addAll(ringtones);
                                    init();
                                    AppConfig.ringtoneList.set(position, ringtones.get(0));
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setCurrentItem(position);
                                    updateDetailViews();
                                    break;
                                case "views":
                                    // Adds one to the local count kept as text, so "41" becomes
                                    // "42". The shown text is not refreshed here.
                                    int totalViews = Integer.parseInt(AppConfig.ringtoneList.get(position).getTotalViews());
                                    AppConfig.ringtoneList.get(position).setTotalViews(totalViews + 1 + "");
                                    break;
                                case "downloads":
                                    // Same local increment as views, but the downloads label is
                                    // refreshed too because it is on screen.
                                    int totalDownloads = Integer.parseInt(AppConfig.ringtoneList.get(position).getTotalDownloads());
                                    AppConfig.ringtoneList.get(position).setTotalDownloads(totalDownloads + 1 + "");
                                    downloadsText.setText(AppConfig.ringtoneList.get(position).getTotalDownloads());
                                    break;
                                case "edit":
                                    // Replaces the edited entry and re-binds the adapter, so the
                                    // image and details show the new values.
                                    AppConfig.ringtoneList.set(position, ringtones.get(0));
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setCurrentItem(position);
                                    updateDetailViews();
                                    break;
                            }
                        }
                    }
                }

                @Override
                public void onStart() {
                    // Only the push fetch shows the dialog. View and download counting runs
                    // without any visible spinner.
                    if (fromPush) {
                        progressDialog.show();
                    }
                }

            }, request);

            t.execute();

        } else {
            api.showToast(getString(R.string.error_net_not_conn));
        }
    }

    /**
     * Called on launch and on every page selection, so revisiting a page counts another view.
     */
    private void recordView(int position) {
        String ringId = AppConfig.ringtoneList.get(position).getId();
        fetchRingtone("views", ringId, position);
    }

    private void showRatingDialog() {
        // Uses the Material alert theme on Lollipop and up, and the default dialog theme below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ratingDialog = new Dialog(DetailRingtone.this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            ratingDialog = new Dialog(DetailRingtone.this);
        }
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.layout_rating);

        // This local bar is the one inside the dialog. It shadows the ratingBar field, which is
        // the detail-screen bar updated after a successful rating.
        final RatingBar ratingBar = ratingDialog.findViewById(R.id.rating_wall);

        ratingBar.setMax(5);
        ratingBar.setNumStars(5);

        @SuppressLint("ResourceAsColor") final AppCompatButton submitButton = ratingDialog.findViewById(R.id.button_submit_rating_wall);

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rating is read at tap time, so the value sent is whatever the user set last.
                float rate = ratingBar.getRating();
                rateItem(position, rate);
            }
        });

        ratingDialog.show();
        // Sized after show so the dialog spans the screen width.
        ratingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void pausePlayback() {
        // Clearing playing keeps onResume and the call receiver from restarting the sound.
        playing = false;
        mediaPlayer.pause();
        playIcon.setImageDrawable(getResources().getDrawable(R.drawable.play_orange));
    }

    private void startPlayback() {
        playing = true;
        mediaPlayer.start();
        playIcon.setImageDrawable(getResources().getDrawable(R.drawable.pause_orange));
    }

    private void preparePlayback() {
        PreparePlaybackTask preparePlaybackTask = new PreparePlaybackTask();
        preparePlaybackTask.execute();
    }

    /**
     * The time text changes only while sound is playing, but the next run is always posted. The
     * loop therefore continues until onPrepared or onDestroy removes it. For example, 75,300 ms
     * shows "1:15".
     */
    private void updateProgress() {
        if (mediaPlayer.isPlaying()) {
            durationText.setText(formatTime(mediaPlayer.getCurrentPosition()));
        }
        handler.postDelayed(progressUpdater, 500);
    }

    /**
     * Looks for the file at the same path DownloadTask writes to before Q. From Q on, it inserts a
     * new audio entry flagged as an alarm, copies the file into it and makes that URI the default
     * alarm. Before Q, it removes any entry already recorded for that path, then inserts one whose
     * DATA column points at the file.
     */
    private void setAsAlarm(Ringtone ringtone) {
        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_RINGTONES +
                File.separator + getString(R.string.app_name) +
                File.separator + ringtone.getTitle() + ".mp3";
        File ringFile = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle() + ".mp3");
        values.put(MediaStore.MediaColumns.MIME_TYPE, api.getMimeType(path));
        values.put(MediaStore.MediaColumns.SIZE, ringFile.length());
        values.put(MediaStore.MediaColumns.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_ALARM, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream os = getContentResolver().openOutputStream(uri)) {
                // The whole file is read into one array sized from its length, then written with a
                // single write.
                int size = (int) ringFile.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(ringFile));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    os.write(bytes);
                    os.close();
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            } catch (Exception e) {
                // A failed insert or copy sets nothing and asks to try again.
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only reached after a successful copy, since the catch returns first.
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, uri);
            Toast.makeText(this, getString(R.string.alarm_set), Toast.LENGTH_SHORT).show();
        } else {
            Uri newUri = MediaStore.Audio.Media.getContentUriForPath(ringFile.getAbsolutePath());
            // Removing the old entry for this path means repeated setting does not leave duplicate
            // rows for the same file.
            getContentResolver().delete(newUri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringFile.getAbsolutePath()});
            values.put(MediaStore.MediaColumns.DATA, path);
            newUri = getContentResolver().insert(newUri, values);
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
            Toast.makeText(this, getString(R.string.alarm_set), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as setAsAlarm, but the entry is flagged IS_RINGTONE and becomes the default for
     * TYPE_RINGTONE.
     */
    private void setAsRingtone(Ringtone ringtone) {
        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_RINGTONES +
                File.separator + getString(R.string.app_name) +
                File.separator + ringtone.getTitle() + ".mp3";
        File ringFile = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle() + ".mp3");
        values.put(MediaStore.MediaColumns.MIME_TYPE, api.getMimeType(path));
        values.put(MediaStore.MediaColumns.SIZE, ringFile.length());
        values.put(MediaStore.MediaColumns.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream os = getContentResolver().openOutputStream(uri)) {
                int size = (int) ringFile.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(ringFile));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    os.write(bytes);
                    os.close();
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            } catch (Exception e) {
                // A failed insert or copy sets nothing and asks to try again.
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                return;
            }
            // The fresh entry holding the copied bytes becomes the phone's ringtone.
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, uri);
            Toast.makeText(this, getString(R.string.ringtone_set), Toast.LENGTH_SHORT).show();
        } else {
            Uri newUri = MediaStore.Audio.Media.getContentUriForPath(ringFile.getAbsolutePath());
            getContentResolver().delete(newUri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringFile.getAbsolutePath()});
            values.put(MediaStore.MediaColumns.DATA, path);
            newUri = getContentResolver().insert(newUri, values);
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(this, getString(R.string.ringtone_set), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as the other setters, except the pre-Q branch builds its own values. It reads
     * duration and artist from the file and sets every sound-type flag explicitly, so only the
     * notification flag is true.
     */
    private void setAsNotification(Ringtone ringtone) {
        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_RINGTONES +
                File.separator + getString(R.string.app_name) +
                File.separator + ringtone.getTitle() + ".mp3";
        File ringFile = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, ringtone.getTitle() + ".mp3");
        values.put(MediaStore.MediaColumns.MIME_TYPE, api.getMimeType(path));
        values.put(MediaStore.MediaColumns.SIZE, ringFile.length());
        values.put(MediaStore.MediaColumns.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream os = getContentResolver().openOutputStream(uri)) {
                int size = (int) ringFile.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(ringFile));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    os.write(bytes);
                    os.close();
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            } catch (Exception e) {
                // A failed insert or copy sets nothing and asks to try again.
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                return;
            }
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, uri);
            Toast.makeText(this, getString(R.string.noti_set), Toast.LENGTH_SHORT).show();
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Reads metadata from the saved file. Duration and artist come back as text and are
            // stored as read.
            retriever.setDataSource(ringFile.getAbsolutePath());
            String ringName = ringFile.getName();
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            ContentValues notificationValues = new ContentValues();
            notificationValues.put(MediaStore.MediaColumns.DATA, path);
            notificationValues.put(MediaStore.MediaColumns.TITLE, ringName);
            notificationValues.put(MediaStore.MediaColumns.SIZE, ringFile.length());
            notificationValues.put(MediaStore.MediaColumns.MIME_TYPE, api.getMimeType(path));
            notificationValues.put(MediaStore.Audio.Media.ARTIST, artist);
            notificationValues.put(MediaStore.Audio.Media.DURATION, duration);
            notificationValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            notificationValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            notificationValues.put(MediaStore.Audio.Media.IS_ALARM, false);
            notificationValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

            Uri newUri = MediaStore.Audio.Media.getContentUriForPath(ringFile.getAbsolutePath());
            getContentResolver().delete(newUri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringFile.getAbsolutePath()});
            // Inserts the separately built notificationValues, not the values prepared at the top.
            newUri = getContentResolver().insert(newUri, notificationValues);
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);
            Toast.makeText(this, getString(R.string.noti_set), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On Android M and up, changing a default sound needs permission to modify system settings.
     * Without it, only the settings panel opens and the download is skipped, so the user has to
     * choose the option again after granting.
     */
    private void setAsWithPermission(final String action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean settingsCanWrite = Settings.System.canWrite(this);
            if (!settingsCanWrite) {
                // If do not have then open the Can modify system settings panel.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                startActivity(intent);
            } else {
                startDownload(action);
            }
        } else {
            startDownload(action);
        }
    }

    /**
     * Every label reads the entry at position. The average rating is parsed from text, so "3.5"
     * fills three and a half stars.
     */
    private void updateDetailViews() {
        categoryText.setText(AppConfig.ringtoneList.get(position).getCategoryName());
        downloadsText.setText(AppConfig.ringtoneList.get(position).getTotalDownloads());
        uploadByText.setText(AppConfig.ringtoneList.get(position).getUserName());
        tagsText.setText(AppConfig.ringtoneList.get(position).getTags());
        ratingBar.setRating(Float.parseFloat(AppConfig.ringtoneList.get(position).getAverageRating()));
        titleText.setText(AppConfig.ringtoneList.get(position).getTitle());
    }

    /**
     * The parameter is not read by the listeners. Each choice calls setAsWithPermission, which
     * acts on the position field as it is at tap time.
     */
    private void showSetAsSheet(int position) {
        View bottomView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_ringtone_setas, null);
        bottomSheet = new BottomSheetDialog(DetailRingtone.this);
        bottomSheet.setContentView(bottomView);
        // Clears the default background of the sheet's container view.
        bottomSheet.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        bottomSheet.show();

        LinearLayout ringLayout = bottomSheet.findViewById(R.id.ll_set_ring);
        LinearLayout notiLayout = bottomSheet.findViewById(R.id.ll_set_noti);
        LinearLayout alarmLayout = bottomSheet.findViewById(R.id.ll_set_alarm);

        // The sheet stays open after a choice, because none of the listeners dismisses it.
        ringLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setAsWithPermission("ring");
            }
        });

        notiLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setAsWithPermission("noti");
            }
        });

        alarmLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setAsWithPermission("alarm");
            }
        });
    }

    /**
     * Binds the pager, jumps to position and fills the heart and labels. Any exception, such as an
     * index beyond the list, is printed and leaves the screen partly filled.
     */
    private void init() {
        try {
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position);
            updateFavIcon();
            updateDetailViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the folder ahead of the task, which also creates it if needed. The download is
     * counted on the server at once, without waiting for the save to succeed.
     */
    private void prepareDownload() {
        File folder = new File(Environment.getExternalStorageDirectory() +
                File.separator + Environment.DIRECTORY_RINGTONES +
                File.separator + getString(R.string.app_name));

        if (!folder.exists()) {
            folder.mkdirs();
        }

        DownloadTask downloadTask = new DownloadTask("download");
        downloadTask.execute();
        countDownload(position);
    }

    /**
     * The spinner and the play icon take turns in the same spot, so only one is ever visible.
     */
    private void setLoading(Boolean loading) {
        if (loading) {
            loadingLayout.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
        } else {
            playIcon.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * onPrepared hides the spinner and starts the sound. loadingLayout is disabled while it does
     * so and enabled again at the end.
     */
    private void setupMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                loadingLayout.setEnabled(false);
                setLoading(false);
                startPlayback();
                // One chain of progress updates, however often the player is prepared.
                handler.removeCallbacks(progressUpdater);
                updateProgress();
                loadingLayout.setEnabled(true);
            }
        });
        // After the end of the track, needsPrepare forces the next tap to load the item again and
        // play it from the start.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                needsPrepare = true;
                playing = false;
                playIcon.setImageDrawable(getResources().getDrawable(R.drawable.play_orange));
            }
        });
    }

    /**
     * Also refreshes the local count shown in the downloads label, through fetchRingtone's
     * "downloads" case.
     */
    private void countDownload(int position) {
        String ringId = AppConfig.ringtoneList.get(position).getId();
        fetchRingtone("downloads", ringId, position);
    }

    /**
     * Fetches the item again by id and replaces its entry after an edit.
     */
    private void reloadCurrent() {
        String songId = AppConfig.ringtoneList.get(position).getId();
        fetchRingtone("edit", songId, position);
    }

    /**
     * The server decides the new state. With code "1", status "1" marks the item as a favourite,
     * "-2" shows the invalid-user dialog and keeps the old state, and any other status clears it.
     * The icon is then set from the stored state. Any other code changes nothing and shows no
     * message.
     */
    private void toggleFavourite(final ImageView imageView, final int position) {
        if (api.isNetworkAvailable()) {
            ResultTask task = new ResultTask(new ThreeStringCallback() {
                @Override
                public void onResult(String code, String status, String message) {
                    if (code.equals("1")) {
                        if (status.equals("1")) {
                            AppConfig.ringtoneList.get(position).setFavourite(true);
                        } else {
                            if (status.equals("-2")) {
                                api.showInvalidUserDialog(message);
                            } else {
                                AppConfig.ringtoneList.get(position).setFavourite(false);
                            }
                        }
                        Toast.makeText(DetailRingtone.this, message, Toast.LENGTH_SHORT).show();
                        ActivityHelper.setFavouriteIcon(AppConfig.ringtoneList.get(position).isFavourite(), imageView);
                    }
                }

                @Override
                public void onStart() {

                }

            }, api.getApiRequest("favourite_post", 0, "",
                    AppConfig.ringtoneList.get(position).getId(),
                    "", "", "", "", "", "", "",
                    "", "", "", userSession.getUserId(),
                    "", "ringtone", "", "", null, null));

            task.execute();
        } else {
            Toast.makeText(this, getString(R.string.error_net_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The id comes from the push launch and the result is placed at position, which defaults to 0.
     */
    private void loadPushItem() {
        fetchRingtone("push", AppConfig.ringtoneId, position);
    }

    /**
     * Drops the milliseconds, then takes minutes out 60 seconds at a time and pads seconds below
     * 10. So 9,000 ms gives "0:09" and 125,000 ms gives "2:05". There are no hours: 3,725,000 ms
     * gives "62:05".
     */
    public static String formatTime(int millis) {
        String output;
        int seconds = millis / 1000;
        int minutes = 0;

        if (seconds < 60) {

            if (seconds < 10) {
                output = "0:0" + seconds;
            } else {
                output = "0:" + seconds;
            }

        } else {

            while (seconds >= 60) {
                seconds -= 60;
                minutes++;
            }

            if (seconds < 10) {
                output = minutes + ":0" + seconds;
            } else {
                output = minutes + ":" + seconds;
            }
        }

        return output;
    }

    /**
     * Chooses between the filled and empty heart from the entry's stored favourite flag.
     */
    public void updateFavIcon() {
        if (AppConfig.ringtoneList.get(position).isFavourite()) {
            favIcon.setImageResource(R.mipmap.heart_red_round_hover);
        } else {
            favIcon.setImageResource(R.mipmap.heart_red_round);
        }
    }
}
