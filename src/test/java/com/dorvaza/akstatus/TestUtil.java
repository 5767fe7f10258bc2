package com.dorvaza.akstatus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.dorvaza.utils.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/** Runs the main looper while the app's tasks talk to the server replacement. */
public class TestUtil {

    /** Starts the server replacement, points the app at it and does the host's part: the manifest's providers. */
    public static ContentServer startServer() throws Exception {
        ContentServer server = ContentServer.start();
        AppConfig.url = server.apiUrl();
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers)
            app.getContentResolver().acquireContentProviderClient(provider.authority);
        return server;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
