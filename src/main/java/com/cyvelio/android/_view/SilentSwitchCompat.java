/*
 * Lets code change the switch without its change listener hearing about it, by keeping its own
 * copy of the listener and detaching it around setChecked.
 */
package com.cyvelio.android._view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * SwitchCompat whose state can be set from code without firing its OnCheckedChangeListener.
 */
public class SilentSwitchCompat extends SwitchCompat {

    private CompoundButton.OnCheckedChangeListener mListener;

    public SilentSwitchCompat(Context context) {
        super(context);
    }

    public SilentSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SilentSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // CompoundButton offers no getter for its listener, so this copy is what
        // silentlySetChecked puts back.
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Sets the state without notifying the listener. */
    public void silentlySetChecked(boolean checked) {
        super.setOnCheckedChangeListener(null);
        // Runs while no listener is set, so no callback fires for this change; later taps still
        // reach mListener.
        setChecked(checked);
        super.setOnCheckedChangeListener(mListener);
    }
}
