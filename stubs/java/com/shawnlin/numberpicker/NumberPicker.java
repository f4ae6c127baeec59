// Stand-in for ShawnLin's NumberPicker: the platform NumberPicker under the library's name.
package com.shawnlin.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
        initRange();
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRange();
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRange();
    }

    /**
     * Starts at 1..100 instead of the platform's 0..0, so a value set before the maximum (callers
     * set minimum, value, then maximum) is kept rather than clamped to 0.
     */
    private void initRange() {
        setMaxValue(100);
        setMinValue(1);
    }
}
