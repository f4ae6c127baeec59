/*
 * Makes a new center-cropped ImageView for each page and returns it as the page key, filling it
 * through Picasso when a photo exists at that position. The list is held by reference, not copied.
 */
package com.cyvelio.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvelio.android.entity.Photo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One page per photo: a full-size, center-cropped image loaded with Picasso. There are always at
 * least MIN_PAGES pages; a page past the photos is an empty slot.
 */
public class AdapterImagesPager extends PagerAdapter {

    private static final int MIN_PAGES = 3;

    private final Context mContext;
    private final List<Photo> mPhotos;

    public AdapterImagesPager(Context context, List<Photo> photos) {
        mContext = context;
        mPhotos = photos;
    }

    @Override
    public int getCount() {
        // One photo gives 3 pages, two of them empty; five photos give 5 pages; a null list gives
        // 3 empty pages.
        return Math.max(MIN_PAGES, mPhotos == null ? 0 : mPhotos.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so page key and view are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mPhotos != null && position < mPhotos.size()) {
            // Picasso loads in the background and sets the image once it arrives.
            Picasso.with(mContext).load(mPhotos.get(position).getUrl()).into(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
