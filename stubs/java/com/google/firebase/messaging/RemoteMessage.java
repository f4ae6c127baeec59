// Stand-in for Firebase's RemoteMessage: a push message's data and optional notification part.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final Map<String, String> data;
    private final Notification notification;

    /** A message with no notification part when both title and body are null. */
    public RemoteMessage(Map<String, String> data, String notificationTitle, String notificationBody) {
        // Firebase's RemoteMessage is built from a Bundle, but this stub takes the data map and
        // the notification text directly.
        this.data = Collections.unmodifiableMap(new HashMap<>(data != null ? data : Collections.<String, String>emptyMap()));
        notification = notificationTitle == null && notificationBody == null ? null
                : new Notification(notificationTitle, notificationBody);
    }

    public RemoteMessage(Map<String, String> data, String notificationBody) {
        this(data, null, notificationBody);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }
}
