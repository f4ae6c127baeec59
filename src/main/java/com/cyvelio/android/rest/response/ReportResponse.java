/*
 * Report record with reason, user and resolved, all read as strings, including resolved.
 */
package com.cyvelio.android.rest.response;

import com.google.gson.annotations.SerializedName;

public class ReportResponse implements BaseResponse {

    @SerializedName("reason")
    public String reason;

    @SerializedName("user")
    public String user;

    @SerializedName("resolved")
    public String resolved;
}
