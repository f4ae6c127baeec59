/*
 * Starts the start, auth or main activity from a given activity, building each Intent with the
 * target activity's getCallingIntent. Every method silently does nothing when the activity is
 * null. Only the main-screen route passes extra data and resets the task stack.
 */
package com.cyvelio.android.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyvelio.android._activity.AuthActivity;
import com.cyvelio.android._activity.MainActivity;
import com.cyvelio.android._activity.StartActivity;

import java.util.HashMap;

public class ActivityNavigator {

    public ActivityNavigator() {
    }

    public void navigateToStartScreen(Activity activity) {
        if (activity != null) {
            activity.startActivity(StartActivity.getCallingIntent(activity));
        }
    }

    /**
     * The key travels under the "auth_key" extra and may be null.
     */
    public void navigateToAuthScreen(Activity activity, String key) {
        if (activity != null) {
            Intent intent = AuthActivity.getCallingIntent(activity);
            intent.putExtra("auth_key", key);
            activity.startActivity(intent);
        }
    }

    public void navigateToMainScreen(Activity activity, HashMap<Integer, Uri> profileSelectedImages, boolean hasJustAuthenticated) {
        if (activity != null) {
            Intent intent = MainActivity.getCallingIntent(activity);

            // The images extra is added only when the map is non-null, so the receiver must handle
            // its absence.
            if (profileSelectedImages != null) {
                intent.putExtra(MainActivity.EXTRA_PROFILE_IMAGES, profileSelectedImages);
            }

            intent.putExtra(MainActivity.EXTRA_HAS_JUST_AUTHENTICATED, hasJustAuthenticated);

            // NEW_TASK together with CLEAR_TASK makes the main screen the only activity in a fresh
            // task, so Back does not return to earlier screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            activity.startActivity(intent);
        }
    }
}
