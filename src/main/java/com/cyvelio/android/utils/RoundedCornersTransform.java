/*
 * Draws the source through a clamped BitmapShader into a new ARGB_8888 bitmap of the same size.
 * Only a rounded rectangle inset by the margin on every side is filled: for a 100-pixel-wide image
 * with margin 4 the shape spans x 4 to 96, leaving the corners and band transparent. key()
 * includes both values, so Picasso caches differently rounded results apart.
 */
package com.cyvelio.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the image's corners by radius, inset by margin.
 */
public class RoundedCornersTransform implements Transformation {

    private final int mRadius;
    private final int mMargin;

    public RoundedCornersTransform(int radius, int margin) {
        mRadius = radius;
        mMargin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(mMargin, mMargin, source.getWidth() - mMargin,
                source.getHeight() - mMargin), mRadius, mRadius, paint);
        // Picasso's Transformation contract asks that the source be recycled whenever a new bitmap
        // is returned, as here.
        if (source != output) source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "rounded_corners(radius=" + mRadius + ", margin=" + mMargin + ")";
    }
}
