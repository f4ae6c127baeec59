/*
 * Receives Firebase Cloud Messaging messages and reposts those whose data has a profile_photo key
 * to the default EventBus as EventGotLikeNotification.
 */
package com.cyvelio.android._services;

import android.util.Log;

import com.cyvelio.android.events_pojos.EventGotLikeNotification;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d("FLIRT_AR333", "Notification from: " + remoteMessage.getData().toString());

        //handle foreground push notifications
        if (remoteMessage.getData() != null && remoteMessage.getData().containsKey("profile_photo")) {
            // getNotification() is null for data-only messages, so this path needs a notification
            // body alongside the profile_photo data.
            EventBus.getDefault().post(new EventGotLikeNotification(remoteMessage.getData(), remoteMessage.getNotification().getBody()));
        }
    }
}
