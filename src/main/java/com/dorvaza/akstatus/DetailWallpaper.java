/*
 * Shows a swipeable full-screen pager over the shared AppConfig.wallpapers list, starting at the
 * index passed as "pos", with a details panel and actions (download, share, rate, favourite, set
 * wallpaper, edit) for the page on screen. The field position tracks the selected page, and every
 * page change updates it, then refreshes the panel, the favourite icon and the view counter.
 * Server requests are built with ActivityHelper.getApiRequest and run by background tasks whose
 * callbacks write the replies back into the same shared list entry and its views. Download, share
 * and set wait on a storage permission check. An edit made elsewhere is reloaded on resume through
 * AppConfig.isUploadEdited, and on destroy the current entry and its index are posted on the event
 * bus.
 */
package com.dorvaza.akstatus;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nexor.akstatus.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.ExtendedViewPager;
import com.dorvaza.utils.TouchImageView;
import com.dorvaza.utils.UserSession;

import app.network.tasks.RatingTask;
import app.network.tasks.WallpaperListTask;
import app.network.tasks.ResultTask;
import app.callbacks.ErrorCallback;
import app.callbacks.FourStringCallback;
import app.callbacks.ThreeStringCallback;
import app.callbacks.WallpaperListCallback;
import app.events.EventBusHolder;
import app.events.WallpaperPosition;
import app.model.WallpaperSummary;

import okhttp3.RequestBody;

import java.util.ArrayList;

/**
 * Reads and writes AppConfig.wallpapers by index, so every index used here must lie within that
 * list; the pager's page count is that list's size.
 */
public class DetailWallpaper extends AppCompatActivity {

    /**
     * position is the index into AppConfig.wallpapers of the page on screen, set from the intent
     * and then from onPageSelected; layoutHeight holds the details panel height for the slide
     * animation.
     */
    int position, layoutHeight = 0;
    ActivityHelper utils;
    WallpaperPagerAdapter pagerAdapter;
    /**
     * Taken from the "user" extra; it only decides whether the edit menu item is shown.
     */
    boolean fromUser = false;
    Toolbar toolbar;
    ExtendedViewPager viewPager;
    LinearLayout downloadLayout, shareLayout, favLayout, ratingLayout, hideShowLayout, hideLayout,
            playOptionLayout;
    ProgressDialog progressDialog;
    TextView categoryText, uploadByText, downloadsText, tagsText;
    RatingBar ratingBar;
    Dialog ratingDialog;
    UserSession userSession;
    ImageView favIcon, hideShowIcon, downloadLine;
    /**
     * The same code is used for both the read and the write request and is matched in
     * onRequestPermissionsResult.
     */
    final int permissionRequestCode = 101;

    // Android 10+ only needs read access; older versions need write access from API 23 on
    private Boolean checkStoragePermission() {
        // Returns true when the permission is already held; otherwise it starts a system request
        // and returns false, so the calling action does nothing and the user must tap again after
        // granting. Below API 23 the write branch returns true without asking at runtime.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        permissionRequestCode);
                return false;
            } else {
                return true;
            }
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && sdkVersion >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Called only from onResume; with no network the reload is skipped without a message.
     */
    private void reloadForEdit(int position) {
        if (utils.isNetworkAvailable()) {
            fetchWallpaper("edit", position);
        }

    }

    /**
     * The local flag is not flipped before sending; the server reply decides the new state. Status
     * "1" marks entry i as a favourite, "-2" shows the invalid-user dialog and leaves the flag as
     * it was, and any other status clears it.
     */
    private void toggleFavourite(final ImageView fav, final int i) {
        if (utils.isNetworkAvailable()) {

            // The request is built before the task starts, from the entry's wall id, the session
            // user id and the type "wallpaper".
            new ResultTask(new ThreeStringCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(String result, String status, String msg) {
                    // The toast at the end shows the server's msg in all three status cases.
                    if (result.equals("1")) {
                        if (status.equals("1")) {
                            AppConfig.wallpapers.get(i).setFavourite(true);
                        } else if (status.equals("-2")) {
                            utils.showInvalidUserDialog(msg);
                        } else {
                            AppConfig.wallpapers.get(i).setFavourite(false);
                        }

                        Toast.makeText(DetailWallpaper.this, msg, Toast.LENGTH_SHORT).show();
                        // The icon is redrawn from isFavourite() after every successful reply,
                        // whichever branch ran. A result other than "1" changes nothing and shows
                        // nothing.
                        ActivityHelper.
                                setFavouriteIcon(AppConfig.wallpapers.get(i).isFavourite(), fav);
                    }
                }
            },
                    utils.getApiRequest("favourite_post", 0, "",
                            AppConfig.wallpapers.get(i).getWallId(), "", "", "", "", "",
                            "", "", "", "",
                            "", userSession.getUserId(), "", "wallpaper",
                            "", "", null, null)).execute();
        } else {
            Toast.makeText(this, getString(R.string.error_net_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the bar value into text with String.valueOf, e.g. 3.5f becomes "3.5", and hands it to
     * sendRating.
     */
    private void submitRating(int position, float rating) {

        sendRating(String.valueOf(rating), position);
    }

    /**
     * Sends the rating text with the device's ANDROID_ID and the entry's wall id; the shared
     * progress dialog stays up until the reply arrives.
     */
    private void sendRating(final String ratings, final int position) {
        if (utils.isNetworkAvailable()) {
            final String deviceId =
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            new RatingTask(new FourStringCallback() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onResult(String result, String response, String msg,
                                     String rating) {
                    progressDialog.dismiss();

                    if (result.equals("1")) {
                        // Response "-1" leaves the rating dialog open with no message. Any other
                        // response closes it and shows msg, but only "1" stores the returned
                        // average. That value must parse as a float for the details bar.
                        if (!response.equals("-1")) {

                            if (response.equals("1")) {
                                AppConfig.wallpapers.get(position).setAverageRating(rating);
                                ratingBar.setRating(Float.parseFloat(rating));
                            }
                            ratingDialog.dismiss();
                            utils.showToast(msg);
                        }
                    } else {
                        // Any result other than "1" shows the generic server error, and the rating
                        // dialog stays open.
                        utils.showToast(getString(R.string.error_server));
                    }
                }
            },
                    utils.getApiRequest("get_rating", 0, deviceId,
                            AppConfig.wallpapers.get(position).getWallId(), "", "",
                            "wallpaper", ratings, "", "", "", "", "", "", "", "", "", "", "",
                            null, null)).execute();
        } else {
            utils.showToast(getString(R.string.error_net_not_conn));
        }
    }

    /**
     * Called once on creation for the first page and again on every page selection, so returning
     * to a page counts it again.
     */
    private void incrementViews(int position) {
        if (utils.isNetworkAvailable()) {
            fetchWallpaper("views", position);
        }
    }


    /**
     * The action picks the request. "edit" and "views" build the same get_single_wall request with
     * the user id, and any unknown action falls into the views branch through default. "downloads"
     * builds get_download_wall without a user id. The reply is applied only when result is "1",
     * status is not "-1" and at least one wallpaper came back.
     */
    private void fetchWallpaper(final String action, final int i) {
        if (utils.isNetworkAvailable()) {
            RequestBody request;
            switch (action) {
                case "edit":
                    request = utils.getApiRequest("get_single_wall", 0, "",
                            AppConfig.wallpapers.get(i).getWallId(), "", "", "", "", "", "",
                            "", "", "", "", userSession.getUserId(), "", "", "", "", null, null);
                    break;
                case "views":
                default:
                    request = utils.getApiRequest("get_single_wall", 0, "",
                            AppConfig.wallpapers.get(i).getWallId(), "", "", "", "", "", "",
                            "", "", "", "", userSession.getUserId(), "", "", "", "", null, null);
                    break;
                case "downloads":
                    request = utils.getApiRequest("get_download_wall", 0, "",
                            AppConfig.wallpapers.get(i).getWallId(), "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", "", null, null);
                    break;
            }
            new WallpaperListTask(new WallpaperListCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(String result, String status, String msg, ArrayList<WallpaperSummary> wallpapers) {

                    if (result.equals("1")) {
                        if (!status.equals("-1")) {
                            if (wallpapers.size() > 0) {
                                switch (action) {
                                    case "downloads":
                                        // Counters are stored as decimal text, e.g. "12" becomes
                                        // "13". The download count is shown in downloadsText.
                                        // Non-numeric text throws
                                        // NumberFormatException.
                                        AppConfig.wallpapers.get(i).setTotalDownloads((Integer
                                                .parseInt(AppConfig.wallpapers.get(i).getTotalDownloads()) + 1) + "");
                                        downloadsText.setText(AppConfig.wallpapers.get(i).getTotalDownloads());
                                        break;
                                    case "views":
                                        // The view count is kept as decimal text like the
                                        // download count.
                                        AppConfig.wallpapers.get(i).setTotalViews((Integer.parseInt(AppConfig.wallpapers.get(i).getTotalViews())
                                                + 1) + "");
                                        break;
                                    // Replaces entry i with the fresh copy from the server.
                                    // Setting the adapter again makes the pager rebuild its pages
                                    // so the new image loads, then the pager returns to i.
                                    // updateDetails reads the field position, not i.
                                    case "edit":
                                        AppConfig.wallpapers.set(i, wallpapers.get(0));
                                        viewPager.setAdapter(pagerAdapter);
                                        viewPager.setCurrentItem(i);
                                        updateDetails();
                                        break;
                                }
                            }
                        }
                    }
                }
            },
                    request).execute();
        } else {
            utils.showToast(getString(R.string.error_net_not_conn));
        }
    }

    /**
     * Builds a new dialog on each call and stores it in ratingDialog, which sendRating dismisses
     * on success. The local ratingBar shadows the field of the same name, so the value sent comes
     * from the dialog, not from the details panel.
     */
    private void showRatingDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ratingDialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            ratingDialog = new Dialog(this);
        }
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.layout_rating);
        final RatingBar ratingBar = ratingDialog.findViewById(R.id.rating_wall);
        ratingBar.setMax(5);
        ratingBar.setNumStars(5);
        AppCompatButton submitButton = ratingDialog.findViewById(R.id.button_submit_rating_wall);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is read when submit is pressed, so the rating goes to whichever page is
                // on screen at that moment.
                submitRating(position, ratingBar.getRating());
            }
        });
        ratingDialog.show();
        ratingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Refreshes the panel from the entry at position. getAverageRating holds the rating as text and
     * must parse as a float, e.g. "3.5".
     */
    private void updateDetails() {
        categoryText.setText(AppConfig.wallpapers.get(position).getCategoryName());
        downloadsText.setText(AppConfig.wallpapers.get(position).getTotalDownloads());
        uploadByText.setText(AppConfig.wallpapers.get(position).getUserName());
        tagsText.setText(AppConfig.wallpapers.get(position).getTags());
        ratingBar.setRating(Float.parseFloat(
                AppConfig.wallpapers.get(position).getAverageRating()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_wallpaper);
        // Defaults to 0 when the extra is missing. It must be a valid index, because updateDetails
        // and updateFavIcon read it before the first page change.
        position = getIntent().getIntExtra("pos", 0);
        fromUser = getIntent().getBooleanExtra("user", false);
        userSession = new UserSession(this);
        // Whenever the helper calls onError, this shares the current wallpaper using the action
        // string it receives. When that action is "download", it also sends the download request,
        // which raises the local download count by one on success.
        utils = new ActivityHelper(this, new ErrorCallback() {
            @Override
            public void onError(int errorCode, String action) {
                utils.shareItem(action, "wallpaper", position);
                if (action.equals("download")) {
                    fetchWallpaper("downloads", position);
                }
            }
        });
        utils.setupWindow(getWindow());
        utils.setStatusColor(getWindow(), toolbar);
        toolbar = findViewById(R.id.toolbar_wall_detail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.wallpaper));
        // A single progress dialog is reused by every rating request.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        viewPager = findViewById(R.id.viewPager_wall_details);

        // Count a view for the wallpaper opened first
        incrementViews(position);

        pagerAdapter = new WallpaperPagerAdapter(this);
        // The adapter reads the shared list directly, so its page count is the list size at the
        // moment the pager asks.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);

        hideShowLayout = findViewById(R.id.ll_hideshow);
        hideLayout = findViewById(R.id.ll_hide);

        downloadLayout = findViewById(R.id.ll_download);
        shareLayout = findViewById(R.id.ll_share);
        ratingLayout = findViewById(R.id.ll_rating);
        favLayout = findViewById(R.id.ll_fav);
        playOptionLayout = findViewById(R.id.ll_play_option);

        categoryText = findViewById(R.id.tv_wall_details_cat);
        uploadByText = findViewById(R.id.tv_wall_details_uploadby);
        downloadsText = findViewById(R.id.tv_wall_details_downloads);
        tagsText = findViewById(R.id.tv_wall_details_tags);

        favIcon = findViewById(R.id.iv_wall_fav);
        hideShowIcon = findViewById(R.id.iv_hidesho_wall);
        downloadLine = findViewById(R.id.iv_download_line);
        ratingBar = findViewById(R.id.rating_wall_details);
        // The flag shows or hides the download button and its divider line together.
        if (AppConfig.isDownloadEnabled) {
            downloadLayout.setVisibility(View.VISIBLE);
            downloadLine.setVisibility(View.VISIBLE);
        } else {
            downloadLayout.setVisibility(View.GONE);
            downloadLine.setVisibility(View.GONE);
        }

        // The play option is always hidden on this screen.
        playOptionLayout.setVisibility(View.GONE);

        // Both read the views found above, so they must run after the findViewById calls.
        updateFavIcon();
        updateDetails();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int pos) {
                // position is updated first because updateDetails and updateFavIcon read the field
                // rather than pos.
                position = pos;
                incrementViews(pos);
                updateDetails();
                updateFavIcon();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result means a permission request was just shown, so the download waits
                // for a second tap.
                if (checkStoragePermission()) {
                    utils.performAction( 0,
                            "download");
                }

            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share is held back by the same permission check as download.
                if (checkStoragePermission()) {
                    utils.performAction( 0,
                            "share");
                }
            }
        });
        ratingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRatingDialog();
            }
        });

        favLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get the login prompt and no request is sent.
                if (userSession.isLoggedIn()) {
                    toggleFavourite(favIcon, position);
                } else {
                    utils.showLoginPrompt();
                }
            }
        });

        // Slides the details panel in or out
        hideShowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The height is read on each tap, and the same value is the start offset when
                // showing and the end offset when hiding. For example, a 240 px panel slides in
                // from 240 to 0 and out from 0 to 240, each over 300 ms.
                layoutHeight = hideLayout.getHeight();
                if (hideLayout.getVisibility() == View.GONE) {
                    TranslateAnimation animate =
                            new TranslateAnimation(0, 0, layoutHeight, 0);
                    animate.setDuration(300);
                    animate.setInterpolator(new OvershootInterpolator(1.0f));
                    animate.setFillEnabled(true);
                    hideShowLayout.startAnimation(animate);
                    hideLayout.setVisibility(View.VISIBLE);
                    hideShowIcon.setImageDrawable(getResources().getDrawable(
                            android.R.drawable.arrow_down_float));

                } else {
                    TranslateAnimation animate =
                            new TranslateAnimation(0, 0, 0, layoutHeight);
                    animate.setDuration(300);
                    animate.setInterpolator(new OvershootInterpolator(1.0f));
                    animate.setFillEnabled(true);

                    hideShowLayout.startAnimation(animate);
                    // The panel is set to GONE only when the slide ends, so it stays visible while
                    // it moves out.
                    animate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            hideLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    hideShowIcon.setImageDrawable(getResources().getDrawable(
                            android.R.drawable.arrow_up_float));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_setwall, menu);
        // Only fromUser makes the edit item visible; otherwise it keeps the visibility given in
        // the menu resource.
        if (fromUser) {
            menu.findItem(R.id.menu_edit).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Posts the entry shown last, together with its index, on the shared bus before the
        // activity is torn down.
        EventBusHolder.getBus().post(
                new WallpaperPosition(AppConfig.wallpapers.get(position), position));
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menu_setwallpaper) {
            // Setting the wallpaper follows the same permission pattern: a false result waits for
            // a second tap.
            if (checkStoragePermission()) {
                utils.performAction(0,
                        "set");
            }
        } else if (id == R.id.menu_edit) {
            Intent edit = new Intent(this, EditUploadedWall.class);
            // Passes the current entry as the "item" extra; once AppConfig.isUploadEdited is set,
            // onResume reloads this entry from the server.
            edit.putExtra("item", AppConfig.wallpapers.get(position));
            startActivity(edit);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionRequestCode:
                // An empty grantResults array counts as denied. Only a toast is shown, and the
                // blocked action is not retried automatically.
                boolean saveAccepted = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!saveAccepted) {
                    Toast.makeText(this,
                            getResources().getString(R.string.cannot_use_save_permission),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // The flag is cleared before the reload so each edit triggers one reload.
        if (AppConfig.isUploadEdited) {
            AppConfig.isUploadEdited = false;
            reloadForEdit(position);
        }
        super.onResume();
    }

    /**
     * Reads the field position, so callers must update it first.
     */
    public void updateFavIcon() {
        // The heart follows the same isFavourite flag that toggleFavourite sets.
        if (AppConfig.wallpapers.get(position).isFavourite()) {
            favIcon.setImageResource(R.mipmap.heart_red_round_hover);
        } else {
            favIcon.setImageResource(R.mipmap.heart_red_round);
        }
    }


    /**
     * Pages read AppConfig.wallpapers directly. Each page adds two children to the container, a
     * TouchImageView and an inflated layout, and the image view is returned as the page key.
     */
    private class WallpaperPagerAdapter extends PagerAdapter {

        LayoutInflater inflater;
        Context context;

        private WallpaperPagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return AppConfig.wallpapers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key from instantiateItem is the image view itself, so an identity check matches
            // it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View imageLayout = inflater.inflate(R.layout.layout_viewpager_wall, container, false);
            ImageView wallpaper = new TouchImageView(container.getContext());
            // Tags the image with its page index.
            wallpaper.setTag(position);
            // The placeholder shows until Picasso finishes. Both callbacks are empty, so a failed
            // load leaves the placeholder on screen.
            Picasso.get().load(AppConfig.wallpapers.get(position).getImageUrl())
                    .placeholder(R.drawable.placeholder_long)
                    .into(wallpaper, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
            // The image is added before its layout, which places the layout at the image's index
            // plus one for destroyItem.
            container.addView(wallpaper, ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            container.addView(imageLayout);
            return wallpaper;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page's layout was added right after its image, so it goes with it.
            container.removeViewAt(container.indexOfChild((View) object) + 1);
            // The layout is removed first while the image's index is still valid; removing the
            // image first would shift the layout down into the image's old slot.
            container.removeView((View) object);
        }
    }
}
