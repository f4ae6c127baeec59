/*
 * Turns raw touches on a RecyclerView into item taps and long presses. onInterceptTouchEvent
 * passes every event to a GestureDetector and reports a click when the detector returns true. The
 * detector's onLongPress callback reports long presses. Both look up the child under the touch
 * point and its adapter position, and skip touches over no child or at NO_POSITION.
 */
package com.cyvelio.android.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on the items of a RecyclerView with their adapter positions.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    private final GestureDetector mGestureDetector;
    private final ClickListener mClickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        mClickListener = clickListener;
        // Because onSingleTapUp returns true, the detector returns true for the up event of a tap,
        // which is the signal onInterceptTouchEvent treats as a click.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) clickListener.onLongClick(child, position);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (mGestureDetector.onTouchEvent(e) && child != null && mClickListener != null) {
            int position = rv.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) mClickListener.onClick(child, position);
        }
        // Returning false never claims the gesture, so scrolling and the item views' own listeners
        // still receive every event.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
