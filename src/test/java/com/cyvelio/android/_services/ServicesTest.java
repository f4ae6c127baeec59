/*
 * Exercises the location service, the token refresh service and the messaging service in
 * Robolectric. Before each test the test instance registers on the default EventBus and collects
 * the posted location and like events in events, so assertions read what each service posted.
 * Location fixes are injected through the shadow LocationManager after the service has started,
 * and the backend receives them asynchronously.
 */
package com.cyvelio.android._services;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.account.RegistrationTokenPreference;
import com.cyvelio.android.events_pojos.EventGotLikeNotification;
import com.cyvelio.android.events_pojos.EventNewLocationFound;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends AppTestCase {

    /**
     * Holds posted events in the order they arrive; an empty list means the service posted
     * nothing.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void listen() {
        // Registers this instance so its two @Subscribe methods receive events.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void on(EventNewLocationFound event) {
        events.add(event);
    }

    @Subscribe
    public void on(EventGotLikeNotification event) {
        events.add(event);
    }

    /** Starts the location service and lets the device report a fix in San Diego. */
    private NeverendingGetLocationService startLocationServiceAndMove() {
        // create and then startCommand (flags 0, start id 1) run before the fix is simulated, so
        // the service has already requested updates when the fix arrives.
        NeverendingGetLocationService service = Robolectric.buildService(NeverendingGetLocationService.class)
                .create().startCommand(0, 1).get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.715736);
        fix.setLongitude(-117.161087);
        fix.setTime(System.currentTimeMillis());
        // The shadow delivers the fix to registered location listeners, and idling the looper runs
        // any callbacks they post.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void locationServiceReportsAndSendsEachFix() {
        signIn(1);
        // Permission is granted before the service starts; without it the service stops itself, as
        // the next test shows.
        grantLocationAndCamera();
        startLocationServiceAndMove();
        // The first event carries the injected fix; the backend write comes later, so it is
        // awaited, and both values are compared within 1e-9.
        assertEquals(32.715736, ((EventNewLocationFound) events.get(0)).getLocation().getLatitude(), 1e-9);
        waitUntil(() -> backend.store().findById(1).location.latitude == 32.715736);
        assertEquals(-117.161087, backend.store().findById(1).location.longitude, 1e-9);
    }

    @Test
    public void locationServiceWithoutPermissionStopsItself() {
        signIn(1);
        // With no permission granted, the service stops itself and no location event is posted.
        NeverendingGetLocationService service = startLocationServiceAndMove();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(events.isEmpty());
    }

    @Test
    public void tokenRefreshIsStored() {
        // A refresh stores the current Firebase token, which must be non-null, in the registration
        // token preference.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        assertNotNull(FirebaseInstanceId.getInstance().getToken());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), RegistrationTokenPreference.getInstance().getRegistrationToken());
    }

    @Test
    public void onlyAMessageWithAProfilePhotoPostsALikeNotification() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A message holding only user_id posts nothing.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("user_id", "2"), "New message"));
        assertTrue(events.isEmpty());

        Map<String, String> data = new HashMap<>();
        data.put("user_id", "2");
        data.put("profile_photo", backend.mediaUrl() + "ben-1.jpg");
        // With a profile_photo entry, a like event is posted carrying the whole data map and the
        // notification text.
        service.onMessageReceived(new RemoteMessage(data, "Ben liked you"));
        EventGotLikeNotification like = (EventGotLikeNotification) events.get(0);
        assertEquals(data, like.getNotificationData());
        assertEquals("Ben liked you", like.getNotificationText());
    }
}
