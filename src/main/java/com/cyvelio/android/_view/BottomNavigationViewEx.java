package com.cyvelio.android._view;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.transition.Transition;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * BottomNavigationView with the switches the main screen uses, mapped onto the support 28 API.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    private boolean mShifting = true;
    private boolean mTextVisible = true;
    private long mAnimationDuration = -1;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns the transition the menu view runs on a selection change on or off (off: its
     * duration becomes 0). The support library keeps it in a private field, hence reflection.
     */
    public void enableAnimation(boolean enable) {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof BottomNavigationMenuView)) continue;
            try {
                Field field = BottomNavigationMenuView.class.getDeclaredField("set");
                field.setAccessible(true);
                Transition transition = (Transition) field.get(getChildAt(i));
                if (mAnimationDuration < 0) mAnimationDuration = transition.getDuration();
                transition.setDuration(enable ? mAnimationDuration : 0);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Shifting: only the selected item shows its label; otherwise every item is labeled. */
    public void enableShiftingMode(boolean enable) {
        mShifting = enable;
        applyLabelMode();
    }

    /** Whether the items move sideways when the selection changes in shifting mode. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /** false: icons only. */
    public void setTextVisibility(boolean visible) {
        mTextVisible = visible;
        applyLabelMode();
    }

    private void applyLabelMode() {
        setLabelVisibilityMode(!mTextVisible ? LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED
                : mShifting ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }
}
