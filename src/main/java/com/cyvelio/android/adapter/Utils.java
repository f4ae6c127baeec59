package com.cyvelio.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;

public class Utils {

    /**
     * A new unique ".jpg" name on each call, used as the upload key.
     */
    public static String getUniqueImageFilename() {
        return "IMG_" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
    }

    /**
     * Rounds half up to six decimal places, e.g. 34.0517951234 gives 34.051795.
     */
    public static double formatDoubleToSixDecimals(double value) {
        return BigDecimal.valueOf(value).setScale(6, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Creates a new empty, uniquely named .jpg file in the "images" folder of the app's files,
     * which the app's FileProvider shares.
     */
    public static File createImageFile(Context context) throws IOException {
        File dir = new File(context.getFilesDir(), "images");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return File.createTempFile("JPEG_" + System.currentTimeMillis() + "_", ".jpg", dir);
    }

    /**
     * Draws the drawable at its intrinsic size (at least 1x1) into a marker icon.
     */
    public static BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
