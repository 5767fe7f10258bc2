/*
 * Shows one list of ringtones whose source depends on the position passed in the arguments:
 * latest, popular or the user's favourites. Loading waits until the fragment is both visible and
 * has its view. setUserVisibleHint and onCreateView each start loadRingtones when the other
 * condition already holds, and dataRequested blocks a second automatic load. A successful result
 * fills the list and may add native ads from the ad network chosen in AppConfig. A failure puts a
 * message in the empty layout, which has a retry button. The search action in the options menu
 * passes its query to the search screen through AppConfig.searchText.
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
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.dorvaza.akstatus.SearchRingtoneActivity;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.UserSession;
import app.core.adapters.WallpaperAdapter;
import app.callbacks.StringsAndListCallback;
import app.model.Ringtone;
import app.network.tasks.RingtoneListTask;
import okhttp3.RequestBody;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class LatestRingtoneFragment extends Fragment {

    private RecyclerView ringtoneList;
    private LinearLayout emptyLayout;
    private ArrayList<Ringtone> ringtones;
    private CircularProgressBar progressBar;
    private WallpaperAdapter ringtoneAdapter;
    private AppCompatButton retryButton;
    private TextView emptyText;
    private ActivityHelper activityHelper;

    /**
     * Selects the request in loadRingtones: 0 for latest, 3 for favourites, any other value for
     * popular.
     */
    private int position = 0;
    /**
     * Shown by updateEmptyState when the list is empty; every load path sets it before calling
     * that method.
     */
    private String emptyMessage = "";
    /**
     * userVisible holds the latest visibility hint. dataRequested turns true after the first
     * loadRingtones call, whatever its outcome.
     */
    private Boolean userVisible = false;
    private Boolean dataRequested = false;

    /**
     * Returns a new fragment with "pos" stored in its arguments, which onCreateView reads back
     * into position. The assignment to position below changes the instance this is called on, not
     * the returned one.
     */
    public LatestRingtoneFragment newInstance(int pos) {
        LatestRingtoneFragment latestFragment = new LatestRingtoneFragment();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        latestFragment.setArguments(args);
        position = pos;
        return latestFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_latest_wall, container, false);
        activityHelper = new ActivityHelper(getActivity());

        // The arguments must be set, as newInstance does; without them getArguments() returns null
        // and this line throws.
        position = getArguments().getInt("pos");
        ringtones = new ArrayList<>();

        progressBar = (CircularProgressBar) rootView.findViewById(R.id.pb);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        retryButton = (AppCompatButton) rootView.findViewById(R.id.btn_empty_try);

        // Retry calls loadRingtones directly and skips the dataRequested check.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRingtones();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        ringtoneList = (RecyclerView) rootView.findViewById(R.id.rv_latest_wall);
        ringtoneList.setHasFixedSize(true);
        ringtoneList.setLayoutManager(manager);

        // Handles a visibility hint that arrived too early. For example, a true hint received
        // before the fragment was added skipped the load, so it runs here once the views exist.
        if (userVisible && !dataRequested) {
            loadRingtones();
        }

        // Without this call onCreateOptionsMenu is never invoked and the search item is not added.
        setHasOptionsMenu(true);
        return rootView;
    }

    @SuppressLint("MissingPermission")
    private void loadAds() {
        if (AppConfig.isNativeAd) {
            // Ads are requested only when there are at least 10 ringtones; for example, 9 results
            // load no ads at all.
            int minCount = 10;
            if (ringtones.size() >= minCount) {
                switch (AppConfig.nativeAdType) {
                    case "admob":
                    case "facebook": {
                        // The admob and facebook types share one AdLoader, which asks for up to 5
                        // ads. Each ad is added to the adapter in its own callback as it arrives.
                        AdLoader adLoader = new AdLoader.Builder(getActivity(), AppConfig.nativeAdId)
                                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(NativeAd ad) {
                                        // A failure while adding an ad is printed and otherwise
                                        // ignored.
                                        try {
                                            ringtoneAdapter.addNativeAd(ad);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .build();
                        Bundle extras = new Bundle();
                        // request non-personalized ads unless consent was given
                        if (ConsentInformation.getInstance(getActivity()).getConsentStatus() != ConsentStatus.PERSONALIZED) {
                            extras.putString("npa", "1");
                        }

                        // The AdMob extras carry the consent flag, while the Facebook adapter gets
                        // default extras.
                        adLoader.loadAds(new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .addNetworkExtrasBundle(FacebookAdapter.class, new com.google.ads.mediation.facebook.FacebookExtras().build())
                                .build(), 5);
                    }
                    break;

                    case "startapp":
                        final StartAppNativeAd startAppAd = new StartAppNativeAd(getActivity());
                        // Asks StartApp for 3 native ads with automatic image download; on success
                        // the adapter receives the ads the loader holds.
                        startAppAd.loadAd(new NativeAdPreferences()
                                .setAdsNumber(3)
                                .setAutoBitmapDownload(true)
                                .setPrimaryImageSize(2), new AdEventListener() {
                            @Override
                            public void onReceiveAd(Ad ad) {
                                try {
                                    ringtoneAdapter.addStartAppNativeAds(startAppAd.getNativeAds());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailedToReceiveAd(Ad ad) {
                                Log.e("aaa", "failed");
                            }
                        });
                        break;
                    case "applovins":
                        // For this type only a flag is set on the adapter, and no request is made
                        // here.
                        ringtoneAdapter.setApplovinNativeAds(true);
                        break;
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        // isAdded() stops a load before the fragment is attached; in that case onCreateView makes
        // the call later.
        if (isVisibleToUser && isAdded() && !dataRequested) {
            loadRingtones();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadRingtones() {

        RequestBody request;

        if (activityHelper.isNetworkAvailable()) {

            // For example, position 1 or 2 falls through to the popular request, and position 3
            // asks for favourites with an extra "ringtone" argument.
            if (position == 0) {
                request = activityHelper.getApiRequest("get_ringtone_latest", 0,
                        "", "", "", "", "", "", "", "", "",
                        "", "", "", new UserSession(getActivity()).getUserId(), "",
                        "", "", "", null, null);
            } else if (position == 3) {
                request = activityHelper.getApiRequest("users_favourite_post", 0,
                        "", "", "", "", "", "", "", "", "",
                        "", "", "", new UserSession(getActivity()).getUserId(), "",
                        "ringtone", "", "", null, null);
            } else {
                request = activityHelper.getApiRequest("get_ringtone_popular", 0,
                        "", "", "", "", "", "", "", "", "",
                        "", "", "", new UserSession(getActivity()).getUserId(), "",
                        "", "", "", null, null);
            }

            // onStart hides both the list and the empty layout, so only the progress bar shows
            // while the request runs.
            RingtoneListTask loadTask = new RingtoneListTask(new StringsAndListCallback() {
                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    ringtoneList.setVisibility(View.GONE);
                }

                @Override
                public void onResult(String status, String responseCode, String msg, ArrayList<Ringtone> ringtoneResults) {
                    // A result that arrives after the fragment has left its activity changes
                    // nothing, not even the progress bar.
                    if (getActivity() != null) {
                        if (status.equals("1")) {
                            // "-1" marks unauthorized access
                            if (!responseCode.equals("-1")) {
                                ringtones.addAll(ringtoneResults);
                                // The message is set before showList so it is ready if the
                                // response held no ringtones.
                                emptyMessage = getString(R.string.error_no_ring_found);
                                showList();
                            } else {
                                // On unauthorized access the list is left as it was, and the
                                // server's message becomes the empty text shown behind the error
                                // dialog.
                                emptyMessage = msg;
                                activityHelper.showErrorDialog(getString(R.string.error_unauth_access), msg);
                                updateEmptyState();
                            }
                        } else {
                            emptyMessage = getString(R.string.err_server);
                            updateEmptyState();
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, request);
            loadTask.execute();
        } else {
            emptyMessage = getString(R.string.error_net_not_conn);
            updateEmptyState();
        }

        // This is set on every path, including no network, so later visibility changes never load
        // again; only the retry button does.
        dataRequested = true;
    }

    private void showList() {
        // A new adapter is created on each success, and ads are requested afterwards so their
        // callbacks add to this adapter.
        ringtoneAdapter = new WallpaperAdapter(getActivity(), false, ringtones);
        ringtoneList.setAdapter(ringtoneAdapter);
        updateEmptyState();
        loadAds();
    }

    private void updateEmptyState() {
        // Only the list's size decides what shows; emptyMessage is read only when the list is
        // empty.
        if (ringtones.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            ringtoneList.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText(emptyMessage);
            emptyLayout.setVisibility(View.VISIBLE);
            ringtoneList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem search = menu.findItem(R.id.menu_search);
        // The item shows in the bar when there is room, and its search view collapses back to an
        // icon.
        search.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) search.getActionView();
        searchView.setOnQueryTextListener(queryListener);
    }

    /**
     * onQueryTextSubmit stores the query in the shared AppConfig.searchText before opening the
     * search screen, which reads it from there. onQueryTextChange ignores every text change.
     */
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            AppConfig.searchText = query;
            Intent intent = new Intent(getActivity(), SearchRingtoneActivity.class);
            startActivity(intent);
            // Returning true marks the submit as handled, so SearchView takes no default action.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves text changes to SearchView's default handling.
            return false;
        }
    };

}
