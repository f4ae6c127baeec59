/*
 * Shows StartFragment in its container and turns the keys the fragment sends into navigation. The
 * main screen key opens the main screen, and the photo key opens the sign-up flow.
 */
package com.cyvelio.android._activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cyvelio.android.R;
import com.cyvelio.android._fragment.BaseFragment;
import com.cyvelio.android._fragment.StartFragment;
import com.cyvelio.android.navigation.ActivityNavigator;

/**
 * Hosts the start screen; after a sign-in it opens the main screen, or the photo step of the
 * sign-up when the account has no photos yet.
 */
public class StartActivity extends AppCompatActivity implements BaseFragment.OnEventListener {

    private ActivityNavigator navigator = new ActivityNavigator();

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, StartActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // On recreation the restored StartFragment is kept rather than replaced.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.start_container, StartFragment.newInstance()).commit();
        }
    }

    @Override
    public void onEvent(String key) {
        switch (key) {
            case "ACTIVITY_MAIN_KEY":
                // No photos were chosen on this path, so the photo map passed on is null.
                navigator.navigateToMainScreen(this, null, true);
                break;
            case "FRAGMENT_PROFILE_PHOTO":
                // AuthActivity opens its photos step for any key other than
                // "FRAGMENT_PROFILE_INFO", this one included.
                navigator.navigateToAuthScreen(this, key);
                break;
            default:
                break;
        }
    }
}
