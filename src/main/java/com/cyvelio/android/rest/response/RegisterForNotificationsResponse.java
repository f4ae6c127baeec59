/*
 * Notification registration record with the request's registration_id, device_id, type and active
 * values plus name, date_created and id.
 */
package com.cyvelio.android.rest.response;

import com.cyvelio.android.rest.ApiModel;
import com.google.gson.annotations.SerializedName;

public class RegisterForNotificationsResponse implements ApiModel, BaseResponse {


    @SerializedName("name")
    public String name;

    @SerializedName("registration_id")
    public String registration_id;

    @SerializedName("device_id")
    public String device_id;

    @SerializedName("active")
    public boolean active;

    /**
     * Kept as the raw JSON string, because nothing here parses it into a date.
     */
    @SerializedName("date_created")
    public String date_created;

    @SerializedName("id")
    public Integer id;

    @SerializedName("type")
    public String type;
}
