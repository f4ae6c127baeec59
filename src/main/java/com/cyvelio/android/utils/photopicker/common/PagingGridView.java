/*
 * Stores each adapter passed to setAdapter before handing it to GridView. getOriginalAdapter
 * therefore returns exactly the object the caller set, or null before the first call.
 */
package com.cyvelio.android.utils.photopicker.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Photo grid that remembers the adapter it was given, for GridCheckController.
 */
public class PagingGridView extends GridView {
    private ListAdapter mOriginalAdapter;

    public PagingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOriginalAdapter = adapter;
        super.setAdapter(adapter);
    }

    public ListAdapter getOriginalAdapter() {
        return mOriginalAdapter;
    }
}
