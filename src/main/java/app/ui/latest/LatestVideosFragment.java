/*
 * Fetches the current user's own posts of type "video" and shows them in a vertical list, with a
 * progress bar while loading and an empty panel with a retry button when there is nothing to show.
 * The fetch starts the first time the fragment is both visible and has its views bound, whichever
 * of setUserVisibleHint or onCreateView happens last. A successful result fills the list, builds
 * the adapter, refreshes the empty panel and then may request native ads, which the adapter
 * receives. While started, the fragment also listens on the shared event bus for single-item
 * updates and patches the matching row in place.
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

import app.network.tasks.VideoListTask;
import app.callbacks.CategoryListCallback;
import app.events.VideoPosition;
import app.events.EventBusHolder;
import app.model.WallpaperDetails;
import app.core.adapters.VideoAdapter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LatestVideosFragment extends Fragment {

    private RecyclerView latestRecycler;
    private VideoAdapter videoAdapter;
    /**
     * Backs the adapter and is recreated with each view. Only a successful result adds to it, and
     * event positions index straight into it.
     */
    private ArrayList<WallpaperDetails> videos;
    private CircularProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private AppCompatButton retryButton;
    /**
     * Text for the empty panel. It is set before every call to updateEmptyState, so the panel
     * shows the reason for the latest outcome.
     */
    private String emptyMessage = "";
    private ActivityHelper appUtils;
    /**
     * loaded is set after the first attempt, successful or not. Later visibility changes never
     * refetch; only the retry button, or a new view, loads again.
     */
    private Boolean loaded = false, visibleToUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_latest_wall, container, false);

        appUtils = new ActivityHelper(getActivity());
        videos = new ArrayList<>();
        // Reset so that a recreated view loads again once it is visible, even if an earlier view
        // had already loaded.
        loaded = false;

        progressBar = v.findViewById(R.id.pb);
        emptyLayout = v.findViewById(R.id.ll_empty);
        emptyText = v.findViewById(R.id.tv_empty);
        retryButton = v.findViewById(R.id.btn_empty_try);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry skips the loaded check, so it always starts a new request or shows the
                // offline message again.
                loadVideos();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        latestRecycler = (RecyclerView) v.findViewById(R.id.rv_latest_wall);
        latestRecycler.setHasFixedSize(true);
        latestRecycler.setLayoutManager(linearLayoutManager);

        // setUserVisibleHint may arrive before the views exist, and then it cannot load. This
        // check starts that deferred load once the views are bound.
        if (visibleToUser && !loaded) {
            loadVideos();
        }

        return v;
    }

    /**
     * Sticky, so an update posted while the fragment was stopped is delivered as soon as onStart
     * registers it. Runs on the main thread because it touches the adapter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onVideoUpdated(VideoPosition event) {
        try {
            if (getActivity() != null) {
                videos.set(event.getPosition(), event.getVideo());
                videoAdapter.notifyItemChanged(event.getPosition());
            } else {
                // With no activity the update cannot be applied, so it is posted again as sticky
                // and kept for the next registration.
                EventBusHolder.getBus().postSticky(event);
            }
        } catch (Exception e) {
            // Any failure from set or notify is printed and dropped, such as a position past the
            // list end or an adapter that was never built because no successful result arrived.
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here, paired with unregistering in onStop, means updates are taken only
        // while the fragment is started.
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
            // Before the fragment is attached the views are not bound. That case is left for
            // onCreateView, which checks visibleToUser.
            if (isAdded()) {
                if (!loaded) {
                    loadVideos();
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadVideos() {

        if (appUtils.isNetworkAvailable()) {
            new VideoListTask(new CategoryListCallback() {
                @Override
                public void onStart() {
                    // Hides both the empty panel and the list, so only the spinner shows until
                    // onResult.
                    progressBar.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    latestRecycler.setVisibility(View.GONE);
                }

                @Override
                public void onResult(String success, String verifyStatus, String message, ArrayList<WallpaperDetails> videoItems) {
                    // Results that arrive after the fragment has left its activity are ignored,
                    // because getString and the views need a host.
                    if (getActivity() != null) {
                        // Success "1" with any status other than "-1" adds the items. Status "-1"
                        // shows the server message in a dialog and in the empty panel. Any other
                        // success value shows the generic server error.
                        if (success.equals("1")) {
                            if (!verifyStatus.equals("-1")) {
                                videos.addAll(videoItems);
                                // Set even when items arrive. It is shown only if the returned
                                // list was empty, for example zero items gives the no-video text.
                                emptyMessage = getString(R.string.error_no_video_found);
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
                        // Reached on every attached result, so the spinner never stays up after a
                        // handled response.
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, appUtils.getApiRequest("get_users_post", 0, "", "", "", "", "", "", "", "", "", "", "", "", new UserSession(getActivity()).getUserId(), "", "video", "", "", null, null)).execute();
        } else {
            emptyMessage = getString(R.string.error_net_not_conn);
            updateEmptyState();
        }

        // Set as soon as the request is launched, or right after the offline message, not when it
        // finishes. A visibility change during a running request therefore does not start a second
        // one.
        loaded = true;
    }

    private void setupAdapter() {
        // A new adapter is built on each successful result. It must exist before loadAds, because
        // the ad callbacks hand their ads to it.
        videoAdapter = new VideoAdapter(getActivity(), true, videos);
        latestRecycler.setAdapter(videoAdapter);
        updateEmptyState();
        loadAds();
    }

    private void updateEmptyState() {
        // With 3 videos the list shows and the panel hides. With 0 the panel shows emptyMessage
        // instead.
        if (videos.size() > 0) {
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

        // Ads are requested only when native ads are enabled and the list holds at least 10 items,
        // for example 9 videos gets no ads.
        if (AppConfig.isNativeAd) {
            if (videos.size() >= 10) {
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
                                            videoAdapter.addNativeAd(nativeAd);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).build();

                        Bundle extras = new Bundle();
                        // Without personalized consent the AdMob extras carry npa set to "1",
                        // which asks for non-personalized ads.
                        if (ConsentInformation.getInstance(getActivity()).getConsentStatus() != ConsentStatus.PERSONALIZED) {
                            extras.putString("npa", "1");
                        }
                        // Both "admob" and "facebook" go through the same loader with mediation
                        // extras for each network, and up to 5 native ads are requested.
                        adLoader.loadAds(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).addNetworkExtrasBundle(FacebookAdapter.class, new FacebookExtras().build()).build(), 5);
                        break;
                    case "applovins":
                        // Only flags the adapter, which handles this network's ads itself.
                        videoAdapter.setApplovinNativeAds(true);
                        break;
                    case "startapp":
                        // Start App
                        StartAppNativeAd nativeAd = new StartAppNativeAd(getActivity());
                        // Asks for 3 ads with images downloaded automatically. Failure is ignored,
                        // so the list just stays without these ads.
                        nativeAd.loadAd(new NativeAdPreferences().setAdsNumber(3).setAutoBitmapDownload(true).setPrimaryImageSize(2), new AdEventListener() {
                            @Override
                            public void onReceiveAd(Ad ad) {
                                try {
                                    videoAdapter.addStartAppNativeAds(nativeAd.getNativeAds());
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
