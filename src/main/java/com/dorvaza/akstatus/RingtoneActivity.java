/*
 * Shows ringtones in three tabs under a toolbar with a banner ad. onCreate links the TabLayout to
 * the ViewPager and installs RingtonePagerAdapter. The adapter builds LatestRingtoneFragment
 * through newInstance for positions 0 and 2, handing over the position, and RingtoneCatFragment
 * for position 1.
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

import app.ui.latest.LatestRingtoneFragment;
import app.ui.latest.RingtoneCatFragment;

public class RingtoneActivity extends AppCompatActivity {

    ActivityHelper utils;
    ViewPager viewPager;
    TabLayout tabLayout;
    LinearLayout adLayout;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone);

        utils = new ActivityHelper(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar_ringtone);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.ringtone));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        utils.setStatusColor(getWindow(), toolbar);
        utils.setupWindow(getWindow());

        adLayout = (LinearLayout) findViewById(R.id.ll_adView);
        utils.showBannerAd(adLayout);

        viewPager = findViewById(R.id.vp_ringtone);
        tabLayout = findViewById(R.id.tabs_ringtone);
        // setupWithViewPager runs before the adapter exists. TabLayout picks up the adapter set
        // below and builds its tabs from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        RingtonePagerAdapter adapter = new RingtonePagerAdapter(getSupportFragmentManager());
        // With three pages, a limit of 3 keeps all tab fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps three positions to fragments and titles. getCount fixes the count at 3, so the pager
     * asks only for positions 0 to 2.
     */
    class RingtonePagerAdapter extends FragmentPagerAdapter {

        RingtonePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // newInstance is called on a throwaway instance. The fragment it returns,
                    // given position 0 here and 2 below, is the one the pager shows.
                    return new LatestRingtoneFragment().newInstance(position);
                case 1:
                    return new RingtoneCatFragment();
                case 2:
                    return new LatestRingtoneFragment().newInstance(position);
            }
            // Fallback for positions outside the cases, built without newInstance and so without a
            // position.
            return new LatestRingtoneFragment();
        }

        @Override
        public int getCount() {
            return 3;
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
            // Positions outside the three cases reuse the "latest" title.
            return getResources().getString(R.string.latest);
        }
    }
}
