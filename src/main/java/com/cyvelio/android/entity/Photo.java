/*
 * Gson model of a photo read from and written to the JSON keys id, url, thumbnail_url and primary;
 * only primary can change after construction.
 */
package com.cyvelio.android.entity;

import com.cyvelio.android.rest.response.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A profile photo. A new photo carries id 0 until the server gives it one.
 */
public class Photo implements BaseResponse {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnail_url;

    @SerializedName("primary")
    @Expose
    private boolean primary;

    /**
     * thumbnail_url is not set here, so it stays null unless the photo comes from JSON.
     */
    public Photo(int id, String url, boolean primary) {
        this.id = id;
        this.url = url;
        this.primary = primary;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public boolean getPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }
}
