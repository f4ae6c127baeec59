/*
 * The outer JSON of a rooms stream event: one RoomsOneMessage under "message", null when absent.
 */
package com.cyvelio.android.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoomsSocketPayload {

    @SerializedName("message")
    @Expose
    private RoomsOneMessage message;

    public RoomsOneMessage getMessage() {
        return message;
    }
}
