/*
 * Runs the app's main screen: a toolbar with a navigation drawer whose grid of items either swaps
 * the content fragment or starts another screen, plus a container for a banner ad. onCreate builds
 * the drawer, shows HomeFragment first, then branches on network availability. Online, it calls
 * fetchAppConfig. Offline, it starts the connection monitor, marks the database offline and shows
 * a toast. fetchAppConfig runs LoadAppConfig and, on a successful and verified result, reads the
 * static AppConfig fields to decide on an update prompt, save ad settings and start one
 * interstitial ad provider. The banner itself is shown only from the connection monitor's
 * callback.
 */
package com.dorvaza.akstatus;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.nexor.akstatus.R;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.DBHelper;
import com.dorvaza.utils.RecyclerTouchListener;
import com.dorvaza.utils.UserSession;

import app.core.adapters.NavAdapter;
import app.callbacks.DoneCallback;
import app.callbacks.ResultCallback;
import app.ui.latest.HomeFragment;
import app.core.tasks.LoadAppConfig;

public class MainActivity extends AppCompatActivity {

    RecyclerView navRecyclerView;
    GridLayoutManager layoutManager;
    FragmentManager fragmentManager;
    NavAdapter navAdapter;
    /**
     * Created in onCreate with a callback that shows the banner in adContainer; check() is called
     * on the offline path and after a config load that raises no update alert.
     */
    com.dorvaza.utils.ConnectionMonitor connectionMonitor;
    DBHelper databaseHelper;
    ActivityHelper windowHelper;
    LinearLayout adContainer;

    /**
     * Back first closes an open drawer; only when the drawer is already closed does it ask for
     * confirmation before leaving.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            showExitDialog();
        }
    }

    /**
     * The positive button finishes this activity. The negative button's empty listener lets the
     * dialog dismiss itself and leaves the activity running.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.ThemeDialog);
        builder.setTitle(getString(R.string.exit));
        builder.setMessage(getString(R.string.sure_exit));
        builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // One ActivityHelper instance is kept in windowHelper because the drawer's login item, the
        // banner callback and the config handling all go through it.
        windowHelper = new ActivityHelper(this);
        windowHelper.setStatusColor(getWindow(), toolbar);
        windowHelper.setupWindow(getWindow());

        // Stored so the drawer listener can pass it to replaceFragment later.
        fragmentManager = getSupportFragmentManager();
        databaseHelper = new DBHelper(this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer. syncState after attaching the
        // listener makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        adContainer = findViewById(R.id.ll_adView);
        // Three columns. The positions handled in onItemClick are counted across this grid in
        // NavAdapter's item order, so reordering the adapter's items means updating the switch.
        layoutManager = new GridLayoutManager(this, 3);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navRecyclerView = navigationView.findViewById(R.id.rv_nav);
        navRecyclerView.setHasFixedSize(true);
        navRecyclerView.setLayoutManager(layoutManager);
        navAdapter = new NavAdapter(this);
        navRecyclerView.setAdapter(navAdapter);

        // HomeFragment is shown on every creation, and again from drawer position 0, each time
        // titled with the app name.
        replaceFragment(new HomeFragment(), getResources().getString(R.string.app_name),
                fragmentManager);

        // RecyclerTouchListener turns taps on the grid into adapter positions, which the switch
        // below maps to actions.
        navRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(this,
                new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        switch (position) {
                            case 0:
                                replaceFragment(new HomeFragment(),
                                        getResources().getString(R.string.app_name), fragmentManager);
                                break;

                            case 1:
                                Intent wp = new Intent(MainActivity.this, WallpaperActivity.class);
                                startActivity(wp);
                                break;

                            case 2:
                                Intent rt = new Intent(MainActivity.this, RingtoneActivity.class);
                                startActivity(rt);
                                break;

                            case 3:
                                Intent vd = new Intent(MainActivity.this, VideosActivity.class);
                                startActivity(vd);
                                break;

                            case 4:
                                Intent fav = new Intent(MainActivity.this, FavouriteActivity.class);
                                startActivity(fav);
                                break;

                            case 5:
                                Intent upload = new Intent(MainActivity.this, UploadActivity.class);
                                startActivity(upload);
                                break;

                            case 6:
                                Intent profile = new Intent(MainActivity.this, ProfileActivity.class);
                                startActivity(profile);
                                break;

                            case 7:
                                openPlayStore();
                                break;

                            case 8:
                                shareApp();
                                break;

                            case 9:
                                Intent settings = new Intent(MainActivity.this, SettingActivity.class);
                                startActivity(settings);
                                break;

                            // Position 10 hands login handling to ActivityHelper, then rebinds the
                            // adapter at once so the grid is redrawn after the session may have
                            // changed.
                            case 10:
                                windowHelper.handleLogin();
                                navAdapter.notifyDataSetChanged();
                                break;
                        }
                        // Runs after every tap, including positions the switch does not match, so
                        // any tap closes the drawer.
                        drawer.closeDrawer(GravityCompat.START);
                    }
                }));

        connectionMonitor = new com.dorvaza.utils.ConnectionMonitor(MainActivity.this, new DoneCallback() {
            @Override
            public void onDone() {
                windowHelper.showBannerAd(adContainer);
            }
        });

        // Only the online branch loads the remote config. The offline branch still starts the
        // monitor, so the banner callback can fire once a connection is reported.
        if (windowHelper.isNetworkAvailable())
            fetchAppConfig();
        else {
            connectionMonitor.check();
            databaseHelper.updateOffline();
            windowHelper.showToast(getString(R.string.error_net_not_conn));
        }
    }

    /**
     * Results arrive as string codes. Any success value other than "1" is ignored. Within success,
     * verifyStatus "-1" shows an unauthorised-access error with the server's message, and every
     * other status goes on to the version check and ad setup.
     */
    public void fetchAppConfig() {
        new LoadAppConfig(this, new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String success, String verifyStatus, String message) {
                switch (success) {
                    case "1":
                        switch (verifyStatus) {
                            case "-1":
                                windowHelper.showErrorDialog(getString(R.string.error_unauth_access),
                                        message);
                                break;

                            default:
                                // versionCode is turned into text so it can be compared with
                                // AppConfig.appNewVersion as a string. If the package lookup
                                // throws, the stack trace is printed and the comparison still
                                // runs.
                                String appVerCode = "";
                                try {
                                    PackageInfo pInfo = getPackageManager().
                                            getPackageInfo(getPackageName(), 0);
                                    appVerCode = String.valueOf(pInfo.versionCode);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // Show the update prompt when a newer version is announced
                                if (AppConfig.isAppUpdate && !AppConfig.appNewVersion.equals(appVerCode)) {
                                    windowHelper.showUpdateAlert(AppConfig.appUpdateDesc);
                                } else {
                                    // On this path the monitor starts and the database is marked
                                    // online only when no update alert is shown.
                                    connectionMonitor.check();
                                    databaseHelper.updateOnline();
                                }
                                // Settings loading and ad configuration run whether or not the
                                // update alert appeared.
                                windowHelper.loadSettings();
                                UserSession prefs = new UserSession(MainActivity.this);
                                // Copies the ad flags, types, ids and show settings from AppConfig
                                // into UserSession.
                                prefs.saveAdSettings(AppConfig.isBannerAd, AppConfig.isInterAd, AppConfig.isNativeAd,
                                        AppConfig.bannerAdType, AppConfig.interAdType,
                                        AppConfig.nativeAdType, AppConfig.bannerAdId, AppConfig.interAdId,
                                        AppConfig.nativeAdId, AppConfig.adAppId, AppConfig.interAdShow,
                                        AppConfig.nativeAdShow);
                                // The provider is chosen by interAdType: "admob" and "facebook"
                                // share DefaultAds, and an unlisted type initialises nothing.
                                // ApplovinAds gets this activity as its context, while the other
                                // providers get the application context.
                                if (AppConfig.isInterAd) {
                                    switch (AppConfig.interAdType) {
                                        case "applovins":
                                            new com.dorvaza.utils.ApplovinAds(MainActivity.this).initialize();
                                            break;

                                        case "admob":
                                        case "facebook":
                                            new com.dorvaza.utils.DefaultAds(getApplicationContext()).initialize();
                                            break;

                                        case "startapp":
                                            new com.dorvaza.utils.StartappAds(getApplicationContext()).initialize();
                                            break;
                                    }
                                }
                                break;
                        }
                        break;
                }
            }
        }).execute();
    }

    /**
     * Sends a plain-text ACTION_SEND containing the app name followed by the store web listing for
     * this package name. The system decides which app receives it.
     */
    public void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                getResources().getString(R.string.app_name)
                        + " - http://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(sendIntent);
    }

    /**
     * Replaces whatever is in frame_nav with the given fragment, tags it with the title and sets
     * the same title on the action bar. The transaction is not added to the back stack, so Back
     * does not return to the previous fragment and always reaches onBackPressed's drawer or exit
     * handling.
     */
    private void replaceFragment(Fragment fragment, String title, FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.frame_nav, fragment, title);
        transaction.commit();
        getSupportActionBar().setTitle(title);
    }

    /**
     * Tries the market: scheme first, which opens the store app. When no activity handles it, the
     * ActivityNotFoundException falls through to the web listing for the same package.
     */
    private void openPlayStore() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Rebinds the drawer grid each time the activity returns to the foreground, so it reflects
     * whatever NavAdapter reports at that moment.
     */
    @Override
    protected void onResume() {
        if (navAdapter != null) {
            navAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
