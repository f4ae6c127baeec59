/*
 * Request body with three on/off notification flags, sent as is_like, is_message and is_user. It
 * also implements BaseResponse, so it can be passed wherever a response type is expected.
 */
package com.cyvelio.android.rest.request;

import com.cyvelio.android.rest.ApiModel;
import com.cyvelio.android.rest.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class NotificationSettingsBody implements ApiModel, BaseResponse {

    @SerializedName("is_like")
    public boolean isLike;

    @SerializedName("is_message")
    public boolean isMessage;

    @SerializedName("is_user")
    public boolean isUser;

    public NotificationSettingsBody(boolean isLike, boolean isMessage, boolean isUser) {
        this.isLike = isLike;
        this.isMessage = isMessage;
        this.isUser = isUser;
    }
}
