/*
 * Request body holding one coordinate pair as primitive doubles, written by Gson under the keys
 * latitude and longitude, so neither can be null.
 */
package com.cyvelio.android.rest.request;

import com.cyvelio.android.rest.ApiModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserLocationBody implements ApiModel {

    @SerializedName("latitude")
    @Expose
    private double latitude;
    @SerializedName("longitude")
    @Expose
    private double longitude;

    public UserLocationBody(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

}
