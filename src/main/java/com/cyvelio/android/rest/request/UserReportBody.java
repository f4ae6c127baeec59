/*
 * Request body for a report that sends only a reason string, written by Gson under the key reason.
 */
package com.cyvelio.android.rest.request;

import com.cyvelio.android.rest.ApiModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserReportBody implements ApiModel {

    @SerializedName("reason")
    @Expose
    private String reason;

    public UserReportBody(String reason) {
        this.reason = reason;
    }
}
