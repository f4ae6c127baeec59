/*
 * Makes round avatar bitmaps by painting the source through a shader into a circle.
 */
package com.cyvelio.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class ImageUtil {

    /**
     * A new ARGB_8888 bitmap holding the largest centred circle of the source, transparent outside.
     */
    public static Bitmap getCroppedBitmap(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader so the centre square is drawn: a 400x300 source gives size 300 and
        // shifts of -50 on x and 0 on y.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // Anti-aliasing smooths the edge; the new ARGB_8888 bitmap starts transparent, so the
        // corners stay clear.
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
