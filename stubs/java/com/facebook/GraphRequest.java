// Stand-in for the Facebook SDK's GraphRequest: an HTTP GET of <base><graphPath>?access_token=T,
// where base is the system property cyvelio.facebook.graph.url (default the Graph API host).
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Callback mCallback;

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mCallback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    /** Runs the request on a background thread and calls back on the main thread. */
    public void executeAsync() {
        final Handler main = new Handler(Looper.getMainLooper());
        // The request is started and nothing is handed back, whereas the Facebook SDK's
        // executeAsync returns a GraphRequestAsyncTask for the running call.
        new Thread(() -> {
            final GraphResponse response = execute();
            if (mCallback != null) main.post(() -> mCallback.onCompleted(response));
        }, "GraphRequest").start();
    }

    private GraphResponse execute() {
        HttpURLConnection connection = null;
        try {
            String url = System.getProperty("cyvelio.facebook.graph.url", "https://graph.facebook.com/") + mGraphPath;
            if (mAccessToken != null) {
                url += (url.contains("?") ? "&" : "?") + "access_token=" + URLEncoder.encode(mAccessToken.getToken(), "UTF-8");
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            // The failure is kept as a message string; the Facebook SDK's GraphResponse reports it
            // as a FacebookRequestError instead.
            if (code >= 400) return new GraphResponse(null, "HTTP " + code + " " + body);
            return new GraphResponse(new JSONObject(body), null);
        } catch (IOException | JSONException e) {
            return new GraphResponse(null, e.toString());
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
