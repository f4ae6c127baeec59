/*
 * Robolectric tests for the own-profile tab. They cover the shown photos, name, age, description
 * and interest tags, and replacing or adding a photo from the camera, the gallery or the Facebook
 * photo picker. openMyProfile selects the profile tab and keeps the controller, activity and
 * fragment in fields. pickFromPhotoDialog pages the photo pager, taps the camera button, picks a
 * dialog choice and returns the started intent, whose result each test feeds back. Choice 0 is the
 * camera, 1 the gallery and 2 Facebook, as used here. assertUploaded ties the backend's stored
 * photo to the account's photo at the same index.
 */
package com.cyvelio.android._fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.R;
import com.cyvelio.android._activity.MainActivity;
import com.cyvelio.android._view.TagGroup;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.entity.Photo;
import com.cyvelio.android.utils.facebookphotopicker.FacebookPhotoPickerActivity;
import com.cyvelio.stub.backend.Store;
import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileFragmentMeTest extends AppTestCase {

    /**
     * Kept so the camera test can recreate the activity while the capture is pending.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ProfileFragmentMe fragment;

    private void openMyProfile() {
        grantLocationAndCamera();
        signIn(1);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_tab)).setSelectedItemId(R.id.action_item5);
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (ProfileFragmentMe) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /** Taps the camera button on this page, picks the dialog's choice and returns the started request. */
    private Intent pickFromPhotoDialog(int page, int choice) {
        fragment.viewPager.setCurrentItem(page);
        fragment.getView().findViewById(R.id.profile_camera_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        // getNextStartedActivityForResult consumes the recorded request; this same intent must
        // later go to receiveResult so it matches that request.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Waits until the account's photo at index has the backend photo's URL, a new upload of this run. */
    private void assertUploaded(Store.Photo photo, int index) {
        // Stripping the media prefix from the URL gives the key under which the store keeps the
        // file, so the first condition proves the upload landed; the second waits for the account
        // list to hold the same URL at that index.
        waitUntil(() -> backend.store().media.containsKey(photo.url.substring(backend.mediaUrl().length()))
                && account().size() > index && account().get(index).getUrl().equals(photo.url));
        // The local photo must also carry the store's id, not just its URL.
        assertEquals(photo.id, account().get(index).getId());
    }

    private static List<Photo> account() {
        return UserAccountManager.getInstance().getAccount().getPhotos();
    }

    private static File jpeg(File file) throws Exception {
        writeJpeg(new FileOutputStream(file));
        return file;
    }

    @Test
    public void showsPhotosAndDetailsAndMoreTags() {
        openMyProfile();
        View view = fragment.getView();
        assertEquals(3, fragment.viewPager.getAdapter().getCount());
        assertEquals("Anna", ((TextView) view.findViewById(R.id.me_name)).getText().toString());
        assertEquals(Store.age(backend.store().findById(1)) + " y.o",
                ((TextView) view.findViewById(R.id.me_age)).getText().toString());
        assertEquals("Coffee first, then adventures.",
                ((TextView) view.findViewById(R.id.me_short_description)).getText().toString());
        TagGroup tags = view.findViewById(R.id.me_interest);
        // The group holds these four tags from the start; tapping More hides the button and leaves
        // the count at 4.
        assertEquals("[hiking, coffee, photography, jazz]", java.util.Arrays.toString(tags.getTags()));
        View more = view.findViewById(R.id.me_tag_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(4, tags.getTags().length);
    }

    @Test
    public void cameraReplacesTheShownPhoto() throws Exception {
        openMyProfile();
        Intent camera = pickFromPhotoDialog(0, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a JPEG at the path the fragment handed to the camera, before the activity is
        // recreated.
        jpeg(new File(fragment.mCurrentPhotoPath));
        activity = controller.recreate().get(); // the system recreates the screen while the camera is open
        // The result goes to the recreated activity, so the upload only succeeds if the fragment
        // still knows the photo path after recreation.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        Store.Photo photo = backend.store().findById(1).photos.get(0);
        assertUploaded(photo, 0);
        // Checks the id the stub store assigns to the new photo and that the photo in slot 0 is
        // primary.
        assertEquals(101, photo.id);
        assertTrue(photo.primary);
    }

    @Test
    public void galleryOnTheEmptyThirdPageAddsAPhoto() throws Exception {
        // With the third photo removed, the pager still has three pages, the last one empty.
        backend.store().findById(1).photos.remove(2);
        openMyProfile();
        assertEquals(3, fragment.viewPager.getAdapter().getCount());
        Intent gallery = pickFromPhotoDialog(2, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = jpeg(new File(activity.getCacheDir(), "picked.jpg"));
        // The gallery result carries a file URI to the picked image as its data.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        List<Store.Photo> photos = backend.store().findById(1).photos;
        waitUntil(() -> photos.size() == 3);
        assertUploaded(photos.get(2), 2);
        assertEquals(3, account().size());
    }

    @Test
    public void facebookPhotoReplacesTheShownPhotoAndTheEmptySlotStays() {
        backend.store().findById(1).photos.remove(2);
        openMyProfile();
        Intent picker = pickFromPhotoDialog(1, 2);
        // The picker needs a current Facebook access token; the finally block clears it so later
        // tests start without one.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-anna"));
        try {
            FacebookPhotoPickerActivity pickerActivity = Robolectric.buildActivity(FacebookPhotoPickerActivity.class, picker)
                    .setup().get();
            GridView grid = pickerActivity.findViewById(R.id.facebook_photos_grid);
            // Waits for the picker's grid to load three photos, then selects the first one and
            // confirms.
            waitUntil(() -> grid.getAdapter().getCount() == 3);
            grid.performItemClick(null, 0, 0);
            pickerActivity.findViewById(R.id.facebook_photos_done).performClick();
            ShadowActivity picked = shadowOf(pickerActivity);
            // The picker's recorded result code and intent are relayed to the main activity as the
            // answer to the earlier request.
            shadowOf(activity).receiveResult(picker, picked.getResultCode(), picked.getResultIntent());
        } finally {
            AccessToken.setCurrentAccessToken(null);
        }

        // Page 1's photo is replaced in the store, while the pager keeps three pages, the empty
        // third one included.
        Store.Photo photo = backend.store().findById(1).photos.get(1);
        assertUploaded(photo, 1);
        assertEquals(102, photo.id);
        assertEquals(3, fragment.viewPager.getAdapter().getCount());
    }
}
