/*
 * Login result holding a token string and the User entity, read from the JSON keys token and user.
 */
package com.cyvelio.android.rest.response;

import com.cyvelio.android.entity.User;
import com.cyvelio.android.rest.ApiModel;
import com.google.gson.annotations.SerializedName;

public class LoginResponse implements ApiModel, BaseResponse {

    @SerializedName("token")
    public String token;

    @SerializedName("user")
    public User user;
}
