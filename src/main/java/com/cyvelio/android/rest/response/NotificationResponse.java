/*
 * Response with two flags read from profile_id and profile_photo. Because they are primitives, a
 * missing key leaves its flag false.
 */
package com.cyvelio.android.rest.response;

import com.cyvelio.android.rest.ApiModel;
import com.google.gson.annotations.SerializedName;

public class NotificationResponse implements ApiModel, BaseResponse {

    @SerializedName("profile_id")
    public boolean profileId;
    @SerializedName("profile_photo")
    public boolean profilePhoto;
}
