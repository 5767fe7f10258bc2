/*
 * Tests of the ringtone lists and the detail screen against the local content server. setUp starts
 * the server and turns native and interstitial ads off. Screens are opened through start, which
 * records each controller in opened, and tearDown destroys them newest first before stopping the
 * server. shown waits until a list is visible with rows, and titles reads the rows. next takes the
 * intent the last screen started, checks its target class and opens it, so detail chains list, tap
 * and next. served reads a ringtone's counters back from the server, to check what the app
 * reported there.
 */
package com.dorvaza.akstatus;

import static com.dorvaza.akstatus.TestUtil.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.HttpUtils;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.ContentServer;

/** The ringtone screens against the server replacement: lists, search, categories and the detail's jobs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingtoneTest {

    /**
     * This is the same file the server hands out as files/tone.wav, so downloaded, shared and set
     * bytes are compared against it.
     */
    private static final File TONE = new File("stubs/server/files/tone.wav");

    /**
     * Static because the static helpers start and next add to it. tearDown empties it after every
     * test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = TestUtil.startServer();
        AppConfig.isNativeAd = AppConfig.isInterAd = false;
        // Downloads are enabled, and ringtoneId is static, so it is reset to empty to keep a value
        // from an earlier test out of this one.
        AppConfig.isDownloadEnabled = true;
        AppConfig.ringtoneId = "";
    }

    /** Screens go with the test that opened them: detail pagers page through one shared list. */
    @After
    public void tearDown() {
        // Newest first, so a detail opened from a list is destroyed before the list that opened
        // it.
        for (int i = opened.size() - 1; i >= 0; i--)
            opened.get(i).destroy();
        opened.clear();
        server.stop();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static RingtoneActivity ringtones() {
        return start(RingtoneActivity.class, null);
    }

    private static RecyclerView shown(View root, int id) throws Exception {
        RecyclerView list = root.findViewById(id);
        // The list must be visible and hold laid-out rows before its children can be read. The
        // extra idle lets the rows finish binding.
        TestUtil.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        TestUtil.idle(100);
        return list;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_row_title);
            // Native ad rows have no tv_row_title, so they appear as "ad" in the returned list.
            out.add(title == null ? "ad" : title.getText().toString());
        }
        return out;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Taps the ringtone at row pos of the Latest tab and opens its detail. */
    private static DetailRingtone detail(int pos) throws Exception {
        RingtoneActivity activity = ringtones();
        // The Latest tab is page 0 of vp_ringtone, and pos counts its laid-out rows from the top.
        shown(activity.findViewById(R.id.vp_ringtone), R.id.rv_latest_wall).getChildAt(pos).performClick();
        return next(activity, DetailRingtone.class);
    }

    /** A counter of a ringtone as the server holds it. */
    private static int served(String id, String field) throws Exception {
        // Reads the Latest listing with no user and returns the named integer field of the post
        // whose id matches.
        return TestUtil.served("get_ringtone_latest", id, "").getInt(field);
    }

    @Test
    public void tabsListLatestAndPopularWithNativeAdSlots() throws Exception {
        RingtoneActivity activity = ringtones();
        ViewPager pager = activity.findViewById(R.id.vp_ringtone);
        assertEquals("Latest Categories Popular", pager.getAdapter().getPageTitle(0) + " "
                + pager.getAdapter().getPageTitle(1) + " " + pager.getAdapter().getPageTitle(2));
        // Latest lists newest first; the Popular tab on page 2 gives the reverse order for these
        // two seeded tones.
        assertEquals("[Soft Chime, Morning Bell]", titles(shown(pager.getChildAt(0), R.id.rv_latest_wall)).toString());
        pager.setCurrentItem(2);
        assertEquals("[Morning Bell, Soft Chime]", titles(shown(pager.getChildAt(2), R.id.rv_latest_wall)).toString());

        ActivityHelper helper = new ActivityHelper(activity);
        // Uploads nine more tones titled Tone 3 to Tone 11, each pointing at the served tone file,
        // which gives eleven ringtones in all.
        for (int i = 3; i <= 11; i++)
            HttpUtils.request(AppConfig.url, helper.getApiRequest("upload_ringtone", 0, "", "", "1", "", "tone", "", "", "", "",
                    "", "", AppConfig.url.replace("api.php", "files/tone.wav"), "1", "", "server_url", "Tone " + i, "",
                    null, new File("stubs/server/files/blue.png")));
        AppConfig.isNativeAd = true;
        AppConfig.nativeAdType = "admob";
        AppConfig.nativeAdInterval = 6;
        // A fresh RingtoneActivity loads again with native ads every 6 rows. Scrolling to 6
        // matters because findViewHolderForAdapterPosition returns null for rows that are not laid
        // out.
        RecyclerView latest = shown(ringtones().findViewById(R.id.vp_ringtone), R.id.rv_latest_wall);
        latest.scrollToPosition(6);
        TestUtil.idle(100);
        // Eleven ringtones plus one ad row make 12. Newest first, positions 0 to 5 hold Tone 11
        // down to Tone 6, the ad takes position 6, and Tone 5 follows at 7.
        assertEquals(12, latest.getAdapter().getItemCount());
        assertEquals("Ad", ((TextView) latest.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.tv_native_ad)).getText());
        assertEquals("Tone 6", ((TextView) latest.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_row_title)).getText());
    }

    @Test
    public void toolbarSearchOpensTheMatchesAndANewQueryReplacesThem() throws Exception {
        RingtoneActivity activity = ringtones();
        ((ViewPager) activity.findViewById(R.id.vp_ringtone)).setCurrentItem(2);
        TestUtil.idle(100);
        // A submitted search starts SearchRingtoneActivity. A second query on that screen replaces
        // its results rather than opening another screen.
        TestUtil.search(activity, R.id.toolbar_ringtone, "chime", true);
        SearchRingtoneActivity results = next(activity, SearchRingtoneActivity.class);
        assertEquals("[Soft Chime]", titles(shown(results.getWindow().getDecorView(), R.id.rv_cat_ring)).toString());
        TestUtil.search(results, R.id.toolbar_ring_bycat, "morning bell", true);
        assertEquals("[Morning Bell]", titles(shown(results.getWindow().getDecorView(), R.id.rv_cat_ring)).toString());
        TestUtil.search(results, R.id.toolbar_ring_bycat, "drums", true);
        // A query with no match shows the empty view with the no-ringtone message instead of a
        // list.
        TestUtil.waitFor(() -> results.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(results.getString(R.string.error_no_ring_found), text(results, R.id.tv_empty));
    }

    @Test
    public void categoryGridFiltersAndOpensTheCategorysRingtones() throws Exception {
        RingtoneActivity activity = ringtones();
        ViewPager pager = activity.findViewById(R.id.vp_ringtone);
        pager.setCurrentItem(1);
        RecyclerView grid = shown(pager.getChildAt(1), R.id.rv_cat);
        assertEquals("[Classic, Funny]", titles(grid).toString());
        // An unsubmitted query only filters the category grid in place; nothing is started.
        TestUtil.search(activity, R.id.toolbar_ringtone, "fun", false);
        assertEquals("[Funny]", titles(grid).toString());
        TestUtil.tap(grid, grid.getChildAt(0));
        ByCatRingActivity category = next(activity, ByCatRingActivity.class);
        assertEquals("Funny", category.getSupportActionBar().getTitle());
        RecyclerView list = shown(category.getWindow().getDecorView(), R.id.rv_cat_ring);
        assertEquals("[Soft Chime]", titles(list).toString());
        // The category's own list is also filtered locally; "bell" leaves no row, because its only
        // tone is Soft Chime.
        TestUtil.search(category, R.id.toolbar_ring_bycat, "bell", false);
        assertEquals("[]", titles(list).toString());
    }

    @Test
    public void categoryListRetriesAfterAnError() throws Exception {
        String url = AppConfig.url;
        // Pointing the app at a missing endpoint makes the category load fail, so the empty view
        // with the server error appears.
        AppConfig.url = url.replace("api.php", "none.php");
        ByCatRingActivity category = start(ByCatRingActivity.class,
                new Intent().putExtra("cid", "1").putExtra("cname", "Classic"));
        TestUtil.waitFor(() -> category.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(category.getString(R.string.err_server), text(category, R.id.tv_empty));
        AppConfig.url = url;
        // With the URL restored, the retry button loads the Classic category's list.
        category.findViewById(R.id.btn_empty_try).performClick();
        assertEquals("[Morning Bell]", titles(shown(category.getWindow().getDecorView(), R.id.rv_cat_ring)).toString());
    }

    @Test
    public void detailPlaysPausesSwipesAndCountsViews() throws Exception {
        // Registers the served tone's URL with ShadowMediaPlayer as 5000 ms long with a 100 ms
        // preparation delay; without this the shadow player cannot prepare that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(AppConfig.url.replace("api.php", "files/tone.wav"))), new ShadowMediaPlayer.MediaInfo(5000, 100));
        DetailRingtone detail = detail(1);
        ViewPager pager = detail.findViewById(R.id.viewPager_ring_details);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Morning Bell", text(detail, R.id.tv_title));
        assertEquals("Classic Asha Rao bell,morning", text(detail, R.id.tv_ring_details_cat) + " "
                + text(detail, R.id.tv_ring_details_uploadby) + " " + text(detail, R.id.tv_ring_details_tags));
        // Opening the detail reports a view. The shared list entry and the server both reach 21,
        // the seeded count plus one.
        TestUtil.waitFor(() -> AppConfig.ringtoneList.get(1).getTotalViews().equals("21"));
        assertEquals(21, served("1", "total_views"));

        View play = detail.findViewById(R.id.iv_play_ring);
        play.performClick();
        // Idling inside the condition gives the player's preparation delay looper time to pass,
        // since waitFor's own idle runs only tasks already due.
        TestUtil.waitFor(() -> {
            TestUtil.idle(100);
            return detail.mediaPlayer.isPlaying();
        });
        TestUtil.idle(2000);
        // After 2000 ms of simulated playing, the elapsed time reads as minutes and seconds.
        assertEquals("0:02", text(detail, R.id.tv_duration_ring));
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE}) {
            detail.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
            TestUtil.idle(10);
            // An incoming call's ringing state pauses the player and the idle state resumes it;
            // the state string is the failure message.
            assertEquals(state, state.equals(TelephonyManager.EXTRA_STATE_IDLE), detail.mediaPlayer.isPlaying());
        }
        play.performClick();
        assertFalse(detail.mediaPlayer.isPlaying());
        play.performClick();
        assertTrue(detail.mediaPlayer.isPlaying());

        // Swiping to another page stops playback and counts a view for that tone, id "2", which
        // reaches 8.
        pager.setCurrentItem(0);
        assertFalse(detail.mediaPlayer.isPlaying());
        assertEquals("Soft Chime", text(detail, R.id.tv_title));
        TestUtil.waitFor(() -> AppConfig.ringtoneList.get(0).getTotalViews().equals("8"));
        assertEquals(8, served("2", "total_views"));

        // Leaving the screen stops the progress updates and releases the player.
        assertTrue(detail.handler.hasCallbacks(detail.progressUpdater));
        // The detail is the last controller in opened. It is removed so that tearDown does not
        // destroy it a second time, then taken through pause, stop and destroy by hand.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        assertFalse(detail.handler.hasCallbacks(detail.progressUpdater));
        // END is the shadow player's state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(detail.mediaPlayer).getState());
    }

    @Test
    public void detailRatesFavouritesDownloadsAndShares() throws Exception {
        DetailRingtone detail = detail(1);
        TestUtil.rate(detail, R.id.ll_rating, 2);
        assertEquals("Thanks for rating", ShadowToast.getTextOfLatestToast());
        // After the 2-star rating, the bar shows 3.5 rather than the stars that were sent.
        assertEquals(3.5f, ((RatingBar) detail.findViewById(R.id.rating_ring_details)).getRating(), 0);

        detail.findViewById(R.id.ll_fav).performClick();
        // While logged out, the favourite tap only shows the login-required dialog.
        assertEquals(detail.getString(R.string.login_required), TestUtil.dialogText());
        TestUtil.logIn("1");
        ImageView heart = detail.findViewById(R.id.iv_ring_fav);
        // Logged in as user 1, the first tap marks the favourite (hover heart) and the second
        // removes it, each waited for until the drawable changes.
        for (int icon : new int[]{R.mipmap.heart_red_round_hover, R.mipmap.heart_red_round}) {
            detail.findViewById(R.id.ll_fav).performClick();
            TestUtil.waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == icon);
        }

        // Granting storage read access lets the download tap go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        detail.findViewById(R.id.ll_download).performClick();
        // The shown download count and the server's both reach 5, and the saved copy at
        // AppConfig.downloadedUri holds exactly the served bytes.
        TestUtil.waitFor(() -> text(detail, R.id.tv_ring_details_downloads).equals("5"));
        TestUtil.waitFor(() -> detail.getString(R.string.downloaded).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, served("1", "total_download"));
        assertArrayEquals(Files.readAllBytes(TONE.toPath()),
                detail.getContentResolver().openInputStream(AppConfig.downloadedUri).readAllBytes());

        // The chooser's inner intent streams the same tone bytes.
        Intent send = TestUtil.share(detail, R.id.ll_share);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(Files.readAllBytes(TONE.toPath()), detail.getContentResolver()
                .openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)).readAllBytes());
    }

    @Test
    public void setAsRingtoneAsksForWriteSettingsThenSetsIt() throws Exception {
        DetailRingtone detail = detail(1);
        AppOpsManager ops = detail.getSystemService(AppOpsManager.class);
        // With write settings ignored for this app, the set-ringtone option sends the user to the
        // system's write-settings screen instead of setting anything.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), detail.getPackageName(), AppOpsManager.MODE_IGNORED);
        shadowOf(detail).clickMenuItem(R.id.menu_setringtone);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_set_ring).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(detail).getNextStartedActivity().getAction());

        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), detail.getPackageName(), AppOpsManager.MODE_ALLOWED);
        sheet.findViewById(R.id.ll_set_ring).performClick();
        // The host's media store saves the download under a name of its own, so the copy finds no
        // file at the expected path: nothing is set, and the user is asked to try again.
        TestUtil.waitFor(() -> detail.getString(R.string.try_again).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(Files.readAllBytes(TONE.toPath()),
                detail.getContentResolver().openInputStream(AppConfig.downloadedUri).readAllBytes());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(detail, RingtoneManager.TYPE_RINGTONE));

        // With the tone at the path where a device's media store keeps it, it is set.
        File saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_RINGTONES + "/"
                + detail.getString(R.string.app_name) + "/Morning Bell.mp3");
        saved.getParentFile().mkdirs();
        Files.copy(TONE.toPath(), saved.toPath());
        sheet.findViewById(R.id.ll_set_ring).performClick();
        TestUtil.waitFor(() -> detail.getString(R.string.ringtone_set).equals(ShadowToast.getTextOfLatestToast()));
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(detail, RingtoneManager.TYPE_RINGTONE);
        assertArrayEquals(Files.readAllBytes(TONE.toPath()), detail.getContentResolver().openInputStream(ringtone).readAllBytes());
        try (Cursor row = detail.getContentResolver().query(ringtone, null, null, null, null)) {
            row.moveToFirst();
            // The ringtone's media row must carry that file name as title, the MP3 type, the
            // ringtone flag set and the app's name as artist.
            assertEquals("Morning Bell.mp3 audio/mpeg 1 " + detail.getString(R.string.app_name),
                    row.getString(row.getColumnIndex(MediaStore.MediaColumns.TITLE)) + " "
                            + row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)) + " "
                            + row.getString(row.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)) + " "
                            + row.getString(row.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
        }
    }
}
