// Stands in for OSNotificationReceivedEvent of the OneSignal 4 SDK (com.onesignal:OneSignal).
package com.onesignal;

public class OSNotificationReceivedEvent {

    private final OSNotification notification;
    OSNotification completed;

    OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    /**
     * Only records it; OneSignal then shows it, or nothing for null.
     */
    public void complete(OSNotification notification) {
        completed = notification;
    }
}
