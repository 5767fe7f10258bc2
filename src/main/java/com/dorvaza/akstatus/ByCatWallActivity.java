/*
 * Shows the wallpapers of one category in a two-column grid. onCreate reads the category id and
 * name from the intent, wires the views and calls loadWallData, whose task callback fills items
 * and allItems and then calls setupAdapter, which builds the WallAdapter, switches between list
 * and empty view, and starts native ad loading. The shared error string is set before each
 * updateEmptyState call so the empty view shows why nothing is listed. A toolbar search view
 * filters the adapter as the user types.
 */
package com.dorvaza.akstatus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.nexor.akstatus.R;
import com.startapp.sdk.ads.nativead.NativeAdPreferences;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.UserSession;

import app.core.adapters.WallAdapter;
import app.network.tasks.WallpaperListTask;
import app.callbacks.WallpaperListCallback;
import app.model.WallpaperSummary;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class ByCatWallActivity extends AppCompatActivity {

    ActivityHelper utils;
    Toolbar toolbar;
    androidx.recyclerview.widget.RecyclerView recyclerView;
    WallAdapter adapter;
    /**
     * Grid contents, including null ad placeholders when native ads are on.
     */
    ArrayList<WallpaperSummary> items;
    /**
     * Only the fetched wallpapers, without placeholders.
     */
    ArrayList<WallpaperSummary> allItems;
    CircularProgressBar pb;
    LinearLayout llError;
    TextView tvEmpty;
    AppCompatButton btnTryAgain;
    GridLayoutManager layoutManager;
    /**
     * cid is sent with the list request; error holds the text shown when the grid is empty.
     */
    String cid = "", cname = "", error = "";

    // Null entries are placeholders where native ads get shown
    private void addWallItems(ArrayList<WallpaperSummary> wallItems) {
        if (AppConfig.isNativeAd) {
            if (wallItems.size() > 0) {
                items.add(wallItems.get(0));
            }
            // The loop starts at 1, so no placeholder ever precedes the first wallpaper. With an
            // interval of 3 and seven wallpapers w0 to w6, items becomes w0 w1 w2 null w3 w4 w5
            // null w6, nine entries.
            for (int i = 1; i < wallItems.size(); i++) {
                if ((i % AppConfig.nativeAdInterval == 0)) {
                    items.add(null);
                }
                items.add(wallItems.get(i));
            }
        } else {
            // Without native ads, items matches the fetched list exactly.
            items.addAll(wallItems);
        }
    }

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // adapter stays null until the first successful load, so typing before then changes
            // nothing.
            if (adapter != null) {
                adapter.getFilter().filter(newText);
                adapter.notifyDataSetChanged();
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit to the SearchView's default handling, since filtering
            // already runs on every text change.
            return false;
        }
    };

    @SuppressLint("MissingPermission")
    private void loadNativeAds() {
        if (AppConfig.isNativeAd) {
            // The count includes null placeholders, so the list needs ten or more entries before
            // any ad is requested.
            if (items.size() < 10) {
                return;
            }
            switch (AppConfig.nativeAdType) {
                case "admob":
                case "facebook":

                    // AdMob and Facebook share this AdLoader path, with Facebook reached through
                    // the mediation extras below; each loaded ad is handed to the adapter.
                    AdLoader adLoader = new AdLoader.Builder(this, AppConfig.nativeAdId)
                            .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                                    try {
                                        adapter.addNativeAd(nativeAd);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).build();
                    Bundle extras = new Bundle();
                    ConsentStatus consentStatus = ConsentInformation.getInstance(this).getConsentStatus();
                    // Any status other than PERSONALIZED, including an unknown one, adds the "npa"
                    // = "1" extra, which asks AdMob for non-personalized ads.
                    if (consentStatus != ConsentStatus.PERSONALIZED) {
                        extras.putString("npa", "1");
                    }
                    adLoader.loadAds(new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .addNetworkExtrasBundle(FacebookAdapter.class, new FacebookExtras().build())
                            .build(), 5);
                    break;
                case "startapp":
                    final StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
                    // Asks for three ads with bitmaps downloaded automatically. On receipt the
                    // whole list is passed to the adapter, and a failure is ignored, leaving the
                    // placeholders unfilled.
                    startAppNativeAd.loadAd(new NativeAdPreferences().setAdsNumber(3).setAutoBitmapDownload(true).setPrimaryImageSize(2), new AdEventListener() {

                        @Override
                        public void onReceiveAd(Ad ad) {
                            try {
                                adapter.addStartAppNativeAds(startAppNativeAd.getNativeAds());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                        }
                    });
                    break;
                case "applovins":
                    // For AppLovin nothing is loaded here; the adapter only gets a flag. A type
                    // matching no case requests no ads.
                    adapter.setApplovinNativeAds(true);
                    break;
            }
        }
    }

    private void loadWallData() {
        // Without a network, no request is sent and the empty view shows the connection error.
        if (utils.isNetworkAvailable()) {
            new WallpaperListTask(new WallpaperListCallback() {
                @Override
                public void onStart() {
                    // Hides both the list and the error view so only the progress bar is visible
                    // while loading.
                    pb.setVisibility(View.VISIBLE);
                    llError.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onResult(String callStatus, String packageStatus, String msg, ArrayList<WallpaperSummary> fetchedItems) {
                    // A call status of "1" means the request succeeded. A package status of "-1"
                    // means the access was refused, and the server message is shown in a dialog.
                    if (callStatus.equals("1")) {
                        if (!packageStatus.equals("-1")) {
                            // items gets the list with ad placeholders, while allItems keeps only
                            // the wallpapers. The adapter receives both.
                            addWallItems(fetchedItems);
                            allItems.addAll(fetchedItems);
                            // Set before setupAdapter, so a successful but empty result shows the
                            // no-wallpapers message through updateEmptyState.
                            error = getString(R.string.error_no_wall_found);
                            setupAdapter();
                        } else {
                            error = msg;
                            utils.showErrorDialog(getString(R.string.error_unauth_access), msg);
                            updateEmptyState();
                        }
                    } else {
                        error = getString(R.string.err_server);
                        updateEmptyState();
                    }
                    // The progress bar is hidden on every result path, including failures.
                    pb.setVisibility(View.GONE);
                }
            }, utils.getApiRequest("get_wall_by_cat_id", 0, "", "", cid, "", "", "", "", "", "", "", "", "", new UserSession(this).getUserId(), "", "", "", "", null, null)).execute();
        } else {
            error = getString(R.string.error_net_not_conn);
            updateEmptyState();
        }
    }

    private void setupAdapter() {
        // Both lists are handed to the adapter. The adapter is attached before loadNativeAds runs,
        // so ad callbacks find a non-null adapter.
        adapter = new WallAdapter(this, false, items, allItems);
        recyclerView.setAdapter(adapter);
        updateEmptyState();
        loadNativeAds();
    }

    private void updateEmptyState() {
        // A placeholder is only added after at least one wallpaper, so a non-empty list always
        // holds real content.
        if (items.size() > 0) {
            llError.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setText(error);
            llError.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_cat_wall);

        utils = new ActivityHelper(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar_wall_bycat);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        utils.setStatusColor(getWindow(), toolbar);
        utils.setupWindow(getWindow());

        // Missing extras leave cid and cname null; cid goes straight into the API request.
        cid = getIntent().getStringExtra("cid");
        cname = getIntent().getStringExtra("cname");

        getSupportActionBar().setTitle(cname);

        // Both lists must exist before loadWallData, whose callback appends to them.
        items = new ArrayList<>();
        allItems = new ArrayList<>();

        pb = (CircularProgressBar) findViewById(R.id.pb);
        llError = (LinearLayout) findViewById(R.id.ll_empty);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        btnTryAgain = (AppCompatButton) findViewById(R.id.btn_empty_try);
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadWallData();
            }
        });

        layoutManager = new GridLayoutManager(this, 2);
        // Ad items span the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // An ad position spans both columns so the ad fills a whole row; every wallpaper
                // takes one column.
                if (adapter.isNativeAdPosition(i)) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });

        // Bound before loadWallData, because the task's onStart hides the RecyclerView.
        recyclerView = (RecyclerView) findViewById(R.id.rv_cat_wall);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        loadWallData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // Shows the search icon in the toolbar when there is room and expands it into the search
        // field when tapped.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(queryTextListener);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
