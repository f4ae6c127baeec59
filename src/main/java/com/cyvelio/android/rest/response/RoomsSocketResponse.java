/*
 * Envelope pairing a stream string with a RoomsSocketPayload under the JSON keys stream and
 * payload. Unlike most responses here, it does not implement BaseResponse, so it is not
 * Serializable through that interface.
 */
package com.cyvelio.android.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoomsSocketResponse {

    @SerializedName("payload")
    @Expose
    private RoomsSocketPayload payload;
    @SerializedName("stream")
    @Expose
    private String stream;

    public RoomsSocketPayload getPayload() {
        return payload;
    }

    public void setPayload(RoomsSocketPayload payload) {
        this.payload = payload;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }
}
