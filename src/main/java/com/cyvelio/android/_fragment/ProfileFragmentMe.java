/*
 * Shows the signed-in user's own profile, filling an extra info panel with name, age, interest
 * tags and short intro from the account held by UserAccountManager, and showing the camera button
 * instead of like/unlike. The camera button records which pager photo is shown, creates a file for
 * a capture and asks for storage and camera permissions. It then offers camera, gallery or
 * Facebook as sources. Camera and gallery results return through onActivityResult, where the image
 * is compressed and handed to the presenter's upload together with the pager position and the
 * photo id. Presenter responses arrive in showContentUi, which stores the account or rebuilds the
 * pager, and EventBus events between onStart and onStop re-render the panel.
 */
package com.cyvelio.android._fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvelio.android.R;
import com.cyvelio.android._view.TagGroup;
import com.cyvelio.android._view.VarelaTextView;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.adapter.AdapterImagesPager;
import com.cyvelio.android.adapter.Utils;
import com.cyvelio.android.entity.Photo;
import com.cyvelio.android.entity.User;
import com.cyvelio.android.events_pojos.EventProfileInfoUpdated;
import com.cyvelio.android.rest.response.BaseResponse;
import com.cyvelio.android.rest.response.CreateUserPhotoResponse;
import com.cyvelio.android.utils.DownloadImagesTask;
import com.cyvelio.android.utils.FileUtils;
import com.cyvelio.android.utils.OtherUtils;
import com.cyvelio.android.utils.facebookphotopicker.FacebookPhotoPicker;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragmentMe extends BaseProfileFragment {

    /**
     * These request codes tell camera and gallery results apart in onActivityResult, while the
     * Facebook picker uses the literal 1114 there.
     */
    public static final int CAMERA_REQUEST = 148;
    public static final int GALLERY_REQUEST = 149;

    /**
     * The gallery picker is capped at one image, and only the first selected image is uploaded in
     * any case.
     */
    public static final int MAX_SELECTABLE = 1;

    @BindView(R.id.profile_camera_iv) ImageView cameraIv;
    @BindView(R.id.profile_like_unlike_iv) ImageView likeUnlikeIv;

    private VarelaTextView mNameTv;
    private VarelaTextView mAgeTv;
    private TagGroup me_interests;
    private VarelaTextView me_tag_more;
    private VarelaTextView me_short_description;


    /**
     * This is the id of the photo to replace, and 0 means upload as a new photo. It is passed to
     * uploadToAmazonS3 both as the id and as the flag mSelectedPhotoId != 0.
     */
    private int mSelectedPhotoId = 0;

    /**
     * Absolute path of the file the camera app writes into. It is set on the camera click and
     * cleared once the camera result has been read.
     */
    String mCurrentPhotoPath;
    private DownloadImagesTask downloadImagesTask;

    private View mAttachedLayout;

    public static ProfileFragmentMe newInstance() {
        return new ProfileFragmentMe();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app may outlive this fragment; its file and the photo to replace come back here.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
            mSelectedPhotoId = savedInstanceState.getInt("mSelectedPhotoId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving these two values together with the restore in onCreate lets a camera result that
        // returns into a recreated fragment still find its file and its target photo.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
        outState.putInt("mSelectedPhotoId", mSelectedPhotoId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View toReturn = super.onCreateView(inflater, container, savedInstanceState);

        // Both of these steps touch views, so they run only after the superclass has built and
        // returned the layout.
        attachDetailsLayout();

        showHideLikeAndCameraButton();

        return toReturn;
    }

    private void attachDetailsLayout() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflating against infoLayoutFl gives the panel its layout params, but attachToRoot is
        // false, so it is added only after it has been filled.
        mAttachedLayout = inflater.inflate(R.layout.layout_profile_info_me, infoLayoutFl, false);

        mNameTv = mAttachedLayout.findViewById(R.id.me_name);
        mAgeTv = mAttachedLayout.findViewById(R.id.me_age);
        me_interests = mAttachedLayout.findViewById(R.id.me_interest);
        me_tag_more = mAttachedLayout.findViewById(R.id.me_tag_more);
        me_short_description = mAttachedLayout.findViewById(R.id.me_short_description);

        // Expands the interest tags over several lines
        me_tag_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                me_tag_more.setVisibility(View.GONE);
                // This uses the same split and trim as updateProfileLayout but turns one-line mode
                // off so that every tag wraps. Because the button hides itself, the expansion
                // stays until updateProfileLayout shows the button again and restores one-line
                // mode.
                String[] tags = mSelectedUser.getInterests().split(",");
                if(tags.length > 0) {
                    for (int i = 0; i < tags.length; i++) {
                        tags[i] = tags[i].trim();
                    }
                    me_interests.setItemClick(false);
                    me_interests.setOneLine(false);
                    me_interests.setTags(tags);
                }
            }
        });

        updateProfileLayout();

        infoLayoutFl.addView(mAttachedLayout);
    }

    private void updateProfileLayout(){

        // The account is re-read on every call so that an EventProfileInfoUpdated refresh shows
        // the latest stored data. A field whose value is null keeps its previous text.
        mSelectedUser = UserAccountManager.getInstance().getAccount();

        if(mSelectedUser.getFirstName()!= null){
            mNameTv.setText(mSelectedUser.getFirstName());
        }

        if(mSelectedUser.getBirthDate() != null){
            // For example, an age of "29" from getAge is shown as "29 y.o".
            mAgeTv.setText(getAge(mSelectedUser.getBirthDate()) + " y.o");
        }

        if(mSelectedUser.getInterests() != null){

            // For example, "music, travel ,art" becomes ["music", "travel", "art"].
            String[] tags = mSelectedUser.getInterests().split(",");
            if(tags.length > 0) {
                for (int i = 0; i < tags.length; i++) {
                    tags[i] = tags[i].trim();
                }
                me_interests.setItemClick(false);
                me_interests.setOneLine(true);
                me_interests.setTags(tags);
            }

            // The "more" control appears only when there are more than three tags, so four tags
            // show it and three hide it. If the interests are null, its visibility is left
            // unchanged.
            if(tags.length > 3){
                me_tag_more.setVisibility(View.VISIBLE);
            }else {
                me_tag_more.setVisibility(View.GONE);
            }
        }


        if(mSelectedUser.getShortIntro() != null){
            me_short_description.setText(mSelectedUser.getShortIntro());
        }

    }

    private void showHideLikeAndCameraButton(){
        // INVISIBLE rather than GONE keeps the space of the like button in the layout.
        likeUnlikeIv.setVisibility(View.INVISIBLE);
        cameraIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContentUi(BaseResponse response) {
        hideLoadingDialog();
        // instanceof already gives false for null, so each branch runs only for a non-null
        // response of that type. A User response is the saved profile and replaces the stored
        // account.
        if(response != null & response instanceof User) {
            Toast.makeText(getContext(), getString(R.string.toast_info_changed), Toast.LENGTH_SHORT).show();

            UserAccountManager.getInstance().setUserAccount((User) response);

        }else if(response != null & response instanceof Photo){
            // For both photo response types, the account is re-read and the pager is rebuilt from
            // its photo list.
            mSelectedUser = UserAccountManager.getInstance().getAccount();
            refreshImagesAdapter();
        }else {
            if(response != null & response instanceof CreateUserPhotoResponse){
                mSelectedUser = UserAccountManager.getInstance().getAccount();
                refreshImagesAdapter();
            }
        }
    }

    @Override
    public void showSuccessUi(int messageSuccessRes) {
        hideLoadingDialog();
    }

    private void refreshImagesAdapter(){

        Log.d("FLIRT_AR3444", "Refreshing Adapter");
        List<Photo> photos = UserAccountManager.getInstance().getAccount().getPhotos();

        // A fresh adapter is built from the account's current photo list instead of updating the
        // old one.
        mImagesAdapter = new AdapterImagesPager(getActivity(), photos);

        // setAdapter on a ViewPager that already has an adapter returns to the first page, so the
        // position is read first.
        int currentPosition = viewPager.getCurrentItem();

        viewPager.setAdapter(mImagesAdapter);

        mImagesAdapter.notifyDataSetChanged();

        // The old position is restored only while it is still in range. For example, if page 3 was
        // shown and three photos remain, the pager stays on page 0.
        if(currentPosition < photos.size()){
            viewPager.setCurrentItem(currentPosition);
        }

        // The indicator is rebound so that its dot count follows the new adapter.
        circleIndicator.setViewPager(viewPager);
    }

    /**
     * Whole years between birthdate and today. For a birth on 19 July 1990, 29 May 2020 gives
     * 30 - 1 = 29.
     */
    private String getAge(Date birthdate){
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.setTime(birthdate);

        int ageYears = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // If this year's birthday is still ahead, one year is subtracted. A birthday falling on
        // today counts as already reached.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))){
            ageYears--;
        }

        return Integer.toString(ageYears);
    }

    @OnClick({R.id.profile_camera_iv, R.id.profile_like_unlike_iv})
    public void click(View v){

        switch (v.getId()){
            case R.id.profile_camera_iv:
                // The button does nothing while the pager has no pages.
                if(viewPager.getAdapter().getCount() > 0) {

                    // For example, with two photos and the pager on index 1, the photo at index 1
                    // is the one replaced. A page past the end of the photo list gives 0.
                    if(mSelectedUser.getPhotos().size()>viewPager.getCurrentItem()) {
                        mSelectedPhotoId = mSelectedUser.getPhotos().get(viewPager.getCurrentItem()).getId();
                    }else {
                        mSelectedPhotoId = 0; // Mean create new
                    }
                    Log.d("FLIRT_AR3444", "Selected user photos num: "+mSelectedUser.getPhotos().size());
                    Log.d("FLIRT_AR3444", "Selected photo id: "+ mSelectedPhotoId);

                    File photoFile = null;

                    try {
                        // The file is created before permissions are asked, and its path is kept
                        // so the camera result can find it, including after a restore.
                        photoFile = Utils.createImageFile(getContext());
                        mCurrentPhotoPath = photoFile.getAbsolutePath();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    if (photoFile != null) {
                        // A content Uri lets the camera app write into the app's own file. The
                        // authority string must match the declared FileProvider.
                        final Uri photoUri = FileProvider.getUriForFile(getContext(), "com.cyvelio.android.provider", photoFile);

                        RxPermissions rxPermissions = new RxPermissions(getActivity());
                        // RxPermissions request emits a single Boolean that is true only if both
                        // permissions are granted. On denial nothing happens, and the created file
                        // stays unused.
                        rxPermissions
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                .subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Boolean granted) {
                                        if(granted){
                                            showPhotoDialog(getActivity(), photoUri, CAMERA_REQUEST, MAX_SELECTABLE, GALLERY_REQUEST);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                }
                break;
        }

    }

    // Lets the user pick a photo from the camera, the gallery or Facebook
    public AlertDialog showPhotoDialog(final Activity activity, final Uri photoUri, final int cameraRequest, final int maxSelectable, final int galleryRequest){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The position of each entry in this string array decides its meaning: 0 is the camera, 1
        // is the gallery and 2 is Facebook.
        String[] items = activity.getResources().getStringArray(R.array.choose_photo_list_profile);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        // The fragment's own startActivityForResult is used so that the result
                        // reaches this fragment's onActivityResult.
                        startActivityForResult(cameraIntent, cameraRequest);
                        break;
                    case 1:
                        // Matisse.from with the fragment delivers the selection to this fragment's
                        // onActivityResult under galleryRequest.
                        Matisse.from(ProfileFragmentMe.this)
                                .choose(MimeType.ofImage())
                                .countable(true)
                                .maxSelectable(maxSelectable)
                                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .theme(R.style.Matisse_Dracula)
                                .imageEngine(new PicassoEngine())
                                .forResult(galleryRequest);

                        break;
                    case 2:
                        // The code 1114 is matched again in onActivityResult.
                        FacebookPhotoPicker.startPhotoPickerForResult(ProfileFragmentMe.this, 1114);
                        break;
                    default:
                        break;
                }
            }
        });
        // Cancelling the dialog leaves mCurrentPhotoPath pointing at the created file until the
        // next camera click.
        builder.setCancelable(true);
        return builder.show();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("FLIRT_AR333", "[ProfileFragmentMe] onActivityResult");

        // The map is keyed by selection index, and only entry 0 is uploaded.
        HashMap<Integer, Uri> selected = new HashMap<>();
        if (resultCode == Activity.RESULT_OK ) {
            String path;
            File compressedFileToUpload;
            switch (requestCode){
                case CAMERA_REQUEST:

                    // This rebuilds a file Uri from the path stored at click time, since the
                    // camera intent carries no data back.
                    Uri photoUri = Uri.fromFile(new File(mCurrentPhotoPath));

                    if(photoUri != null) {
                        selected.put(0, photoUri);
                        // The path is cleared so that a later result cannot reuse a stale capture
                        // file.
                        mCurrentPhotoPath = null;
                    }

                    // The Uri is resolved to a file path. A null path skips the upload.
                    path = FileUtils.getPath(getContext(), selected.get(0));

                    if(path != null){
                        compressedFileToUpload = OtherUtils.compressImage(getContext(), new File(path));
                        // The arguments are the pager index, whether an existing photo is
                        // replaced, and that photo's id, which is 0 for a new photo.
                        presenter.uploadToAmazonS3(getContext(),compressedFileToUpload, viewPager.getCurrentItem(), mSelectedPhotoId != 0, mSelectedPhotoId);
                    }

                    break;
                case GALLERY_REQUEST:
                    // Matisse.obtainResult returns the picked Uris. With MAX_SELECTABLE set to 1,
                    // only index 0 is filled.
                    List<Uri> list = Matisse.obtainResult(data);
                    for (int i = 0; i < list.size(); i++){
                        selected.put(i, list.get(i));
                    }

                    path = FileUtils.getPath(getContext(), selected.get(0));

                    if(path != null){
                        compressedFileToUpload = OtherUtils.compressImage(getContext(), new File(path));
                        presenter.uploadToAmazonS3(getContext(),compressedFileToUpload, viewPager.getCurrentItem(), mSelectedPhotoId != 0, mSelectedPhotoId);
                    }

                    break;
                case 1114:
                    // The type is fully qualified because its simple name clashes with the
                    // imported Photo entity.
                    com.cyvelio.android.utils.photopicker.common.Photo[] photos = FacebookPhotoPicker.getResultPhotos(data);
                    if (photos != null && photos.length > 0) {
                        URL fileURL = photos[0].getFullURL();
                        // The full-size image of the first selected photo is downloaded into a
                        // file named FacebookImage.jpg by a task that is given this fragment.
                        downloadImagesTask = new DownloadImagesTask(this, fileURL.toString(), "FacebookImage.jpg");
                        downloadImagesTask.execute();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The photo is uploaded the same way as camera and gallery picks, against the mSelectedPhotoId
     * recorded at the last camera click.
     */
    public void setSelectFacebookPhoto(Uri uri){
        String path = FileUtils.getPath(getContext(), uri);
        if(path != null){
            File compressedFileToUpload = OtherUtils.compressImage(getContext(), new File(path));
            presenter.uploadToAmazonS3(getContext(),compressedFileToUpload, viewPager.getCurrentItem(), mSelectedPhotoId != 0, mSelectedPhotoId);
        }
    }

    /**
     * The handler runs on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventProfileInfoUpdated event) {
        updateProfileLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keep the calls paired, since EventBus
        // rejects a second registration of the same subscriber. Events are handled only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
