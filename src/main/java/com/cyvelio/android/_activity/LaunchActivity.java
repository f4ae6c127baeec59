package com.cyvelio.android._activity;

import android.app.Activity;
import android.os.Bundle;

import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.navigation.ActivityNavigator;

/**
 * The launcher: a stored account goes straight to the main screen, anyone else to the start
 * screen.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityNavigator navigator = new ActivityNavigator();
        if (UserAccountManager.getInstance().getAccount() != null) {
            navigator.navigateToMainScreen(this, null, false);
        } else {
            navigator.navigateToStartScreen(this);
        }
        finish();
    }
}
