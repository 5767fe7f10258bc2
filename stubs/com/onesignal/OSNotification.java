// Stands in for OSNotification of the OneSignal 4 SDK (com.onesignal:OneSignal).
package com.onesignal;

import org.json.JSONObject;

import java.util.List;

public class OSNotification {

    private final String title;
    private final String body;
    private final String bigPicture;
    private final JSONObject additionalData;

    public OSNotification(String title, String body, String bigPicture, JSONObject additionalData) {
        this.title = title;
        this.body = body;
        this.bigPicture = bigPicture;
        this.additionalData = additionalData;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getBigPicture() {
        return bigPicture;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }

    /**
     * Always null here, unlike OneSignal, which returns the payload's buttons.
     */
    public List<ActionButton> getActionButtons() {
        return null;
    }

    public OSMutableNotification mutableCopy() {
        return new OSMutableNotification(this);
    }

    public static class ActionButton {
    }
}
