/*
 * Handles Firebase registration token refreshes by storing the new token in
 * RegistrationTokenPreference. It also holds a method that sends a token, the device's ANDROID_ID
 * and the user's auth token to the server's notification registration call through Api and RxJava.
 * Requests are tracked in a CompositeSubscription that is created in onCreate and cleared in
 * onDestroy.
 */
package com.cyvelio.android._services;

import android.provider.Settings;
import android.util.Log;

import com.cyvelio.android.account.RegistrationTokenPreference;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.rest.Api;
import com.cyvelio.android.rest.request.RegisterForNotificationsBody;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private Api serverApi;

    protected CompositeSubscription subscriptions;

    @Override
    public void onTokenRefresh()
    {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d("FLIRT_AR333", "Refreshed token received");

        // Stored as returned, including null when Firebase has no token yet.
        RegistrationTokenPreference.getInstance().setRegistrationToken(refreshedToken);
    }

    private void sendRegistrationToServer(String registrationToken)
    {
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        RegisterForNotificationsBody body = new RegisterForNotificationsBody(registrationToken, "android", android_id, true);
        // A missing auth token still produces a value, the literal string "Token null".
        String token = "Token " + UserAccountManager.getInstance().getAuthToken();
            // The request and its result handlers both run on the io scheduler, so the handlers
            // only log. Adding the subscription lets onDestroy cancel it.
            subscriptions.add(serverApi.registerDeviceForNotifications(token, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(response -> {
                        if (response.isSuccessful()) {
                            Log.d("FLIRT_AR333", "[FCM Token] Response success: " + response.toString());
                        } else {
                            Log.d("FLIRT_AR333", "[FCM Token] Response error: " + response.toString());
                        }
                    }, new Action1<Throwable>()
                    {
                        @Override
                        public void call(Throwable throwable)
                        {
                            throwable.printStackTrace();
                        }
                    }));
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Must exist before any request is added to it; onDestroy clears it, which unsubscribes
        // pending requests.
        subscriptions = new CompositeSubscription();
        serverApi = Api.Builder.build();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }


}
