// Stand-in for Firebase Cloud Messaging (not the real SDK): a push message built from a Bundle or a Map, so a test or run can hand one in.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    /** Bundle key whose value becomes the notification body; every other key becomes a data entry. */
    public static final String KEY_NOTIFICATION_BODY = "notification.body";

    private final Map<String, String> data;
    private final Notification notification;

    /** Every extra except KEY_NOTIFICATION_BODY becomes a data entry (as a String). */
    @SuppressWarnings("deprecation") // Bundle.get(String): the extras may be of any type
    public RemoteMessage(Bundle extras) {
        Map<String, String> values = new HashMap<>();
        String body = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (KEY_NOTIFICATION_BODY.equals(key)) {
                    body = value != null ? String.valueOf(value) : null;
                } else if (value != null) {
                    values.put(key, String.valueOf(value));
                }
            }
        }
        this.data = Collections.unmodifiableMap(values);
        this.notification = body != null ? new Notification(body) : null;
    }

    /** notificationBody null means a data-only message (getNotification() answers null). */
    public RemoteMessage(Map<String, String> data, String notificationBody) {
        this.data = Collections.unmodifiableMap(
                data != null ? new HashMap<>(data) : new HashMap<String, String>());
        this.notification = notificationBody != null ? new Notification(notificationBody) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
