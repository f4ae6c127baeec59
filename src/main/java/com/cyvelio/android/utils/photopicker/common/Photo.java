package com.cyvelio.android.utils.photopicker.common;

import org.json.JSONObject;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * One Facebook photo of the picker: its thumbnail, its full-size image and whether it is checked.
 */
public class Photo implements Serializable {
    private final String mId;
    private final String mThumbnailURL;
    private final URL mFullURL;
    private boolean mChecked;

    public Photo(String id, String thumbnailURL, URL fullURL) {
        mId = id;
        mThumbnailURL = thumbnailURL;
        mFullURL = fullURL;
    }

    /**
     * Builds a photo from a Graph item {"id", "picture", "source"}; null when it has no usable
     * image URL. An item without "source" uses its picture as the full image.
     */
    public static Photo fromGraph(JSONObject item) {
        String picture = item.optString("picture", null);
        try {
            return new Photo(item.optString("id"), picture, new URL(item.optString("source", picture)));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public String getId() {
        return mId;
    }

    public String getThumbnailURL() {
        return mThumbnailURL;
    }

    public URL getFullURL() {
        return mFullURL;
    }

    public boolean isPhotoChecked() {
        return mChecked;
    }

    public void setPhotoChecked(boolean checked) {
        mChecked = checked;
    }
}
