/*
 * Gson reads this from the "message" object inside RoomsSocketPayload. roomId tells which room the
 * text or file belongs to.
 */
package com.cyvelio.android.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The last message of a room, as the rooms stream announces it.
 */
public class RoomsOneMessage {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("file_type")
    @Expose
    private String fileType;

    /**
     * Kept as the raw string, unparsed.
     */
    @SerializedName("created")
    @Expose
    private String created;

    /**
     * A primitive int, so a missing key reads as 0.
     */
    @SerializedName("room_id")
    @Expose
    private int roomId;

    public String getMessage() {
        return message;
    }

    public String getFileType() {
        return fileType;
    }

    public String getCreated() {
        return created;
    }

    public int getRoomId() {
        return roomId;
    }
}
