/*
 * Checks how the launch screen routes: with no stored account it starts the start screen, and
 * after signIn(1) it starts the main screen, finishing itself both times.
 */
package com.cyvelio.android._activity;

import android.app.Activity;
import android.content.Intent;

import com.cyvelio.android.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchActivityTest extends AppTestCase {

    /**
     * Builds a fresh activity on each call, so each check sees the account state of that moment.
     */
    private static Intent launch() {
        Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void routesByStoredAccount() {
        assertEquals(StartActivity.class.getName(), launch().getComponent().getClassName());
        signIn(1);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
