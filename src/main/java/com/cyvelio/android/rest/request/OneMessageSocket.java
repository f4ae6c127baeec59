package com.cyvelio.android.rest.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A chat message written to the room's socket: a text, or an uploaded file with its type.
 */
public class OneMessageSocket {

    @SerializedName("text")
    @Expose
    private String text;

    @SerializedName("file_type")
    @Expose
    private String fileType;

    @SerializedName("file_url")
    @Expose
    private String fileUrl;

    public void setText(String text) {
        this.text = text;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
