/*
 * Keeps the cards in mResolvers, with the top card at index 0, and their inflated views in mViews,
 * attaching only the first DISPLAY_COUNT views. Each newly attached view goes to child index 0,
 * under those already there, so the earliest card is drawn on top. onInterceptTouchEvent takes
 * over once a horizontal drag starts. onTouchEvent then moves the top card and tracks mState, and
 * on release either hands over to doSwipe or springs the card back.
 */
package com.cyvelio.android._view.placeholderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.cyvelio.android._view.placeholderview.annotations.Layout;
import com.cyvelio.android._view.placeholderview.annotations.Resolve;
import com.cyvelio.android._view.placeholderview.annotations.swipe.SwipeCancelState;
import com.cyvelio.android._view.placeholderview.annotations.swipe.SwipeIn;
import com.cyvelio.android._view.placeholderview.annotations.swipe.SwipeInState;
import com.cyvelio.android._view.placeholderview.annotations.swipe.SwipeOut;
import com.cyvelio.android._view.placeholderview.annotations.swipe.SwipeOutState;
import com.cyvelio.android._view.placeholderview.listeners.ItemRemovedListener;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A stack of swipe cards. Each card is a plain object whose class carries @Layout; its @View
 * fields are filled from the inflated layout and its annotated methods are called on the swipe
 * events. The first card added is on top; at most DISPLAY_COUNT cards are attached.
 * A card leaves to the right (swipe in) or the left (swipe out) by doSwipe or by dragging it
 * past a third of the width.
 */
public class SwipePlaceHolderView extends FrameLayout {

    private final List<Object> mResolvers = new ArrayList<>();
    /**
     * Keyed by identity, so two cards that are equal by equals still get their own views.
     */
    private final Map<Object, View> mViews = new IdentityHashMap<>();
    private final List<ItemRemovedListener> mListeners = new ArrayList<>();
    private static final int DISPLAY_COUNT = 3;
    private final int mSlop;
    private float mDownX, mDownY;
    private boolean mDragging;
    /** 1 when the drag is past the right threshold, -1 past the left one, else 0. */
    private int mState;

    public SwipePlaceHolderView(Context context) {
        this(context, null);
    }

    public SwipePlaceHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipePlaceHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Inflates the card's layout, binds and resolves it, and puts it at the bottom of the stack. */
    public <T> SwipePlaceHolderView addView(T card) {
        Layout layout = card.getClass().getAnnotation(Layout.class);
        if (layout == null) {
            throw new IllegalArgumentException(card.getClass().getName() + " has no @Layout");
        }
        // Inflating against this with attachToRoot false gives the root FrameLayout layout params
        // without attaching it yet.
        View root = LayoutInflater.from(getContext()).inflate(layout.value(), this, false);
        // Fields of superclasses are bound too, up to but not including Object; an id not found in
        // the layout leaves the field null.
        for (Class<?> c = card.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                com.cyvelio.android._view.placeholderview.annotations.View a =
                        f.getAnnotation(com.cyvelio.android._view.placeholderview.annotations.View.class);
                if (a == null) continue;
                f.setAccessible(true);
                try {
                    f.set(card, root.findViewById(a.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        mResolvers.add(card);
        mViews.put(card, root);
        // Cards beyond the first three stay only in mViews until doSwipe attaches them.
        if (mResolvers.size() <= DISPLAY_COUNT) super.addView(root, 0);
        // The Resolve methods run after the fields are bound, so they can fill in the views.
        invoke(card, Resolve.class);
        return this;
    }

    /** The top card leaves: to the right when swipeIn (like), else to the left. */
    public void doSwipe(boolean swipeIn) {
        if (mResolvers.isEmpty()) return;
        Object card = mResolvers.remove(0);
        removeView(mViews.remove(card));
        // Example with five cards A to E, of which A, B and C are attached: swiping A leaves B, C,
        // D and E, and the card at index 2, D, is attached under C. With two or fewer cards left,
        // nothing is waiting.
        if (mResolvers.size() >= DISPLAY_COUNT) {
            super.addView(mViews.get(mResolvers.get(DISPLAY_COUNT - 1)), 0);
        }
        mState = 0;
        mDragging = false;
        // The card's SwipeIn or SwipeOut methods run after its view is gone, and then each
        // listener gets the number of cards left. Looping over a copy lets a listener add
        // listeners during the loop.
        invoke(card, swipeIn ? SwipeIn.class : SwipeOut.class);
        for (ItemRemovedListener l : new ArrayList<>(mListeners)) l.onItemRemoved(mResolvers.size());
    }

    public void addItemRemoveListener(ItemRemovedListener listener) {
        mListeners.add(listener);
    }

    /** Removes every card, attached or queued. */
    @Override
    public void removeAllViews() {
        mResolvers.clear();
        mViews.clear();
        super.removeAllViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
            mDragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            float dx = Math.abs(e.getX() - mDownX);
            // The drag starts only when the horizontal move passes the touch slop and is larger
            // than the vertical one, so mostly vertical moves are not taken over.
            mDragging = dx > mSlop && dx > Math.abs(e.getY() - mDownY);
        }
        return mDragging && !mResolvers.isEmpty();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mResolvers.isEmpty()) return false;
        Object card = mResolvers.get(0);
        View top = mViews.get(card);
        float dx = e.getX() - mDownX;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                // A drag across the full width tilts the card by 15 degrees; the max keeps the
                // division finite before the view has a width.
                top.setRotation(15f * dx / Math.max(getWidth(), 1));
                float threshold = getWidth() / 3f;
                // With a width of 900 the threshold is 300, so dx 450 gives state 1 and dx -100
                // gives 0. Callbacks fire only when the state changes to nonzero, so dropping back
                // under the threshold calls nothing until release.
                int state = dx > threshold ? 1 : dx < -threshold ? -1 : 0;
                if (state != mState) {
                    mState = state;
                    if (state != 0) invoke(card, state > 0 ? SwipeInState.class : SwipeOutState.class);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A cancel always sends the card back, even past the threshold; only a release
                // past it swipes.
                if (mState != 0 && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    doSwipe(mState > 0);
                } else if (top.getTranslationX() != 0) {
                    mState = 0;
                    top.animate().translationX(0).rotation(0).setDuration(200);
                    invoke(card, SwipeCancelState.class);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Calls the card's methods (private ones too) that carry the given annotation. */
    private static void invoke(Object card, Class<? extends Annotation> annotation) {
        for (Class<?> c = card.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Annotated methods are called with no arguments, so they must take none. Within
                // one class they run in the order getDeclaredMethods returns, which is
                // unspecified.
                if (!m.isAnnotationPresent(annotation)) continue;
                m.setAccessible(true);
                try {
                    m.invoke(card);
                } catch (InvocationTargetException e) {
                    // The card method's own exception is rethrown as is when unchecked, and
                    // wrapped in a RuntimeException when checked.
                    Throwable t = e.getCause();
                    if (t instanceof RuntimeException) throw (RuntimeException) t;
                    if (t instanceof Error) throw (Error) t;
                    throw new RuntimeException(t);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
