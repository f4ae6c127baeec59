/*
 * Builds the app's dialogs: a progress dialog that the caller shows and dismisses, a one-button
 * alert, and two lists for choosing a photo source. In each list, the tapped index follows the
 * order of items in a string-array resource. The camera choice asks a camera app to write to the
 * given Uri and reports to the activity under cameraRequest. The gallery choice opens Matisse with
 * Picasso thumbnails, allows up to maxPhotos picks and reports under galleryRequest. Only
 * showPhotoDialog has a third choice, which starts FacebookPhotoPicker with the fragment it was
 * given.
 */
package com.cyvelio.android.utils.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.cyvelio.android.R;
import com.cyvelio.android.utils.facebookphotopicker.FacebookPhotoPicker;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

public class DialogFactory {

    /**
     * Returned without being shown, so the caller calls show() and later dismiss(). It is not
     * cancelable, so the back button cannot close it while work is running.
     */
    public static ProgressDialog createLoadingDialog(final Context context,
                                                     final String message) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }

    public static void showSimpleOkDialog(final Context context,
                                          final String title, final String message) {
        // With a null listener the OK button simply dismisses the dialog. Because it is not
        // cancelable, the back button and outside taps do nothing.
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.btn_ok, null).setCancelable(false).create();
        // Dialog buttons exist only once the dialog is shown, so the positive button is recoloured
        // from the show listener rather than right after create().
        dialog.setOnShowListener(dialogInterface -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.red_pink)));
        dialog.show();
    }

    /**
     * Indexes 0 to 2 map to the first three entries of R.array.choose_photo_list; a tap on any
     * further entry does nothing except close the list. The activity receives the camera and
     * gallery results, and the fragment is used only for the third choice.
     */
    public static AlertDialog showPhotoDialog(final Activity activity, final Fragment fragment, final Uri photoUri, int cameraRequest, int maxPhotos, int galleryRequest)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setItems(activity.getResources().getStringArray(R.array.choose_photo_list), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Camera
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT set, the camera app writes the full-size image to
                        // photoUri, so the caller reads the photo from that Uri rather than from
                        // the result intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        // The result arrives in the activity's onActivityResult under
                        // cameraRequest, not in any fragment's.
                        activity.startActivityForResult(intent, cameraRequest);
                        break;
                    case 1:
                        // Gallery
                        Matisse.from(activity)
                                .choose(MimeType.ofImage())
                                .countable(true)
                                .maxSelectable(maxPhotos)
                                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .theme(R.style.Matisse_Dracula)
                                .imageEngine(new PicassoEngine())
                                .forResult(galleryRequest);
                        // Matisse delivers the chosen images to the activity under galleryRequest.
                        break;
                    case 2:
                        // Facebook
                        FacebookPhotoPicker.startPhotoPickerForResult(fragment, 1114);

                        break;
                }
            }
        });
        // Back or an outside tap closes the list without a choice, and then no intent is started.
        builder.setCancelable(true);

        // show() both creates and displays the dialog, and the returned instance lets the caller
        // dismiss it later.
        return builder.show();
    }

    /**
     * Same camera and gallery flow as showPhotoDialog, but built from a different string array and
     * with no third choice, so it needs no Fragment. Indexes past 1 do nothing.
     */
    public static AlertDialog showPhotoMessageDialog(final Activity activity, final Uri photoUri, int cameraRequest, int maxPhotos, int galleryRequest)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setItems(activity.getResources().getStringArray(R.array.choose_message_photo_list), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Camera
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        activity.startActivityForResult(intent, cameraRequest);
                        break;
                    case 1:
                        // Gallery
                        Matisse.from(activity)
                                .choose(MimeType.ofImage())
                                .countable(true)
                                .maxSelectable(maxPhotos)
                                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .theme(R.style.Matisse_Dracula)
                                .imageEngine(new PicassoEngine())
                                .forResult(galleryRequest);
                        break;
                }
            }
        });
        // As above, cancelling the list starts nothing and reports no result.
        builder.setCancelable(true);

        return builder.show();
    }
}
