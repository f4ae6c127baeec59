/*
 * Request body holding a rating and a comment for Gson. The primitive float argument is boxed into
 * the Float field, so a body built here never has a null rate.
 */
package com.cyvelio.android.rest.request;

import com.cyvelio.android.rest.ApiModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedbackBody implements ApiModel {

    @SerializedName("rate")
    @Expose
    private Float rate;

    @SerializedName("comment")
    @Expose
    private String comment;

    public FeedbackBody(float rate, String comment) {
        this.rate = rate;
        this.comment = comment;
    }
}
