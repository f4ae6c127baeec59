/*
 * A request body holding a list of photos, which Gson writes under the key named by the PHOTOS
 * constant.
 */
package com.cyvelio.android.rest.request;

import com.cyvelio.android.entity.Photo;
import com.cyvelio.android.rest.ApiModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The photos to create, under the single key "photos".
 */
public class CreateUserPhotoBody implements ApiModel {

    @SerializedName(PHOTOS)
    @Expose
    private List<Photo> photos;

    /**
     * The list is stored as given; a null list leaves the key out of the JSON.
     */
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
}
