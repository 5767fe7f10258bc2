/*
 * Runs a DoneCallback once the device is online: at once if a network is already connected,
 * otherwise when a network with internet capability next becomes available. In the second case the
 * network callback unregisters itself the first time it fires. It then posts the DoneCallback to
 * the activity's UI thread, because the system does not deliver it there.
 */
package com.dorvaza.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import app.callbacks.DoneCallback;

public class ConnectionMonitor {

    private final Activity activity;
    private final DoneCallback callback;

    public ConnectionMonitor(Activity activity, DoneCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void check() {
        if (new ActivityHelper(activity).isNetworkAvailable()) {
            callback.onDone();
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.registerNetworkCallback(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        // Unregistering first means the callback runs only once, even if several
                        // networks come up.
                        manager.unregisterNetworkCallback(this);
                        activity.runOnUiThread(callback::onDone);
                    }
                });
    }
}
