/*
 * Drives whole activities under Robolectric against the local ContentServer. Covered areas:
 * settings and dark mode, the about screen online and from its cache, the update dialog, OneSignal
 * pushes and their targets, banners of four ad networks, interstitial pacing and native ad slots
 * in lists. Tests change static AppConfig fields and server.seed before building activities, so
 * tearDown restores the night mode and the ad flags and types.
 */
package com.dorvaza.akstatus;

import static com.dorvaza.akstatus.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.UserSession;
import com.nexor.akstatus.R;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.ContentServer;

/** About, settings, push notifications and ads, run against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutSettingsPushAdsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = TestUtil.startServer();
    }

    @After
    public void tearDown() {
        // Night mode and the AppConfig ad fields are process-wide statics that outlive any
        // activity, so they are reset for the next test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        AppConfig.isBannerAd = AppConfig.isInterAd = AppConfig.isNativeAd = false;
        AppConfig.bannerAdType = AppConfig.interAdType = AppConfig.nativeAdType = "";
        server.stop();
    }

    @Test
    public void settingsDarkModeAndAboutOnlineThenOffline() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A fresh session reports the default "system", so the system option starts checked.
        assertTrue(((RadioButton) settings.findViewById(R.id.rb_dark_system)).isChecked());
        // Choosing "on" stores it and applies MODE_NIGHT_YES at once.
        settings.findViewById(R.id.rb_dark_on).performClick();
        assertEquals("on", new UserSession(app).getDarkMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        settings.findViewById(R.id.ll_setting_about).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        // The progress bar goes away once the about info has loaded.
        TestUtil.waitFor(() -> about.findViewById(R.id.pb_about).getVisibility() == View.GONE);
        // The logo arrives asynchronously, so the check idles the looper between tries until a
        // 32px-wide bitmap is set.
        TestUtil.waitFor(() -> {
            TestUtil.idle(100);
            Drawable logo = ((ImageView) about.findViewById(R.id.imageView_about_logo)).getDrawable();
            return logo instanceof BitmapDrawable && ((BitmapDrawable) logo).getBitmap().getWidth() == 32;
        });
        assertEquals(about.getColor(R.color.colorPrimary),
                ((ColorDrawable) about.findViewById(R.id.toolbar_about).getBackground()).getColor());
        assertEquals("AK Studio", text(about, R.id.textView_about_company));
        assertEquals("support@example.com", text(about, R.id.textView_about_email));
        // The description is loaded into the WebView as HTML with a style block; the check covers
        // the text style and the start of the body.
        assertTrue(shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("color:#fff !important;text-align:left}</style></head><body><p>Status wallpapers"));

        // With no active network and aboutInfo cleared, the screen has to use the copy saved by
        // the online visit above.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AppConfig.aboutInfo = null;
        Activity cached = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("www.example.com", text(cached, R.id.textView_about_site));
        // Clearing that cache leaves no source, so the website row is hidden and the app name
        // comes from resources.
        app.getSharedPreferences("about_info", Context.MODE_PRIVATE).edit().clear().commit();
        Activity empty = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.GONE, empty.findViewById(R.id.ll_website).getVisibility());
        assertEquals(app.getString(R.string.app_name), text(empty, R.id.textView_about_appname));
    }

    /**
     * ShadowDialog keeps every dialog shown during the test, so only AlertDialogs still showing
     * are counted.
     */
    private static List<Dialog> alerts() {
        List<Dialog> alerts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && dialog.isShowing()) alerts.add(dialog);
        return alerts;
    }

    @Test
    public void updatePromptOnlyWhenTheServerAnnouncesAnotherVersion() throws Exception {
        // app_update is on, but the seeded version is unchanged, so no dialog is expected and the
        // banner loads.
        server.seed.getJSONObject("app").put("app_update", true).put("app_update_desc", "New wallpapers every week");
        MainActivity same = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup banner = same.findViewById(R.id.ll_adView);
        TestUtil.waitFor(() -> banner.getChildCount() > 0);
        assertTrue(alerts().isEmpty());
        assertEquals(1, TestUtil.online(app));

        // A different version number makes the next MainActivity show the update dialog with the
        // seeded description.
        server.seed.getJSONObject("app").put("app_new_version", "2");
        MainActivity older = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.waitFor(() -> !alerts().isEmpty());
        assertEquals("New wallpapers every week",
                ((TextView) alerts().get(0).findViewById(android.R.id.message)).getText().toString());
        // While the update dialog is up, no banner is added.
        assertEquals(0, ((ViewGroup) older.findViewById(R.id.ll_adView)).getChildCount());
    }

    private Notification push(String picture, String data) throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.cancelAll();
        // notificationReceived is asserted to return null and posts the notification itself;
        // cancelAll first leaves only this push in the list.
        assertNull(OneSignal.notificationReceived(app, new OSNotification("", "Fresh content", picture, new JSONObject(data))));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // null means nothing was posted, as when notifications are switched off.
        return posted.isEmpty() ? null : posted.get(0);
    }

    private static Intent target(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushesOpenTheirTargetsUnlessNotificationsAreOff() throws Exception {
        // ringtone_id 2 with video_id "0" and external_link "false" targets DetailRingtone; the
        // empty push title is replaced by the app name.
        Notification tone = push(null, "{\"video_id\":\"0\",\"ringtone_id\":\"2\",\"external_link\":\"false\"}");
        assertEquals(app.getString(R.string.app_name), tone.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fresh content", tone.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(DetailRingtone.class.getName(), target(tone).getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(DetailRingtone.class, target(tone)).setup().get();
        TestUtil.waitFor(() -> text(detail, R.id.tv_ring_details_tags).equals("chime,soft"));
        // Leaving a detail opened from a push starts MainActivity and finishes the detail.
        detail.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());

        // A video id targets DetailVideos with the "push" extra and also sets AppConfig.videoId.
        Intent video = target(push(null, "{\"video_id\":\"3\",\"ringtone_id\":\"\",\"external_link\":\"\"}"));
        assertEquals(DetailVideos.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getBooleanExtra("push", false));
        assertEquals("3", AppConfig.videoId);

        // An external link opens an ACTION_VIEW intent for that URL.
        Intent link = target(push(null, "{\"video_id\":\"\",\"ringtone_id\":\"0\",\"external_link\":\"https://example.com/news\"}"));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/news", link.getDataString());
        // A push without the keys opens the app, not the previous push's target.
        assertEquals(SplashActivity.class.getName(), target(push(null, "{}")).getComponent().getClassName());

        // A picture URL adds the downloaded image as EXTRA_PICTURE, while the target stays
        // SplashActivity.
        Notification picture = push(AppConfig.url.replace("api.php", "files/green.png"),
                "{\"video_id\":\"0\",\"ringtone_id\":\"0\",\"external_link\":\"false\"}");
        assertEquals(SplashActivity.class.getName(), target(picture).getComponent().getClassName());
        assertNotNull(picture.extras.getParcelable(Notification.EXTRA_PICTURE));

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Switching notifications off in settings means the next push posts nothing.
        settings.findViewById(R.id.switch_notification).performClick();
        assertNull(push(null, "{}"));
    }

    @Test
    public void bannersOfEachTypeInTheScreens() throws Exception {
        // Parallel arrays: banners[i] is the view class expected for types[i].
        Class<?>[] banners = {com.google.android.gms.ads.AdView.class, com.facebook.ads.AdView.class,
                com.startapp.sdk.ads.banner.Banner.class, com.applovin.mediation.ads.MaxAdView.class};
        String[] types = {"admob", "facebook", "startapp", "applovins"};
        AppConfig.isBannerAd = true;
        for (int i = 0; i < types.length; i++) {
            AppConfig.bannerAdType = types[i];
            Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            TestUtil.idle(100);
            ViewGroup banner = (ViewGroup) ((ViewGroup) settings.findViewById(R.id.ll_adView)).getChildAt(0);
            assertEquals(banners[i], banner.getClass());
            // The banner's first child shows the text "Ad".
            assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        }
        // With banners off, the ad container stays empty.
        AppConfig.isBannerAd = false;
        Activity none = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) none.findViewById(R.id.ll_adView)).getChildCount());
    }

    @Test
    public void interstitialEveryInterAdShowTapsOfEachTypeThenTheDetailOpens() throws Exception {
        for (String type : new String[]{"admob", "facebook", "applovins"}) {
            // With inter_ad_show 2, each network should put an interstitial before every second
            // detail opening.
            server.seed.getJSONObject("app").put("inter_ad_type", type).put("inter_ad_show", 2);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView ringtones = main.findViewById(R.id.rv_home_ringtone);
            TestUtil.waitFor(() -> ringtones.getChildCount() > 0);
            int deferred = 0;
            for (int i = 0; i < 4; i++) {
                // Idles between taps so any shown ad can finish and the next one can load.
                TestUtil.idle(1000);
                TestUtil.tap(ringtones, ringtones.getChildAt(1));
                // If no activity started, an ad came first; after idling, the detail starts for
                // the tapped row, position 1.
                if (shadowOf(main).getNextStartedActivity() == null) {
                    deferred++;
                    TestUtil.idle(100);
                    assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("pos", -1));
                }
            }
            // Two of the four taps are deferred by an ad; the message names the failing type.
            assertEquals(type, 2, deferred);
        }
    }

    @Test
    public void nativeAdSlotsOfStartappAndApplovinInTheLists() throws Exception {
        AppConfig.isNativeAd = true;
        // Interval 2 puts an ad slot at position 2, and the list then counts 7 items including its
        // slots.
        AppConfig.nativeAdInterval = 2;
        for (String type : new String[]{"startapp", "applovins"}) {
            AppConfig.nativeAdType = type;
            Activity videos = Robolectric.buildActivity(VideosActivity.class).setup().get();
            RecyclerView list = ((ViewPager) videos.findViewById(R.id.vp_videos)).getChildAt(0).findViewById(R.id.rv_latest_wall);
            TestUtil.waitFor(() -> list.getChildCount() > 0);
            TestUtil.idle(100);
            assertEquals(7, list.getAdapter().getItemCount());
            View slot = list.getLayoutManager().findViewByPosition(2);
            if (type.equals("startapp")) {
                // StartApp slots show the text "Ad" in tv_native_ad, while AppLovin slots hold a
                // MaxNativeAdView in fl_native_ad.
                assertEquals("Ad", ((TextView) slot.findViewById(R.id.tv_native_ad)).getText().toString());
            } else {
                assertEquals(MaxNativeAdView.class, ((ViewGroup) slot.findViewById(R.id.fl_native_ad)).getChildAt(0).getClass());
            }
        }
    }
}
