/*
 * Reads a caller-owned Photo list live for count and items, and uses positions as ids. getView
 * reuses or inflates an ImageView cell, sets its background to the checked colour or transparent,
 * and has Picasso load the thumbnail fit and center-cropped over a grey placeholder.
 */
package com.cyvelio.android.utils.photopicker.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvelio.android.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid cells of photo thumbnails; a checked photo gets a coloured border. The list is held by
 * reference, so callers notify the adapter after changing it.
 */
public class PhotoAdaptor extends BaseAdapter {
    /**
     * Fully opaque ARGB background colour for checked cells.
     */
    private static final int CHECKED_BORDER = 0xFF3B5998;

    private final Context mContext;
    private final List<Photo> mPhotos;

    public PhotoAdaptor(Context context, List<Photo> photos) {
        mContext = context;
        mPhotos = photos;
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public Photo getItem(int position) {
        return mPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Since ids are positions, an item's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cell layout's root must be an ImageView, because recycled and new cells alike are
        // cast to it.
        ImageView image = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_facebook_photo, parent, false));
        Photo photo = getItem(position);
        // Unchecked cells are reset to transparent too, since a recycled cell may still carry the
        // checked colour.
        image.setBackgroundColor(photo.isPhotoChecked() ? CHECKED_BORDER : Color.TRANSPARENT);
        // Loading into a recycled ImageView replaces its earlier Picasso request, so a scrolled
        // cell doesn't end up with the previous row's thumbnail.
        Picasso.with(mContext).load(photo.getThumbnailURL()).placeholder(android.R.color.darker_gray)
                .fit().centerCrop().into(image);
        return image;
    }
}
