package com.cyvelio.android.rest.response;

import com.cyvelio.android.rest.ApiModel;
import com.google.gson.annotations.SerializedName;

/**
 * Every field is a primitive boolean, so each absent key reads as false.
 */
public class RegisterForNotificationsResponse implements ApiModel, BaseResponse {


    @SerializedName("name")
    public boolean name;

    @SerializedName("registration_id")
    public boolean registration_id;

    @SerializedName("device_id")
    public boolean device_id;

    @SerializedName("active")
    public boolean active;

    @SerializedName("date_created")
    public boolean date_created;

    @SerializedName("id")
    public boolean id;

    @SerializedName("type")
    public boolean type;
}
