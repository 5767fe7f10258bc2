/*
 * Shows a screen with a toolbar, a banner ad and three swipeable wallpaper tabs. onCreate loads
 * the layout, makes the toolbar the action bar with an up arrow, and has the helper colour the
 * status bar, set up the window and place the ad. It then ties the tab strip to the pager and sets
 * the adapter. The inner adapter maps positions 0, 1 and 2 to a latest grid, a category list and a
 * popular grid, with titles to match.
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

import app.ui.latest.LatestWallFragment;
import app.ui.latest.WallpaperCatFragment;

public class WallpaperActivity extends AppCompatActivity {

    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;
    ActivityHelper uiHelper;
    LinearLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        uiHelper = new ActivityHelper(this);

        // toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar_wallpaper);
        // Must run before getSupportActionBar, which otherwise has no toolbar to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.wallpaper));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        uiHelper.setStatusColor(getWindow(), toolbar);
        uiHelper.setupWindow(getWindow());

        // ad
        adLayout = (LinearLayout) findViewById(R.id.ll_adView);
        uiHelper.showBannerAd(adLayout);

        // initialize views
        viewPager = (ViewPager) findViewById(R.id.vp_wall);
        // This tab strip uses the id tabs, not a screen-specific id like the pager and toolbar.
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // TabLayout reads its tab titles from getPageTitle when the adapter is set two lines
        // below.
        tabLayout.setupWithViewPager(viewPager);

        // viewpager adapter
        WallpaperPagerAdapter adapter = new WallpaperPagerAdapter(getSupportFragmentManager());
        // With 3 pages and a limit of 3, no page is ever destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow in the toolbar behaves the same as pressing Back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Supplies the page fragments and tab titles; the switch cases in getItem and getPageTitle
     * must cover the same positions that getCount reports.
     */
    class WallpaperPagerAdapter extends FragmentPagerAdapter {

        WallpaperPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            switch (position) {

                case 0:
                    // Tabs 0 and 2 share LatestWallFragment and are told apart only by the
                    // position passed to newInstance.
                    return new LatestWallFragment().newInstance(position);
                case 1:
                    return new WallpaperCatFragment();

                case 2:
                    return new LatestWallFragment().newInstance(position);

            }
            // Fallback for a position other than 0, 1 or 2, which getCount of 3 never produces.
            return new LatestWallFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.latest);
                case 1:
                    return getResources().getString(R.string.categories);
                case 2:
                    return getResources().getString(R.string.popular);
            }
            return getResources().getString(R.string.latest);
        }

        @Override
        public int getCount() {
            // Must change together with the switch cases above if a tab is added.
            return 3;
        }
    }

}
