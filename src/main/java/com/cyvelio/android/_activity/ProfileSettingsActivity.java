package com.cyvelio.android._activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cyvelio.android.R;
import com.cyvelio.android._fragment.ProfileSettingsFragment;

/**
 * Hosts the profile settings (and the blocked users list they open) under an action bar that
 * carries the fragment's Save.
 */
public class ProfileSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_settings);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, ProfileSettingsFragment.newInstance()).commit();
        }
    }
}
