/*
 * Covers the video screens end to end under Robolectric with native graphics, against a content
 * server started for each test. setUp switches off ads and downloads and clears AppConfig.videoId,
 * because these statics outlive a test; each test turns on only what it checks. latest() builds
 * the videos screen into the videos field and loads AppConfig.videoList. open() taps a row and
 * builds the detail from the intent it starts, and play() builds a detail by index alone, so both
 * need the list loaded first. rows() reads each list position's title by scrolling it into view,
 * and reads native ad slots as "Ad".
 */
package com.dorvaza.akstatus;

import static com.dorvaza.akstatus.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.utils.AppConfig;
import com.google.android.exoplayer2.Player;
import com.dorvaza.vimeo.Vimeo;
import com.nexor.akstatus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ContentServer;

/** Videos end to end: the tabs, search, categories, the detail screen, the players. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest {

    private ContentServer server;
    /**
     * Set only by latest(), so search() callers and Intent checks against it need latest() called
     * first in the same test.
     */
    private VideosActivity videos;

    @Before
    public void setUp() throws Exception {
        server = TestUtil.startServer();
        // Chained assignment turns off native ads, interstitials and downloads together.
        AppConfig.isNativeAd = AppConfig.isInterAd = AppConfig.isDownloadEnabled = false;
        // Resets the id that the pushed-detail test sets to "3", so it cannot leak into other
        // tests.
        AppConfig.videoId = "";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tabsListLatestAndPopularWithAdSlots() throws Exception {
        AppConfig.isNativeAd = true;
        AppConfig.nativeAdType = "admob";
        // With an interval of 2, an ad slot follows every two videos: five videos become seven
        // rows, with ads at positions 2 and 5.
        AppConfig.nativeAdInterval = 2;
        RecyclerView latest = latest();
        assertEquals(Arrays.asList("Street Drums", "Mountain Trail", "Ad", "Piano Cover", "City Lights", "Ad", "Beach Walk"),
                rows(latest));
        ViewPager pager = videos.findViewById(R.id.vp_videos);
        // Page 2 holds the popular list; its adapter arrives after a server call, and the idle
        // lets its rows lay out.
        pager.setCurrentItem(2);
        RecyclerView popular = pager.getChildAt(2).findViewById(R.id.rv_latest_wall);
        TestUtil.waitFor(() -> popular.getAdapter() != null);
        TestUtil.idle(100);
        assertEquals(Arrays.asList("Piano Cover", "Beach Walk", "Ad", "Street Drums", "City Lights", "Ad", "Mountain Trail"),
                rows(popular));
        // A page whose view is made again while its fragment stays loads again.
        assertEquals(rows(popular), rows(TestUtil.remade(videos, pager.getChildAt(2))));
    }

    @Test
    public void searchOpensTheMatchesAndANewQueryReplacesThem() throws Exception {
        latest();
        // Submitting (true) starts SearchVideoActivity with the query instead of filtering in
        // place.
        search(R.id.toolbar_videos, videos).setQuery("music", true);
        Intent intent = shadowOf(videos).getNextStartedActivity();
        assertEquals(SearchVideoActivity.class.getName(), intent.getComponent().getClassName());
        SearchVideoActivity results = Robolectric.buildActivity(SearchVideoActivity.class, intent).setup().get();
        RecyclerView list = results.findViewById(R.id.rv_cat_videos);
        TestUtil.waitFor(() -> list.getAdapter() != null);
        TestUtil.idle(100);
        assertEquals(Arrays.asList("Street Drums", "Piano Cover"), rows(list));
        search(R.id.toolbar_videos_bycat, results).setQuery("city lights", true);
        // In the results screen a new query reloads in place; the progress bar going GONE marks
        // the end of that load, and the title becomes the query.
        TestUtil.waitFor(() -> results.findViewById(R.id.pb).getVisibility() == View.GONE);
        TestUtil.idle(100);
        assertEquals(Arrays.asList("City Lights"), rows(list));
        assertEquals("city lights", results.getSupportActionBar().getTitle());
    }

    @Test
    public void categoriesNarrowAsYouTypeAndOpenTheirVideos() throws Exception {
        latest();
        ViewPager pager = videos.findViewById(R.id.vp_videos);
        pager.setCurrentItem(1);
        RecyclerView grid = pager.getChildAt(1).findViewById(R.id.rv_cat);
        // Two categories are loaded before typing starts.
        TestUtil.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        // Typed without submitting, so the grid only filters; settle() lets the filter run, and
        // "mus" leaves one category.
        search(R.id.toolbar_videos, videos).setQuery("mus", false);
        TestUtil.settle();
        assertEquals(1, grid.getChildCount());
        TestUtil.tap(grid, grid.getChildAt(0));
        Intent intent = shadowOf(videos).getNextStartedActivity();
        // The tapped category's id, "2", is passed on as cid, and its name appears later as the
        // title.
        assertEquals("2", intent.getStringExtra("cid"));
        ByCatVideoActivity byCat = Robolectric.buildActivity(ByCatVideoActivity.class, intent).setup().get();
        RecyclerView list = byCat.findViewById(R.id.rv_cat_videos);
        TestUtil.waitFor(() -> list.getAdapter() != null);
        TestUtil.idle(100);
        assertEquals("Music", byCat.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Street Drums", "Piano Cover"), rows(list));
        // Inside a category, typing filters the loaded videos locally, leaving only the piano one.
        search(R.id.toolbar_videos_bycat, byCat).setQuery("piano", false);
        TestUtil.settle();
        assertEquals(Arrays.asList("Piano Cover"), rows(list));
    }

    @Test
    public void categoryRetriesAfterAnError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the category screen shows the not-connected message instead of
        // loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        ByCatVideoActivity byCat = Robolectric.buildActivity(ByCatVideoActivity.class,
                new Intent().putExtra("cid", "1").putExtra("cname", "Travel")).setup().get();
        assertEquals(byCat.getString(R.string.error_net_not_conn), ((TextView) byCat.findViewById(R.id.tv_empty)).getText());
        // The saved network is put back before the retry tap, so the retry reaches the server.
        shadowOf(cm).setActiveNetworkInfo(network);
        byCat.findViewById(R.id.btn_empty_try).performClick();
        RecyclerView list = byCat.findViewById(R.id.rv_cat_videos);
        TestUtil.waitFor(() -> list.getAdapter() != null);
        TestUtil.idle(100);
        assertEquals(Arrays.asList("Mountain Trail", "City Lights", "Beach Walk"), rows(list));
        assertEquals(View.GONE, byCat.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void detailShowsTheTappedVideoAndCountsAView() throws Exception {
        DetailVideos detail = open(1);
        assertEquals("Mountain Trail", text(detail, R.id.tv_title_video));
        assertEquals("1:02", text(detail, R.id.tv_duration_video));
        assertEquals("Travel", text(detail, R.id.tv_video_details_cat));
        assertEquals("Asha Rao", text(detail, R.id.tv_video_details_uploadby));
        assertEquals("hiking,mountain", text(detail, R.id.tv_video_details_tags));
        // Opening the detail counts a view, which raises the total to 4; the server's own record
        // is checked to agree.
        TestUtil.waitFor(() -> AppConfig.videoList.get(1).getTotalViews().equals("4"));
        assertEquals(4, TestUtil.served("get_video_latest", "4", "").getInt("total_views"));
    }

    @Test
    public void playOpensThePlayerOfEachType() throws Exception {
        // latest() loads AppConfig.videoList, which play(pos) reads by index.
        latest().getChildAt(0).performClick();
        String[][] routes = {{"PlayServerVideos", "dailymotion", "vid", "x7tgad0"}, {"Vimeo", null, "id", "76979871"},
                {"PlayServerVideos", "server_url", "url", AppConfig.url.replace("api.php", "files/clip.mp4")},
                {"PlayServerVideos", "local", "url", AppConfig.url.replace("api.php", "files/clip.mp4")}};
        for (int i = 0; i < routes.length; i++) {
            // Skips position 2, the YouTube video, which needs an installed app and is checked on
            // its own below. Routes rows 0, 1, 2 and 3 map to positions 0, 1, 3 and 4.
            Intent started = play(i < 2 ? i : i + 1);
            assertTrue(started.getComponent().getClassName().endsWith("." + routes[i][0]));
            assertEquals(routes[i][1], started.getStringExtra("type"));
            assertEquals(routes[i][3], started.getStringExtra(routes[i][2]));
        }
        // Without the YouTube app installed nothing is started, and a toast says so.
        assertNull(play(2));
        assertEquals(videos.getString(R.string.no_yt_installed), ShadowToast.getTextOfLatestToast());
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        // Once the package is installed, play starts an intent aimed at it, carrying the video id.
        shadowOf(videos.getPackageManager()).installPackage(youtube);
        Intent started = play(2);
        assertEquals("com.google.android.youtube", started.getPackage());
        assertTrue(started.getDataString().contains("M7lc1UVf-VE"));
    }

    @Test
    public void playerPausesWhenLeftOrOnACallAndToastsErrors() throws Exception {
        String clip = AppConfig.url.replace("api.php", "files/clip.mp4");
        // A "local" type plays the URL in the screen's ExoPlayer, which starts with playWhenReady
        // set.
        ActivityController<PlayServerVideos> screen = Robolectric.buildActivity(PlayServerVideos.class,
                new Intent().putExtra("type", "local").putExtra("url", clip)).setup();
        PlayServerVideos activity = screen.get();
        assertEquals(clip, activity.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(activity.player.getPlayWhenReady());
        screen.pause();
        assertFalse(activity.player.getPlayWhenReady());
        screen.resume();
        assertTrue(activity.player.getPlayWhenReady());
        // A ringing phone-state broadcast pauses playback, and idle resumes it; the short idle
        // lets the receiver run.
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE}) {
            activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
            TestUtil.idle(10);
            assertEquals(state.equals(TelephonyManager.EXTRA_STATE_IDLE), activity.player.getPlayWhenReady());
        }
        assertNotEquals(Player.STATE_IDLE, activity.player.getPlaybackState());
        // After destroy the player is back in STATE_IDLE, which is what the "released" assertion
        // checks.
        screen.pause().stop().destroy();
        assertEquals("released", Player.STATE_IDLE, activity.player.getPlaybackState());

        // A server_url pointing at an image cannot play; the error arrives asynchronously, so the
        // wait idles on each poll until the error toast shows.
        Robolectric.buildActivity(PlayServerVideos.class, new Intent().putExtra("type", "server_url")
                .putExtra("url", AppConfig.url.replace("api.php", "files/logo.png"))).setup();
        TestUtil.waitFor(() -> {
            TestUtil.idle(50);
            return activity.getString(R.string.error_playing_video).equals(ShadowToast.getTextOfLatestToast());
        });

        // Dailymotion plays in a WebView loading the /video/<vid> URL, while the ExoPlayer view is
        // hidden.
        PlayServerVideos daily = Robolectric.buildActivity(PlayServerVideos.class,
                new Intent().putExtra("type", "dailymotion").putExtra("vid", "x7tgad0")).setup().get();
        assertTrue(shadowOf((WebView) daily.findViewById(R.id.player_daily)).getLastLoadedUrl().contains("/video/x7tgad0"));
        assertEquals(View.GONE, daily.findViewById(R.id.player).getVisibility());
        // The Vimeo screen's only content child is a WebView that loads the embed player URL for
        // the id.
        Vimeo vimeo = Robolectric.buildActivity(Vimeo.class, new Intent().putExtra("id", "76979871")).setup().get();
        WebView web = (WebView) ((ViewGroup) vimeo.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://player.vimeo.com/video/76979871", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void rateAndFavourite() throws Exception {
        DetailVideos detail = open(1);
        TestUtil.rate(detail, R.id.ll_rating_video, 3);
        assertEquals(3f, ((RatingBar) detail.findViewById(R.id.rating_videos_details)).getRating(), 0);

        // Favouriting needs a login and shows a dialog until one exists.
        detail.findViewById(R.id.ll_fav_video).performClick();
        assertEquals(detail.getString(R.string.login_required), TestUtil.dialogText());
        TestUtil.logIn("2");
        ImageView heart = detail.findViewById(R.id.iv_video_fav);
        // Each tap toggles the favourite: first the hover heart for "added", then the plain heart
        // for "removed". The wait follows the icon because the server call is asynchronous.
        for (int icon : new int[]{R.mipmap.heart_red_round_hover, R.mipmap.heart_red_round}) {
            detail.findViewById(R.id.ll_fav_video).performClick();
            TestUtil.waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == icon);
        }
    }

    @Test
    public void downloadSavesTheFileAndShareSendsIt() throws Exception {
        AppConfig.isDownloadEnabled = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Even with downloads enabled, the item at position 1 hides its download button; the item
        // at 4 shows it.
        assertEquals(View.GONE, open(1).findViewById(R.id.ll_download_video).getVisibility());
        DetailVideos detail = Robolectric.buildActivity(DetailVideos.class, new Intent().putExtra("pos", 4)).setup().get();
        detail.findViewById(R.id.ll_download_video).performClick();
        TestUtil.waitFor(() -> detail.getString(R.string.downloaded).equals(ShadowToast.getTextOfLatestToast()));
        // The file saved at AppConfig.downloadedUri must match the server's clip.mp4 byte for
        // byte.
        assertEquals(Arrays.toString(Files.readAllBytes(Paths.get("stubs/server/files/clip.mp4"))),
                Arrays.toString(detail.getContentResolver().openInputStream(AppConfig.downloadedUri).readAllBytes()));
        Intent send = TestUtil.share(detail, R.id.ll_share_video);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share sends the downloaded file's URI, so it depends on the download above.
        assertEquals(AppConfig.downloadedUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pushedDetailLoadsItsVideoAndBackGoesHome() throws Exception {
        latest().getChildAt(0).performClick();
        // A pushed detail fetches the video with this id and adds it to the list, growing it from
        // five to six.
        AppConfig.videoId = "3";
        DetailVideos detail = Robolectric.buildActivity(DetailVideos.class,
                new Intent().putExtra("pos", 0).putExtra("push", true).putExtra("user", false)).setup().get();
        TestUtil.waitFor(() -> AppConfig.videoList.size() == 6);
        assertEquals("Piano Cover", text(detail, R.id.tv_title_video));
        // Back from a pushed detail opens MainActivity and finishes the detail rather than just
        // closing it.
        detail.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    /** Opens the videos screen and waits for its Latest tab's list. */
    private RecyclerView latest() throws Exception {
        videos = Robolectric.buildActivity(VideosActivity.class).setup().get();
        RecyclerView list = ((ViewPager) videos.findViewById(R.id.vp_videos)).getChildAt(0).findViewById(R.id.rv_latest_wall);
        // Returns once at least one row is laid out, so callers can tap rows by child index right
        // away.
        TestUtil.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** Taps the video at pos of the Latest tab and opens the detail screen it starts. */
    private DetailVideos open(int pos) throws Exception {
        latest().getChildAt(pos).performClick();
        Intent intent = shadowOf(videos).getNextStartedActivity();
        DetailVideos detail = Robolectric.buildActivity(DetailVideos.class, intent).setup().get();
        // Idle lets the detail's posted work, such as the view count, start before the test
        // asserts.
        TestUtil.idle(100);
        return detail;
    }

    private Intent play(int pos) {
        DetailVideos detail = Robolectric.buildActivity(DetailVideos.class, new Intent().putExtra("pos", pos)).setup().get();
        // Clears any intents the detail started while being set up, so only the play click's
        // intent is returned; null means nothing was started.
        shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.iv_play_video).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    private static SearchView search(int toolbar, Activity activity) {
        // The toolbar's search item exists only once the menu is inflated, which the idle allows.
        TestUtil.idle(100);
        return (SearchView) ((Toolbar) activity.findViewById(toolbar)).getMenu().findItem(R.id.menu_search).getActionView();
    }

    /** The titles of a list's rows; "Ad" for a native ad slot. */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only bound rows have views, so each position is scrolled into view and laid out
            // before it is read.
            list.scrollToPosition(i);
            TestUtil.idle(10);
            View row = list.getLayoutManager().findViewByPosition(i);
            TextView title = row.findViewById(R.id.tv_row_title);
            // A row without tv_row_title is a native ad slot, read through its tv_native_ad text.
            out.add((title != null ? title : (TextView) row.findViewById(R.id.tv_native_ad)).getText().toString());
        }
        return out;
    }
}
