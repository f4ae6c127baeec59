/*
 * Response carrying one string read from the JSON key message.
 */
package com.cyvelio.android.rest.response;

import com.cyvelio.android.rest.ApiModel;
import com.google.gson.annotations.SerializedName;

public class MessageResponse implements ApiModel, BaseResponse {

    @SerializedName("message")
    public String message;
}
