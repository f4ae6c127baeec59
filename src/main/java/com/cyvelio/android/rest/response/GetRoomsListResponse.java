/*
 * Gson reads the rooms array under "results" into GetRoomsListOneRoom items; a missing key leaves
 * the list null.
 */
package com.cyvelio.android.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRoomsListResponse implements BaseResponse {

    @SerializedName("results")
    @Expose
    private List<GetRoomsListOneRoom> results;

    public List<GetRoomsListOneRoom> getResults() {
        return results;
    }
}
