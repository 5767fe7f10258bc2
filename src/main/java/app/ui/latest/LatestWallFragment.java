/*
 * Fills a two-column wallpaper grid from one server request and mixes native ads into it.
 * loadWalls builds the request and runs WallpaperListTask. On success its callback calls
 * addWallItems, which copies the batch into wallItems with null ad slots, also appends the plain
 * batch to plainItems, then calls setupAdapter. setupAdapter builds a WallAdapter over both lists,
 * shows the grid or the empty panel through updateVisibility, and requests ads. The grid's span
 * lookup asks that adapter which positions hold ads, so those rows stretch across both columns.
 * Visibility hints and onCreateView share the loadStarted and userVisible flags so that the first
 * load starts once, whichever happens last.
 */
package app.ui.latest;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.dorvaza.akstatus.SearchWallActivity;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.UserSession;

import app.callbacks.WallpaperListCallback;
import app.model.WallpaperSummary;
import app.network.tasks.WallpaperListTask;
import app.core.adapters.WallAdapter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import okhttp3.RequestBody;

import java.util.ArrayList;

/**
 * Two-column wallpaper grid chosen by "pos": 0 is latest, 3 is the user's favourite wallpapers,
 * and any other value is popular. It loads once, on first visibility, and keeps two lists:
 * wallItems with null ad slots for display, and plainItems with the plain server items.
 */
public class LatestWallFragment extends Fragment {

    /**
     * Created in onCreateView from the host activity; it provides the network check, the request
     * builder and the error dialog used by loadWalls.
     */
    private ActivityHelper apiHelper;
    private RecyclerView recyclerView;
    /**
     * This is kept as a field because the span lookup reads its span count, which is 2.
     */
    private GridLayoutManager gridManager;
    private WallAdapter adapter;
    /**
     * This list contains null entries wherever addWallItems reserved an ad slot. Its size,
     * including those nulls, decides the visible panel and the ad threshold.
     */
    private ArrayList<WallpaperSummary> wallItems;
    /**
     * Holds the same server items as wallItems, in the same order, but without ad slots; both
     * lists are handed to the adapter.
     */
    private ArrayList<WallpaperSummary> plainItems;
    private CircularProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private AppCompatButton retryButton;
    /**
     * Chooses the request in loadWalls; onCreateView overwrites it from the "pos" argument.
     */
    private int position = 0;
    /**
     * Text for the empty panel. Each load outcome sets it before updateVisibility reads it.
     */
    private String errorMessage = "";

    /**
     * Boxed Booleans start as null, so the constructor sets both to false before any callback
     * unboxes them.
     */
    private Boolean loadStarted, userVisible;

    public LatestWallFragment() {
        loadStarted = false;
        userVisible = false;
    }

    /**
     * The query reaches the wallpaper search screen through the static AppConfig.searchText.
     * Returning true marks the submit as handled; text changes are left to SearchView.
     */
    private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String keyword) {
            AppConfig.searchText = keyword;
            Intent intent = new Intent(getActivity(), SearchWallActivity.class);
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    // null entries mark the slots where native ads are shown
    private void addWallItems(ArrayList<WallpaperSummary> serverItems) {
        // The first item is added on its own because the loop starts at 1, so index 0 never gets a
        // slot before it. A null then goes before each item whose index is a nonzero multiple of
        // nativeAdInterval, which must be nonzero here, since i % 0 would throw
        // ArithmeticException. For example, with interval 4 and 10 items the result is items 0 to
        // 3, null, items 4 to 7, null, then items 8 and 9, which is 12 entries.
        if (AppConfig.isNativeAd) {
            if (serverItems.size() > 0)
                wallItems.add(serverItems.get(0));

            for (int i = 1; i < serverItems.size(); i++) {
                if (i % AppConfig.nativeAdInterval == 0)
                    wallItems.add(null);
                wallItems.add(serverItems.get(i));
            }
        } else {
            wallItems.addAll(serverItems);
        }
    }

    @SuppressLint("MissingPermission")
    private void loadNativeAds() {

        if (AppConfig.isNativeAd) {
            // The count includes null slots. With interval 4, nine server items become 11 entries
            // and qualify for ads, while eight items become 9 entries and do not.
            if (wallItems.size() >= 10) {
                switch (AppConfig.nativeAdType) {
                    case "admob":
                    // Both values share the AdLoader path. Each ad is given to the adapter as it
                    // loads, and adapter exceptions are printed rather than thrown out of the ad
                    // callback.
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

                        // The second argument caps the request at five ads.
                        adLoader.loadAds(new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .addNetworkExtrasBundle(FacebookAdapter.class, new com.google.ads.mediation.facebook.FacebookExtras().build())
                                .build(), 5);
                        break;
                    // Requests three ads with bitmaps downloaded automatically; the adapter
                    // receives the whole batch on success.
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
                                // A failure is only logged; the null slots stay as they are.
                                Log.e("aaa", "ad error");
                            }
                        };
                        nativeAd.loadAd(nativeAdPreferences, adListener);
                        break;
                    // Only the adapter is flagged here; no request is made.
                    case "applovins":
                        adapter.setApplovinNativeAds(true);
                        break;
                }
            }
        }
    }

    /**
     * Only the request name, the user id and, for favourites, the "wallpaper" type are filled;
     * every other field is empty or null. The task calls onStart first and onResult when the
     * response is parsed.
     */
    private void loadWalls() {
        if (apiHelper.isNetworkAvailable()) {
            RequestBody apiRequest;

            if (position == 0) {
                apiRequest = apiHelper.getApiRequest("get_wall_latest", 0, "", "", "",
                        "", "", "", "", "", "",
                        "", "", "", new UserSession(getActivity()).getUserId(),
                        "", "", "", "", null, null);
            } else if (position == 3) {
                apiRequest = apiHelper.getApiRequest("users_favourite_post", 0, "", "", "",
                        "", "", "", "", "", "",
                        "", "", "", new UserSession(getActivity()).getUserId(),
                        "", "wallpaper", "", "", null, null);
            } else {
                apiRequest = apiHelper.getApiRequest("get_wall_popular", 0, "", "", "",
                        "", "", "", "", "", "",
                        "", "", "", new UserSession(getActivity()).getUserId(),
                        "", "", "", "", null, null);
            }

            WallpaperListTask task = new WallpaperListTask(new WallpaperListCallback() {
                @Override
                public void onResult(String success, String status, String message, ArrayList<WallpaperSummary> wallpapers) {
                    // The result can arrive after the fragment has left its activity. Skipping it
                    // then avoids getString and view updates on a detached fragment.
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            // A status of "-1" is treated as unauthorized. The message goes to
                            // showErrorDialog and also to the empty panel.
                            if (!status.equals("-1")) {
                                // Both lists grow from the same batch, and the display list gets
                                // its ad slots before the adapter is built over it. If the batch
                                // is empty, both lists stay empty and the "no wallpaper found"
                                // text set next is shown.
                                addWallItems(wallpapers);
                                plainItems.addAll(wallpapers);
                                errorMessage = getString(R.string.error_no_wall_found);
                                setupAdapter();
                            } else {
                                errorMessage = message;
                                apiHelper.showErrorDialog(getString(R.string.error_unauth_access), message);
                                updateVisibility();
                            }
                        } else {
                            // Any success value other than "1" is reported as a server error.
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
            // When offline, no request is sent; the empty panel shows the message and its retry
            // button calls loadWalls again.
            errorMessage = getString(R.string.error_net_not_conn);
            updateVisibility();
        }
        // Set whatever the outcome, so later visibility hints do not reload; only the retry button
        // or a new view does.
        loadStarted = true;
    }

    private void setupAdapter() {
        // A new adapter is built on each successful result. It is assigned before loadNativeAds so
        // that ad callbacks and the span lookup reach this adapter.
        adapter = new WallAdapter(getActivity(), false, wallItems, plainItems);
        recyclerView.setAdapter(adapter);
        updateVisibility();
        loadNativeAds();
    }

    private void updateVisibility() {
        // Null ad slots count toward the size, but a list with no server items has no slots, so an
        // empty result still shows the empty panel.
        if (wallItems.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText(errorMessage);
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        final SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(searchListener);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_latest_wall, container, false);
        apiHelper = new ActivityHelper(getActivity());
        // The arguments must be present, as newInstance sets them; otherwise this line fails.
        position = getArguments().getInt("pos");
        wallItems = new ArrayList<>();
        plainItems = new ArrayList<>();
        // A new view starts with empty lists, so it loads again.
        loadStarted = false;

        progressBar = rootView.findViewById(R.id.pb);
        emptyLayout = rootView.findViewById(R.id.ll_empty);
        emptyText = rootView.findViewById(R.id.tv_empty);
        retryButton = rootView.findViewById(R.id.btn_empty_try);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadWalls();
            }
        });

        gridManager = new GridLayoutManager(getActivity(), 2);
        // native ad rows span the full grid width
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An ad slot takes the full row of 2 columns and a wallpaper takes 1 column. The
                // adapter is assigned in setupAdapter before any items exist to lay out.
                return adapter.isNativeAdPosition(position) ? gridManager.getSpanCount() : 1;
            }
        });

        recyclerView = rootView.findViewById(R.id.rv_latest_wall);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridManager);

        // This starts the load when the visibility hint arrived before the view was created.
        if (userVisible && !loadStarted) {
            loadWalls();
        }
        // Without this call, onCreateOptionsMenu is never called and the search item does not
        // appear.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * The new fragment gets the position only through its "pos" argument. The assignment to
     * this.position changes the instance this method is called on, not the returned one.
     */
    public LatestWallFragment newInstance(int position) {
        LatestWallFragment f = new LatestWallFragment();
        Bundle b = new Bundle();
        b.putInt("pos", position);
        f.setArguments(b);
        this.position = position;
        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        // The hint is stored so that onCreateView can load later. A load starts here only when the
        // fragment is visible, attached and not yet loaded.
        userVisible = isFragmentVisible;
        if (isFragmentVisible && isAdded() && !loadStarted) {
            loadWalls();
        }
        super.setUserVisibleHint(isFragmentVisible);
    }
}
