/*
 * A TextView whose every constructor, including those used for XML inflation, applies the typeface
 * from Typefaces.getMontserratSemiBold.
 */
package com.cyvelio.android._view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvelio.android.utils.Typefaces;

public class MontserratTextView extends TextView
        {

        public MontserratTextView(Context context, AttributeSet attrs, int defStyle)
            {
            // The typeface is set after super, so it overrides any typeface that XML attributes or
            // a style supplied.
            super(context, attrs, defStyle);
            setTypeface(Typefaces.getMontserratSemiBold(context));
            }

        public MontserratTextView(Context context, AttributeSet attrs)
            {
            super(context, attrs);
            setTypeface(Typefaces.getMontserratSemiBold(context));
            }

        public MontserratTextView(Context context)
            {
            super(context);
            setTypeface(Typefaces.getMontserratSemiBold(context));
            }

    /**
     * The four-argument TextView constructor exists only from API 21, so callers on older devices
     * must not use this one.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MontserratTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
        {
        super(context, attrs, defStyleAttr, defStyleRes);
        setTypeface(Typefaces.getMontserratSemiBold(context));
        }
    }
