/*
 * Gson reads the coordinates as doubles, which read as 0 when missing; modified stays an unparsed
 * string.
 */
package com.cyvelio.android.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A stored location; modified is its UTC time, as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".
 */
public class UserLocationResponse implements BaseResponse {

    @SerializedName("latitude")
    @Expose
    private double latitude;

    @SerializedName("longitude")
    @Expose
    private double longitude;

    @SerializedName("modified")
    @Expose
    private String modified;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getModified() {
        return modified;
    }
}
