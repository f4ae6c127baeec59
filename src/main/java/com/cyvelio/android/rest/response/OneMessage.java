package com.cyvelio.android.rest.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A chat message: its text, or the URL of a shared file, its UTC creation time and its sender.
 * The same keys arrive from the REST list and from the room's socket.
 */
public class OneMessage implements Serializable {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("file_url")
    @Expose
    private String fileUrl;

    @SerializedName("created")
    @Expose
    private String created;

    @SerializedName("sender")
    @Expose
    private GetRoomsListOneUser sender;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public GetRoomsListOneUser getSender() {
        return sender;
    }
}
