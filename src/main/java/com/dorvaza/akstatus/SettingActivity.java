/*
 * Ties three settings to UserSession and applies each change at once. The dark mode buttons are
 * matched by child position: the stored string is looked up in DARK_MODES to choose the button to
 * check, and a checked button's position indexes both DARK_MODES, which is stored, and
 * NIGHT_MODES, which is passed to AppCompatDelegate. The buttons and both arrays must therefore
 * stay in the same order. The notification switch saves its state and then has ActivityHelper
 * apply it, and the toolbar's up button acts as back.
 */
package com.dorvaza.akstatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.nexor.akstatus.R;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.UserSession;

import java.util.Arrays;

/**
 * Dark mode, push notifications and the way to AboutActivity. The dark mode buttons are in the order
 * of DARK_MODES.
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * This array runs parallel to NIGHT_MODES: index 0 follows the system, 1 forces night and 2
     * forces day. These strings are the values given to setDarkMode.
     */
    static final String[] DARK_MODES = {"system", "on", "off"};
    static final int[] NIGHT_MODES = {AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_YES,
            AppCompatDelegate.MODE_NIGHT_NO};

    Toolbar toolbar;
    RadioGroup darkModeGroup;
    SwitchCompat notificationSwitch;
    LinearLayout aboutLayout, adLayout;
    ActivityHelper utils;
    UserSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        utils = new ActivityHelper(this);
        session = new UserSession(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar_setting);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.nav_settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        utils.setStatusColor(getWindow(), toolbar);
        utils.setupWindow(getWindow());

        adLayout = (LinearLayout) findViewById(R.id.ll_adView);
        utils.showBannerAd(adLayout);

        darkModeGroup = (RadioGroup) findViewById(R.id.rg_dark_mode);
        // For example, a stored "on" sits at index 1, so the second child is checked. This happens
        // before the listener is attached, so restoring the saved choice neither writes it back
        // nor applies the mode again.
        darkModeGroup.check(darkModeGroup.getChildAt(Arrays.asList(DARK_MODES).indexOf(session.getDarkMode())).getId());
        darkModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The index is the checked button's position, not its id. Checking the third
                // button gives 2, which stores "off" and applies MODE_NIGHT_NO.
                int mode = group.indexOfChild(group.findViewById(checkedId));
                session.setDarkMode(DARK_MODES[mode]);
                // The default night mode applies to the whole app, not only to this screen.
                AppCompatDelegate.setDefaultNightMode(NIGHT_MODES[mode]);
            }
        });

        notificationSwitch = (SwitchCompat) findViewById(R.id.switch_notification);
        // The switch is set before its listener is attached, so the restored state is not handled
        // as a change made by the user.
        notificationSwitch.setChecked(session.isNotificationOn());
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                session.setNotification(isChecked);
                // The flag is saved first because loadSettings reads it back from a new
                // UserSession rather than taking it as an argument.
                utils.loadSettings();
            }
        });

        aboutLayout = (LinearLayout) findViewById(R.id.ll_setting_about);
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled as back, and the return value still comes from the superclass.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
