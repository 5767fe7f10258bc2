/*
 * Routes the launch: a returning user goes straight to MainActivity, and a first launch shows a
 * three-page intro pager. The next button moves the pager forward until the last page, where its
 * label changes. Pressing it there clears the first-time flag and then opens MainActivity.
 * openMain always finishes this activity, so going back from MainActivity does not land here.
 */
package com.dorvaza.akstatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nexor.akstatus.R;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.UserSession;

/**
 * Launcher. Shows the intro slides on the first launch only, then opens MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    UserSession session;
    ViewPager viewPager;
    Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new UserSession(this);
        // This returns before setContentView, so a returning user never inflates the intro layout.
        if (!session.isFirstTime()) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_splash);
        ActivityHelper utils = new ActivityHelper(this);
        utils.setStatusColor(getWindow(), null);
        utils.setupWindow(getWindow());

        viewPager = (ViewPager) findViewById(R.id.vp_intro);
        nextButton = (Button) findViewById(R.id.button_intro_next);
        viewPager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 2 is the last of the three that getCount reports. If the page count
                // changes, this index and the one in the click handler must change with it.
                nextButton.setText(position == 2 ? R.string.intro_done : R.string.intro_next);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swiping and the button move the same pager position. On page 0 or 1 the button
                // advances one page; on page 2 it ends the intro.
                if (viewPager.getCurrentItem() < 2)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                else {
                    // The flag is cleared only when the intro is completed, so leaving it early
                    // shows the intro again on the next launch.
                    session.setFirstTime(false);
                    openMain();
                }
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    class IntroPagerAdapter extends FragmentPagerAdapter {

        IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new WallpaperIntroFragment();
                case 1:
                    return new VideoIntroFragment();
            }
            // Any position other than 0 or 1 falls through to the last slide.
            return new CustomSlideFragment();
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
