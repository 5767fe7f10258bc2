/*
 * Loads the session user's wallpaper posts into a two-column grid, interleaving native ad slots,
 * and keeps the grid in step with wallpaper edits posted over the EventBus. A load starts from
 * setUserVisibleHint or onCreateView once the fragment is visible, or from the retry button;
 * loadWallpapers runs a WallpaperListTask whose result goes through addItems, setupAdapter and
 * loadNativeAds, or else through updateEmptyState with an error text. Two lists are shared:
 * displayItems, which the grid shows and which holds null at ad slots, and wallItems, the plain
 * wallpapers. Sticky WallpaperPosition events, received between onStart and onStop, replace one
 * wallpaper in both lists.
 */
package app.ui.latest;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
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
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.UserSession;

import app.core.adapters.WallAdapter;
import app.callbacks.WallpaperListCallback;
import app.events.EventBusHolder;
import app.events.WallpaperPosition;
import app.model.WallpaperSummary;
import app.network.tasks.WallpaperListTask;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LatestWallFragment2 extends Fragment {

    /**
     * Wallpapers as the grid shows them, with a null entry at each native ad slot.
     */
    private ArrayList<WallpaperSummary> displayItems;
    /**
     * The same wallpapers without ad slots, in server order; event positions index this list.
     */
    private ArrayList<WallpaperSummary> wallItems;
    private WallAdapter adapter;
    /**
     * Text the empty layout shows; each path assigns it before calling updateEmptyState.
     */
    private String errorMessage = "";
    /**
     * loaded stops a second automatic load; visibleToUser remembers a visibility hint that arrived
     * before the view existed, so onCreateView can start the load.
     */
    private Boolean loaded = false, visibleToUser = false;
    private GridLayoutManager layoutManager;

    private RecyclerView recycler;
    private CircularProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private AppCompatButton retryButton;
    private ActivityHelper api;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_latest_wall, container, false);

        // Lists are recreated and loaded is reset on every new view, so a recreated view loads
        // again from scratch.
        api = new ActivityHelper(getActivity());
        displayItems = new ArrayList<>();
        wallItems = new ArrayList<>();
        loaded = false;

        progressBar = (CircularProgressBar) view.findViewById(R.id.pb);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        retryButton = (AppCompatButton) view.findViewById(R.id.btn_empty_try);
        // Retry calls loadWallpapers directly, bypassing the loaded flag, and a successful result
        // is appended to what is already listed.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWallpapers();
            }
        });

        layoutManager = new GridLayoutManager(getActivity(), 2);
        // The lookup reads the adapter field, which setupAdapter assigns before attaching it, so
        // the lookup always sees the adapter that drives layout.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // ad slots take the full row width
                return (adapter.isNativeAdPosition(position) ? layoutManager.getSpanCount() : 1);
            }
        });

        recycler = (RecyclerView) view.findViewById(R.id.rv_latest_wall);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(layoutManager);

        // Covers a visibility hint that arrived while the fragment was not yet added, when
        // setUserVisibleHint skipped the load.
        if (visibleToUser && !loaded) {
            loadWallpapers();
        }

        return view;
    }

    /**
     * Appends one batch, putting a null ad slot before each item whose index in the batch is a
     * positive multiple of nativeAdInterval. With interval 3 and items a to g: a b c null d e f
     * null g. Counting restarts at each batch, and a nativeAdInterval of 0 makes the modulo throw
     * ArithmeticException once a batch has two or more items.
     */
    private void addItems(ArrayList<WallpaperSummary> items) {
        if (AppConfig.isNativeAd) {
            if (items.size() > 0) {
                displayItems.add(items.get(0));
            }
            for (int i = 1; i < items.size(); i++) {
                // a null entry marks the place of a native ad
                if (i % AppConfig.nativeAdInterval == 0) {
                    displayItems.add(null);
                }
                displayItems.add(items.get(i));
            }
        } else {
            displayItems.addAll(items);
        }
    }

    @SuppressLint("MissingPermission")
    private void loadNativeAds() {
        // The size check counts ad slots too. A nativeAdType value not listed below loads no ads.
        if (AppConfig.isNativeAd && displayItems.size() >= 10) {
            switch (AppConfig.nativeAdType) {
                // Only flags the adapter; no ad is requested here.
                case "applovins":
                    adapter.setApplovinNativeAds(true);
                    break;
                case "admob":
                case "facebook":
                    // Each ad that loads is handed to the adapter; exceptions from the adapter are
                    // printed and dropped so one ad cannot break the callback.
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
                            })
                            .build();

                    Bundle extras = new Bundle();
                    // Any consent status other than PERSONALIZED, including unknown, sends npa=1
                    // to request non-personalized ads.
                    if (ConsentInformation.getInstance(getActivity()).getConsentStatus() != ConsentStatus.PERSONALIZED)
                        extras.putString("npa", "1");
                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .addNetworkExtrasBundle(FacebookAdapter.class, new FacebookExtras().build())
                            .build();
                    // Asks for up to five ads in one request.
                    adLoader.loadAds(adRequest, 5);
                    break;
                case "startapp":
                    final StartAppNativeAd startAppAd = new StartAppNativeAd(getActivity());
                    // Requests three ads with images downloaded automatically; a failure is
                    // ignored, so the adapter then receives no StartApp ads.
                    startAppAd.loadAd(new NativeAdPreferences()
                                    .setAdsNumber(3)
                                    .setAutoBitmapDownload(true)
                                    .setPrimaryImageSize(2),
                            new AdEventListener() {
                                @Override
                                public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                                    try {
                                        adapter.addStartAppNativeAds(startAppAd.getNativeAds());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                                }
                            });
                    break;
            }
        }
    }

    /**
     * loaded becomes true even when offline or after an error. After that, visibility changes
     * never reload, and only the retry button, or a new view, does. Each successful result is
     * appended to the existing lists.
     */
    private void loadWallpapers() {
        if (api.isNetworkAvailable()) {
            // Requests get_users_post for the session user id with type wallpaper; the other
            // request fields are passed empty or null.
            WallpaperListTask task = new WallpaperListTask(new WallpaperListCallback() {
                @Override
                public void onResult(String success, String status, String message, ArrayList<WallpaperSummary> wallpapers) {
                    // If the fragment was detached before the result came back, the result is
                    // dropped and no view is touched.
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            // A status of "-1" means access was refused. The server message
                            // is then shown both in a dialog and as the empty text.
                            if (!status.equals("-1")) {
                                // addItems runs before wallItems grows, and both append the same
                                // batch in the same order, which keeps event positions aligned
                                // with the grid entries.
                                addItems(wallpapers);
                                wallItems.addAll(wallpapers);
                                // Set in advance, so an empty successful batch with no earlier
                                // items shows the no-wallpaper text.
                                errorMessage = getString(R.string.error_no_wall_found);
                                // A new adapter is built on each success so it covers the whole
                                // appended lists; ads are requested again for it.
                                setupAdapter();
                            } else {
                                errorMessage = message;
                                api.showErrorDialog(getString(R.string.error_unauth_access), message);
                                updateEmptyState();
                            }
                        } else {
                            errorMessage = getString(R.string.err_server);
                            updateEmptyState();
                        }
                        // Reached on all three result branches, so the spinner never stays up once
                        // an attached fragment gets a result.
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onStart() {
                    // Hides both the grid and the empty layout until the result decides which to
                    // show.
                    progressBar.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    recycler.setVisibility(View.GONE);
                }
            }, api.getApiRequest("get_users_post", 0, "", "", "", "", "", "", "", "", "", "", "", "",
                    new UserSession(getActivity()).getUserId(), "", "wallpaper",
                    "", "", null, null));
            task.execute();
        } else {
            // Offline, no task starts and the empty layout shows the connection error at once.
            errorMessage = getString(R.string.error_net_not_conn);
            updateEmptyState();
        }
        loaded = true;
    }

    private void setupAdapter() {
        adapter = new WallAdapter(getActivity(), true, displayItems, wallItems);
        recycler.setAdapter(adapter);
        updateEmptyState();
        // Runs after the adapter exists, because the ad callbacks add to it.
        loadNativeAds();
    }

    private void updateEmptyState() {
        // A size above zero always means at least one wallpaper, because addItems adds the first
        // item of a batch before any null slot.
        if (displayItems.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText(errorMessage);
            emptyLayout.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        }
    }

    /**
     * The position indexes wallItems, the list the detail screen pages through; the item is
     * replaced in both lists. Any exception is caught, which covers an out-of-range position or a
     * missing adapter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWallpaperUpdated(WallpaperPosition wallpaperPosition) {
        try {
            if (getActivity() != null) {
                // set returns the wallpaper it replaced, and indexOf finds that same reference in
                // displayItems. With interval 3, wallItems position 3 holds d, which sits at
                // display index 4. If the old object is not found, indexOf gives -1 and the next
                // set throws, which the catch absorbs.
                int shown = displayItems.indexOf(wallItems.set(wallpaperPosition.getPosition(), wallpaperPosition.getWallpaper()));
                displayItems.set(shown, wallpaperPosition.getWallpaper());
                // Refreshes only the changed cell.
                adapter.notifyItemChanged(shown);
            } else {
                // With no activity, the event is posted again as sticky so it is delivered on a
                // later register.
                EventBusHolder.getBus().postSticky(wallpaperPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers any pending sticky event at once; onStop unregisters to
        // match. The sticky event is not removed, so each register applies it again, which
        // replaces an item with the same object.
        EventBusHolder.getBus().register(this);
    }

    @Override
    public void onStop() {
        EventBusHolder.getBus().unregister(this);
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.visibleToUser = isVisibleToUser;
        // isAdded keeps the load from starting before attachment; onCreateView starts it in that
        // case through visibleToUser.
        if (isVisibleToUser && isAdded() && !loaded) {
            loadWallpapers();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
