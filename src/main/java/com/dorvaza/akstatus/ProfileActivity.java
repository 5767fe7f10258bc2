/*
 * Shows the signed-in user's profile: a greeting, email and mobile taken from UserSession, an
 * upload button and a three-tab pager. onCreate binds the views and calls loadProfile only when
 * the session is logged in and the network is available. loadProfile's callback stores the
 * returned fields in the session, calls refreshProfileTexts, and only then attaches the pager.
 * Without login or network, showNotice shows a message and the pager never gets an adapter. When
 * ProfileEditActivity sets AppConfig.isProfileUpdated, onResume redraws the texts from the
 * session.
 */
package com.dorvaza.akstatus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.nexor.akstatus.R;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.UserSession;

import app.network.tasks.ProfileTask;
import app.ui.latest.LatestVideosFragment;
import app.ui.latest.LatestWallFragment2;
import app.ui.latest.LatestWallpapersFragment;
import app.callbacks.EightStringCallback;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class ProfileActivity extends AppCompatActivity {

    private TextView mobileText, notLoggedText, emailText, helloText;
    private UserSession session;
    private ProgressDialog progressDialog;
    private ActivityHelper utils;
    private MaterialButton uploadButton;
    private CircularProgressBar progressBar;
    private LinearLayout emptyLayout;
    private int defaultTab = 1;
    private int currentTab = 0;
    private Boolean isUpdating = false;
    private Boolean isBusy = isUpdating;
    ViewPager viewPager;
    TabLayout tabLayout;
    Toolbar toolbar;

    /**
     * Runs ProfileTask with a request for the session's user id. onStart shows progressDialog, so
     * this must run after onCreate has built the dialog, as it does.
     */
    private void loadProfile() {
        new ProfileTask(new EightStringCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onResult(String response, String status, String msg, String name,
                                 String email, String phone, String city, String address) {
                // The dialog is dismissed before any branch, so it never stays up, not even on the
                // server-error toast path.
                progressDialog.dismiss();
                // A response of "1" means the call itself worked and status then gives the
                // outcome. Any other response only shows a toast and leaves the tabs without an
                // adapter.
                if (response.equals("1")) {
                    switch (status) {
                        // The session is written before refreshProfileTexts because that method
                        // reads from the session, not from these parameters.
                        case "1":
                            session.setName(name);
                            session.setEmail(email);
                            session.setMobile(phone);
                            session.setCity(city);
                            session.setAddress(address);
                            refreshProfileTexts();
                            break;
                        case "-1":
                            utils.showErrorDialog(getString(R.string.error_unauth_access), msg);
                            break;
                        case "-2":
                            utils.showInvalidUserDialog(msg);
                            break;
                        // Any other status, for example "0", puts msg in the notice text rather
                        // than in a dialog.
                        default:
                            showNotice(true, msg);
                            break;
                    }
                    // The pager is set up after every status once response is "1", error statuses
                    // included, but never when the response itself failed.
                    tabLayout.setupWithViewPager(viewPager);
                    ProfilePagerAdapter adapter = new ProfilePagerAdapter(getSupportFragmentManager());
                    // With three pages, a limit of 3 keeps every tab's fragment alive while
                    // switching tabs.
                    viewPager.setOffscreenPageLimit(3);
                    viewPager.setAdapter(adapter);
                } else
                    Toast.makeText(ProfileActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }, utils.getApiRequest("user_profile", 0, "", "", "", "", "", "", "", "", "", "", "", "", session.getUserId(), "",
                "", "", "", null, null)).execute();
    }

    /**
     * With show false the notice is hidden and msg is ignored. With show true, msg replaces the
     * notice text and the notice is made visible.
     */
    public void showNotice(Boolean show, String msg) {
        if (show) {
            notLoggedText.setText(msg);
            notLoggedText.setVisibility(View.VISIBLE);
        } else
            notLoggedText.setVisibility(View.GONE);
    }

    /**
     * Reads only from the session, so it reflects whatever was stored last, whether by loadProfile
     * or by ProfileEditActivity's saveSession.
     */
    public void refreshProfileTexts() {
        mobileText.setText(session.getMobile());
        emailText.setText(session.getEmail());
        // The greeting is the hello string, a space, the name and a comma. A null name prints as
        // "null" through string concatenation.
        helloText.setText(getString(R.string.hello) + " " + session.getName() + ",");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        toolbar = (Toolbar) findViewById(R.id.toolbar_pro);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = new UserSession(this);
        utils = new ActivityHelper(this);
        utils.setupWindow(getWindow());
        utils.setStatusColor(getWindow(), toolbar);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        uploadButton = (MaterialButton) findViewById(R.id.btn_details_add_news);
        progressBar = (CircularProgressBar) findViewById(R.id.progressBar_prof);
        emailText = (TextView) findViewById(R.id.tv_prof_email);
        mobileText = (TextView) findViewById(R.id.tv_prof_mobile);
        notLoggedText = (TextView) findViewById(R.id.textView_notlog);
        helloText = (TextView) findViewById(R.id.tv_details_hello);
        viewPager = findViewById(R.id.vp_prof);
        tabLayout = findViewById(R.id.tabs_prof);

        // The greeting is filled from the stored session before any network call, so it also
        // appears when offline or logged out.
        helloText.setText(getString(R.string.hello) + " " + session.getName() + ",");
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.ll_adView);
        utils.showBannerAd(adContainer);
        // The listener is always attached, but the button is only made visible for logged-in users
        // below.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileActivity.this, UploadActivity.class));
            }
        });

        // A logged-out user gets only the notice. No request is made and the upload button keeps
        // its layout visibility.
        if (session.isLoggedIn()) {
            uploadButton.setVisibility(View.VISIBLE);
            if (utils.isNetworkAvailable()) loadProfile();
            else showNotice(true, getString(R.string.error_net_not_conn));
        } else
            showNotice(true, getString(R.string.not_log));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // This case has no break, but it is the last case. Both cases end by returning the
            // superclass result.
            case R.id.item_profile_edit:
                startActivity(new Intent(this, ProfileEditActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // The flag is a shared static set by ProfileEditActivity after a successful save. It is
        // cleared first so each update triggers exactly one refresh.
        if (AppConfig.isProfileUpdated) {
            AppConfig.isProfileUpdated = false;
            refreshProfileTexts();
        }
        super.onResume();
    }

    /**
     * Maps the pager's positions to new fragment instances and tab titles. getCount fixes the
     * count at 3, so the pager asks only for positions 0 to 2.
     */
    class ProfilePagerAdapter extends FragmentPagerAdapter {

        ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when the FragmentManager does not already hold a
         * fragment for the position.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new LatestWallFragment2();
                case 1:
                    return new LatestWallpapersFragment();
                case 2:
                    return new LatestVideosFragment();
                // Falls back to the same fragment type as position 2 for any position outside 0 to
                // 2.
                default:
                    return new LatestVideosFragment();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.wallpaper);
                case 1:
                    return getResources().getString(R.string.ringtone);
                case 2:
                    return getResources().getString(R.string.videos);
            }
            // Fallback title for positions outside the three cases.
            return getResources().getString(R.string.latest);
        }
    }
}
