/*
 * Downloads one image URL on a background thread, decodes it to a Bitmap and writes it as a PNG
 * into an app-private directory. It then hands the file's Uri to whichever of two fragment types
 * built the task. Each constructor sets exactly one fragment field, and every callback checks
 * AuthFragment first and otherwise uses ProfileMeFragment. onPreExecute creates and shows a
 * progress dialog that onPostExecute dismisses. fileToLoad is filled in on the worker thread and
 * read on the main thread afterwards, and AsyncTask's ordering of doInBackground before
 * onPostExecute makes that hand-off visible.
 */
package com.cyvelio.android.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cyvelio.android.R;
import com.cyvelio.android._fragment.AuthProfilePhotosFragment;
import com.cyvelio.android._fragment.ProfileFragmentMe;
import com.cyvelio.android.utils.dialog.DialogFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadImagesTask extends AsyncTask<String, Void, Boolean>
{
    private ProgressDialog loadingDialog;

    private AuthProfilePhotosFragment AuthFragment = null;
    private ProfileFragmentMe ProfileMeFragment = null;

    private String imageURL;
    private String filename;
    /**
     * Destination file, assigned inside download_Image and read in onPostExecute to build the Uri
     * passed to the fragment.
     */
    private File fileToLoad;

    public DownloadImagesTask(AuthProfilePhotosFragment fragment, String ImageURL, String filename)
    {
        AuthFragment = fragment;
        imageURL = ImageURL;
        this.filename = filename;
        fileToLoad = null;
    }

    public DownloadImagesTask(ProfileFragmentMe fragment, String ImageURL, String filename)
    {
        ProfileMeFragment = fragment;
        imageURL = ImageURL;
        this.filename = filename;
        fileToLoad = null;
    }

    @Override
    protected void onPreExecute() {

        if(AuthFragment != null)
        {
            loadingDialog = DialogFactory.createLoadingDialog(AuthFragment.getActivity(),
                    AuthFragment.getString(R.string.title_loading));
            loadingDialog.show();
        }
        else
        {
            loadingDialog = DialogFactory.createLoadingDialog(ProfileMeFragment.getActivity(),
                    ProfileMeFragment.getString(R.string.title_loading));
            loadingDialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(String... urls)
    {
        // The execute arguments are ignored; the URL and file name come from the constructor.
        return download_Image(imageURL, filename);
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        loadingDialog.dismiss();

        // False covers every failure in download_Image, including a bad URL, a network error, a
        // non-image response and a write error, yet each of them shows the same connection toast.
        if(result)
        {
            if(AuthFragment != null) AuthFragment.setSelectFacebookPhoto(Uri.fromFile(fileToLoad));
            else ProfileMeFragment.setSelectFacebookPhoto(Uri.fromFile(fileToLoad));
        }
        else
            if(AuthFragment != null) Toast.makeText(AuthFragment.getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
            else Toast.makeText(ProfileMeFragment.getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
    }


    /**
     * Returns true only when the connection, the decoding and the file write all succeed, and it
     * returns false at the first step that fails.
     */
    private boolean download_Image(String imageurl, String filename)
    {
        Bitmap bmpimg;
        FileOutputStream out;
        InputStream inputStream = null;
        HttpURLConnection httpConn = null;
        boolean result = false;

        fileToLoad = null;

        // getDir creates the private directory if it is missing. A file with the same name is
        // overwritten, because the stream below opens with append set to false.
        if(this.AuthFragment != null)
            fileToLoad = new File(this.AuthFragment.getContext().getDir("SampleImagesDir", Context.MODE_PRIVATE), filename);
        else
            fileToLoad = new File(this.ProfileMeFragment.getContext().getDir("SampleImagesDir", Context.MODE_PRIVATE), filename);

        try
        {
            Log.i("URL", imageurl);
            httpConn = (HttpURLConnection) new URL(imageurl).openConnection();
            httpConn.connect();
            inputStream = httpConn.getInputStream();

        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            // A malformed URL fails before any connection exists, so there is nothing to
            // disconnect.
            return result;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            if(httpConn != null) httpConn.disconnect();
            return result;
        }

        // decodeStream returns null when the response bytes are not a decodable image.
        bmpimg = BitmapFactory.decodeStream(inputStream);
        // Closes the response stream and releases the connection.
        httpConn.disconnect();

        // the response could not be decoded as an image
        if(bmpimg == null) return result;

        try
        {
            out = new FileOutputStream(fileToLoad, false);
            // PNG is lossless, so Android ignores the quality argument of 90 for this format.
            bmpimg.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            result = true;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return result;
    }
}
