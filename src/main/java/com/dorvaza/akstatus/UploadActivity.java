/*
 * Shows three upload forms in a ViewPager with one tab each, under a toolbar with an up button and
 * an optional banner ad. UploadPagerAdapter maps positions 0, 1 and 2 to the wallpaper, ringtone
 * and video forms and gives each tab its title. getItem and getPageTitle must list the forms in
 * the same order.
 */
package com.dorvaza.akstatus;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nexor.akstatus.R;
import com.dorvaza.utils.ActivityHelper;

import app.ui.latest.RingtoneUploadFragment;
import app.ui.latest.UploadWallpaperFragment;
import app.ui.latest.VideoUploadFragment;

/**
 * Upload forms for a wallpaper, a ringtone and a video, one tab each.
 */
public class UploadActivity extends AppCompatActivity {

    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;
    ActivityHelper utils;
    LinearLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);

        utils = new ActivityHelper(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar_upload);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.nav_upload));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        utils.setStatusColor(getWindow(), toolbar);
        utils.setupWindow(getWindow());

        adLayout = (LinearLayout) findViewById(R.id.ll_adView);
        utils.showBannerAd(adLayout);

        viewPager = (ViewPager) findViewById(R.id.vp_upload);
        tabLayout = (TabLayout) findViewById(R.id.tabs_upload);
        // The tabs are bound before the adapter is set. TabLayout follows adapter changes on the
        // pager it is set up with, so the titles appear once the adapter is attached.
        tabLayout.setupWithViewPager(viewPager);
        // With three pages, any limit of 2 or more keeps all of them in memory. Each form
        // therefore keeps what the user typed while they switch tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new UploadPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled as back, and the return value still comes from the superclass.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    class UploadPagerAdapter extends FragmentPagerAdapter {

        UploadPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new UploadWallpaperFragment();
                case 1:
                    return new RingtoneUploadFragment();
            }
            // Every position other than 0 or 1 gives the video form, which matches the third
            // title.
            return new VideoUploadFragment();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.wallpaper);
                case 1:
                    return getString(R.string.ringtone);
            }
            return getString(R.string.videos);
        }
    }
}
