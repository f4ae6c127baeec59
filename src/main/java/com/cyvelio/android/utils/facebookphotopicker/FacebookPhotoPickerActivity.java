/*
 * Sets up the grid and its adapter first, then requests "me/photos" from the Graph API
 * asynchronously. The response callback appends parsed photos to the list the adapter holds, hides
 * the progress view and notifies the adapter. The checked set, updated by GridCheckController,
 * becomes the result array in onDone. Every failure goes through fail(), which shows a toast, sets
 * RESULT_CANCELED and finishes.
 */
package com.cyvelio.android.utils.facebookphotopicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.cyvelio.android.R;
import com.cyvelio.android.utils.photopicker.common.GridCheckController;
import com.cyvelio.android.utils.photopicker.common.PagingGridView;
import com.cyvelio.android.utils.photopicker.common.Photo;
import com.cyvelio.android.utils.photopicker.common.PhotoAdaptor;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the signed-in user's Facebook photos ("me/photos") and returns the checked one with
 * RESULT_OK when Done is tapped. Back, a missing token or a failed Graph call give
 * RESULT_CANCELED.
 */
public class FacebookPhotoPickerActivity extends AppCompatActivity {
    /**
     * The checked photos; GridCheckController keeps it in step with the grid.
     */
    public Set<Photo> mSelectedPhotoSet = new HashSet<>();

    /**
     * The same list object is given to PhotoAdaptor, so rows are added here and then announced
     * with notifyDataSetChanged.
     */
    private final List<Photo> mPhotos = new ArrayList<>();
    private PagingGridView mGrid;
    private PhotoAdaptor mAdaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_photo_picker);
        mGrid = findViewById(R.id.facebook_photos_grid);
        mAdaptor = new PhotoAdaptor(this, mPhotos);
        mGrid.setAdapter(mAdaptor);
        // No reference is kept; the controller is built only with this activity and the grid.
        new GridCheckController(this, mGrid);
        findViewById(R.id.facebook_photos_done).setOnClickListener(v -> onDone());

        // Without a current token no request is sent, and the activity closes cancelled right
        // after its views are set up.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            fail();
            return;
        }
        GraphRequest.newGraphPathRequest(token, "me/photos", this::onPhotosLoaded).executeAsync();
    }

    private void onPhotosLoaded(GraphResponse response) {
        // The answer arrives asynchronously, so if the user has already left, the late response is
        // dropped.
        if (isFinishing()) return;
        JSONObject json = response.getJSONObject();
        if (response.getError() != null || json == null) {
            fail();
            return;
        }
        JSONArray data = json.optJSONArray("data");
        // A missing "data" array yields an empty grid rather than an error. Null items and items
        // Photo.fromGraph rejects are skipped: three items, one with a malformed URL, give two
        // cells.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            Photo photo = item == null ? null : Photo.fromGraph(item);
            if (photo != null) mPhotos.add(photo);
        }
        findViewById(R.id.facebook_photos_progress).setVisibility(View.GONE);
        // The empty view is attached only after loading, so the "no photos" view can't appear
        // while the request is running.
        mGrid.setEmptyView(findViewById(R.id.facebook_photos_empty));
        mAdaptor.notifyDataSetChanged();
    }

    private void onDone() {
        // Done with nothing checked shows a hint and keeps the picker open.
        if (mSelectedPhotoSet.isEmpty()) {
            Toast.makeText(this, R.string.facebook_photo_picker_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        // The array follows the HashSet's order, not the grid's.
        Photo[] photos = mSelectedPhotoSet.toArray(new Photo[0]);
        setResult(RESULT_OK, new Intent().putExtra(FacebookPhotoPicker.EXTRA_PHOTOS, photos));
        finish();
    }

    private void fail() {
        Toast.makeText(this, R.string.facebook_photo_picker_error, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
