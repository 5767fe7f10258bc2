/*
 * Runs each network task against a local ContentServer and checks the values the tasks hand to
 * their callbacks. body builds a request the way the app does, through
 * ActivityHelper.getApiRequest, with empty strings for unnamed fields. callback makes a proxy that
 * records onResult's arguments. run executes a task, waits for its background work, then drains
 * the main looper so onPostExecute delivers the result. Each test starts its own server and points
 * the static AppConfig.url at it.
 */
package app.network.tasks;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.AsyncTask;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.callbacks.CategoryListCallback;
import app.callbacks.EightStringCallback;
import app.callbacks.FiveStringCallback;
import app.callbacks.FourStringCallback;
import app.callbacks.MultiListCallback;
import app.callbacks.ResultCallback;
import app.callbacks.SevenStringCallback;
import app.callbacks.StringsAndListCallback;
import app.callbacks.ThreeStringCallback;
import app.callbacks.WallpaperItemsCallback;
import app.callbacks.WallpaperListCallback;
import app.core.tasks.AboutInfoTask;
import app.core.tasks.LoadAppConfig;
import app.model.CategoryItem;
import app.model.Ringtone;
import app.model.WallpaperDetails;
import app.model.WallpaperSummary;
import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.AppConfig;
import okhttp3.RequestBody;
import server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * The position of each name matches getApiRequest's argument order. Slot 0 (action) is passed
     * through its own parameter, and slot 1 (page) is always sent as 0.
     */
    private static final List<String> FIELDS = Arrays.asList("action", "page", "device_id", "post_id", "cat_id",
            "search_text", "tags", "rate", "email", "password", "name", "phone", "city", "address", "user_id", "extra1",
            "type", "title", "extra2");
    /**
     * Files the server also serves; used here as upload content and as a non-JSON answer.
     */
    private static final File FILES = new File("stubs/server/files");

    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;
    private Object[] got;

    @Before
    public void setUp() {
        // Started before every test and stopped in tearDown; every task reads the static
        // AppConfig.url, so all of them reach this server.
        server = ContentServer.start();
        AppConfig.url = server.apiUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RequestBody body(File media, File image, String action, String... fields) {
        // 19 slots, one per FIELDS entry; any field not named stays "".
        String[] values = new String[19];
        Arrays.fill(values, "");
        for (String field : fields) {
            // Each argument is name=value, split at the first '='. For example,
            // "search_text=piano%20cover" puts "piano%20cover" into slot 5. An unknown name gives
            // indexOf -1 and an ArrayIndexOutOfBoundsException.
            values[FIELDS.indexOf(field.substring(0, field.indexOf('=')))] = field.substring(field.indexOf('=') + 1);
        }
        return new ActivityHelper(app).getApiRequest(action, 0, values[2], values[3], values[4], values[5], values[6],
                values[7], values[8], values[9], values[10], values[11], values[12], values[13], values[14], values[15],
                values[16], values[17], values[18], media, image);
    }

    private RequestBody body(String action, String... fields) {
        return body(null, null, action, fields);
    }

    @SuppressWarnings("unchecked")
    private <T> T callback(Class<T> type) {
        // Only onResult has an effect, storing its argument array in got; every other callback
        // method returns null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getName().equals("onResult") ? got = args : null);
    }

    /** Runs the task, lets onPostExecute run, and returns the callback's onResult arguments. */
    private Object[] run(AsyncTask<String, String, String> task) throws Exception {
        // got is cleared first so a task that never calls onResult yields null. get() blocks until
        // the background work ends, and idle() runs the onPostExecute posted to the main looper.
        got = null;
        task.execute().get();
        shadowOf(getMainLooper()).idle();
        return got;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> list(Object[] result, int index) {
        // Unchecked cast; a wrong element type only fails where an element is used.
        return (List<T>) result[index];
    }

    @Test
    public void appConfigAndAbout() throws Exception {
        // The config task answers "1","1","" and fills AppConfig from the server's app section,
        // which the next two asserts check.
        assertArrayEquals(new Object[]{"1", "1", ""}, run(new LoadAppConfig(app, callback(ResultCallback.class))));
        assertEquals("admob", AppConfig.bannerAdType);
        assertEquals(6, AppConfig.nativeAdInterval);
        assertArrayEquals(new Object[]{"1", "1", ""}, run(new AboutInfoTask(app, callback(ResultCallback.class))));
        assertEquals("logo.png", AppConfig.aboutInfo.getLogoName());
        // The logo named in the about info is served from images/ beside api.php.
        assertEquals(200, ((java.net.HttpURLConnection) new URL(AppConfig.url.replace("api.php", "images/logo.png"))
                .openConnection()).getResponseCode());
        // A context reporting a different package name makes the config task's second value "-1".
        ContextWrapper other = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "other.app";
            }
        };
        assertEquals("-1", run(new LoadAppConfig(other, callback(ResultCallback.class)))[1]);
    }

    @Test
    public void home() throws Exception {
        // get_home answers three lists: three entries at index 1, video details at index 2 and
        // ringtones at index 3. For user 2, the second ringtone is a favourite.
        Object[] r = run(new MediaListTask(callback(MultiListCallback.class), body("get_home", "user_id=2")));
        assertEquals("1", r[0]);
        assertEquals(3, list(r, 1).size());
        assertEquals("dailymotion", this.<WallpaperDetails>list(r, 2).get(0).getType());
        Ringtone bell = this.<Ringtone>list(r, 3).get(1);
        assertEquals("Morning Bell", bell.getTitle());
        assertTrue(bell.isFavourite());
    }

    @Test
    public void wallpapers() throws Exception {
        // List tasks deliver their list as the fourth callback argument, hence index 3.
        List<WallpaperSummary> walls = list(run(new WallpaperListTask(callback(WallpaperListCallback.class),
                body("get_wall_popular", "user_id=2"))), 3);
        assertEquals("2", walls.get(0).getWallId());
        assertTrue(walls.get(0).isFavourite());
        assertEquals("4.5", walls.get(1).getAverageRating());
        // The search "nat" matches two wallpapers, and user 1 has liked the first one.
        walls = list(run(new WallpaperListTask(callback(WallpaperListCallback.class),
                body("get_search_wall", "search_text=nat", "user_id=1"))), 3);
        assertEquals(2, walls.size());
        assertTrue(walls.get(0).getLiked());
        walls = list(run(new WallpaperListTask(callback(WallpaperListCallback.class),
                body("get_single_wall", "post_id=1"))), 3);
        assertEquals("13", walls.get(0).getTotalViews());
    }

    @Test
    public void videos() throws Exception {
        // The search text goes in percent-encoded and still finds one video.
        List<WallpaperDetails> videos = list(run(new VideoListTask(callback(CategoryListCallback.class),
                body("get_search_video", "search_text=piano%20cover", "user_id=2"))), 3);
        assertEquals(1, videos.size());
        assertEquals("M7lc1UVf-VE", videos.get(0).getVideoId());
        assertTrue(videos.get(0).isFavourite());
        videos = list(run(new VideoListTask(callback(CategoryListCallback.class),
                body("get_video_cat_id", "cat_id=1", "user_id=1"))), 3);
        assertEquals(3, videos.size());
        assertTrue(videos.get(0).getLiked());
    }

    @Test
    public void ringtones() throws Exception {
        Object[] r = run(new RingtoneListTask(callback(StringsAndListCallback.class),
                body("get_ringtone_download_id", "post_id=2")));
        assertEquals("1", r[1]);
        assertEquals("3", this.<Ringtone>list(r, 3).get(0).getTotalDownloads());
        r = run(new RingtoneListTask(callback(StringsAndListCallback.class),
                body("users_favourite_post", "user_id=2", "type=ringtone")));
        assertEquals("Morning Bell", this.<Ringtone>list(r, 3).get(0).getTitle());
    }

    @Test
    public void categoriesAndRating() throws Exception {
        // The category list is the fourth argument, like the other lists.
        List<CategoryItem> cats = list(run(new CategoryListTask(callback(WallpaperItemsCallback.class),
                body("ringtone_cat_list"))), 3);
        assertEquals("Funny", cats.get(1).getName());
        // A new rating answers a thanks message and the post's new average as the fourth value,
        // "2.0" here.
        assertArrayEquals(new Object[]{"1", "1", "Thanks for rating", "2.0"}, run(new RatingTask(
                callback(FourStringCallback.class), body("get_rating", "device_id=d9", "post_id=2", "tags=video", "rate=2"))));
        assertEquals("4.0", run(new RatingTask(callback(FourStringCallback.class),
                body("get_rating", "device_id=d2", "post_id=1", "tags=ringtone", "rate=3")))[3]);
    }

    @Test
    public void favourites() throws Exception {
        String[] fav = {"post_id=1", "user_id=1", "type=wallpaper"};
        // favourite_post toggles: the first request adds (second value "1") and the identical
        // second request removes ("0"). Both tasks read the same answer format.
        assertEquals("1", run(new ResultTask(callback(ThreeStringCallback.class), body("favourite_post", fav)))[1]);
        assertArrayEquals(new Object[]{"1", "0", "Removed from favourites"},
                run(new ReplyTask(callback(ThreeStringCallback.class), body("favourite_post", fav))));
        // An unknown user id answers "-2" with the message "User not found".
        assertArrayEquals(new Object[]{"1", "-2", "User not found"}, run(new ResponseTask(callback(ThreeStringCallback.class),
                body("favourite_post", "post_id=1", "user_id=9", "type=wallpaper"))));
    }

    @Test
    public void accounts() throws Exception {
        String[] cy = {"email=cy@example.com", "password=pw", "name=Cy", "phone=5", "type=normal"};
        // Registration returns the new user's id "3" with the name and email it stored.
        assertArrayEquals(new Object[]{"1", "1", "Registered successfully", "3", "Cy", "cy@example.com", ""},
                run(new SignUpTask(callback(SevenStringCallback.class), body("user_register", cy))));
        // Registering the same email again fails with a message containing "already".
        assertTrue(((String) run(new SignUpTask(callback(SevenStringCallback.class), body("user_register", cy)))[2])
                .contains("already"));
        // A right password answers "1" with id and name; a wrong one answers "0" with empty
        // fields.
        assertArrayEquals(new Object[]{"1", "1", "", "3", "Cy"},
                run(new LoginTask(callback(FiveStringCallback.class), body("user_login", "email=cy@example.com", "password=pw"))));
        assertArrayEquals(new Object[]{"1", "0", "Wrong email or password", "", ""},
                run(new LoginTask(callback(FiveStringCallback.class), body("user_login", "email=cy@example.com", "password=x"))));
        assertArrayEquals(new Object[]{"1", "1", "Profile updated"}, run(new ActionResultTask(callback(ThreeStringCallback.class),
                body("user_profile_update", "user_id=3", "email=cy@example.com", "name=Cyrus", "city=Rome"))));
        assertEquals("0", run(new ActionResultTask(callback(ThreeStringCallback.class),
                body("user_profile_update", "user_id=3", "email=ben@example.com", "name=Cy")))[1]);
        // The profile shows the earlier update's name Cyrus and city Rome.
        assertArrayEquals(new Object[]{"1", "1", "", "Cyrus", "cy@example.com", "", "Rome", ""},
                run(new ProfileTask(callback(EightStringCallback.class), body("user_profile", "user_id=3"))));
        // An unknown user id answers "-2".
        assertEquals("-2", run(new ProfileTask(callback(EightStringCallback.class), body("user_profile", "user_id=9")))[1]);
    }

    @Test
    public void uploadAndEdit() throws Exception {
        File image = new File(FILES, "blue.png");
        // The image travels as the file part of the request, with no media file.
        assertArrayEquals(new Object[]{"1", "1", "Uploaded successfully"}, run(new StatusTask(callback(ThreeStringCallback.class),
                body(null, image, "upload_wallpaper", "cat_id=2", "tags=sky", "name=Ben Cole", "user_id=2"))));
        // The answer is not checked; the listing below verifies that the tags changed.
        run(new StatusTask(callback(ThreeStringCallback.class), body("edit_uploaded_wallpaper", "post_id=4", "tags=clouds")));
        WallpaperSummary wall = this.<WallpaperSummary>list(run(new WallpaperListTask(callback(WallpaperListCallback.class),
                body("get_users_post", "user_id=2", "type=wallpaper"))), 3).get(0);
        assertEquals("clouds", wall.getTags());
        assertEquals("City", wall.getCategoryName());
        // Downloads the stored image from its listed URL and compares it byte for byte with the
        // uploaded file.
        try (InputStream in = new URL(wall.getImageUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void unreadableAnswers() throws Exception {
        // An unknown action still gets a readable answer, with status "0".
        assertArrayEquals(new Object[]{"1", "0", "Unknown action"},
                run(new StatusTask(callback(ThreeStringCallback.class), body("no_such_action"))));
        // Pointing the API at a PNG makes the answer unreadable as JSON; the task still calls
        // back, with "0" first.
        AppConfig.url = AppConfig.url.replace("api.php", "files/green.png");
        assertEquals("0", run(new ActionResultTask(callback(ThreeStringCallback.class), body("user_profile")))[0]);
        // Nothing answers on port 1 of localhost. The list task still calls back, with "0" and an
        // empty list.
        AppConfig.url = "http://127.0.0.1:1/api.php";
        Object[] r = run(new WallpaperListTask(callback(WallpaperListCallback.class), body("get_wall_latest")));
        assertEquals("0", r[0]);
        assertTrue(list(r, 3).isEmpty());
    }
}
