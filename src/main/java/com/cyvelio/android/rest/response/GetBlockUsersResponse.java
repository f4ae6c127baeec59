/*
 * Gson fills the list from the response. It stays null, not empty, when "results" is absent.
 */
package com.cyvelio.android.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The users the account has blocked, under "results".
 */
public class GetBlockUsersResponse implements BaseResponse {

    @SerializedName("results")
    @Expose
    private List<NearbyUser> results;

    public List<NearbyUser> getResults() {
        return results;
    }
}
