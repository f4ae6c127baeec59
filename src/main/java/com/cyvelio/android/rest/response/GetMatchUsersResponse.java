package com.cyvelio.android.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Users under "results": match candidates, or the users who liked the account.
 */
public class GetMatchUsersResponse implements BaseResponse {

    @SerializedName("results")
    @Expose
    private List<MatchUser> results;

    public List<MatchUser> getResults() {
        return results;
    }
}
