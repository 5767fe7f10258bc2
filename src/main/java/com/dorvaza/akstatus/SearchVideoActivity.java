/*
 * Shows video search results for the text held in AppConfig.searchText, and lets the user run a
 * new search from the toolbar. onCreate binds the views and starts fetchResults. A VideoListTask
 * callback appends matching videos to items, or stores an error message, and updateEmptyView picks
 * between the list and the empty layout. Submitting a query stores the new text, empties items and
 * fetches again. After each successful fetch updateAdapter creates or refreshes the VideoAdapter
 * and then calls loadAds, so native ads may be requested after every result.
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
import com.google.ads.mediation.facebook.FacebookExtras;
import com.nexor.akstatus.R;
import com.startapp.sdk.ads.nativead.NativeAdPreferences;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.UserSession;

import app.core.adapters.VideoAdapter;
import app.callbacks.CategoryListCallback;
import app.model.WallpaperDetails;
import app.network.tasks.VideoListTask;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class SearchVideoActivity extends AppCompatActivity {

    /**
     * Used for the network check, the request, the error dialog and window setup.
     */
    ActivityHelper utils;
    
    Toolbar toolbar;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Null until a fetch succeeds; later fetches reuse it.
     */
    VideoAdapter adapter;

    /**
     * Shared with the adapter and changed in place, so a change notification redraws it.
     */
    ArrayList<WallpaperDetails> items;

    CircularProgressBar progressBar;

    LinearLayout emptyLayout;
    TextView emptyText;
    AppCompatButton retryButton;
    /**
     * Message shown when the list is empty; set on every path before updateEmptyView.
     */
    String errorMessage = "";

    /**
     * Query Listener, used for search on toolbar
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        // Submitting replaces the results: the new text becomes the title and the stored search
        // text, the list is emptied and a fetch starts.
        @Override
        public boolean onQueryTextSubmit(String query) {
            getSupportActionBar().setTitle(query);
            // Stored globally because fetchResults takes its search text from AppConfig.
            AppConfig.searchText = query;
            items.clear();
            // Before the first successful fetch there is no adapter to notify.
            if (adapter != null)
                adapter.notifyDataSetChanged();
            fetchResults();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Typing alone triggers nothing; the SearchView keeps its default handling.
            return false;
        }
    };

    /**
     * Native ads are only tried with ads enabled and ten or more videos; twelve results qualify,
     * eight do not. The branch follows AppConfig.nativeAdType and unknown types are skipped.
     */
    @SuppressLint("MissingPermission")
    private void loadAds() {
        if (AppConfig.isNativeAd && items.size() >= 10) {
            switch (AppConfig.nativeAdType) {
                case "applovins":
                    // This type only switches the adapter into its AppLovin mode; nothing is
                    // requested here.
                    adapter.setApplovinNativeAds(true);
                    break;
                case "admob":
                case "facebook":
                    // Delivered native ads are passed to the adapter; an exception there is
                    // printed and dropped.
                    com.google.android.gms.ads.AdLoader adLoader = new com.google.android.gms.ads.AdLoader.Builder(this, AppConfig.nativeAdId).forNativeAd(
                            ad -> {
                                try {
                                    adapter.addNativeAd(ad);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }).build();

                    Bundle extras = new Bundle();
                    ConsentInformation consentInformation = ConsentInformation.getInstance(this);
                    // Without personalized-ads consent the AdMob extra npa=1 requests
                    // non-personalized ads.
                    if (consentInformation.getConsentStatus() != ConsentStatus.PERSONALIZED) {
                        extras.putString("npa", "1");
                    }

                    FacebookExtras fbExtras =
                            new FacebookExtras();

                    com.google.android.gms.ads.AdRequest req =
                            new com.google.android.gms.ads.AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .addNetworkExtrasBundle(
                                            com.google.ads.mediation.facebook.FacebookAdapter.class, fbExtras.build())
                                    .build();
                    // Up to five native ads are asked for in one request.
                    adLoader.loadAds(req, 5);
                    break;
                case "startapp":
                    StartAppNativeAd nativeAd = new StartAppNativeAd(this);
                    // Three StartApp native ads are requested with their images fetched; they are
                    // added to the adapter when onReceiveAd fires.
                    nativeAd.loadAd(new NativeAdPreferences()
                                    .setAdsNumber(3)
                                    .setAutoBitmapDownload(true)
                                    .setPrimaryImageSize(2),
                            new AdEventListener() {
                                @Override
                                public void onReceiveAd(Ad ad) {
                                    try {
                                        adapter.addStartAppNativeAds(nativeAd.getNativeAds());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A failed StartApp load leaves the list without ads.
                                @Override
                                public void onFailedToReceiveAd(Ad ad) {
                                }
                            });
                    break;
            }
        }
    }

    /**
     * fetch video list from server which match with search text
     */
    private void fetchResults() {
        // With no network the task is skipped and the empty layout shows the connection error.
        if (utils.isNetworkAvailable()) {

            // getApiRequest is positional: the search text is the sixth argument and the user id
            // the fifteenth. Only spaces are escaped, so "funny cat" becomes "funny%20cat".
            VideoListTask videoListTask = new VideoListTask(new CategoryListCallback() {
                @Override
                public void onResult(String status, String packageStatus, String message, ArrayList<WallpaperDetails> resultItems) {
                    // A status other than "1" is treated as a server error.
                    if (status.equals("1")) {  // 1 for replyCode
                        if (!packageStatus.equals("-1")) {  // -1 for unauthorized access
                            items.addAll(resultItems);
                            // Set first so an empty result shows the no-video text.
                            errorMessage = getString(R.string.error_no_video_found);
                            updateAdapter();
                        } else {
                            // The unauthorized message appears in a dialog and as the empty-view
                            // text.
                            errorMessage = message;
                            utils.showErrorDialog(getString(R.string.error_unauth_access), message);
                            updateEmptyView();
                        }
                    } else {
                        errorMessage = getString(R.string.err_server);
                        updateEmptyView();
                    }
                    // Hidden whatever the outcome, once the callback has run.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onStart() {
                    // During loading the empty layout and the list are both hidden behind the
                    // progress bar.
                    progressBar.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }, utils.getApiRequest("get_search_video", 0, "", "", "", AppConfig.searchText.replace(" ", "%20"), "", "", "", "", "", "", "", "", new UserSession(this).getUserId(), "", "", "", "", null, null));
            videoListTask.execute();
        } else {
            errorMessage = getString(R.string.error_net_not_conn);
            updateEmptyView();
        }
    }

    /**
     * update adapter when item fetch successfully from server
     */
    private void updateAdapter() {
        // First success builds the adapter; after that only a data change is signalled.
        if (adapter == null) {
            adapter = new VideoAdapter(this, false, items);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();
        // loadAds runs after every successful update, so each result with ten or more videos
        // starts a new ad request.
        loadAds();
    }

    /**
     * update item visibility on the basis of item availability
     */
    private void updateEmptyView() {
        // With items the list shows; with none the empty layout shows errorMessage.
        if (items.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText(errorMessage);
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Views and items are set up before fetchResults, whose callbacks touch all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_cat_video);

        utils = new ActivityHelper(this);

        toolbar = findViewById(R.id.toolbar_videos_bycat);
        // getSupportActionBar only returns the toolbar's bar after this call.
        setSupportActionBar(toolbar);
        // Show back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title starts as the search text AppConfig holds when the screen opens.
        getSupportActionBar().setTitle(AppConfig.searchText);
        utils.setStatusColor(getWindow(), toolbar);
        utils.setupWindow(getWindow());

        items = new ArrayList<>();

        progressBar = findViewById(R.id.pb);

        emptyLayout = findViewById(R.id.ll_empty);
        emptyText = findViewById(R.id.tv_empty);
        retryButton = findViewById(R.id.btn_empty_try);
        // Retry repeats the fetch with the stored search text without clearing items.
        retryButton.setOnClickListener(v -> fetchResults());

        layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.rv_cat_videos);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // Initial search with the stored text.
        fetchResults();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchViewItem = menu.findItem(R.id.menu_search);
        // The search icon shows in the bar when there is room and collapses back to an icon when
        // closed.
        searchViewItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) searchViewItem.getActionView();
        searchView.setOnQueryTextListener(queryListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, and the superclass still handles the item afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
