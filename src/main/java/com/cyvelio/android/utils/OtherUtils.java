/*
 * Static helpers with no state of their own. One shrinks an image into a JPEG in the cache folder;
 * one moves a point a set distance toward another on a sphere; one toggles the translucent status
 * bar. They share only the constants.
 */
package com.cyvelio.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class OtherUtils {

    private static final int MAX_IMAGE_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;
    private static final double EARTH_RADIUS_M = 6371000;

    /**
     * Writes a JPEG copy of the image, downsampled so its longer side is at most 1280 px, into a
     * new file in the cache folder. Returns null when the image cannot be read or written.
     */
    public static File compressImage(Context context, File file) {
        if (file == null || !file.canRead()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A file that does not decode as an image leaves non-positive sizes.
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        // inSampleSize doubles while the halved image would still be at least 1280 px on its long
        // side. A 5000 px side gives 2, a 2500 px decode, because 5000/4 = 1250 is under 1280.
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= MAX_IMAGE_SIDE) options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) return null;
        // The exact resize after the power-of-two decode: 1280/2500 = 0.512 in the example. Images
        // already 1280 px or smaller keep their size.
        float scale = (float) MAX_IMAGE_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return its source, so the original is recycled only when it
            // is a distinct bitmap.
            if (scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }
        try {
            // Each call makes a new temp file, and the source file is left untouched.
            File compressed = File.createTempFile("compressed_", ".jpg", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(compressed)) {
                // A failed compress deletes the partial file.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                    compressed.delete();
                    return null;
                }
            }
            return compressed;
        } catch (IOException e) {
            return null;
        } finally {
            // Frees the bitmap on every path, after the output stream has closed.
            bitmap.recycle();
        }
    }

    /**
     * The point that lies the given metres from "from" along the great circle toward "to"
     * (spherical earth); it keeps the altitude of "to" when that has one.
     */
    public static Location extendAPointFromAnother(Location from, Location to, int metres) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lon1 = Math.toRadians(from.getLongitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLon = Math.toRadians(to.getLongitude()) - lon1;
        // The initial great-circle bearing from "from" toward "to", in radians clockwise from
        // north.
        double bearing = Math.atan2(Math.sin(dLon) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon));
        // Angular distance: 1000 m is about 1.57e-4 rad on the 6371 km sphere.
        double d = metres / EARTH_RADIUS_M;
        // The destination formula for a given start point, bearing and angular distance.
        double lat3 = Math.asin(Math.sin(lat1) * Math.cos(d)
                + Math.cos(lat1) * Math.sin(d) * Math.cos(bearing));
        double lon3 = lon1 + Math.atan2(Math.sin(bearing) * Math.sin(d) * Math.cos(lat1),
                Math.cos(d) - Math.sin(lat1) * Math.sin(lat3));
        Location result = new Location("extended");
        result.setLatitude(Math.toDegrees(lat3));
        // Wraps longitude into [-180, 180): 190 becomes (190+540)%360-180 = -170.
        result.setLongitude((Math.toDegrees(lon3) + 540) % 360 - 180);
        // Without this line, the result has no altitude.
        if (to.hasAltitude()) result.setAltitude(to.getAltitude());
        return result;
    }

    /**
     * Adds or clears the translucent status bar flag on the activity's window.
     */
    public static void setStatusBarTranslucent(Activity activity, boolean makeTranslucent) {
        if (makeTranslucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
