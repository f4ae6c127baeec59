package com.cyvelio.android.utils.facebookphotopicker;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cyvelio.android.utils.photopicker.common.Photo;

import java.io.Serializable;

/**
 * Entry point of the Facebook photo picker: starts FacebookPhotoPickerActivity and reads its
 * result.
 */
public class FacebookPhotoPicker {
    public static final String EXTRA_PHOTOS = "com.cyvelio.android.extra.FACEBOOK_PHOTOS";

    public static void startPhotoPickerForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), FacebookPhotoPickerActivity.class),
                requestCode);
    }

    /**
     * The photos chosen in the picker, or null when there are none.
     */
    public static Photo[] getResultPhotos(Intent data) {
        Serializable photos = data == null ? null : data.getSerializableExtra(EXTRA_PHOTOS);
        return photos instanceof Photo[] && ((Photo[]) photos).length > 0 ? (Photo[]) photos : null;
    }
}
