/*
 * Robolectric tests that drive the wallpaper screens (WallpaperActivity, SearchWallActivity,
 * ByCatWallActivity and DetailWallpaper) against a ContentServer that setUp starts and tearDown
 * stops around every test. Each screen is built from the intent the previous one started, so the
 * tests follow the app's own navigation. A grid is read by drawing each cell and matching its
 * centre pixel to the served colour images, with full-width cells counted as ad slots. Effects on
 * the server are read back through post(). The static AppConfig fields are shared with the app:
 * setUp turns both ad kinds off, and a test that wants ad slots sets them before opening a screen.
 */
package com.dorvaza.akstatus;

import static com.dorvaza.akstatus.TestUtil.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.TouchImageView;
import com.dorvaza.utils.UserSession;
import com.nexor.akstatus.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.StringJoiner;

import server.ContentServer;

/** The wallpaper screens: tabs, search, categories and the detail pager with its actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * Names of PNG files under stubs/server/files; cells() takes each file's top-left pixel as
     * that colour, so each image is expected to be one flat colour.
     */
    private static final String[] COLOURS = {"orange", "blue", "green"};

    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;
    /**
     * Event time in milliseconds for touch(), raised by 20 per event so events stay in order; a
     * drag of 12 events spans 240 ms, and the pager measures its speed from these times.
     */
    private long clock = 1000;

    @Before
    public void setUp() throws Exception {
        server = TestUtil.startServer();
        // AppConfig's flags are static, so both ad kinds are switched off before every test and
        // each test turns on what it needs before opening a screen.
        AppConfig.isNativeAd = AppConfig.isInterAd = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void latestAndPopularShowTheWallpapersInTheirOrdersWithFullWidthAdSlots() throws Exception {
        // With an interval of 2 an ad slot follows every second wallpaper: Latest's three give
        // orange blue ad green.
        AppConfig.isNativeAd = true;
        AppConfig.nativeAdInterval = 2;
        Activity screen = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.vp_wall);
        assertEquals("Latest Categories Popular", pager.getAdapter().getPageTitle(0) + " "
                + pager.getAdapter().getPageTitle(1) + " " + pager.getAdapter().getPageTitle(2));
        RecyclerView latest = tab(screen, 0);
        assertEquals("orange blue ad green", cells(latest));
        // Popular lists the same three in another order, with the slot again after the second.
        assertEquals("blue green ad orange", cells(tab(screen, 2)));

        // Child 3 is green, since the ad slot counts as a child; green is wallpaper "1" (see the
        // rating test), so the intent's "pos" must index that wallpaper in AppConfig.wallpapers.
        latest.getChildAt(3).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("1", AppConfig.wallpapers.get(detail.getIntExtra("pos", -1)).getWallId());
        // A page whose view is made again while its fragment stays loads again.
        pager.setCurrentItem(0);
        // cells() settles first, so the remade grid is read only after its images load again.
        assertEquals("orange blue ad green", cells(TestUtil.remade((FragmentActivity) screen, pager.getChildAt(0))));
    }

    @Test
    public void aSubmittedSearchListsTheMatchesAndANewQueryReplacesThem() throws Exception {
        // Set before any screen opens, so the results can carry user "2"'s favourites; the
        // favourite test shows that blue, wallpaper "2", starts as one.
        new UserSession(app).setUserId("2");
        Activity screen = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        tab(screen, 2);
        // With true the query is submitted and the screen starts the activity built on the next
        // line; the categories test passes false, where the list narrows in place.
        TestUtil.search(screen, R.id.toolbar_wallpaper, "sky", true);
        Activity found = Robolectric.buildActivity(SearchWallActivity.class, shadowOf(screen).getNextStartedActivity())
                .setup().get();
        RecyclerView list = found.findViewById(R.id.rv_cat_wall);
        // The results arrive asynchronously, and the adapter is set only once they do.
        TestUtil.waitFor(() -> list.getAdapter() != null);
        // The toolbar takes the query as its title; "sky" finds only blue.
        assertEquals("sky blue", title(found, R.id.toolbar_wall_bycat) + " " + cells(list));
        list.getChildAt(0).performClick();
        // Entry 0 of AppConfig.wallpapers must carry the favourite flag that the server gives blue
        // for user "2".
        assertTrue(AppConfig.wallpapers.get(0).isFavourite());

        TestUtil.search(found, R.id.toolbar_wall_bycat, "nature", true);
        // The same list is reloaded, so the test waits for the progress bar to hide rather than
        // for the adapter, which is already set.
        TestUtil.waitFor(() -> found.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertEquals("nature orange green", title(found, R.id.toolbar_wall_bycat) + " " + cells(list));
        // Child 1 is green, wallpaper "1".
        list.getChildAt(1).performClick();
        assertEquals("1", AppConfig.wallpapers.get(shadowOf(found).getNextStartedActivity().getIntExtra("pos", -1))
                .getWallId());

        TestUtil.search(found, R.id.toolbar_wall_bycat, "nothing", true);
        TestUtil.waitFor(() -> found.findViewById(R.id.pb).getVisibility() == View.GONE);
        // A query with no matches hides the list and shows the empty text in its place.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(app.getString(R.string.error_no_wall_found), text(found, R.id.tv_empty));
    }

    @Test
    public void categoriesNarrowAsTypedAndOpenTheirFilterableWallpapersWithARetryWhenOffline() throws Exception {
        // With interval 1 a slot follows each wallpaper but the last: Nature's two give orange ad
        // green.
        AppConfig.isNativeAd = true;
        AppConfig.nativeAdInterval = 1;
        Activity screen = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.vp_wall)).setCurrentItem(1);
        RecyclerView categories = screen.findViewById(R.id.rv_cat);
        TestUtil.waitFor(() -> categories.getAdapter() != null);
        // Rows must be laid out before names() reads the children.
        settle();
        assertEquals("Nature City", names(categories));
        // False filters as typed; "CIT" still finds City, so the match ignores case.
        TestUtil.search(screen, R.id.toolbar_wallpaper, "CIT", false);
        TestUtil.waitFor(() -> categories.getAdapter().getItemCount() == 1);
        settle();
        assertEquals("City", names(categories));
        TestUtil.search(screen, R.id.toolbar_wallpaper, "nat", false);
        TestUtil.waitFor(() -> names(categories).equals("Nature"));
        View cell = categories.getChildAt(0);
        // The tap goes through the list's own touch dispatch, 10 px inside the first cell, rather
        // than through performClick on the cell.
        touch(categories, MotionEvent.ACTION_DOWN, cell.getLeft() + 10, cell.getTop() + 10);
        touch(categories, MotionEvent.ACTION_UP, cell.getLeft() + 10, cell.getTop() + 10);
        Intent byCategory = shadowOf(screen).getNextStartedActivity();

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity category = Robolectric.buildActivity(ByCatWallActivity.class, byCategory).setup().get();
        // The title still comes from the intent, while the empty view holds the not-connected
        // message.
        assertEquals("Nature " + app.getString(R.string.error_net_not_conn),
                title(category, R.id.toolbar_wall_bycat) + " " + text(category, R.id.tv_empty));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Retry reloads once the network is back; the empty layout hides and the grid fills.
        category.findViewById(R.id.btn_empty_try).performClick();
        RecyclerView list = category.findViewById(R.id.rv_cat_wall);
        TestUtil.waitFor(() -> list.getAdapter() != null);
        assertEquals(View.GONE, category.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("orange ad green", cells(list));

        TestUtil.search(category, R.id.toolbar_wall_bycat, "leaf", false);
        // Filtering drops the ad slot too: green carries the leaf tag (see the detail panel), and
        // the count falls to exactly 1.
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("green", cells(list));
        list.getChildAt(0).performClick();
        assertEquals("1", AppConfig.wallpapers.get(shadowOf(category).getNextStartedActivity().getIntExtra("pos", -1))
                .getWallId());
    }

    @Test
    public void theDetailOpensAtTheTappedWallpaperCountsViewsSwipesZoomsAndPans() throws Exception {
        // With ads off, Latest's cell 1 is blue, wallpaper "2".
        Activity detail = detail(1);
        // The view the detail counts reaches the server later, hence the wait for 31.
        TestUtil.waitFor(() -> post("2", "").optInt("total_views") == 31);
        // Blue has no rating yet, which the bar shows as 0.0.
        assertEquals("City Asha Rao 8 blue,sky 0.0", panel(detail));
        assertFalse(shadowOf(detail).getOptionsMenu().findItem(R.id.menu_edit).isVisible());

        ViewPager pager = detail.findViewById(R.id.viewPager_wall_details);
        // A right-to-left drag moves to page 2, green, wallpaper "1", and that page counts its own
        // view.
        drag(pager, 250, 50);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Nature Asha Rao 3 green,leaf 4.5", panel(detail));
        TestUtil.waitFor(() -> post("1", "").optInt("total_views") == 13);
        drag(pager, 50, 250);
        assertEquals(1, pager.getCurrentItem());

        ImageView image = null;
        // The page image is found by a tag equal to Integer 1.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i) instanceof TouchImageView && pager.getChildAt(i).getTag().equals(1))
                image = (ImageView) pager.getChildAt(i);
        // Matrix.getValues fills 9 values row by row; index 0 is the x scale and index 2 the x
        // translation.
        float[] fitted = new float[9], zoomed = new float[9], panned = new float[9];
        image.getImageMatrix().getValues(fitted);
        // Pinch: a second finger goes down 40 px right of the first, then ten moves spread them 10
        // px each way to 40 and 280, a span of 240 px, six times the start.
        touch(image, MotionEvent.ACTION_DOWN, 140, 200);
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 200, 180, 200);
        for (int i = 1; i <= 10; i++)
            touch(image, MotionEvent.ACTION_MOVE, 140 - 10 * i, 200, 180 + 10 * i, 200);
        touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 200, 280, 200);
        touch(image, MotionEvent.ACTION_UP, 40, 200);
        image.getImageMatrix().getValues(zoomed);
        // Only more than 1.2 times the fitted scale is required, not the sixfold spread of the
        // fingers.
        assertTrue(zoomed[0] > fitted[0] * 1.2f);
        // While zoomed, the same drag pans the image instead of turning the page: the page stays 1
        // and the x translation falls as the content moves left.
        drag(pager, 250, 50);
        image.getImageMatrix().getValues(panned);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(panned[2] < zoomed[2]);

        // A page that the pager lets go of takes its layout with it.
        pager.setCurrentItem(2, false);
        TestUtil.idle(100);
        // Four children means page 0's layout left along with its image.
        assertEquals("pages 1 and 2, each an image and its layout", 4, pager.getChildCount());
    }

    @Test
    public void aRatingIsSentAndTheServersNewAverageShows() throws Exception {
        // Cell 2 is green, wallpaper "1", which shows 4.5 in the detail panel test.
        Activity detail = detail(2);
        TestUtil.rate(detail, R.id.ll_rating, 3);
        assertEquals("Thanks for rating", ShadowToast.getTextOfLatestToast());
        // The bar shows the average the server returns, 4, not the 3 that was chosen.
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.rating_wall_details)).getRating(), 0);
        assertEquals("4.0", post("1", "").getString("rate_avg"));
    }

    @Test
    public void theFavouriteAsksForLoginThenTogglesOnTheServerWithTheHeart() throws Exception {
        detail(1).findViewById(R.id.ll_fav).performClick();
        assertEquals(app.getString(R.string.login_required), TestUtil.dialogText());

        // A new detail opens as user "2"; blue starts as that user's favourite, so the heart is
        // the hover icon.
        TestUtil.logIn("2");
        Activity detail = detail(1);
        ImageView heart = detail.findViewById(R.id.iv_wall_fav);
        assertEquals(R.mipmap.heart_red_round_hover, shadowOf(heart.getDrawable()).getCreatedFromResId());
        detail.findViewById(R.id.ll_fav).performClick();
        // The toggle completes asynchronously, so the wait on the toast comes before the icon and
        // the server flag are checked.
        TestUtil.waitFor(() -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.heart_red_round, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertFalse(post("2", "2").getBoolean("is_favourite"));
        detail.findViewById(R.id.ll_fav).performClick();
        TestUtil.waitFor(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.heart_red_round_hover, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertTrue(post("2", "2").getBoolean("is_favourite"));
    }

    @Test
    public void downloadSavesAndCountsShareSendsAndSetGivesTheImageToWallpaperManager() throws Exception {
        AppConfig.isDownloadEnabled = true;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity detail = detail(1);
        detail.findViewById(R.id.ll_download).performClick();
        // The toast and the count must both show; downloads go from 8 (see the panel test) to 9.
        TestUtil.waitFor(() -> app.getString(R.string.downloaded).equals(ShadowToast.getTextOfLatestToast())
                && text(detail, R.id.tv_wall_details_downloads).equals("9"));
        byte[] blue = Files.readAllBytes(Paths.get("stubs/server/files/blue.png"));
        // The saved file must equal blue.png byte for byte, so the image is stored as served.
        assertArrayEquals(blue, app.getContentResolver().openInputStream(AppConfig.downloadedUri).readAllBytes());
        assertEquals(9, post("2", "").getInt("total_download"));

        Intent share = TestUtil.share(detail, R.id.ll_share);
        assertEquals(Intent.ACTION_SEND + " image/png", share.getAction() + " " + share.getType());
        assertArrayEquals(blue, app.getContentResolver()
                .openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)).readAllBytes());

        shadowOf(detail).clickMenuItem(R.id.menu_setwallpaper);
        TestUtil.waitFor(() -> app.getString(R.string.wallpaper_set).equals(ShadowToast.getTextOfLatestToast()));
        Bitmap set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Only the top-left pixel is compared, because the stored wallpaper is a bitmap, not the
        // file's bytes.
        assertEquals(BitmapFactory.decodeByteArray(blue, 0, blue.length).getPixel(0, 0), set.getPixel(0, 0));
    }

    /** Opens the detail screen from the wallpapers screen's Latest tab at the given cell. */
    private Activity detail(int cell) throws Exception {
        // A new wallpapers screen each time; with ads off from setUp, the Latest grid holds
        // wallpapers only, so cell 1 is blue and cell 2 green.
        Activity screen = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        tab(screen, 0).getChildAt(cell).performClick();
        Activity detail = Robolectric.buildActivity(DetailWallpaper.class, shadowOf(screen).getNextStartedActivity())
                .setup().get();
        // Lets the detail's images and layout finish before a test reads views or matrices.
        settle();
        return detail;
    }

    private static RecyclerView tab(Activity screen, int tab) throws Exception {
        ViewPager pager = screen.findViewById(R.id.vp_wall);
        pager.setCurrentItem(tab);
        // The list is taken from the pager child at the tab's own index, so the children must be
        // in page order; the wait covers the load that sets the adapter.
        RecyclerView list = pager.getChildAt(tab).findViewById(R.id.rv_latest_wall);
        TestUtil.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Names each cell of a wallpaper grid by its image's colour; "ad" for a full-width slot. */
    private static String cells(RecyclerView list) throws Exception {
        // Settles first so each cell's image has loaded before the cell is drawn.
        settle();
        StringJoiner names = new StringJoiner(" ");
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            // Ad slots span the list's whole width while wallpaper cells are narrower, so width
            // alone tells them apart.
            if (cell.getWidth() == list.getWidth()) {
                names.add("ad");
                continue;
            }
            Bitmap shown = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(shown));
            // A cell whose centre matches no colour adds nothing, so a missing image gives a
            // shorter string rather than an error here.
            for (String colour : COLOURS)
                if (BitmapFactory.decodeFile("stubs/server/files/" + colour + ".png").getPixel(0, 0)
                        == shown.getPixel(cell.getWidth() / 2, cell.getHeight() / 2))
                    names.add(colour);
        }
        return names.toString();
    }

    /**
     * Titles of the rows now laid out, in child order; callers settle or wait first.
     */
    private static String names(RecyclerView list) {
        StringJoiner names = new StringJoiner(" ");
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_row_title)).getText());
        return names.toString();
    }

    private static String panel(Activity detail) {
        // Category, uploader, downloads, tags and rating joined by spaces; the rating prints as a
        // float, such as 4.5.
        return text(detail, R.id.tv_wall_details_cat) + " " + text(detail, R.id.tv_wall_details_uploadby) + " "
                + text(detail, R.id.tv_wall_details_downloads) + " " + text(detail, R.id.tv_wall_details_tags) + " "
                + ((RatingBar) detail.findViewById(R.id.rating_wall_details)).getRating();
    }

    private static String title(Activity activity, int toolbar) {
        return ((Toolbar) activity.findViewById(toolbar)).getTitle().toString();
    }

    private static JSONObject post(String id, String userId) {
        // The served "get_wall_latest" record for a wallpaper id and user id; the tests pass ""
        // where no user matters.
        return TestUtil.served("get_wall_latest", id, userId);
    }

    /** Lets Picasso's loads and the layout finish. */
    private static void settle() throws Exception {
        // At least 600 ms in all: the sleeps give background loads time, and each idle runs what
        // they post to the main thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            TestUtil.idle(100);
        }
    }

    private void drag(View view, float fromX, float toX) {
        // Ten equal steps at y 150; from 250 to 50 each move is 20 px.
        touch(view, MotionEvent.ACTION_DOWN, fromX, 150);
        for (int i = 1; i <= 10; i++)
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 150);
        touch(view, MotionEvent.ACTION_UP, toX, 150);
        // Lets the pager's scroll settle on its page.
        TestUtil.idle(1000);
    }

    /** Sends one touch event with a finger at each (x, y) pair. */
    private void touch(View view, int action, float... xy) {
        // Two values per finger; an odd trailing value is dropped by the division.
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < fingers.length; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the order of the pairs, so index 1 in ACTION_POINTER_DOWN is the
            // second pair.
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
            at[i].pressure = at[i].size = 1;
        }
        clock += 20;
        // Down time 0 and event time from clock; the other fields are neutral values with a
        // touchscreen source.
        view.dispatchTouchEvent(MotionEvent.obtain(0, clock, action, fingers.length, fingers, at, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }
}
