/*
 * Drives the account screens (login, register, profile, profile edit, favourites and the detail
 * screen) under Robolectric. Each test runs against its own ContentServer, clicks views, and reads
 * field errors, toasts, dialogs and started intents. The shared UserSession is written through
 * logIn and read back, so each test can check what a screen saved or cleared. Server replies
 * arrive asynchronously, so every assertion on them first waits with TestUtil.waitFor or
 * TestUtil.idle.
 */
package com.dorvaza.akstatus;

import static com.dorvaza.akstatus.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Started in setUp and stopped in tearDown, so every test begins with a fresh server.
     */
    private ContentServer server;
    /**
     * Built on the same application the activities use; the assertions rely on it seeing what the
     * screens write to the session and what they clear.
     */
    private final UserSession session = new UserSession(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        server = TestUtil.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the text directly, with no key events, so only the screen's own check on the button
     * click reacts to it.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field has no error. Callers wrap the result in String.valueOf, so a
     * missing error compares as "null" and fails the assertion instead of throwing.
     */
    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    @Test
    public void registerChecksTheFormThenSignsUpAndOpensLogin() throws Exception {
        // Reaching the register screen through the login screen's link also checks that the link
        // starts RegisterActivity; the register screen is then built from that very intent.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        View button = register.findViewById(R.id.button_register);
        // Each pair is a field and the error its first failing check shows, in the order the
        // screen checks them. fills[i] is typed after the error at steps[i] appears. For example,
        // step 1 gets "cara", which gives step 2's invalid-email error, and step 4 gets "cara2",
        // which gives step 5's mismatch, fixed by "cara1". The two arrays must stay aligned.
        int[][] steps = {{R.id.et_regis_name, R.string.enter_name}, {R.id.et_regis_email, R.string.enter_email},
                {R.id.et_regis_email, R.string.error_invalid_email}, {R.id.et_regis_password, R.string.enter_password},
                {R.id.et_regis_cpassword, R.string.enter_cpassword}, {R.id.et_regis_cpassword, R.string.pass_nomatch},
                {R.id.et_regis_phone, R.string.enter_phone}};
        String[] fills = {"Cara Diaz", "cara", "cara@example.com", "cara1", "cara2", "cara1", "5550103"};
        for (int i = 0; i < steps.length; i++) {
            button.performClick();
            assertEquals(register.getString(steps[i][1]), String.valueOf(error(register, steps[i][0])));
            type(register, steps[i][0], fills[i]);
        }
        // Every field is now valid. Sign-up waits for the server, so the test waits for the screen
        // to finish before reading the toast and the next intent.
        button.performClick();
        TestUtil.waitFor(register::isFinishing);
        assertEquals("Registered successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        Activity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        int[] ids = {R.id.et_regis_name, R.id.et_regis_email, R.id.et_regis_password, R.id.et_regis_cpassword, R.id.et_regis_phone};
        String[] values = {"Ann", "asha@example.com", "pw", "pw", "1"};
        for (int i = 0; i < ids.length; i++) type(again, ids[i], values[i]);
        again.findViewById(R.id.button_register).performClick();
        TestUtil.waitFor(() -> error(again, R.id.et_regis_email) != null);
        assertEquals("Email address already used", error(again, R.id.et_regis_email).toString());
    }

    @Test
    public void loginChecksTheFieldsShowsTheServersRefusalAndSavesTheSession() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.button_login);
        button.performClick();
        assertEquals(login.getString(R.string.enter_email), String.valueOf(error(login, R.id.et_login_email)));
        // The padded email is kept for the successful login below, whose saved email has no
        // spaces.
        type(login, R.id.et_login_email, " ben@example.com ");
        button.performClick();
        assertEquals(login.getString(R.string.enter_password), String.valueOf(error(login, R.id.et_login_password)));
        type(login, R.id.et_login_password, "wrong");
        button.performClick();
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        // A refused login must not mark the session as logged in.
        assertFalse(session.isLoggedIn());
        type(login, R.id.et_login_password, "ben123");
        button.performClick();
        TestUtil.waitFor(login::isFinishing);
        assertTrue(session.isLoggedIn());
        // Joined into one string so that one assertion covers the id the server returned, the
        // name, the email and the login type together.
        assertEquals("2 Ben Cole ben@example.com normal", session.getUserId() + " " + session.getName() + " "
                + session.getEmail() + " " + session.getLoginType());
    }

    @Test
    public void profileShowsTheUserAndTheirOwnPostsInThreeTabs() throws Exception {
        // With no user logged in, the profile shows only the not-logged-in text and hides the add
        // button.
        Activity out = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(out.getString(R.string.not_log), text(out, R.id.textView_notlog));
        assertEquals(View.GONE, out.findViewById(R.id.btn_details_add_news).getVisibility());

        logIn("1");
        // The session name is set to "Old" after logIn, so reading "Asha Rao" below proves the
        // profile overwrote it with the server's value.
        session.setName("Old");
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ViewPager pager = profile.findViewById(R.id.vp_prof);
        TestUtil.waitFor(() -> pager.getAdapter() != null);
        assertEquals("Asha Rao", session.getName());
        assertEquals(profile.getString(R.string.hello) + " Asha Rao,", text(profile, R.id.tv_details_hello));
        assertEquals("asha@example.com 5550101", text(profile, R.id.tv_prof_email) + " " + text(profile, R.id.tv_prof_mobile));
        // The number of the user's own posts expected in each tab, in tab order.
        int[] counts = {3, 2, 5};
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            // This relies on the pager holding all three pages as children, in tab order.
            RecyclerView list = pager.getChildAt(tab).findViewById(R.id.rv_latest_wall);
            TestUtil.waitFor(() -> list.getAdapter() != null);
            // The adapter can be set before its items arrive, so the test idles before counting.
            TestUtil.idle(500);
            assertEquals(counts[tab], list.getAdapter().getItemCount());
        }
        RecyclerView walls = pager.getChildAt(0).findViewById(R.id.rv_latest_wall);
        pager.setCurrentItem(0);
        TestUtil.idle(100);
        // Tapping row 1 must open the detail screen with user=true and pos=1, which mark it as a
        // list of the user's own posts.
        walls.getLayoutManager().findViewByPosition(1).performClick();
        Intent detail = shadowOf(profile).getNextStartedActivity();
        assertTrue(detail.getBooleanExtra("user", false));
        assertEquals(1, detail.getIntExtra("pos", -1));
        Activity wall = Robolectric.buildActivity(DetailWallpaper.class, detail).setup().get();
        TestUtil.idle(500);
        // The edit item is shown only because the post belongs to the logged-in user.
        assertTrue(shadowOf(wall).getOptionsMenu().findItem(R.id.menu_edit).isVisible());

        profile.findViewById(R.id.btn_details_add_news).performClick();
        assertEquals(UploadActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        shadowOf(profile).clickMenuItem(R.id.item_profile_edit);
        assertEquals(ProfileEditActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // A page whose view is made again while its fragment stays loads again.
        View[] pages = {pager.getChildAt(0), pager.getChildAt(1), pager.getChildAt(2)};
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            // Each count must match the first load, which shows that a remade page view fetches
            // its list again.
            assertEquals(counts[tab], TestUtil.remade((FragmentActivity) profile, pages[tab]).getAdapter().getItemCount());
        }
    }

    @Test
    public void profileEditChecksTheFormSavesAndTheProfileRedrawsOnReturn() throws Exception {
        logIn("1");
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
        // Waits for the profile load to complete before opening the edit screen, so the form is
        // filled from the server's data.
        TestUtil.waitFor(() -> ((ViewPager) profile.get().findViewById(R.id.vp_prof)).getAdapter() != null);
        shadowOf(profile.get()).clickMenuItem(R.id.item_profile_edit);
        Activity edit = Robolectric.buildActivity(ProfileEditActivity.class,
                shadowOf(profile.get()).getNextStartedActivity()).setup().get();
        int[] fields = {R.id.editText_profedit_name, R.id.editText_profedit_email, R.id.editText_profedit_phone,
                R.id.editText_profedit_city, R.id.editText_profedit_address};
        StringBuilder form = new StringBuilder();
        for (int id : fields) form.append(text(edit, id)).append('|');
        // Joining the five fields with '|' checks every prefilled value, city and address
        // included, in one assertion.
        assertEquals("Asha Rao|asha@example.com|5550101|Pune|12 Hill Road|", form.toString());
        // The password field is shown because logIn set the login type to "normal".
        assertEquals(View.VISIBLE, edit.findViewById(R.id.til_pass).getVisibility());

        View button = edit.findViewById(R.id.button_prof_update);
        // A single space counts as empty.
        type(edit, R.id.editText_profedit_name, " ");
        button.performClick();
        assertEquals(edit.getString(R.string.cannot_empty), String.valueOf(error(edit, R.id.editText_profedit_name)));
        type(edit, R.id.editText_profedit_name, "Asha R");
        type(edit, R.id.editText_profedit_email, "");
        button.performClick();
        // Once the name is valid its error is cleared, and the next failing field, the email,
        // carries the error.
        assertNull(error(edit, R.id.editText_profedit_name));
        assertEquals(edit.getString(R.string.cannot_empty), String.valueOf(error(edit, R.id.editText_profedit_email)));
        type(edit, R.id.editText_profedit_email, "ben@example.com");
        // A new password without a confirmation fails on the confirm field.
        type(edit, R.id.editText_profedit_password, "new1");
        button.performClick();
        assertEquals(edit.getString(R.string.pass_nomatch), String.valueOf(error(edit, R.id.editText_profedit_cpassword)));
        type(edit, R.id.editText_profedit_cpassword, "new1");
        button.performClick();
        TestUtil.waitFor(() -> error(edit, R.id.editText_profedit_email) != null);
        assertEquals("Email address already used", error(edit, R.id.editText_profedit_email).toString());
        assertFalse(edit.isFinishing());

        // A free email lets the update succeed. The screen then finishes and the session takes the
        // new name and email.
        type(edit, R.id.editText_profedit_email, "asha.r@example.com");
        button.performClick();
        TestUtil.waitFor(edit::isFinishing);
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Asha R asha.r@example.com", session.getName() + " " + session.getEmail());
        // A pause and resume of the still-open profile must redraw its header from the updated
        // session.
        profile.pause().resume();
        assertEquals(edit.getString(R.string.hello) + " Asha R,", text(profile.get(), R.id.tv_details_hello));
        assertEquals("asha.r@example.com", text(profile.get(), R.id.tv_prof_email));

        // Set before the screen is built, because the login type is read on creation. For
        // "google", both password fields are hidden and the email cannot be edited.
        session.setLoginType("google");
        Activity social = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        assertEquals(View.GONE, social.findViewById(R.id.til_pass).getVisibility());
        assertEquals(View.GONE, social.findViewById(R.id.til_cpass).getVisibility());
        assertFalse(social.findViewById(R.id.editText_profedit_email).isEnabled());
    }

    @Test
    public void favouritesListWhatTheUserFavouritedInTheDetailScreens() throws Exception {
        logIn("2");
        Activity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        ViewPager pager = favourites.findViewById(R.id.vp_favourite);
        // The expected row title in each tab. For tab 0 only the row count is checked.
        String[] titles = {null, "Morning Bell", "Piano Cover"};
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            RecyclerView list = pager.getChildAt(tab).findViewById(R.id.rv_latest_wall);
            // Waits for rows as well as the adapter, because the first row's view is read and
            // tapped below.
            TestUtil.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
            assertEquals(1, list.getAdapter().getItemCount());
            if (titles[tab] != null)
                assertEquals(titles[tab], ((TextView) list.getChildAt(0).findViewById(R.id.tv_row_title)).getText().toString());
        }
        pager.setCurrentItem(0);
        ((RecyclerView) pager.getChildAt(0).findViewById(R.id.rv_latest_wall)).getChildAt(0).performClick();
        Activity detail = Robolectric.buildActivity(DetailWallpaper.class, shadowOf(favourites).getNextStartedActivity()).setup().get();
        TestUtil.idle(500);
        // The item is already a favourite, so tapping the heart removes it.
        detail.findViewById(R.id.ll_fav).performClick();
        TestUtil.waitFor(() -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast()));

        Activity after = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        View empty = ((ViewPager) after.findViewById(R.id.vp_favourite)).getChildAt(0).findViewById(R.id.ll_empty);
        // A new favourites screen now finds nothing for tab 0, so it shows its empty view.
        TestUtil.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // Logged out from the drawer, the user is forgotten and none of their favourites are listed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home screen finish loading before the drawer is used.
        TestUtil.idle(1000);
        // Drawer item 10 logs out and starts no activity, so no intent is returned. The session's
        // user id is then cleared to "".
        assertNull(TestUtil.tapDrawer(main, 10));
        assertEquals("", session.getUserId());
        // Drawer item 4 opens favourites. Tab 1 listed one item for user 2, but after logout it
        // must show the empty view.
        ViewPager out = Robolectric.buildActivity(FavouriteActivity.class, TestUtil.tapDrawer(main, 4)).setup().get()
                .findViewById(R.id.vp_favourite);
        out.setCurrentItem(1);
        View none = out.getChildAt(1).findViewById(R.id.ll_empty);
        TestUtil.waitFor(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEditedOwnPostIsUpdatedInTheProfileTabOnReturn() throws Exception {
        logIn("1");
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ViewPager pager = profile.findViewById(R.id.vp_prof);
        TestUtil.waitFor(() -> pager.getAdapter() != null);
        // Kept as a field of this test and tapped again after the detail screen is destroyed, to
        // check that the profile list holds the edit.
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.rv_latest_wall);
        TestUtil.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        ActivityController<DetailWallpaper> detail = Robolectric.buildActivity(DetailWallpaper.class,
                shadowOf(profile).getNextStartedActivity()).setup();
        TestUtil.idle(500);
        shadowOf(detail.get()).clickMenuItem(R.id.menu_edit);
        Activity edit = Robolectric.buildActivity(EditUploadedWall.class,
                shadowOf(detail.get()).getNextStartedActivity()).setup().get();
        // Waits until the category spinner has an adapter before submitting the edit.
        TestUtil.waitFor(() -> ((Spinner) edit.findViewById(R.id.spinner_upload_wallcat)).getAdapter() != null);
        type(edit, R.id.et_upload_wall, "sunset,red");
        edit.findViewById(R.id.button_upload_wall_submit).performClick();
        // AppConfig.isUploadEdited is static state that the edit screen sets and the detail screen
        // reads on resume. That is why the pause and resume comes next, and why the test waits on
        // the shared AppConfig.wallpapers list.
        TestUtil.waitFor(() -> AppConfig.isUploadEdited);
        detail.pause().resume();
        TestUtil.waitFor(() -> AppConfig.wallpapers.get(0).getTags().equals("sunset,red"));
        // Destroying the detail screen puts the profile back in front before its row is tapped
        // again.
        detail.pause().stop().destroy();
        TestUtil.idle(100);

        list.getChildAt(0).performClick();
        Intent again = shadowOf(profile).getNextStartedActivity();
        // The reopened post keeps its position, and its detail shows the edited tags.
        assertEquals(0, again.getIntExtra("pos", -1));
        Activity reopened = Robolectric.buildActivity(DetailWallpaper.class, again).setup().get();
        TestUtil.idle(500);
        assertEquals("sunset,red", text(reopened, R.id.tv_wall_details_tags));
    }

    @Test
    public void anUnknownUserGetsTheInvalidUserDialogOnTheProfileAndOnAFavourite() throws Exception {
        // No user 9 exists on the server. The profile's load gets the invalid-user reply and shows
        // a dialog.
        logIn("9");
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertInvalidUserDialog(profile);

        // The first dialog cleared the session, so the user is logged in again to reach the
        // favourite path.
        logIn("9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.rv_home_wallpaper);
        TestUtil.waitFor(() -> home.getAdapter() != null && home.getChildCount() > 0);
        home.getChildAt(0).performClick();
        Activity detail = Robolectric.buildActivity(DetailWallpaper.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestUtil.idle(500);
        // Clears the profile's dialog so that the wait below passes only on the dialog from the
        // favourite tap.
        ShadowDialog.reset();
        detail.findViewById(R.id.ll_fav).performClick();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertInvalidUserDialog(detail);

        // The session is now cleared, so the same tap asks the user to log in.
        detail.findViewById(R.id.ll_fav).performClick();
        TestUtil.idle(100);
        assertEquals(detail.getString(R.string.login_required), TestUtil.dialogText());
    }

    @Test
    public void theFormsSayServerErrorWhenTheServerIsDown() throws Exception {
        logIn("1");
        // The user is logged in first, so the edit and profile screens get past their local checks
        // and reach the stopped server.
        server.stop();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_email, "asha@example.com");
        type(login, R.id.et_login_password, "asha123");
        login.findViewById(R.id.button_login).performClick();
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.err_server), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // Resets the toasts before each screen so that each wait sees only that screen's own
        // toast.
        ShadowToast.reset();
        Activity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        edit.findViewById(R.id.button_prof_update).performClick();
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(edit.getString(R.string.err_server), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        ShadowToast.reset();
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The profile uses a different string from the two forms, and its pager never gets an
        // adapter.
        assertEquals(profile.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        assertNull(((ViewPager) profile.findViewById(R.id.vp_prof)).getAdapter());
    }

    /**
     * Checks the dialog text and that the id, name and email were all cleared, so they join to "".
     * It then taps OK and expects the given activity to start LoginActivity.
     */
    private void assertInvalidUserDialog(Activity activity) {
        assertEquals("User not found", TestUtil.dialogText());
        assertFalse(session.isLoggedIn());
        assertEquals("", session.getUserId() + session.getName() + session.getEmail());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.idle(100);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Every user logged in this way gets the same name, email and "normal" type, whatever the id.
     * Tests for other ids must not rely on them.
     */
    private void logIn(String userId) {
        TestUtil.logIn(userId);
        session.setName("Asha Rao");
        session.setEmail("asha@example.com");
        session.setLoginType("normal");
    }
}
