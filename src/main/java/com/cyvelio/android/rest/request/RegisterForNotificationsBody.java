/*
 * Request body that registers a device for notifications. It carries a registration id, a type
 * string, a device id and an active flag under matching snake_case JSON keys.
 */
package com.cyvelio.android.rest.request;

import com.cyvelio.android.rest.ApiModel;
import com.cyvelio.android.rest.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class RegisterForNotificationsBody implements ApiModel, BaseResponse {

    @SerializedName("registration_id")
    public String registration_id;

    @SerializedName("type")
    public String type;

    @SerializedName("device_id")
    public String device_id;

    /**
     * A primitive boolean, so it always has a value: either true or false.
     */
    @SerializedName("active")
    public boolean active;

    public RegisterForNotificationsBody(String registration_id, String type, String device_id, boolean active) {
        this.registration_id = registration_id;
        this.type = type;
        this.device_id = device_id;
        this.active = active;
    }
}
