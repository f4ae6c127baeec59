package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the AWS Mobile SDK's S3 TransferUtility: uploads a file with an HTTP PUT of its
 * bytes to a URL on a background thread and reports to the listener on the main thread.
 */
public class TransferUtility {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts the upload and returns its transfer id. The listener hears IN_PROGRESS, then the
     * progress and COMPLETED on a 2xx answer, or onError and FAILED otherwise.
     */
    public int upload(final String url, final File file, final TransferListener listener) {
        final int id = NEXT_ID.getAndIncrement();
        new Thread(() -> {
            mainHandler.post(() -> listener.onStateChanged(id, TransferState.IN_PROGRESS));
            try {
                final long total = file.length();
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setRequestMethod("PUT");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/octet-stream");
                con.setFixedLengthStreamingMode(total);
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = con.getOutputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                int code = con.getResponseCode();
                con.disconnect();
                if (code / 100 != 2) {
                    throw new IOException("Upload to " + url + " answered HTTP " + code);
                }
                mainHandler.post(() -> {
                    listener.onProgressChanged(id, total, total);
                    listener.onStateChanged(id, TransferState.COMPLETED);
                });
            } catch (final Exception e) {
                mainHandler.post(() -> {
                    listener.onError(id, e);
                    listener.onStateChanged(id, TransferState.FAILED);
                });
            }
        }, "s3-upload-" + id).start();
        return id;
    }
}
