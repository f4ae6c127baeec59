/*
 * Gives a photo grid single-choice selection. The constructor registers this object as the grid's
 * item click listener, and each click moves the check mark from the previously clicked position to
 * the new one. The clicked photo also becomes the only entry in the activity's selected photo set,
 * so the grid's check marks and that set change together on every click.
 */
package com.cyvelio.android.utils.photopicker.common;

import android.view.View;
import android.widget.AdapterView;

import com.cyvelio.android.utils.facebookphotopicker.FacebookPhotoPickerActivity;

public class GridCheckController implements AdapterView.OnItemClickListener {
    private FacebookPhotoPickerActivity mActivity;
    private PagingGridView       mPagingGridView;
    private IListener            mListener;
    /**
     * Position of the currently checked photo, or -1 before the first click.
     */
    private int prev_pos = -1;

    public GridCheckController(FacebookPhotoPickerActivity activity, PagingGridView pagingGridView) {
        this.mActivity = activity;
        this.mPagingGridView = pagingGridView;
        mPagingGridView.setOnItemClickListener(this);
        prev_pos = -1;
    }

    public GridCheckController(FacebookPhotoPickerActivity activity,
                               PagingGridView pagingGridView,
                               IListener listener)
    {
        this(activity, pagingGridView);
        setListener(listener);
    }

    public interface IListener {
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid must wrap a PhotoAdaptor; any other adapter makes this cast throw
        // ClassCastException.
        PhotoAdaptor adaptor = (PhotoAdaptor) mPagingGridView.getOriginalAdapter();

        // Single selection: uncheck the previously checked photo
        if (prev_pos != -1) {
            adaptor.getItem(prev_pos).setPhotoChecked(false);
        }

        Photo photo = adaptor.getItem(position);
        photo.setPhotoChecked(true);
        prev_pos = position;
        adaptor.notifyDataSetChanged();

        mActivity.mSelectedPhotoSet.clear();
        mActivity.mSelectedPhotoSet.add(photo);
    }

}
