/*
 * Sends the boot broadcast twice, before and after signing in, and checks that the receiver starts
 * the location service only once an account is stored.
 */
package com.cyvelio.android._receivers;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android._services.NeverendingGetLocationService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BootCompletedReceiverTest extends AppTestCase {

    @Test
    public void bootStartsTheLocationServiceOnlyWithAStoredAccount() {
        Application app = RuntimeEnvironment.getApplication();
        // With no stored account, the broadcast is handled after idling and no service start is
        // recorded.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        signIn(1);
        // After sign-in, the same broadcast starts the location service; getNextStartedService
        // consumes the recorded start it returns.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NeverendingGetLocationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
