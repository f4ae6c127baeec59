package com.cyvelio.android.utils;

import android.content.Context;

import com.cyvelio.android.entity.Photo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpURLConnection;
import java.net.URL;

public class URLUtils {

    /**
     * Blocking network call that sends a HEAD request. Only HTTP 200 counts as existing. Any
     * exception also gives false.
     */
    public static boolean exists(String URLName){
        boolean found = false;

        try {
            // This setting is static and turns off redirects for every HttpURLConnection created
            // afterwards in the process. Here it also means a 3xx answer counts as not found.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con =
                    (HttpURLConnection) new URL(URLName).openConnection();
            con.setRequestMethod("HEAD");
            found = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return found;
    }

    public static String getFileNameFromUrl(String URL)
    {
        String S = "";
        String[] arr;
        int len;

        if(URL != null && !URL.isEmpty())
        {
            arr = URL.split("/");
            len = arr.length;

            S = arr[(len - 1)];

            if(S == null || S.isEmpty()) S = "";
        }
        return S;
    }

    public static void DisplayThumbnailPhoto(final Photo photo, final Context context, final CircleImageView imageView)
    {
    }

}
