/*
 * Small URL helpers: a HEAD request that checks whether a resource answers 200, a Picasso load
 * that falls back to a second request, and taking the last path segment as a file name.
 */
package com.cyvelio.android.utils;

import android.content.Context;
import android.widget.ImageView;

import com.cyvelio.android.entity.Photo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpURLConnection;
import java.net.URL;

public class URLUtils {

    public static boolean exists(String URLName){
        boolean found = false;

        try {
            // This setting is static and applies to every HttpURLConnection the process creates
            // afterwards, not only this one. With redirects off, a 3xx response counts as not
            // found.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con =
                    (HttpURLConnection) new URL(URLName).openConnection();
            con.setRequestMethod("HEAD");
            // Only exactly 200 counts as found, and any exception leaves the result false. The
            // request is a blocking network call, so Android rejects it on the main thread.
            found = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return found;
    }

    /**
     * Loads the CDN copy into the view and, if that fails, the original. Picasso does both off the
     * main thread, and a later load into the same view cancels them.
     */
    public static void intoFromCdnCopyOrOriginal(RequestCreator cdnCopy, final RequestCreator original, final ImageView view) {
        cdnCopy.into(view, new Callback.EmptyCallback() {
            @Override
            public void onError() {
                original.into(view);
            }
        });
    }

    /**
     * "a/b/c.png" gives "c.png", and "a/b/" gives "b" because split drops trailing empty strings.
     * A query string stays attached, so "x/y.png?s=1" gives "y.png?s=1". Null or empty input gives
     * "".
     */
    public static String getFileNameFromUrl(String url)
    {
        String fileName = "";
        String[] segments;

        if(url != null && !url.isEmpty())
        {
            segments = url.split("/");

            fileName = segments[(segments.length - 1)];

            if(fileName == null || fileName.isEmpty()) fileName = "";
        }
        return fileName;
    }

    public static void DisplayThumbnailPhoto(final Photo photo, final Context context, final CircleImageView imageView)
    {
    }

}
