/*
 * Drives the upload forms and their edit screens end to end under Robolectric, against a content
 * server started fresh for each test. The nested Picker provider plays the device's file picker,
 * and pick() feeds one of its URIs back into whatever the browse button started. type(), select()
 * and submit() fill and send a form, and submit() blocks until an expected toast appears. After an
 * upload, openOwn() finds the newest own post in the profile and opens its detail screen, and
 * edit() opens the edit screen from that detail. Each test then pauses and resumes the detail so
 * it reloads, and checks AppConfig's static lists and the bytes served at the stored URLs.
 */
package com.dorvaza.akstatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.nio.file.Files;

import app.model.Ringtone;
import app.model.WallpaperDetails;
import app.model.WallpaperSummary;
import app.ui.latest.LatestVideosFragment;
import app.ui.latest.LatestWallFragment2;
import app.ui.latest.LatestWallpapersFragment;
import app.ui.latest.RingtoneUploadFragment;
import app.ui.latest.UploadWallpaperFragment;
import app.ui.latest.VideoUploadFragment;
import server.ContentServer;

/** Uploads from UploadActivity's tabs, then edits of one's own posts from their detail screens. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Both the picker and assertServed resolve names against this directory, so a served URL is
     * compared with the very bytes the picker handed to the form.
     */
    private static final File FILES = new File("stubs/server/files");

    /**
     * Started in setUp and stopped in tearDown, so every test starts from the server's initial
     * data.
     */
    private ContentServer server;
    /**
     * Kept so a test can log out, or set the display name that uploads are expected to carry.
     */
    private UserSession session;

    /**
     * The device's picker: content URIs of the sample files, with their names and paths. Under
     * "cloud/" a file has no path on the device, and a "raw:" document id is a downloads-style id.
     */
    public static class Picker extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Takes the decoded last path segment and strips "raw:". For example,
         * "document/raw%3Aclip.mp4" ends in "raw:clip.mp4" and resolves to clip.mp4, and
         * "cloud/tone.wav" resolves to tone.wav.
         */
        private static File file(Uri uri) {
            return new File(FILES, uri.getLastPathSegment().replace("raw:", ""));
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            File file = file(uri);
            // Under /cloud/ whatever columns were asked for are replaced by the display name
            // alone, so a caller asking for "_data" gets no path column back; this is how a file
            // with no device path is shown to the forms.
            if (uri.getPath().startsWith("/cloud/")) columns = new String[]{OpenableColumns.DISPLAY_NAME};
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++)
                row[i] = columns[i].equals("_data") ? file.getAbsolutePath() : file.getName();
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opening a name that has no file, such as "gone.png", throws FileNotFoundException;
            // for such names the tests expect the same prompt as when nothing was picked.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The picker is read-only: inserts return null, and deletes and updates change nothing and
         * report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestUtil.startServer();
        Robolectric.buildContentProvider(Picker.class).create("picker");
        // Every test starts logged in as user "1". formsAskForLoginThenForWhatIsMissing turns that
        // off on purpose.
        session = TestUtil.logIn("1");
        session.setName("Asha Rao");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Searches the activity's current fragments for one of the given class and returns its root
     * view. If the pager hasn't attached that page yet, it fails with an AssertionError naming the
     * class.
     */
    private static View form(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type.getName());
    }

    private static void pick(Activity activity, View root, int browse, String name) {
        root.findViewById(browse).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker/" + name)));
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * The spinner gets its adapter only once the categories arrive from the server, so selecting
     * before this would have no items to choose from.
     */
    private static Spinner loaded(View root, int id) throws Exception {
        Spinner spinner = root.findViewById(id);
        TestUtil.waitFor(() -> spinner.getAdapter() != null);
        return spinner;
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Spinner selection callbacks are posted rather than run at once; idling lets the form's
        // listener react before the next step.
        TestUtil.idle(100);
    }

    private static void submit(View root, int id, String toast) throws Exception {
        // Resetting first keeps a leftover toast with the same text, from an earlier submit, from
        // ending the wait early.
        ShadowToast.reset();
        root.findViewById(id).performClick();
        TestUtil.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Downloads the URL and requires it to be byte-for-byte equal to the sample file of that name.
     */
    private static void assertServed(String url, String file) throws Exception {
        try (java.io.InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(FILES, file).toPath()), in.readAllBytes());
        }
    }

    /**
     * Tabs are 0 wallpaper, 1 ringtone and 2 videos, as the title check in the first test shows.
     */
    private static UploadActivity upload(int tab) {
        UploadActivity activity = Robolectric.buildActivity(UploadActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.vp_upload)).setCurrentItem(tab);
        return activity;
    }

    /** Taps the newest of the profile's own posts in a tab and opens its detail screen. */
    private static <T extends Activity> ActivityController<T> openOwn(int tab, Class<? extends Fragment> list, Class<T> detail)
            throws Exception {
        // Opens a fresh profile; its pager gets an adapter only after loading, so the waits must
        // come before the tab is switched.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ViewPager pager = profile.findViewById(R.id.vp_prof);
        TestUtil.waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(tab);
        TestUtil.idle(100);
        // The list is looked up through its fragment class, so each tab passes the fragment that
        // holds its own posts.
        RecyclerView own = form(profile, list).findViewById(R.id.rv_latest_wall);
        TestUtil.waitFor(() -> own.getAdapter() != null);
        TestUtil.idle(100);
        // Position 0 is the newest post, which is the one the calling test has just uploaded.
        own.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The detail is built from the intent that the row tap started, so it receives the same
        // extras the app passes.
        return Robolectric.buildActivity(detail, shadowOf(profile).getNextStartedActivity()).setup();
    }

    private static <T extends Activity> T edit(Activity detail, Class<T> type) {
        // The edit screen opens only from the detail's edit menu item, and is built from the
        // intent that item started.
        shadowOf(detail).clickMenuItem(R.id.menu_edit);
        return Robolectric.buildActivity(type, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    @Test
    public void uploadsAWallpaperThenEditsItFromItsDetail() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Reaches the upload screen through the profile's add button rather than building it
        // directly, so the intent the profile sends is tested too.
        profile.findViewById(R.id.btn_details_add_news).performClick();
        UploadActivity activity = Robolectric.buildActivity(UploadActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        ViewPager tabs = activity.findViewById(R.id.vp_upload);
        assertEquals("Wallpaper Ringtone Videos", tabs.getAdapter().getPageTitle(0) + " "
                + tabs.getAdapter().getPageTitle(1) + " " + tabs.getAdapter().getPageTitle(2));
        View form = form(activity, UploadWallpaperFragment.class);
        // Position 1 of the category spinner; the post is later expected to carry category id "2",
        // and position 0 in the edit form gives "1".
        select(loaded(form, R.id.spinner_upload_wallcat), 1);
        pick(activity, form, R.id.button_upload_wall_browse, "green.png");
        type(form, R.id.et_upload_wall, "my,upload");
        submit(form, R.id.button_upload_wall_submit, "Uploaded successfully");
        // A successful upload empties the tags field.
        assertEquals("", ((EditText) form.findViewById(R.id.et_upload_wall)).getText().toString());

        ActivityController<DetailWallpaper> detail = openOwn(0, LatestWallFragment2.class, DetailWallpaper.class);
        WallpaperSummary item = AppConfig.wallpapers.get(0);
        // Besides category and tags, the post carries the display name set in setUp as its user
        // name.
        assertEquals("2 my,upload Asha Rao", item.getCategoryId() + " " + item.getTags() + " " + item.getUserName());
        assertServed(item.getImageUrl(), "green.png");

        EditUploadedWall edit = edit(detail.get(), EditUploadedWall.class);
        Spinner cats = loaded(edit.getWindow().getDecorView(), R.id.spinner_upload_wallcat);
        // The edit form is pre-filled from the post, with its category, shown as "City", and its
        // tags.
        assertEquals("City my,upload", cats.getSelectedItem() + " " + ((EditText) edit.findViewById(R.id.et_upload_wall)).getText());
        select(cats, 0);
        type(edit.getWindow().getDecorView(), R.id.et_upload_wall, "edited");
        pick(edit, edit.getWindow().getDecorView(), R.id.button_upload_wall_browse, "orange.png");
        submit(edit.getWindow().getDecorView(), R.id.button_upload_wall_submit, "Updated successfully");
        // Pausing and resuming the detail makes it reload, so AppConfig.wallpapers reflects the
        // edit; the wait covers that reload.
        detail.pause().resume();
        TestUtil.waitFor(() -> AppConfig.wallpapers.get(0).getTags().equals("edited"));
        assertEquals("1", AppConfig.wallpapers.get(0).getCategoryId());
        assertServed(AppConfig.wallpapers.get(0).getImageUrl(), "orange.png");
    }

    @Test
    public void uploadsALocalRingtoneThenEditsItsFile() throws Exception {
        UploadActivity activity = upload(1);
        View form = form(activity, RingtoneUploadFragment.class);
        select(loaded(form, R.id.spinner_upload_ringcat), 1);
        // The ringtone form has two browse buttons: this one for the sound file and the next for
        // its thumbnail.
        pick(activity, form, R.id.button_upload_ringtone_browse, "tone.wav");
        pick(activity, form, R.id.button_upload_ring_browse, "orange.png");
        type(form, R.id.et_upload_ring_title, "My Tone");
        // In the ringtone form the tags field reuses the wallpaper form's id et_upload_wall.
        type(form, R.id.et_upload_wall, "tone,mine");
        submit(form, R.id.button_upload_ring_submit, "Uploaded successfully");

        ActivityController<DetailRingtone> detail = openOwn(1, LatestWallpapersFragment.class, DetailRingtone.class);
        Ringtone item = AppConfig.ringtoneList.get(0);
        // A file uploaded from the device gives type "local".
        assertEquals("2 My Tone local Asha Rao tone,mine", item.getCategoryId() + " " + item.getTitle() + " "
                + item.getType() + " " + item.getUserName() + " " + item.getTags());
        assertServed(item.getUrl(), "tone.wav");
        assertServed(item.getImageUrl(), "orange.png");

        EditUploadedRingtone edit = edit(detail.get(), EditUploadedRingtone.class);
        View root = edit.getWindow().getDecorView();
        Spinner cats = loaded(root, R.id.spinner_upload_ringcat);
        assertEquals("Funny My Tone", cats.getSelectedItem() + " " + ((EditText) edit.findViewById(R.id.et_upload_ring_title)).getText());
        Spinner types = edit.findViewById(R.id.spinner_upload_ring_type);
        // Position 1 of the type spinner is refused for a local ringtone: a toast appears and the
        // spinner goes back to 0.
        select(types, 1);
        assertEquals(edit.getString(R.string.cannot_change_local_server), ShadowToast.getTextOfLatestToast());
        assertEquals(0, types.getSelectedItemPosition());
        select(cats, 0);
        type(root, R.id.et_upload_ring_title, "New Tone");
        ShadowToast.reset();
        // A cloud file has no device path, so it is refused and the select_ringtone prompt is
        // shown again.
        pick(edit, root, R.id.button_upload_ringtone_browse, "cloud/tone.wav");
        assertEquals(edit.getString(R.string.select_ringtone), ShadowToast.getTextOfLatestToast());
        // "raw%3A" is "raw:" encoded, a downloads-style document id; the picker resolves it to
        // clip.mp4 and the edit accepts it.
        pick(edit, root, R.id.button_upload_ringtone_browse, "document/raw%3Aclip.mp4");
        submit(root, R.id.button_upload_ring_submit, "Updated successfully");
        detail.pause().resume();
        TestUtil.waitFor(() -> AppConfig.ringtoneList.get(0).getTitle().equals("New Tone"));
        assertEquals("1", AppConfig.ringtoneList.get(0).getCategoryId());
        // The ringtone's URL now serves clip.mp4, so the file was replaced and not only the title.
        assertServed(AppConfig.ringtoneList.get(0).getUrl(), "clip.mp4");
    }

    @Test
    public void uploadsAYoutubeVideoThenMovesItToVimeo() throws Exception {
        UploadActivity activity = upload(2);
        View form = form(activity, VideoUploadFragment.class);
        select(loaded(form, R.id.spinner_upload_videocat), 1);
        // Type position 2 gives a "youtube" post whose video id "abc123" comes from the watch
        // URL's v parameter.
        select(form.findViewById(R.id.spinner_upload_video_type), 2);
        pick(activity, form, R.id.button_upload_videoimg_browse, "blue.png");
        type(form, R.id.et_upload_video_url, "https://www.youtube.com/watch?v=abc123");
        type(form, R.id.et_upload_video_title, "My Clip");
        type(form, R.id.et_upload_video_tags, "clip,mine");
        submit(form, R.id.button_upload_video_submit, "Uploaded successfully");

        ActivityController<DetailVideos> detail = openOwn(2, LatestVideosFragment.class, DetailVideos.class);
        WallpaperDetails item = AppConfig.videoList.get(0);
        assertEquals("2 My Clip youtube abc123 clip,mine Asha Rao", item.getCategoryId() + " " + item.getTitle() + " "
                + item.getType() + " " + item.getVideoId() + " " + item.getTags() + " " + item.getUserName());

        EditUploadedVideo edit = edit(detail.get(), EditUploadedVideo.class);
        View root = edit.getWindow().getDecorView();
        // The edit form pre-selects the category "Music", the name of the id "2" chosen at upload.
        assertEquals("Music", loaded(root, R.id.spinner_upload_videocat).getSelectedItem());
        assertEquals("https://www.youtube.com/watch?v=abc123", ((EditText) edit.findViewById(R.id.et_upload_video_url)).getText().toString());
        Spinner types = edit.findViewById(R.id.spinner_upload_video_type);
        // Switching a server-hosted video to position 0 is refused with a toast, and the spinner
        // stays at 2.
        select(types, 0);
        assertEquals(edit.getString(R.string.cannot_change_server_local), ShadowToast.getTextOfLatestToast());
        assertEquals(2, types.getSelectedItemPosition());
        // Position 3 gives type "vimeo", and its video id "555" comes from the last segment of the
        // URL.
        select(types, 3);
        type(root, R.id.et_upload_video_url, "https://vimeo.com/555");
        pick(edit, root, R.id.button_upload_videoimg_browse, "green.png");
        submit(root, R.id.button_upload_video_submit, "Updated successfully");
        detail.pause().resume();
        TestUtil.waitFor(() -> AppConfig.videoList.get(0).getType().equals("vimeo"));
        assertEquals("555", AppConfig.videoList.get(0).getVideoId());
        assertServed(AppConfig.videoList.get(0).getImageUrl(), "green.png");

        // In the edit of a local video, a picked file with no path on the device is asked for again.
        WallpaperDetails local = AppConfig.videoList.get(AppConfig.videoList.size() - 1);
        assertEquals("local", local.getType());
        // This edit screen is built directly from the item extra instead of through a detail
        // screen.
        edit = Robolectric.buildActivity(EditUploadedVideo.class, new Intent().putExtra("item", local)).setup().get();
        ShadowToast.reset();
        pick(edit, edit.getWindow().getDecorView(), R.id.button_upload_video_browse, "cloud/clip.mp4");
        assertEquals(edit.getString(R.string.select_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formsAskForLoginThenForWhatIsMissing() throws Exception {
        session.setLoggedIn(false);
        UploadActivity activity = upload(0);
        View wall = form(activity, UploadWallpaperFragment.class);
        loaded(wall, R.id.spinner_upload_wallcat);
        // Clicked directly rather than through submit(), because a logged-out submit shows a
        // dialog, not a toast.
        wall.findViewById(R.id.button_upload_wall_submit).performClick();
        assertEquals(activity.getString(R.string.login_required), TestUtil.dialogText());
        TestUtil.logIn("1");
        // The form checks its fields in a fixed order, and each submit stops at the first one
        // missing: for wallpapers the file comes first.
        submit(wall, R.id.button_upload_wall_submit, activity.getString(R.string.select_wallpaper));
        pick(activity, wall, R.id.button_upload_wall_browse, "gone.png");
        submit(wall, R.id.button_upload_wall_submit, activity.getString(R.string.select_wallpaper));
        pick(activity, wall, R.id.button_upload_wall_browse, "green.png");
        submit(wall, R.id.button_upload_wall_submit, "Uploaded successfully");

        View ring = form(activity, RingtoneUploadFragment.class);
        loaded(ring, R.id.spinner_upload_ringcat);
        // The ringtone form asks for the thumbnail first, then the title (fill_details), then the
        // sound file.
        submit(ring, R.id.button_upload_ring_submit, activity.getString(R.string.select_thumb));
        pick(activity, ring, R.id.button_upload_ring_browse, "orange.png");
        submit(ring, R.id.button_upload_ring_submit, activity.getString(R.string.fill_details));
        type(ring, R.id.et_upload_ring_title, "Tone");
        submit(ring, R.id.button_upload_ring_submit, activity.getString(R.string.select_ringtone));
        pick(activity, ring, R.id.button_upload_ringtone_browse, "gone.wav");
        submit(ring, R.id.button_upload_ring_submit, activity.getString(R.string.select_ringtone));
        // After switching to type position 1, the same form asks for fill_details instead of the
        // file.
        select(ring.findViewById(R.id.spinner_upload_ring_type), 1);
        submit(ring, R.id.button_upload_ring_submit, activity.getString(R.string.fill_details));

        View video = form(activity, VideoUploadFragment.class);
        loaded(video, R.id.spinner_upload_videocat);
        pick(activity, video, R.id.button_upload_videoimg_browse, "blue.png");
        type(video, R.id.et_upload_video_title, "Clip");
        submit(video, R.id.button_upload_video_submit, activity.getString(R.string.select_video));
        pick(activity, video, R.id.button_upload_video_browse, "gone.mp4");
        submit(video, R.id.button_upload_video_submit, activity.getString(R.string.select_video));
        pick(activity, video, R.id.button_upload_video_browse, "clip.mp4");
        submit(video, R.id.button_upload_video_submit, "Uploaded successfully");
        // A second submit right after a successful one asks for a thumbnail again, so success
        // clears the picked image.
        submit(video, R.id.button_upload_video_submit, activity.getString(R.string.select_thumb));

        // Uploaded with no tags, the new wallpaper is listed first with the others.
        Activity walls = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        RecyclerView latest = ((ViewPager) walls.findViewById(R.id.vp_wall)).getChildAt(0).findViewById(R.id.rv_latest_wall);
        TestUtil.waitFor(() -> latest.getAdapter() != null && latest.getChildCount() > 0);
        latest.getChildAt(0).performClick();
        // The three wallpapers on the server plus the one just uploaded make four, with id 4
        // first.
        assertEquals("4 4", AppConfig.wallpapers.size() + " " + AppConfig.wallpapers.get(0).getWallId());
    }
}
