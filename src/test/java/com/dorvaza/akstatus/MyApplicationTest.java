/*
 * Checks the application's start-up, which Robolectric runs before the test. It creates the
 * database with an empty app_state table, initializes the Facebook SDK, turns notifications on by
 * default and follows the system night mode. Calling onCreate again after saving dark mode "off"
 * stands for the next launch, and it must switch night mode off.
 */
package com.dorvaza.akstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.appcompat.app.AppCompatDelegate;

import com.dorvaza.utils.DBHelper;
import com.dorvaza.utils.UserSession;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void setUpMakesTheDatabaseStartsTheSdksAndFollowsTheSavedNightMode() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        try (Cursor state = new DBHelper(app).getReadableDatabase().rawQuery("SELECT * FROM app_state", null)) {
            assertEquals(0, state.getCount());
        }
        assertTrue(FacebookSdk.isInitialized());
        UserSession session = new UserSession(app);
        assertTrue(session.isNotificationOn());
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());

        // The next launch, after the dark mode was turned off in the settings.
        session.setDarkMode("off");
        // Called by hand because the test runner creates the application only once per test.
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
