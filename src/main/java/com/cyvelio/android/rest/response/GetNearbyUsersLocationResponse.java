/*
 * Nearby-user response that is itself a list of NearbyUser and also keeps a separate results list.
 * The accessors read and replace only that field.
 */
package com.cyvelio.android.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetNearbyUsersLocationResponse extends ArrayList<NearbyUser> implements BaseResponse {

    @SerializedName("results")
    @Expose
    private List<NearbyUser> results = null;

    public List<NearbyUser> getResults() {
        return results;
    }

    public void setResults(List<NearbyUser> results) {
        this.results = results;
    }

}
