/*
 * Shows the current user's own posts of type "ringtone" as a vertical list backed by a
 * WallpaperAdapter, with a spinner during loading and an empty panel with retry otherwise. Loading
 * waits until the fragment is visible and has bound views, so either setUserVisibleHint or
 * onCreateView may start it, depending on which comes second. On success the items are appended, a
 * fresh adapter is attached, the empty panel is refreshed and native ads may be requested for the
 * adapter. While started, sticky bus events replace single items by position.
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

import app.network.tasks.RingtoneListTask;
import app.callbacks.StringsAndListCallback;
import app.events.RingtonePosition;
import app.events.EventBusHolder;
import app.model.Ringtone;
import app.core.adapters.WallpaperAdapter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LatestWallpapersFragment extends Fragment {

    private RecyclerView latestRecycler;
    private WallpaperAdapter ringtoneAdapter;
    /**
     * The adapter's data, created anew with each view. Positions carried by RingtonePosition
     * events index into it directly.
     */
    private ArrayList<Ringtone> ringtones;
    private CircularProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private AppCompatButton retryButton;
    /**
     * Message for the empty panel. Each outcome assigns it before updateEmptyState runs, so the
     * panel always explains the most recent attempt.
     */
    private String emptyMessage = "";
    private ActivityHelper appUtils;
    /**
     * loaded turns true after the first attempt, whatever its outcome. Becoming visible again does
     * not refetch; only the retry button, or a new view, does.
     */
    private Boolean
            loaded = false, visibleToUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_latest_wall, container, false);

        appUtils = new ActivityHelper(getActivity());
        ringtones = new ArrayList<>();
        // Cleared with each new view so that a rebuilt view fetches again when visible.
        loaded = false;

        progressBar = v.findViewById(R.id.pb);
        emptyLayout = v.findViewById(R.id.ll_empty);
        emptyText = v.findViewById(R.id.tv_empty);
        retryButton = v.findViewById(R.id.btn_empty_try);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry bypasses the loaded flag and always tries again, either with a request or
                // with the offline message.
                loadRingtones();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        latestRecycler = (RecyclerView) v.findViewById(R.id.rv_latest_wall);
        latestRecycler.setHasFixedSize(true);
        latestRecycler.setLayoutManager(linearLayoutManager);

        // Covers the case where the fragment became visible before its views existed, which
        // setUserVisibleHint could not handle itself.
        if (visibleToUser && !loaded) {
            loadRingtones();
        }

        return v;
    }

    /**
     * Sticky delivery means an update posted while this fragment was stopped still reaches it on
     * the next registration. The main thread is needed for adapter calls.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRingtoneUpdated(RingtonePosition event) {
        try {
            if (getActivity() != null) {
                ringtones.set(event.getPosition(), event.getItem());
                ringtoneAdapter.notifyItemChanged(event.getPosition());
            } else {
                // Without an activity the item is not applied. Posting it again as sticky keeps it
                // for a later registration.
                EventBusHolder.getBus().postSticky(event);
            }
        } catch (Exception e) {
            // Swallows failures such as a position beyond the list size, or a null adapter when no
            // successful load has happened yet.
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events are only handled between start and stop.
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
        if (visibleToUser) {
            // An unattached fragment has no views yet. The load is then left to onCreateView
            // through visibleToUser.
            if (isAdded()) {
                if (!loaded) {
                    loadRingtones();
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadRingtones() {

        if (appUtils.isNetworkAvailable()) {
            new RingtoneListTask(new StringsAndListCallback() {
                @Override
                public void onStart() {
                    // Only the spinner is visible until the result arrives.
                    progressBar.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    latestRecycler.setVisibility(View.GONE);
                }

                @Override
                public void onResult(String success, String verifyStatus, String message, ArrayList<Ringtone> ringtoneItems) {
                    // Skips result handling once the fragment is detached, since string lookups
                    // and views need the host activity.
                    if (getActivity() != null) {
                        // Three outcomes are handled. "1" with a status other than "-1" keeps the
                        // items, "1" with "-1" shows a dialog and the server message, and anything
                        // else shows the server error text.
                        if (success.equals("1")) {
                            if (!verifyStatus.equals("-1")) {
                                ringtones.addAll(ringtoneItems);
                                // Assigned even when ringtones arrive. It appears only if the list
                                // is still empty, for example 0 returned items.
                                emptyMessage = getString(R.string.error_no_ring_found);
                                setupAdapter();
                            } else {
                                emptyMessage = message;
                                appUtils.showErrorDialog(getString(R.string.error_unauth_access), message);
                                updateEmptyState();
                            }
                        } else {
                            emptyMessage = getString(R.string.err_server);
                            updateEmptyState();
                        }
                        // Every attached result ends here, which hides the spinner whatever the
                        // outcome.
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, appUtils.getApiRequest("get_users_post", 0, "", "", "", "", "", "", "", "", "", "", "", "", new UserSession(getActivity()).getUserId(), "", "ringtone", "", "", null, null)).execute();
        } else {
            emptyMessage = getString(R.string.error_net_not_conn);
            updateEmptyState();
        }

        // Marked at launch, not on completion, and also after the offline message. Visibility
        // toggles during a pending request therefore cannot trigger a duplicate.
        loaded = true;
    }

    private void setupAdapter() {
        // Replaced on each successful load. It has to be attached before loadAds, because ad
        // callbacks call into it.
        ringtoneAdapter = new WallpaperAdapter(getActivity(), true, ringtones);
        latestRecycler.setAdapter(ringtoneAdapter);
        updateEmptyState();
        loadAds();
    }

    private void updateEmptyState() {
        // For example 12 ringtones hide the panel and show the list, while 0 hide the list and
        // show emptyMessage.
        if (ringtones.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            latestRecycler.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText(emptyMessage);

            emptyLayout.setVisibility(View.VISIBLE);
            latestRecycler.setVisibility(View.GONE);
        }
    }

    @SuppressLint("MissingPermission")
    private void loadAds() {

        // Two gates apply. Native ads must be enabled and at least 10 ringtones must be listed, so
        // 10 qualifies and 9 does not.
        if (AppConfig.isNativeAd) {
            if (ringtones.size() >= 10) {
                switch (AppConfig.nativeAdType) {
                    case "admob":
                    case "facebook":
                        // Admob
                        AdLoader adLoader = new AdLoader.Builder(getActivity(), AppConfig.nativeAdId)
                                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                                    // OnLoadedListener implementation.
                                    @Override
                                    public void onNativeAdLoaded(NativeAd nativeAd) {
                                        try {
                                            ringtoneAdapter.addNativeAd(nativeAd);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).build();

                        Bundle extras = new Bundle();
                        // npa "1" is added unless consent is PERSONALIZED, requesting
                        // non-personalized ads.
                        if (ConsentInformation.getInstance(getActivity()).getConsentStatus() != ConsentStatus.PERSONALIZED) {
                            extras.putString("npa", "1");
                        }
                        // The "admob" and "facebook" settings share this loader with extras for
                        // both networks, and at most 5 ads are requested.
                        adLoader.loadAds(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).addNetworkExtrasBundle(FacebookAdapter.class, new FacebookExtras().build()).build(), 5);
                        break;
                    case "applovins":
                        // This network only needs the adapter flag. No request is made here.
                        ringtoneAdapter.setApplovinNativeAds(true);
                        break;
                    case "startapp":
                        // Start App
                        StartAppNativeAd nativeAd = new StartAppNativeAd(getActivity());
                        // Requests 3 ads with bitmaps fetched automatically. A failed load leaves
                        // the list unchanged.
                        nativeAd.loadAd(new NativeAdPreferences().setAdsNumber(3).setAutoBitmapDownload(true).setPrimaryImageSize(2), new AdEventListener() {
                            @Override
                            public void onReceiveAd(Ad ad) {
                                try {
                                    ringtoneAdapter.addStartAppNativeAds(nativeAd.getNativeAds());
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
            }
        }
    }
}
