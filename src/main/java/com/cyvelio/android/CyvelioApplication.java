/*
 * Builds the account, manual location, notification and registration token preference singletons
 * from the Application in onCreate. Android runs this before any activity, service or receiver of
 * the process is created, so their getInstance calls find these ready.
 */
package com.cyvelio.android;

import android.app.Application;

import com.cyvelio.android.account.ManualLocationPreference;
import com.cyvelio.android.account.NotificationSettings;
import com.cyvelio.android.account.RegistrationTokenPreference;
import com.cyvelio.android.account.UserAccountManager;

/**
 * Creates the preference singletons that every screen, service and receiver reads.
 */
public class CyvelioApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UserAccountManager.createInstance(this);
        ManualLocationPreference.createInstance(this);
        NotificationSettings.createInstance(this);
        RegistrationTokenPreference.createInstance(this);
    }
}
