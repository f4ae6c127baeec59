// Stand-in for the Facebook SDK's GraphResponse: the parsed JSON of a Graph call, or its error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject mJson;
    private final String mError;

    GraphResponse(JSONObject json, String error) {
        mJson = json;
        mError = error;
    }

    /** The response body, null on failure. */
    public JSONObject getJSONObject() {
        return mJson;
    }

    /** A message saying what failed, null on success. */
    public String getError() {
        return mError;
    }
}
