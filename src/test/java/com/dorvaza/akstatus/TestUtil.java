/*
 * Helpers shared by the screen tests for running the main looper, tapping, searching, rating,
 * sharing and reading state back from the server and the database. Under Robolectric's paused
 * looper, posted main-thread work runs only when idle, settle or waitFor advance it, while the
 * app's network calls run on other threads. waitFor bridges the two by sleeping and idling in turn
 * until a condition holds. startServer must run before any screen is built, because it sets
 * AppConfig.url and brings up the manifest's content providers.
 */
package com.dorvaza.akstatus;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.utils.ActivityHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.DBHelper;
import com.dorvaza.utils.HttpUtils;
import com.dorvaza.utils.UserSession;
import com.nexor.akstatus.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/** Runs the main looper while the app's tasks talk to the server replacement. */
public class TestUtil {

    /** Starts the server replacement, points the app at it and does the host's part: the manifest's providers. */
    public static ContentServer startServer() throws Exception {
        ContentServer server = ContentServer.start();
        // Every later request in the app and in served goes to this URL.
        AppConfig.url = server.apiUrl();
        Context app = RuntimeEnvironment.getApplication();
        // Each provider the manifest declares is reached once through the resolver, so it is up
        // before any screen queries it.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers)
            app.getContentResolver().acquireContentProviderClient(provider.authority);
        return server;
    }

    public static void idle(long millis) {
        // Advances the looper's clock by millis and runs every task that falls due within that
        // span, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets a list filter's background thread finish, then runs what it posted. */
    public static void settle() throws InterruptedException {
        // Each of the five rounds gives the background thread 20 ms of real time, then runs what
        // it posted with 100 ms of looper time.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            idle(100);
        }
    }

    /** Idles and draws the screen as the display would (the drawer's slide moves on each frame). */
    public static void settle(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The root must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 2; i++) {
            idle(500);
            root.draw(new Canvas(bitmap));
        }
    }

    /** Opens the drawer, taps its item and returns the screen that the tap started, if any. */
    public static Intent tapDrawer(MainActivity main, int position) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        RecyclerView nav = main.findViewById(R.id.rv_nav);
        drawer.openDrawer(GravityCompat.START);
        // Settling before the tap leaves the drawer fully open with its rows placed.
        // findViewByPosition returns null for a row that is not laid out.
        settle(main);
        tap(nav, nav.getLayoutManager().findViewByPosition(position));
        // Settling after the tap lets the close slide finish, so the drawer is shut when checked.
        // getNextStartedActivity then consumes the intent and returns null if nothing started.
        settle(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Makes a pager page's view again while its fragment stays, as a pager does with a page that it
     * leaves and comes back to, and returns the new page's list once it has its items.
     */
    public static RecyclerView remade(FragmentActivity activity, View page) throws InterruptedException {
        // The page is matched by view identity, so only a fragment whose current view is exactly
        // this page is remade.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != page) continue;
            // commitNow runs each transaction at once. Detaching destroys the fragment's view and
            // attaching builds a new one, while the fragment instance itself stays.
            fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
            fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
            RecyclerView list = fragment.getView().findViewById(R.id.rv_latest_wall);
            waitFor(() -> list.getAdapter() != null);
            idle(500);
            return list;
        }
        throw new AssertionError("no fragment shows this page");
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds of real time. idle() runs only tasks
        // already due and does not move the clock.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a condition met on the last round
        // still passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the latest dialog. */
    public static String dialogText() {
        // Assumes the latest dialog has a view with android's message id.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A finger's tap at the middle of a child, sent to its parent. */
    public static void tap(View parent, View child) {
        // Child bounds are relative to the parent, so the point is in the parent's coordinates.
        // For example, a child at left 0, width 200, top 100 and height 80 is tapped at (100,
        // 140).
        tap(parent, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
    }

    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share down time t, and the up follows 50 ms later at the same point, which
        // makes one short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Types a query into the toolbar's search view, submitted or not. */
    public static void search(Activity activity, int toolbar, String query, boolean submit) throws InterruptedException {
        MenuItem item = ((Toolbar) activity.findViewById(toolbar)).getMenu().findItem(R.id.menu_search);
        // The action view is expanded first so the search view is live before the query is set.
        // submit true also fires the submit listener; false only changes the text.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, submit);
        settle();
    }

    /** Rates through the rating dialog that the given view opens, and waits for it to close. */
    public static void rate(Activity detail, int opener, float stars) throws InterruptedException {
        detail.findViewById(opener).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_wall)).setRating(stars);
        dialog.findViewById(R.id.button_submit_rating_wall).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    /** Clicks the detail's share button and returns the intent that its chooser offers. */
    public static Intent share(Activity detail, int button) throws InterruptedException {
        detail.findViewById(button).performClick();
        // peek leaves the intent in place while waiting; getNextStartedActivity then consumes the
        // chooser and returns the intent it wraps.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The post as the server lists it for the action to the given user. */
    public static JSONObject served(String action, String id, String userId) {
        try {
            // Only the action and the user id are set in the request. The posts come back as one
            // array in the JSON response.
            JSONArray posts = new JSONObject(HttpUtils.request(AppConfig.url, new ActivityHelper(RuntimeEnvironment
                    .getApplication()).getApiRequest(action, 0, "", "", "", "", "", "", "", "", "", "", "", "", userId,
                    "", "", "", "", null, null))).getJSONArray("FUNDRIVE_APP");
            // The loop ends only on a match. An absent id runs past the end of the array, where
            // getJSONObject throws, and that becomes an AssertionError.
            for (int i = 0; ; i++)
                if (posts.getJSONObject(i).getString("id").equals(id))
                    return posts.getJSONObject(i);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static UserSession logIn(String userId) {
        // The session is written through the application context, so screens that read it
        // afterwards see this user as logged in.
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        session.setLoggedIn(true);
        session.setUserId(userId);
        return session;
    }

    /** The database's online flag, or -1 before the first start. */
    public static int online(Context context) {
        try (Cursor c = new DBHelper(context).getReadableDatabase().rawQuery("SELECT online FROM app_state", null)) {
            // Returns -1 when app_state has no row, otherwise the online column of its first row.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
