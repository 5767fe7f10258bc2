/*
 * Lists the ringtones of one category, chosen by the intent extras "cid" and "cname". onCreate
 * binds views, wires the retry button, then calls loadRings. loadRings sends a
 * "get_ringtone_cat_id" request through RingtoneListTask. On success the results are appended to
 * ringList, and setupAdapter builds a WallpaperAdapter, toggles the empty view and may add native
 * ads. On any failure, errorMessage is set and updateEmptyView shows it with the retry button. The
 * search action filters whatever adapter exists.
 */
package com.dorvaza.akstatus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.UserSession;

import app.core.adapters.WallpaperAdapter;
import app.callbacks.StringsAndListCallback;
import app.model.Ringtone;
import app.network.tasks.RingtoneListTask;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class ByCatRingActivity extends AppCompatActivity {

    Toolbar toolbar;
    CircularProgressBar progressBar;
    ActivityHelper uiHelper;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    WallpaperAdapter adapter;
    /**
     * Created once in onCreate and only appended to, never cleared here. A second successful load
     * adds its items after the first load's items.
     */
    ArrayList<Ringtone> ringList;
    LinearLayout emptyLayout;
    AppCompatButton retryButton;
    TextView emptyText;
    /**
     * Text shown in the empty layout. Each path sets it before calling updateEmptyView, so the
     * message always matches the latest outcome.
     */
    String errorMessage = "";
    String categoryId = "", categoryName = "";

    /**
     * onQueryTextChange filters the adapter by the query and returns true. onQueryTextSubmit
     * returns false. Before the adapter exists, while loading or after a failure,
     * onQueryTextChange does nothing.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            if (adapter != null) {
                adapter.getFilter().filter(newText);
                adapter.notifyDataSetChanged();
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };

    @SuppressLint("MissingPermission")
    private void loadAds() {
        // Ads load only when native ads are on and at least ten ringtones arrived. Nine items
        // means no ads. An unrecognised ad type matches no case and does nothing.
        if (AppConfig.isNativeAd && ringList.size() >= 10) {
            switch (AppConfig.nativeAdType) {

                case "admob":
                // admob and facebook share one AdLoader request. Each ad that loads is handed to
                // the adapter individually.
                case "facebook": {
                    AdLoader adLoader = new AdLoader.Builder(this, AppConfig.nativeAdId)
                            .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                @Override
                                public void onNativeAdLoaded(NativeAd nativeAd) {
                                    try {
                                        // Runs in a later callback, so adapter is the one
                                        // setupAdapter built before calling loadAds. A failure to
                                        // insert one ad is only printed.
                                        adapter.addNativeAd(nativeAd);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).build();
                    Bundle extras = new Bundle();
                    // non-personalized ads unless the user consented
                    if (ConsentInformation.getInstance(this).getConsentStatus() != ConsentStatus.PERSONALIZED) {
                        // The "npa" extra asks AdMob for non-personalized ads. It is added for
                        // every consent status except PERSONALIZED, including unknown.
                        extras.putString("npa", "1");
                    }
                    adLoader.loadAds(new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .addNetworkExtrasBundle(FacebookAdapter.class, new FacebookExtras().build()).build(), 5);

                    break;
                }

                case "startapp": {
                    final StartAppNativeAd startAppAd = new StartAppNativeAd(this);
                    startAppAd.loadAd(new NativeAdPreferences()
                            .setAdsNumber(3)
                            .setAutoBitmapDownload(true)
                            .setPrimaryImageSize(2), new AdEventListener() {

                        @Override
                        public void onReceiveAd(Ad ad) {
                            try {
                                // All ads from this load are passed together once the SDK reports
                                // it received them.
                                adapter.addStartAppNativeAds(startAppAd.getNativeAds());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                        }
                    });
                    break;
                }

                case "applovins": {
                    // For this type no request is made here; the adapter only gets a flag set.
                    adapter.setApplovinNativeAds(true);
                    break;
                }
            }


        }
    }

    /**
     * Offline, no task runs and the progress bar is untouched. The empty view shows the "not
     * connected" message and the retry button. The request passes categoryId and the session user
     * id in fixed positions, with empty strings or nulls for the rest.
     */
    private void loadRings() {
        if (uiHelper.isNetworkAvailable()) {
            new RingtoneListTask(new StringsAndListCallback() {
                @Override
                public void onResult(String status, String packageStatus, String message, ArrayList<Ringtone> rList) {
                    // Status "1" with a package status other than "-1" counts as success. "-1"
                    // shows the server's message in a dialog and in the empty view. Any other
                    // status shows the generic server error.
                    if (status.equals("1")) {
                        if (!packageStatus.equals("-1")) {
                            ringList.addAll(rList);
                            // Set before setupAdapter, so a successful but empty result reads "no
                            // ringtone found" instead of an older error.
                            errorMessage = getString(R.string.error_no_ring_found);
                            setupAdapter();
                        } else {
                            errorMessage = message;
                            uiHelper.showErrorDialog(getString(R.string.error_unauth_access), message);
                            updateEmptyView();
                        }
                    } else {
                        errorMessage = getString(R.string.err_server);
                        updateEmptyView();
                    }
                    // Runs after every branch, so the spinner never stays up once a result
                    // arrives.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onStart() {
                    // Hiding both the list and the empty layout leaves only the spinner visible
                    // while loading.
                    progressBar.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }, uiHelper.getApiRequest(
                    "get_ringtone_cat_id", 0, "", "", categoryId, "", "", "", "", "", "", "", "", "", new UserSession(this).getUserId(),
                    "", "", "", "", null, null
            )).execute();
        } else {
            errorMessage = getString(R.string.error_net_not_conn);
            updateEmptyView();
        }
    }

    /**
     * Builds a new adapter on every successful load. The order matters: loadAds comes last,
     * because its callbacks write to this adapter.
     */
    private void setupAdapter() {
        adapter = new WallpaperAdapter(this, false, ringList);
        recyclerView.setAdapter(adapter);
        updateEmptyView();
        loadAds();
    }

    private void updateEmptyView() {
        // Any item at all shows the list. Zero items shows errorMessage with the retry button and
        // hides the list.
        if (ringList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText(errorMessage);
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_cat_ring);

        uiHelper = new ActivityHelper(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar_ring_bycat);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        uiHelper.setStatusColor(getWindow(), toolbar);
        uiHelper.setupWindow(getWindow());

        // getStringExtra returns null when an extra is absent, replacing the empty-string
        // defaults. A missing "cid" sends null as the category.
        categoryId = getIntent().getStringExtra("cid");
        categoryName = getIntent().getStringExtra("cname");
        getSupportActionBar().setTitle(categoryName);

        // Must exist before loadRings runs, since the callbacks and updateEmptyView read its size.
        ringList = new ArrayList<>();

        progressBar = (CircularProgressBar) findViewById(R.id.pb);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        retryButton = (AppCompatButton) findViewById(R.id.btn_empty_try);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the same request. Whatever it returns is appended to ringList.
                loadRings();
            }
        });

        layoutManager = new LinearLayoutManager(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_cat_ring);
        // Fixed size tells RecyclerView that content changes won't resize the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // Called last because onStart and updateEmptyView touch the views bound above.
        loadRings();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_search);
        // Collapsing the action view shows only a search icon until tapped. IF_ROOM lets it
        // overflow when the toolbar is full.
        int flags = MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
                | MenuItem.SHOW_AS_ACTION_IF_ROOM;

        menuItem.setShowAsAction(flags);
        SearchView searchView = (SearchView) menuItem.getActionView();
        // The SearchView filters through queryListener, which ignores input until an adapter
        // exists.
        searchView.setOnQueryTextListener(queryListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, but the method still returns the superclass result instead of true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
