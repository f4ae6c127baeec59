package com.cyvelio.android.rest.response;

import com.cyvelio.android.entity.Photo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The account's photos after a create, as the server now holds them.
 */
public class CreateUserPhotoResponse implements BaseResponse {

    @SerializedName("photos")
    @Expose
    private List<Photo> photos;

    public List<Photo> getPhotos() {
        return photos;
    }
}
