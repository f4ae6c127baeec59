/*
 * Gson keeps the array's order, so a caller that wants oldest-first must reverse the list.
 */
package com.cyvelio.android.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A room's messages under "results", newest first.
 */
public class MessagesListResponse implements BaseResponse {

    @SerializedName("results")
    @Expose
    private List<OneMessage> results;

    public List<OneMessage> getResults() {
        return results;
    }
}
