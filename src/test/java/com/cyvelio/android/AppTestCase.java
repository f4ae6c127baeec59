package com.cyvelio.android;

import android.Manifest;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.cyvelio.android.account.ManualLocationPreference;
import com.cyvelio.android.account.NotificationSettings;
import com.cyvelio.android.account.RegistrationTokenPreference;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.rest.Api;
import com.cyvelio.stub.backend.StubBackend;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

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

    /**
     * Also drops what the libraries keep between tests: FileProvider's paths of the last test's
     * data folder, and ButterKnife's click debounce, which only the next looper pass would lift.
     */
    @Before
    public void resetBackend() throws Exception {
        backend.reset();
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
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
        String token = backend.store().tokenFor(userId);
        UserAccountManager.getInstance().setAuthToken(token);
        UserAccountManager.getInstance().setUserAccount(
                Api.Builder.build().getUser("Token " + token, userId).toBlocking().first().body());
    }

    protected static void grantLocationAndCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes a small real JPEG (as a camera or gallery would leave one) and closes the stream.
     */
    protected static void writeJpeg(OutputStream out) throws Exception {
        try (OutputStream o = out) {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", o);
        }
    }

    /**
     * Runs the main looper until the condition holds (answers arrive from other threads).
     */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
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
