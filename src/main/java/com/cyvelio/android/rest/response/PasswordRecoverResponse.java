/*
 * Password recovery response carrying one string read from the JSON key msg.
 */
package com.cyvelio.android.rest.response;

import com.cyvelio.android.rest.ApiModel;
import com.google.gson.annotations.SerializedName;

public class PasswordRecoverResponse implements ApiModel, BaseResponse {

    @SerializedName("msg")
    public String msg;
}
