/*
 * Walks AuthActivity's sign-up flow against the stub backend as seeded user 8. The three photo
 * slots are filled from camera, gallery and the Facebook picker, with the activity recreated while
 * pickers are open, and then the profile details are saved. choose taps a slot, picks a row of the
 * choice dialog and returns the started picker intent. The checks cover uploads in the backend
 * store, the saved user fields, and MainActivity being started with the just-authenticated flag.
 */
package com.cyvelio.android._activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.R;
import com.cyvelio.android._fragment.AuthProfileSettingsFragment;
import com.cyvelio.android.utils.facebookphotopicker.FacebookPhotoPicker;
import com.cyvelio.android.utils.facebookphotopicker.FacebookPhotoPickerActivity;
import com.cyvelio.android.utils.photopicker.common.Photo;
import com.cyvelio.stub.backend.Store;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Locale;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthActivityTest extends AppTestCase {

    /**
     * Reassigned after each recreate, so choose and the waiting lambdas act on the live instance.
     */
    private AuthActivity activity;

    /** Taps a photo slot, picks a row of the choice dialog and returns the picker it started. */
    private Intent choose(int slot, int row) {
        activity.findViewById(slot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Rows in order are camera (0), gallery (1) and Facebook picker (2), as the asserts on the
        // returned intents show.
        dialog.getListView().performItemClick(null, row, row);
        // Drops the plain started-activity record so the for-result record read next belongs to
        // this tap.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void threePhotosAndDetailsAreSavedThenMainScreenOpens() throws Exception {
        grantLocationAndCamera();
        signIn(8);
        ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class, AuthActivity.getCallingIntent(
                RuntimeEnvironment.getApplication()).putExtra("auth_key", "FRAGMENT_PROFILE_PHOTO")).setup();
        activity = controller.get();
        File images = new File(activity.getFilesDir(), "images");
        assertTrue(images.createNewFile()); // no camera file can be made: the tap does nothing
        activity.findViewById(R.id.iv_photo_1).performClick();
        // The blocking file is removed before the real taps so the images folder can be created
        // for the camera photo.
        assertTrue(images.delete());

        Intent camera = choose(R.id.iv_photo_1, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the JPEG into the output URI carried by the camera intent, as a camera app would.
        writeJpeg(activity.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        activity = controller.recreate().get(); // the system recreates the screen while the camera is open
        // The result reaches the recreated instance, so the pending camera file must survive
        // recreation.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        Intent gallery = choose(R.id.iv_photo_2, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        writeJpeg(new FileOutputStream(picked));
        // A gallery answer carries the picked image as a file URI in the intent data.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        shadowOf(activity).clickMenuItem(R.id.btn_confirm);
        // With only two of three slots filled, confirm shows only this toast and does not
        // continue.
        assertEquals(activity.getString(R.string.toast_sign_up_three_photos), ShadowToast.getTextOfLatestToast());

        Intent picker = choose(R.id.iv_photo_3, 2);
        assertEquals(FacebookPhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // Stub media address of user 8's first seeded Facebook photo, passed back as if picked.
        String url = backend.mediaUrl() + backend.store().findById(8).facebookPhotos.get(0);
        activity = controller.recreate().get();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(
                FacebookPhotoPicker.EXTRA_PHOTOS, new Photo[]{new Photo("1", url, new URL(url))}));
        waitUntil(() -> activity.getSelectedProfileImages().size() == 3);
        // Nothing has been uploaded yet: photos reach the backend only on confirm.
        assertTrue(backend.store().media.isEmpty());

        Locale.setDefault(new Locale("ar", "EG")); // dates shown with Arabic-Indic digits
        shadowOf(activity).clickMenuItem(R.id.btn_confirm);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.auth_container)
                instanceof AuthProfileSettingsFragment);
        Store.User hana = backend.store().findById(8);
        // All three photos, the Facebook one included, must end up as stub media; each URL minus
        // the media base is a key of the media map.
        assertEquals(3, hana.photos.size());
        assertEquals(3, backend.store().media.size());
        for (Store.Photo photo : hana.photos) {
            assertTrue(backend.store().media.containsKey(photo.url.substring(backend.mediaUrl().length())));
        }

        activity.findViewById(R.id.tv_birthday).requestFocus(); // what a tap on it does
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog birthday = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePickerDialog");
        birthday.onDayOfMonthSelected(2001, 4, 20);
        birthday.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();

        EditText introduction = activity.findViewById(R.id.et_introduction);
        shadowOf(activity).clickMenuItem(R.id.btn_save);
        // Saving with an empty introduction sets a field error and stays on the screen.
        assertNotNull(introduction.getError());
        introduction.setText("Dancer by night");
        ((EditText) activity.findViewById(R.id.et_interests)).setText("salsa,sea");
        activity.findViewById(R.id.rb_prefs_woman).performClick();
        activity.findViewById(R.id.rb_gender_man).performClick();
        shadowOf(activity).clickMenuItem(R.id.btn_save);
        // Saving is a backend round trip, so the next activity is started only after it answers.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra(MainActivity.EXTRA_HAS_JUST_AUTHENTICATED, false));
        assertEquals("Dancer by night", hana.shortIntroduction);
        assertEquals("salsa,sea", hana.interests);
        // The radio buttons map as the asserts show: rb_prefs_woman to "female" preferences,
        // rb_gender_man to "male" gender.
        assertEquals("female", hana.genderPreferences);
        // The picker month is zero-based, so onDayOfMonthSelected(2001, 4, 20) is 20 May, stored
        // as "2001-05-20" with Western digits despite the Arabic locale.
        assertEquals("2001-05-20", hana.birthday);
        assertEquals("male", hana.gender);
    }
}
