/*
 * Builds the custom info window for a Google Maps marker whose tag holds a NearbyUser, showing
 * name, age, time since the location was modified, and photo. getInfoWindow inflates a fresh
 * layout on each call. The photo arrives asynchronously through Picasso: on success the callback
 * crops the bitmap, wraps it as a rounded drawable and reopens the window. On failure a
 * blank-portrait image is shown in a circle. Markers without a tag get null from both methods,
 * which makes the Maps library use its default window.
 */
package com.cyvelio.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvelio.android.R;
import com.cyvelio.android.rest.response.NearbyUser;
import com.cyvelio.android.utils.DateUtils;
import com.cyvelio.android.utils.ImageUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private Context context;
    private LayoutInflater inflater;

    public MapInfoWindowAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getInfoWindow(final Marker marker) {

        // The cast throws ClassCastException if a marker's tag holds any other type.
        NearbyUser user = (NearbyUser) marker.getTag();
        if (user != null) {
            // Inflated with no parent because the map, not a view hierarchy, owns the returned
            // view.
            View layout = inflater.inflate(R.layout.layout_marker_content, null);

            final CircleImageView profileIv = layout.findViewById(R.id.marker_profile_iv);
            TextView nameTv = layout.findViewById(R.id.marker_name_tv);
            TextView ageTv = layout.findViewById(R.id.marker_age_tv);
            TextView timeAgoTv = layout.findViewById(R.id.marker_passed_time_tv);

            nameTv.setText(user.getFirstName());
            ageTv.setText(user.getAge());

            // Milliseconds become whole seconds. For 3725 s: hours 1, mins recomputed as 3725 %
            // 3600 / 60 = 2, giving "1 h 2 min ago". For 90 s: hours 0, mins 1, giving "1 min
            // ago". For 45 s: "45 sec ago". For -90 s: mins is -1, so no branch matches and the
            // text stays empty.
            long timePassedSec = DateUtils.getTimePassedSinceUTCDate(user.getLocation().getModified()) / 1000;
            String timePassedStr = "";
            long hours = timePassedSec / 60 / 60;
            long mins = timePassedSec / 60;
            if (hours > 0) {
                mins = timePassedSec % 3600 / 60;
                timePassedStr = hours + " h " + mins + " min ago";
            } else if (hours == 0 && mins > 0) {
                timePassedStr = mins + " min ago";
            } else if (hours == 0 && mins == 0) {
                timePassedStr = timePassedSec + " sec ago";
            }

            timeAgoTv.setText(timePassedStr);

            Picasso.with(context)
                    .load(user.getPhoto().getUrl())
                    .into(profileIv);

            final Resources res = context.getResources();

            // The success callback assumes Picasso placed a BitmapDrawable in the view, since it
            // casts the drawable to read the bitmap.
            Picasso.with(context)
                    .load(user.getPhoto().getUrl())
                    .into(profileIv, new Callback() {
                        @Override
                        public void onSuccess() {
                            Bitmap imageBitmap = ((BitmapDrawable) profileIv.getDrawable()).getBitmap();
                            imageBitmap = ImageUtil.getCroppedBitmap(imageBitmap);

                            RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(res, imageBitmap);
                            profileIv.setImageDrawable(imageDrawable);
                            // Info windows are rendered as snapshots, so re-show it to draw the loaded image
                            if (marker != null && marker.isInfoWindowShown()) {
                                marker.hideInfoWindow();
                                marker.showInfoWindow();
                            }
                        }

                        @Override
                        public void onError() {
                            // Decodes the bundled blank portrait and marks it circular, so the
                            // fallback matches the round frame.
                            Bitmap src = BitmapFactory.decodeResource(res, R.drawable.com_facebook_profile_picture_blank_portrait);

                            RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(res, src);
                            dr.setCircular(true);
                            profileIv.setImageDrawable(dr);
                        }
                    });

            return layout;
        }
        // Returning null here defers to getInfoContents, which also returns null, so the map shows
        // its default window.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
