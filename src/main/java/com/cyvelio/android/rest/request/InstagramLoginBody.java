/*
 * Request body carrying one access token, which Gson writes under the JSON key access_token.
 */
package com.cyvelio.android.rest.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstagramLoginBody {

    @SerializedName("access_token")
    @Expose
    private String access_token;

    public InstagramLoginBody(String access_token) {
        this.access_token = access_token;
    }
}
