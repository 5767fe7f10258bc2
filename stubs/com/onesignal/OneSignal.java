// Stands in for OneSignal of the OneSignal 4 SDK (com.onesignal:OneSignal).
package com.onesignal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class OneSignal {

    private static OSRemoteNotificationReceivedHandler remoteNotificationReceivedHandler;
    private static boolean pushDisabled;

    public static void initWithContext(Context context) {
        try {
            remoteNotificationReceivedHandler = (OSRemoteNotificationReceivedHandler) Class.forName(context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("com.onesignal.NotificationServiceExtension")).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored; no registration happens here.
     */
    public static void setAppId(String appId) {
    }

    public static void disablePush(boolean disable) {
        pushDisabled = disable;
    }

    /**
     * Level ignored; always logs at verbose with tag OneSignal.
     */
    public static void onesignalLog(LOG_LEVEL level, String message) {
        Log.v("OneSignal", message);
    }

    /**
     * Delivers a push as the OneSignal service does: through the handler named in the manifest.
     *
     * @return the notification OneSignal shows itself, or null when it shows none
     */
    public static OSNotification notificationReceived(Context context, OSNotification notification) {
        if (pushDisabled) {
            return null;
        }
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(notification);
        remoteNotificationReceivedHandler.remoteNotificationReceived(context, event);
        return event.completed;
    }

    public enum LOG_LEVEL {
        VERBOSE
    }

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }
}
