package com.cyvelio.android;

import android.os.Looper;

import com.cyvelio.android.account.ManualLocationPreference;
import com.cyvelio.android.account.NotificationSettings;
import com.cyvelio.android.account.RegistrationTokenPreference;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.stub.backend.StubBackend;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: one stub backend for the whole run, the app pointed at it by its settings,
 * the backend reseeded before each test and the app's process-wide state dropped after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final StubBackend backend;

    static {
        try {
            backend = StubBackend.start(0, 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("cyvelio.api.url", backend.apiUrl());
        System.setProperty("cyvelio.socket.url", backend.socketUrl());
        System.setProperty("cyvelio.media.url", backend.mediaUrl());
        System.setProperty("cyvelio.facebook.graph.url", backend.graphUrl());
    }

    @Before
    public void resetBackend() {
        backend.reset();
    }

    @After
    public void dropProcessState() throws Exception {
        for (Class<?> singleton : new Class<?>[]{UserAccountManager.class, ManualLocationPreference.class,
                NotificationSettings.class, RegistrationTokenPreference.class, EventBus.class}) {
            Field instance = singleton.getDeclaredField(singleton == EventBus.class ? "defaultInstance" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        GlobalConstants.SELECTED_USER_ID = 0;
        GlobalConstants.isUserDetailFromAR = false;
    }

    /**
     * Signs the app in as this seeded user: stores the backend's token and the user's account.
     */
    protected void signIn(int userId) {
        UserAccountManager.getInstance().setAuthToken(backend.store().tokenFor(userId));
    }

    /**
     * Runs the main looper until the condition holds (answers arrive from other threads).
     */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
