// Stands in for OSMutableNotification of the OneSignal 4 SDK (com.onesignal:OneSignal).
package com.onesignal;

import androidx.core.app.NotificationCompat;

public class OSMutableNotification extends OSNotification {

    OSMutableNotification(OSNotification notification) {
        super(notification.getTitle(), notification.getBody(), notification.getBigPicture(), notification.getAdditionalData());
    }

    /**
     * Ignored here, unlike OneSignal, which applies it when showing.
     */
    public void setExtender(NotificationCompat.Extender extender) {
    }
}
