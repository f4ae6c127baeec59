/*
 * Moves a new account through photo choice and then profile details, one fragment at a time in a
 * single container. The fragments send keys to onEvent, and this activity swaps the fragment or
 * leaves for the main screen. The chosen photos live in a slot-to-Uri map that the steps reach
 * through the AuthProfileSelectedImages getter and setter. The map survives recreation through the
 * saved state and is finally handed to the navigator. Camera and gallery results reach the photos
 * step only through this activity's onActivityResult.
 */
package com.cyvelio.android._activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.cyvelio.android.R;
import com.cyvelio.android._fragment.AuthProfilePhotosFragment;
import com.cyvelio.android._fragment.AuthProfileSettingsFragment;
import com.cyvelio.android._fragment.BaseFragment;
import com.cyvelio.android.interfaces.AuthProfileSelectedImages;
import com.cyvelio.android.navigation.ActivityNavigator;

import java.util.HashMap;

/**
 * The sign-up steps after the first sign-in: three profile photos, then the profile details.
 * The "auth_key" extra names the step to open; it keeps the photos chosen so far.
 */
public class AuthActivity extends AppCompatActivity implements BaseFragment.OnEventListener,
        AuthProfileSelectedImages {

    /**
     * Maps a photo slot number to its chosen image. It is null until a step sets it, and is passed
     * as is to the main screen navigation.
     */
    private HashMap<Integer, Uri> selectedProfileImages;

    /**
     * Carries no "auth_key" extra, so onCreate gets null and opens the photos step.
     */
    public static Intent getCallingIntent(Context context) {
        return new Intent(context, AuthActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        // Only a fresh start adds a step. After recreation the fragment manager restores the shown
        // fragment itself, so only the photo map is rebuilt here.
        if (savedInstanceState == null) {
            showStep(getIntent().getStringExtra("auth_key"));
        } else if (savedInstanceState.containsKey("selectedProfileImages")) {
            // Uri is Parcelable, not Serializable, so the slots are kept in a Bundle.
            Bundle images = savedInstanceState.getBundle("selectedProfileImages");
            selectedProfileImages = new HashMap<>();
            for (String slot : images.keySet()) {
                // Slots were saved under string keys, so Integer.valueOf turns the key "2" back
                // into slot 2.
                selectedProfileImages.put(Integer.valueOf(slot), (Uri) images.getParcelable(slot));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null map saves nothing, so after recreation it is null again, as before.
        if (selectedProfileImages != null) {
            Bundle images = new Bundle();
            for (Integer slot : selectedProfileImages.keySet()) {
                images.putParcelable(String.valueOf(slot), selectedProfileImages.get(slot));
            }
            outState.putBundle("selectedProfileImages", images);
        }
    }

    private void showStep(String key) {
        // Only the exact key "FRAGMENT_PROFILE_INFO" opens the details step; null or any other key
        // opens the photos step.
        Fragment step = "FRAGMENT_PROFILE_INFO".equals(key)
                ? AuthProfileSettingsFragment.newInstance() : AuthProfilePhotosFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.auth_container, step).commit();
    }

    @Override
    public void onEvent(String key) {
        // Keys not listed below are ignored.
        switch (key) {
            case "FRAGMENT_PROFILE_INFO":
                showStep(key);
                break;
            case "ACTIVITY_MAIN_KEY":
                // Passes the map as the steps left it, possibly null if no photo was ever set.
                new ActivityNavigator().navigateToMainScreen(this, selectedProfileImages, true);
                break;
            default:
                break;
        }
    }

    /**
     * The camera and gallery are started on this activity by DialogFactory, so their results are
     * handed on to the photos step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The container's current fragment gets the result only when it is the photos step and the
        // code is one of its two requests; every other result stops here.
        Fragment step = getSupportFragmentManager().findFragmentById(R.id.auth_container);
        if (step instanceof AuthProfilePhotosFragment && (requestCode == AuthProfilePhotosFragment.CAMERA_REQUEST
                || requestCode == AuthProfilePhotosFragment.GALLERY_REQUEST)) {
            step.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public HashMap<Integer, Uri> getSelectedProfileImages() {
        return selectedProfileImages;
    }

    @Override
    public void setSelectedProfileImages(HashMap<Integer, Uri> selectedProfileImages) {
        this.selectedProfileImages = selectedProfileImages;
    }
}
