package com.cyvelio.android.rest.response;

/**
 * Where a finished upload can be fetched.
 */
public class AmazonUploadResponse implements BaseResponse {

    private String fileUrl;

    public AmazonUploadResponse(String url) {
        this.fileUrl = url;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
