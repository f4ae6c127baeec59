/*
 * Pairs a map of string keys and values with a text string, both given at construction and
 * replaceable through setters. The map is stored by reference, so later changes made by the caller
 * are visible through getNotificationData.
 */
package com.cyvelio.android.events_pojos;

import java.util.Map;

public class EventGotLikeNotification {

    /**
     * Package-private, so classes in the same package can read and change these fields without the
     * accessors.
     */
    Map<String, String> notificationData;
    String notificationText;

    public EventGotLikeNotification(Map<String, String> notificationData, String notificationText) {
        this.notificationData = notificationData;
        this.notificationText = notificationText;
    }

    public void setNotificationData(Map<String, String> notificationData) {
        this.notificationData = notificationData;
    }

    public Map<String, String> getNotificationData() {
        return notificationData;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }
}
