/*
 * Runs process-wide setup once, before any activity starts. It installs multidex, starts Firebase,
 * OneSignal and the Facebook SDKs, and opens the local database. It also applies the saved
 * night-mode choice and loads stored settings through UserSession and ActivityHelper.
 */
package com.dorvaza.akstatus;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nexor.akstatus.R;
import com.onesignal.OneSignal;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.DBHelper;
import com.dorvaza.utils.UserSession;

public class MyApplication extends Application {

    UserSession prefs;

    /**
     * MultiDex.install has to run here, before onCreate, so that classes in secondary dex files
     * can be loaded while the application is being created.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(this);
        FirebaseAnalytics.getInstance(getApplicationContext());
        // A VmPolicy built with no detect or penalty options replaces the current VM policy with
        // one that checks nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        OneSignal.initWithContext(this);
        OneSignal.setAppId(getString(R.string.onesignal_app_id));

        DBHelper databaseHelper = new DBHelper(this);
        // Calls the helper's onCreate with the writable database on every app start, not only when
        // SQLite first creates the file.
        databaseHelper.onCreate(databaseHelper.getWritableDatabase());

        FacebookSdk.sdkInitialize(getApplicationContext());
        AudienceNetworkAds.initialize(this);

        prefs = new UserSession(this);
        // Maps the stored values "system", "on" and "off" to the matching AppCompat night mode;
        // any other value leaves the default night mode unchanged.
        switch (prefs.getDarkMode()) {
            case "system":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;

            case "on":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;

            case "off":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
        }

        // Session settings are initialised first, then ActivityHelper loads settings using the
        // application context rather than an activity.
        prefs.initSettings();
        new ActivityHelper(getApplicationContext()).loadSettings();
    }

}
