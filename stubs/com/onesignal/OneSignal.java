// Stands in for OneSignal of the OneSignal 4 SDK (com.onesignal:OneSignal).
package com.onesignal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class OneSignal {

    private static OSRemoteNotificationReceivedHandler remoteNotificationReceivedHandler;
    private static boolean pushDisabled;

    public static void initWithContext(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String className = metaData == null ? null : metaData.getString("com.onesignal.NotificationServiceExtension");
            if (className != null) {
                remoteNotificationReceivedHandler = (OSRemoteNotificationReceivedHandler) Class.forName(className).getDeclaredConstructor().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAppId(String appId) {
    }

    public static void disablePush(boolean disable) {
        pushDisabled = disable;
    }

    public static void onesignalLog(LOG_LEVEL level, String message) {
        if (level != LOG_LEVEL.NONE) {
            Log.println(Log.ASSERT + 1 - level.ordinal(), "OneSignal", message);
        }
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
        if (remoteNotificationReceivedHandler == null) {
            return notification;
        }
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(notification);
        remoteNotificationReceivedHandler.remoteNotificationReceived(context, event);
        return event.completed;
    }

    public enum LOG_LEVEL {
        NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
    }

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }
}
