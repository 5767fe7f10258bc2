/*
 * Shows a vertical list of videos for the tab given by the "pos" argument: 0 requests the latest
 * videos, 3 the user's favourite videos, and any other value the popular ones. Loading starts once
 * the fragment is both visible and has a view, whichever of setUserVisibleHint and onCreateView
 * happens second. The loadStarted flag stops later visibility changes from starting another
 * automatic load for the same view. loadVideos sends the request, and its callback fills videos
 * and calls setupAdapter, which builds the adapter, picks the list or the empty panel through
 * updateVisibility, then requests native ads. The search menu hands a submitted query to a
 * separate search screen.
 */
package app.ui.latest;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.nexor.akstatus.R;
import com.startapp.sdk.ads.nativead.NativeAdPreferences;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.dorvaza.akstatus.SearchVideoActivity;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.UserSession;

import app.callbacks.CategoryListCallback;
import app.model.WallpaperDetails;
import app.network.tasks.VideoListTask;
import app.core.adapters.VideoAdapter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import okhttp3.RequestBody;

import java.util.ArrayList;

public class LatestVideoFragment extends Fragment {

    /**
     * Created in onCreateView from the host activity; it provides the network check, the request
     * builder and the error dialog used by loadVideos.
     */
    private ActivityHelper apiHelper;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    /**
     * The list shared with the VideoAdapter, created fresh for each view. Results are appended to
     * it, and its size decides both which panel is shown and whether ads are requested.
     */
    private ArrayList<WallpaperDetails> videos;
    private CircularProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private AppCompatButton retryButton;
    /**
     * Chooses the request in loadVideos; onCreateView overwrites it from the "pos" argument.
     */
    private int position = 0;
    /**
     * Text for the empty panel. Every load outcome sets it before updateVisibility reads it, so
     * the panel shows the reason for the latest attempt.
     */
    private String errorMessage = "";

    /**
     * Boxed Booleans start as null, so the constructor sets both to false before any hint or view
     * callback can unbox them.
     */
    private Boolean loadStarted, userVisible;

    public LatestVideoFragment() {
        loadStarted = false;
        userVisible = false;
    }

    /**
     * The query reaches the search screen through the static AppConfig.searchText, not through
     * intent extras. Returning true marks the submit as handled; onQueryTextChange returns false
     * so SearchView keeps its default behaviour.
     */
    private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String keyword) {
            AppConfig.searchText = keyword;
            Intent intent = new Intent(getActivity(), SearchVideoActivity.class);
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    /**
     * Runs from setupAdapter after the adapter exists, so the ad callbacks reach the adapter now
     * shown. Ads are requested only when enabled and when the list has at least nativeAdInterval
     * items; with an interval of 5 and 3 videos, nothing is requested. A nativeAdType string
     * matching no case requests nothing.
     */
    @SuppressLint("MissingPermission")
    private void loadNativeAds() {

        if (AppConfig.isNativeAd) {
            if (videos.size() >= AppConfig.nativeAdInterval) {
                switch (AppConfig.nativeAdType) {
                    // Both values share the AdLoader path. Each ad is passed to the adapter as it
                    // arrives, and exceptions from the adapter are printed rather than thrown out
                    // of the ad callback.
                    case "admob":
                    case "facebook":
                        AdLoader adLoader = new AdLoader.Builder(getActivity(), AppConfig.nativeAdId)
                                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(NativeAd nativeAd) {
                                        try {
                                            adapter.addNativeAd(nativeAd);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).build();

                        Bundle extras = new Bundle();
                        // Without personalized consent, the "npa" extra set to "1" asks for
                        // non-personalized ads only.
                        if (ConsentInformation.getInstance(getActivity()).getConsentStatus() != ConsentStatus.PERSONALIZED) {
                            extras.putString("npa", "1");
                        }

                        // The second argument caps this request at five ads.
                        adLoader.loadAds(new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .addNetworkExtrasBundle(FacebookAdapter.class, new com.google.ads.mediation.facebook.FacebookExtras().build())
                                .build(), 5);
                        break;
                    // Asks for three ads with their bitmaps downloaded automatically, then hands
                    // the whole batch to the adapter at once. A failed load does nothing, so the
                    // list simply stays without ads.
                    case "startapp":
                        final StartAppNativeAd nativeAd = new StartAppNativeAd(getActivity());

                        NativeAdPreferences nativeAdPreferences = new NativeAdPreferences()
                                .setAdsNumber(3)
                                .setAutoBitmapDownload(true)
                                .setPrimaryImageSize(2);

                        AdEventListener adListener = new AdEventListener() {
                            @Override
                            public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                                try {
                                    adapter.addStartAppNativeAds(nativeAd.getNativeAds());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {

                            }
                        };
                        nativeAd.loadAd(nativeAdPreferences, adListener);
                        break;
                    // No request is made here; the adapter is only told to use this ad type.
                    case "applovins":
                        adapter.setApplovinNativeAds(true);
                        break;
                }
            }
        }
    }

    /**
     * Builds the request for the current position and runs it through VideoListTask, whose
     * callback calls onStart first and onResult when done. Only the request name, the user id and,
     * for favourites, the "video" type are filled; every other field is empty or null.
     */
    private void loadVideos() {
        if (apiHelper.isNetworkAvailable()) {
            RequestBody apiRequest;

            if (position == 0) {
                apiRequest = apiHelper.getApiRequest("get_video_latest", 0, "", "", "",
                        "", "", "", "", "", "",
                        "", "", "", new UserSession(getActivity()).getUserId(),
                        "", "", "", "", null, null);
            } else if (position == 3) {
                apiRequest = apiHelper.getApiRequest("users_favourite_post", 0, "", "", "",
                        "", "", "", "", "", "",
                        "", "", "", new UserSession(getActivity()).getUserId(),
                        "", "video", "", "", null, null);
            } else {
                apiRequest = apiHelper.getApiRequest("get_video_popular", 0, "", "", "",
                        "", "", "", "", "", "",
                        "", "", "", new UserSession(getActivity()).getUserId(),
                        "", "", "", "", null, null);
            }

            VideoListTask task = new VideoListTask(new CategoryListCallback() {
                @Override
                public void onResult(String success, String status, String message, ArrayList<WallpaperDetails> videoResults) {
                    // The result can arrive after the fragment has left its activity. Skipping it
                    // then avoids getString and view updates on a detached fragment.
                    if (getActivity() != null) {
                        // Any success value other than "1" is treated as a server error.
                        if (success.equals("1")) {
                            // A status of "-1" is treated as unauthorized. The server message is
                            // shown through showErrorDialog and also kept as the empty-panel text.
                            if (!status.equals("-1")) {
                                // Results are appended to the shared list. errorMessage is set
                                // first, so an empty result set makes updateVisibility show the
                                // "no video found" text.
                                videos.addAll(videoResults);
                                errorMessage = getString(R.string.error_no_video_found);
                                setupAdapter();
                            } else {
                                errorMessage = message;
                                apiHelper.showErrorDialog(getString(R.string.error_unauth_access), message);
                                updateVisibility();
                            }
                        } else {
                            errorMessage = getString(R.string.err_server);
                            updateVisibility();
                        }
                        // The spinner is hidden in every outcome once a result arrives.
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onStart() {
                    // Both panels are hidden while the request runs, so only the spinner is
                    // visible.
                    progressBar.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }, apiRequest);
            task.execute();
        } else {
            // When offline, no request is sent; the message appears in the empty panel, where the
            // retry button can call loadVideos again.
            errorMessage = getString(R.string.error_net_not_conn);
            updateVisibility();
        }
        // Set whatever the outcome, even when offline. Later visibility hints then do not reload;
        // only the retry button or a new view does.
        loadStarted = true;
    }

    private void setupAdapter() {
        // A new adapter is built over the same list on each successful result.
        adapter = new VideoAdapter(getActivity(), false, videos);
        recyclerView.setAdapter(adapter);
        updateVisibility();
        loadNativeAds();
    }

    private void updateVisibility() {
        // The list is shown whenever it has items; otherwise the empty panel shows the latest
        // errorMessage.
        if (videos.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText(errorMessage);
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The returned fragment gets the position only through its "pos" argument, which its
     * onCreateView reads. The assignment to this.position changes the instance this method is
     * called on, not the new one.
     */
    public LatestVideoFragment newInstance(int position) {
        LatestVideoFragment f = new LatestVideoFragment();
        Bundle b = new Bundle();
        b.putInt("pos", position);
        f.setArguments(b);
        this.position = position;
        return f;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // This is called only because onCreateView calls setHasOptionsMenu(true). The search
        // action view collapses back into the toolbar icon when it is closed.
        menuInflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        final SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(searchListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_latest_wall, container, false);
        apiHelper = new ActivityHelper(getActivity());
        // The arguments must be present, as newInstance sets them; a fragment created another way
        // would fail here.
        position = getArguments().getInt("pos");
        videos = new ArrayList<>();
        // A new view starts with an empty list, so it loads again.
        loadStarted = false;

        progressBar = rootView.findViewById(R.id.pb);
        emptyLayout = rootView.findViewById(R.id.ll_empty);
        emptyText = rootView.findViewById(R.id.tv_empty);
        retryButton = rootView.findViewById(R.id.btn_empty_try);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadVideos();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView = rootView.findViewById(R.id.rv_latest_wall);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // This handles the case where the visibility hint arrived before the view existed.
        if (userVisible && !loadStarted) {
            loadVideos();
        }
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        // The hint is stored so that onCreateView can start the load when the view is created
        // later. A load starts here only when the fragment is visible, attached and not yet
        // loaded.
        userVisible = isFragmentVisible;
        if (isFragmentVisible && isAdded() && !loadStarted) {
            loadVideos();
        }
        super.setUserVisibleHint(isFragmentVisible);
    }

}
