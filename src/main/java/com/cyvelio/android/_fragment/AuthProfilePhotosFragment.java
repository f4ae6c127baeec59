/*
 * Lets the user fill three profile photo slots during sign-up and then upload them. Tapping a slot
 * records its index and creates a fresh image file, asks for storage and camera permissions, then
 * opens a picker dialog. Camera, gallery and Facebook results arrive through onActivityResult or
 * setSelectFacebookPhoto. Each is stored under the slot index in the map the host activity holds,
 * and then setSelectedPhotos is called. That method compresses each file once, shows it, and
 * replaces the slot's URI with the compressed file. The confirm item uploads through
 * AuthPresenter, and a CreateUserPhotoResponse moves the host to the profile info screen.
 */
package com.cyvelio.android._fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvelio.android.R;
import com.cyvelio.android._activity.AuthActivity;
import com.cyvelio.android.adapter.Utils;
import com.cyvelio.android.interfaces.AuthProfileSelectedImages;
import com.cyvelio.android.presenter.AuthPresenter;
import com.cyvelio.android.rest.response.BaseResponse;
import com.cyvelio.android.rest.response.CreateUserPhotoResponse;
import com.cyvelio.android.utils.DownloadImagesTask;
import com.cyvelio.android.utils.FileUtils;
import com.cyvelio.android.utils.OtherUtils;
import com.cyvelio.android.utils.Typefaces;
import com.cyvelio.android.utils.dialog.DialogFactory;
import com.cyvelio.android.utils.facebookphotopicker.FacebookPhotoPicker;
import com.cyvelio.android.utils.photopicker.common.Photo;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuthProfilePhotosFragment extends BaseFragment implements AuthPresenter.AuthView {

    @BindView(R.id.iv_photo_1)
    ImageView ivPhoto1;
    @BindView(R.id.iv_photo_2)
    ImageView ivPhoto2;
    @BindView(R.id.iv_photo_3)
    ImageView ivPhoto3;

    @BindView(R.id.tv_photo_1)
    TextView tvPhoto1;
    @BindView(R.id.tv_photo_2)
    TextView tvPhoto2;
    @BindView(R.id.tv_photo_3)
    TextView tvPhoto3;

    /**
     * Request codes handed to the picker dialog and matched again in onActivityResult.
     */
    public final static int CAMERA_REQUEST = 146;
    public final static int GALLERY_REQUEST = 147;
    /**
     * The gallery selection limit passed to the dialog, one photo per slot.
     */
    public final static int MAX_SELECTABLE = 1;
    /**
     * The slot, 0 to 2, that the next picker result is stored under. The tap listeners set it, and
     * it is saved across recreation.
     */
    private int selectedPhotoIndex;

    private List<ImageView> photoViews;
    private OnEventListener mCallback;
    private Activity activity;

    private MenuItem btnConfirm;

    /**
     * Maps slot index to image URI, read from the host activity. setSelectedPhotos replaces each
     * entry with the URI of its compressed file.
     */
    private HashMap<Integer, Uri> profileSelectedImages;

    private AuthPresenter presenter;

    private DownloadImagesTask downloadImagesTask;
    /**
     * Maps the absolute paths of files already compressed to true, so each picked image is
     * compressed once. It is held only in memory and starts empty after recreation.
     */
    private HashMap<String, Boolean> isCompressed;

    public static AuthProfilePhotosFragment newInstance() {
        return new AuthProfilePhotosFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement OnEventListener, the error is only logged and
            // mCallback stays null.
            mCallback = (OnEventListener)context;
        } catch (ClassCastException e) {
            Log.e(getTag(), e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        isCompressed = new HashMap<>();
        // The camera app may outlive this fragment; its file and the slot come back here.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
            selectedPhotoIndex = savedInstanceState.getInt("selectedPhotoIndex");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
        outState.putInt("selectedPhotoIndex", selectedPhotoIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host is an AuthActivity. The action bar gets the gradient each time
        // the fragment resumes.
        AuthActivity authActivity = (AuthActivity)getActivity();
        if(authActivity != null && authActivity.getSupportActionBar() != null) {
            authActivity.getSupportActionBar().setBackgroundDrawable(
                    ContextCompat.getDrawable(getActivity(), R.drawable.gradient_toolbar));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_auth_profile_pictures, container, false);
        // The views are bound first because the three setup calls below read the bound fields.
        ButterKnife.bind(this, view);

        activity = getActivity();

        addPhotoViews();
        initTypefaces();
        // Shows any photos the activity already holds, so a recreated view keeps them.
        setSelectedPhotos();
        initializePresenter();

        return view;
    }

    /**
     * Absolute path of the file the camera is asked to write for the current slot. It is cleared
     * once its result is stored.
     */
    String mCurrentPhotoPath;

    private void addPhotoViews() {

        // Reusing the list on a second view creation drops the old views. The add order makes
        // index 0, 1 and 2 match ivPhoto1 to ivPhoto3 and the slot keys.
        if(photoViews == null) photoViews = new ArrayList<>();
        else photoViews.clear();

        photoViews.add(ivPhoto1);
        photoViews.add(ivPhoto2);
        photoViews.add(ivPhoto3);


        for(int i = 0; i < photoViews.size(); i++) {
            // A per-iteration copy of i, so each listener sets its own slot. For example, tapping
            // ivPhoto3 sets selectedPhotoIndex to 2.
            final int position = i;

            photoViews.get(i).setOnClickListener(v -> {
                selectedPhotoIndex = position;

                File photoFile = null;
                try {
                    // The file is created before any permission is asked. If creation fails, the
                    // tap does nothing.
                    photoFile = Utils.createImageFile(getContext());
                    mCurrentPhotoPath = photoFile.getAbsolutePath();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return;
                }

                // The camera writes through this content URI. The authority must match a
                // FileProvider the app declares.
                final Uri photoUri = FileProvider.getUriForFile(getContext(), "com.cyvelio.android.provider", photoFile);

                RxPermissions rxPermissions = new RxPermissions(getActivity());

                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // The dialog opens only when both permissions are granted. A refusal or an
                        // error leaves the tap with no effect.
                        if (granted)
                            DialogFactory.showPhotoDialog(getActivity(), AuthProfilePhotosFragment.this, photoUri, CAMERA_REQUEST, MAX_SELECTABLE, GALLERY_REQUEST);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            });
        }
    }

    private void setSelectedPhotos() {

        profileSelectedImages = ((AuthProfileSelectedImages)activity).getSelectedProfileImages();

        if(profileSelectedImages != null) {
            // Slots are the keys 0, 1 and 2; empty slots are skipped.
            for(int i = 0; i < 3; i++) {
                if(profileSelectedImages.get(i) != null) {

                    File fileToLoad = FileUtils.getFile(getContext(), profileSelectedImages.get(i));

                    // A path missing from isCompressed, or mapped to false, is compressed. The key
                    // written is the compressed file's path, which the slot then points to. When
                    // the slot's URI resolves back to that file, the next pass skips compression.
                    if(isCompressed.get(fileToLoad.getAbsolutePath()) == null ||
                            !isCompressed.get(fileToLoad.getAbsolutePath())) {

                        fileToLoad = OtherUtils.compressImage(getContext(), fileToLoad);
                        isCompressed.put(fileToLoad.getAbsolutePath(), true);
                    }

                    loadPhoto(fileToLoad, photoViews.get(i));

                    // Pointing the slot at the compressed file makes uploads and later passes use
                    // that file. The map is then handed back to the activity.
                    profileSelectedImages.put(i, Uri.fromFile(fileToLoad));

                    ((AuthProfileSelectedImages)activity).setSelectedProfileImages(profileSelectedImages);
                }

            }
        }
    }

    private void loadPhoto(File file, ImageView view) {

        if(file != null) {
            // fit sizes the image to the view's measured bounds, with the placeholder shown until
            // it loads. A null file leaves the view unchanged.
            Picasso.with(getActivity()).load(file).placeholder(R.drawable.empty_image).fit().centerCrop().into(view);
        }
    }

    private void initTypefaces() {
        tvPhoto1.setTypeface(Typefaces.getVarelaRoundRegular(getActivity()));
        tvPhoto2.setTypeface(Typefaces.getVarelaRoundRegular(getActivity()));
        tvPhoto3.setTypeface(Typefaces.getVarelaRoundRegular(getActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_confirm, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        btnConfirm = menu.findItem(R.id.btn_confirm);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.btn_confirm:

                if(profileSelectedImages != null) {

                    // With keys limited to slots 0 to 2, a size of 3 means every slot has a photo.
                    // Any smaller size shows the three-photos toast.
                    if (profileSelectedImages.size() >= 3) {
                        uploadPhotosToAmazonIfAny();
                    } else {
                        Toast.makeText(activity, getString(R.string.toast_sign_up_three_photos), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.toast_sign_up_three_photos), Toast.LENGTH_SHORT).show();
                }

                // The click is reported as handled whether or not an upload started.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initializePresenter() {
        presenter = new AuthPresenter();
        presenter.bindView(this);
    }

    private void uploadPhotosToAmazonIfAny() {

        showLoadingDialog();

        ArrayList<File> files;
        if(profileSelectedImages != null) {
            files = new ArrayList<>();

            for(int i = 0; i < 3; i++) {
                if(profileSelectedImages.get(i) != null) {
                    Log.d("FLIRT_AR333", "Uploading: " + profileSelectedImages.get(i).toString());
                    // A slot whose URI cannot be resolved to a file path is left out of the upload
                    // list.
                    String path = FileUtils.getPath(getActivity(), profileSelectedImages.get(i));
                    if(path != null) files.add(new File(path));
                }
            }

            // The loading dialog stays up until the presenter reports an error, content, success
            // or an invalid status, and each of those hides it.
            presenter.uploadToAmazonS3(getActivity(), files);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        HashMap<Integer, Uri> selected;

        // selected shares the existing map when there is one, so the puts below change it in
        // place.
        if(profileSelectedImages == null) selected = new HashMap<>();
        else selected = profileSelectedImages;

        List<Uri> list;

        // Cancelled or failed results are ignored, and the slot keeps its previous photo.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case CAMERA_REQUEST:

                    // The camera result carries no URI here; the slot's file is the one created at
                    // tap time.
                    Uri photoUri = Uri.fromFile(new File(mCurrentPhotoPath));
                    if (photoUri != null) {

                        selected.put(selectedPhotoIndex, photoUri);
                        mCurrentPhotoPath = null;
                    }

                    ((AuthProfileSelectedImages)activity).setSelectedProfileImages(selected);
                    setSelectedPhotos();
                    break;

                case GALLERY_REQUEST:

                    list = Matisse.obtainResult(data);

                    // Each result is put under the same slot, so only the last one remains. With
                    // one selectable photo, that is the picked image.
                    for(int i = 0; i < list.size(); i++) {
                        selected.put(selectedPhotoIndex, list.get(i));
                    }

                    ((AuthProfileSelectedImages)activity).setSelectedProfileImages(selected);
                    setSelectedPhotos();
                    break;

                // Facebook photo picker result
                case 1114:

                    Photo[] photos = FacebookPhotoPicker.getResultPhotos(data);

                    if(photos != null && photos.length > 0) {
                        // Only the first returned photo is used. Its download name is built from
                        // the slot, so slot 1 gives FacebookImage1.jpg and repeated picks for a
                        // slot reuse one name.
                        URL fileURL = photos[0].getFullURL();
                        downloadImagesTask = new DownloadImagesTask(this, fileURL.toString(), "FacebookImage" + selectedPhotoIndex + ".jpg");
                        downloadImagesTask.execute();
                    }
                    break;
            }
        }
    }

    /**
     * Stores a URI under the current slot the same way the camera and gallery results do, then
     * refreshes the slots.
     */
    public void setSelectFacebookPhoto(Uri uri) {

        HashMap<Integer, Uri> selected;

        if(profileSelectedImages == null) selected = new HashMap<>();
        else selected = profileSelectedImages;

        selected.put(selectedPhotoIndex, uri);

        ((AuthProfileSelectedImages)activity).setSelectedProfileImages(selected);
        setSelectedPhotos();
    }

    @Override
    public void showLoadingUi() {
        showLoadingDialog();
    }

    @Override
    public void showErrorUi(@NonNull Throwable throwable) {
        hideLoadingDialog();
    }

    @Override
    public void showContentUi(BaseResponse response) {
        hideLoadingDialog();
        // Only a photo-creation response moves the flow on, asking the host for the profile info
        // screen. Any other response just hides the loading dialog.
        if(response != null && response instanceof CreateUserPhotoResponse) {
            mCallback.onEvent("FRAGMENT_PROFILE_INFO");
        }
    }

    @Override
    public void showSuccessUi(int messageSuccessRes) {
        hideLoadingDialog();
    }

    @Override
    public void showInvalidUi(String status) {
        hideLoadingDialog();
        Toast.makeText(getActivity(), status, Toast.LENGTH_SHORT).show();
    }
}
