/*
 * Starts a content server, resolves the launcher activity from the manifest and taps through the
 * intro three times, expecting MainActivity to start next. The home screen is then built and given
 * time to settle. collectTexts gathers the visible text of the three home sections, which is
 * printed and must contain the app name. The window's decor view is drawn, using native graphics,
 * to target/home.png. main runs the class through JUnitCore outside a build tool.
 */
package com.dorvaza.akstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.nexor.akstatus.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.ContentServer;

/**
 * The start: the content server's replacement, then the app under Robolectric from its manifest's launcher.
 * Prints what the home screen shows and saves a PNG of it (target/home.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    public static void main(String[] args) {
        // Exit status 0 means the test passed and 1 that it failed.
        System.exit(JUnitCore.runClasses(AppStartTest.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void startsAtHomeThroughTheIntro() throws Exception {
        ContentServer server = TestUtil.startServer();
        Context app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest rather than named, so the test follows whatever activity the
        // package launches.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Three taps on next pass the intro, after which the screen starts MainActivity.
        for (int i = 0; i < 3; i++) {
            splash.findViewById(R.id.button_intro_next).performClick();
            TestUtil.idle(100);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestUtil.waitFor(() -> main.findViewById(R.id.ll_wallpaper).getVisibility() == View.VISIBLE
                && ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.rv_home_wallpaper))
                .getAdapter() != null);
        // Gives the home lists time to fill before their texts are read and the screen is drawn.
        TestUtil.idle(2000);
        StringBuilder out = new StringBuilder("Home screen of " + app.getString(R.string.app_name) + "\n");
        for (int id : new int[]{R.id.ll_wallpaper, R.id.ll_ringtone, R.id.ll_video}) {
            View section = main.findViewById(id);
            List<String> texts = new ArrayList<>();
            collectTexts(section, texts);
            // Hidden sections are still listed, marked "(hidden) ", with an empty list because
            // collectTexts skips them.
            out.append(section.getVisibility() == View.VISIBLE ? "" : "(hidden) ").append(texts).append('\n');
        }
        System.out.print(out);
        assertTrue(out.toString(), out.toString().contains(app.getString(R.string.app_name)));

        View root = main.getWindow().getDecorView();
        // Sized to the laid-out decor view. Bitmap.createBitmap throws if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream png = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Saved target/home.png");
        server.stop();
    }

    private static void collectTexts(View view, List<String> texts) {
        // Depth first: an invisible view hides its whole subtree, and any TextView subclass with
        // non-empty text is added in layout order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
