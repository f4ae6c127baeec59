/*
 * Response to a settings update with the same three flags, is_like, is_message and is_user. An
 * absent key leaves its flag false.
 */
package com.cyvelio.android.rest.response;

import com.cyvelio.android.rest.ApiModel;
import com.google.gson.annotations.SerializedName;

public class NotificationSettingsUpdateResponse implements ApiModel, BaseResponse{

    @SerializedName("is_like")
    public boolean isLike;

    @SerializedName("is_message")
    public boolean isMessage;

    @SerializedName("is_user")
    public boolean isUser;
}
