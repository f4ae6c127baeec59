package com.cyvelio.android.utils;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;

import java.io.File;

/**
 * Uploads media through the S3 transfer utility to the media location set by the system property
 * "cyvelio.media.url".
 */
public class AmazonHelper {

    private static final String MEDIA_URL_PROPERTY = "cyvelio.media.url";
    private static final String DEFAULT_MEDIA_URL = "https://media.cyvelio.example/";

    private final TransferUtility transferUtility = new TransferUtility();

    public AmazonHelper(Context context) {
    }

    /**
     * Uploads the file under the key; the listener hears the outcome on the main thread.
     */
    public void uploadFile(String key, File file, TransferListener listener) {
        transferUtility.upload(getUrl(key), file, listener);
    }

    /**
     * The public URL of the key: the media base URL (read on each call) followed by the key.
     */
    public static String getUrl(String key) {
        return System.getProperty(MEDIA_URL_PROPERTY, DEFAULT_MEDIA_URL) + key;
    }
}
