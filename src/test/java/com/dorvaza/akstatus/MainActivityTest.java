/*
 * Robolectric tests of the home screen. Each test gets a fresh content server in setUp and builds
 * MainActivity through startHome, which returns once the home wallpaper list has an adapter. The
 * tests then drive the drawer, the back button, the home sections and the start-up config through
 * TestUtil's tap, settle and wait helpers. Assertions read the intents recorded by the shadow
 * activity, the latest toast or dialog, the user_session preferences and the database's online
 * flag. tearDown clears the static ad switches in AppConfig and stops the server, because
 * AppConfig's fields outlive a test and would carry its ad setup into the next one.
 */
package com.dorvaza.akstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.UserSession;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.latest.HomeFragment;
import server.ContentServer;

/**
 * Native graphics lets TestUtil.settle draw the real window into a bitmap, and that drawing is how
 * the drawer's slide is made to advance.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Tests edit this server's seed or posts before calling startHome, so the app loads exactly
     * what the test arranged.
     */
    private ContentServer server;
    /**
     * Kept in a field so a test can later drive lifecycle steps, such as pause and resume, on the
     * same activity that startHome built.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // startServer also points AppConfig.url at this server, so every request the app makes
        // below reaches it.
        server = TestUtil.startServer();
    }

    @After
    public void tearDown() {
        // These flags are static and can be switched on while a test runs, so they are reset here
        // before any later test builds a screen.
        AppConfig.isInterAd = AppConfig.isBannerAd = AppConfig.isNativeAd = false;
        server.stop();
    }

    private MainActivity startHome() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and it has begun loading the home data.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // waitFor alternates 20 ms sleeps with looper runs, for at most 500 rounds, until the
        // background load has handed the wallpaper list its adapter.
        TestUtil.waitFor(() -> ((RecyclerView) main.findViewById(R.id.rv_home_wallpaper)).getAdapter() != null);
        // A further simulated second of looper time lets the work posted after that adapter run,
        // so the other home sections are bound before the test reads them.
        TestUtil.idle(1000);
        return main;
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        MainActivity main = startHome();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.frame_nav);
        // Position 0 starts no screen and returns null. Instead it puts a new HomeFragment into
        // frame_nav, which is why the fragment must not be the one shown before the tap.
        assertNull(TestUtil.tapDrawer(main, 0));
        Fragment again = main.getSupportFragmentManager().findFragmentById(R.id.frame_nav);
        assertTrue(again instanceof HomeFragment);
        assertNotSame(home, again);

        // Drawer positions 1 to 6 map in this order to these screens, hence the i + 1 below.
        Class<?>[] screens = {WallpaperActivity.class, RingtoneActivity.class, VideosActivity.class,
                FavouriteActivity.class, UploadActivity.class, ProfileActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Intent next = TestUtil.tapDrawer(main, i + 1);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each captured intent is used to build its screen, to check that the screen opens
            // without finishing itself at once.
            assertFalse(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get().isFinishing());
        }
        // Position 7 opens the store page through a data URI that names the app's package.
        assertEquals("market://details?id=com.nexor.akstatus", TestUtil.tapDrawer(main, 7).getDataString());
        Intent share = TestUtil.tapDrawer(main, 8);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.nexor.akstatus"));
        // Positions 9 and 10 start settings and, while logged out, the login screen.
        assertEquals(SettingActivity.class.getName(), TestUtil.tapDrawer(main, 9).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), TestUtil.tapDrawer(main, 10).getComponent().getClassName());

        // Back from logging in, the last entry reads Logout and logs out.
        new UserSession(main).setLoggedIn(true);
        // Pausing and resuming stands for coming back from the login screen; the resume is what
        // makes the drawer reflect the new session.
        controller.pause().resume();
        RecyclerView nav = main.findViewById(R.id.rv_nav);
        // Gives the nav list looper time to rebind before row 10's label is read.
        TestUtil.idle(100);
        assertEquals(main.getString(R.string.nav_logout), ((TextView) nav.getLayoutManager().findViewByPosition(10)).getText().toString());
        // When logged in, position 10 starts nothing. It logs out in place, shows a toast and
        // relabels the row as Login.
        assertNull(TestUtil.tapDrawer(main, 10));
        assertFalse(new UserSession(main).isLoggedIn());
        assertEquals(main.getString(R.string.logout_done), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.nav_login), ((TextView) nav.getLayoutManager().findViewByPosition(10)).getText().toString());
    }

    @Test
    public void backClosesTheDrawerElseAsksToExit() throws Exception {
        MainActivity main = startHome();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // settle after opening lets the drawer finish sliding in, so the first back press meets a
        // fully open drawer.
        drawer.openDrawer(GravityCompat.START);
        TestUtil.settle(main);
        main.onBackPressed();
        TestUtil.settle(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first press only closes the drawer; no exit dialog may appear.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // With the drawer closed, back shows the exit dialog. The negative button dismisses it and
        // keeps the activity; the positive button finishes the activity.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        TestUtil.idle(100);
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestUtil.idle(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void configAtStartSavesAdSettingsAndSetsUpTheInterstitial() throws Exception {
        // Setting these in the seed before start means the config response read at start-up
        // carries them, and the app saves them into user_session.
        server.seed.getJSONObject("app").put("inter_ad_type", "startapp").put("inter_ad_show", 1);
        MainActivity main = startHome();
        SharedPreferences saved = main.getSharedPreferences("user_session", Context.MODE_PRIVATE);
        assertEquals("startapp", saved.getString("inter_ad_type", null));
        assertEquals(1, saved.getInt("inter_ad_show", 0));

        // A tap now shows StartApp's interstitial first; the screen opens when the ad closes.
        RecyclerView rings = main.findViewById(R.id.rv_home_ringtone);
        TestUtil.tap(rings, rings.getChildAt(0));
        // The tap itself starts nothing; 100 ms of looper time is then enough for the ad path to
        // end and the detail to start.
        assertNull(shadowOf(main).getNextStartedActivity());
        TestUtil.idle(100);
        assertEquals(DetailRingtone.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configRefusedForAnUnknownPackage() throws Exception {
        // A package name other than the app's makes the server reject the config. The dialog shows
        // the server's message, nothing is written to app_state (so online reads -1), and no ad
        // settings are saved.
        server.seed.put("package_name", "other.app");
        MainActivity main = startHome();
        assertEquals("This app is not registered with the server", TestUtil.dialogText());
        assertEquals(-1, TestUtil.online(main));
        assertNull(main.getSharedPreferences("user_session", Context.MODE_PRIVATE).getString("inter_ad_type", null));
    }

    @Test
    public void offlineStartShowsTheToastAndMarksTheDatabaseOffline() throws Exception {
        // Without active network info the app treats itself as offline. Unlike the rejected
        // config, this writes the app_state row, with online 0.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.idle(500);
        assertEquals(main.getString(R.string.error_net_not_conn), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestUtil.online(main));
        assertNull(main.getSharedPreferences("user_session", Context.MODE_PRIVATE).getString("inter_ad_type", null));
    }

    @Test
    public void homeSectionsOpenTheirScreensAtTheTappedItem() throws Exception {
        MainActivity main = startHome();
        // The three More buttons open the three list screens in this order, each checked before
        // the next click.
        int[] more = {R.id.button_more_wall, R.id.button_more_ring, R.id.button_more_video};
        Class<?>[] lists = {WallpaperActivity.class, RingtoneActivity.class, VideosActivity.class};
        for (int i = 0; i < more.length; i++) {
            main.findViewById(more[i]).performClick();
            assertEquals(lists[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        RecyclerView walls = main.findViewById(R.id.rv_home_wallpaper);
        // The detail intent carries the tapped row as pos 1. The row's title matches entry 1 of
        // AppConfig.wallpapers, so the detail, which pages through that shared list, opens at the
        // same item.
        walls.getChildAt(1).performClick();
        TestUtil.idle(100);
        Intent wall = shadowOf(main).getNextStartedActivity();
        assertEquals(1, wall.getIntExtra("pos", -1));
        assertEquals(((TextView) walls.getChildAt(1).findViewById(R.id.tv_row_title)).getText().toString(),
                AppConfig.wallpapers.get(1).getCategoryName());
        Activity detail = Robolectric.buildActivity(DetailWallpaper.class, wall).setup().get();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewPager_wall_details)).getCurrentItem());

        RecyclerView rings = main.findViewById(R.id.rv_home_ringtone);
        // Ringtone rows are reached with a touch tap at the row's centre rather than performClick.
        TestUtil.tap(rings, rings.getChildAt(1));
        TestUtil.idle(100);
        Intent ring = shadowOf(main).getNextStartedActivity();
        assertEquals(1, ring.getIntExtra("pos", -1));
        assertEquals(((TextView) rings.getChildAt(1).findViewById(R.id.tv_row_title)).getText().toString(),
                AppConfig.ringtoneList.get(1).getTitle());
        detail = Robolectric.buildActivity(DetailRingtone.class, ring).setup().get();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewPager_ring_details)).getCurrentItem());

        ViewPager videos = main.findViewById(R.id.vp_home_video);
        // Jumping without animation to page 2 makes the centre tap below land on that page, so the
        // intent's pos must be 2.
        videos.setCurrentItem(2, false);
        TestUtil.idle(100);
        TestUtil.tap(videos, videos.getWidth() / 2f, videos.getHeight() / 2f);
        TestUtil.idle(500);
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(2, video.getIntExtra("pos", -1));
        detail = Robolectric.buildActivity(DetailVideos.class, video).setup().get();
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewPager_video_details)).getCurrentItem());
    }

    @Test
    public void homeHidesAnEmptySectionAndTellsOfAFailedLoad() throws Exception {
        // With no ringtone posts, only the ringtone section is hidden; the other two stay visible.
        server.posts.get("ringtone").clear();
        MainActivity main = startHome();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_wallpaper).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_ringtone).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_video).getVisibility());

        // With the server stopped, a new activity's load fails; the wait passes once the
        // no-connection toast is the latest one.
        server.stop();
        Activity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.waitFor(() -> failed.getString(R.string.server_no_conn).equals(ShadowToast.getTextOfLatestToast()));
    }
}
