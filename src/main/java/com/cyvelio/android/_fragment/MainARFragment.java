/*
 * Shows the camera preview with overlaid markers for nearby users, placed from device rotation and
 * the current location, and swaps to a profile panel when a marker is touched. onCreateView binds
 * views, creates the presenter, opens the camera once permission is granted, builds both overlays
 * and fires the first location and nearby-user requests. Presenter replies return through
 * showContentUi, which branches on the response type. markerViews, keyed by user id, is shared
 * with the marker layout, so later fetches retag existing markers instead of inflating new ones.
 * onStart/onStop manage the event bus and a 5-second polling loop, and onResume/onPause manage the
 * camera and rotation sensor.
 */
package com.cyvelio.android._fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvelio.android.GlobalConstants;
import com.cyvelio.android.R;
import com.cyvelio.android._activity.MainActivity;
import com.cyvelio.android._view.ArOverlayMarkersLayout;
import com.cyvelio.android._view.VarelaTextView;
import com.cyvelio.android.account.ManualLocationPreference;
import com.cyvelio.android.entity.ARMarkerPos;
import com.cyvelio.android.entity.User;
import com.cyvelio.android.events_pojos.EventCloseProfileLayout;
import com.cyvelio.android.events_pojos.EventNewLocationFound;
import com.cyvelio.android.events_pojos.EventShowProfileDetailsToArTab;
import com.cyvelio.android.events_pojos.EventShowUserProfileDetailsFromAR;
import com.cyvelio.android.events_pojos.EventUpdateLike;
import com.cyvelio.android.presenter.MainPresenter;
import com.cyvelio.android.rest.response.BaseResponse;
import com.cyvelio.android.rest.response.GetNearbyUsersLocationResponse;
import com.cyvelio.android.rest.response.LikeResponse;
import com.cyvelio.android.rest.response.NearbyUser;
import com.cyvelio.android.rest.response.UnlikeResponse;
import com.cyvelio.android.utils.ARCamera;
import com.cyvelio.android.utils.OtherUtils;
import com.cyvelio.android.utils.URLUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the rotation listener (registerSensors), the presenter's view (results arrive in the
 * show*Ui methods) and the success listener for the fused last-location task; the SurfaceHolder
 * callbacks are left empty.
 */
public class MainARFragment extends BaseFragment implements SurfaceHolder.Callback, SensorEventListener,
        MainPresenter.MainView, OnSuccessListener<Location> {

    /**
     * Passed unchanged to every nearby-users request, from onCreateView, the polling runnable and
     * both location paths.
     */
    private static final double MAX_RADIUS = 1.61;
    /**
     * Milliseconds between polls, and also the first delay after onStart, so the request in
     * onCreateView covers the initial fill.
     */
    private static final int NEARBY_USERS_LOCATIONS_REQUEST_TIMEOUT = 5000; // 5 secs

    /**
     * Set in both onCreateView and onActivityCreated; the cast requires the host to be
     * MainActivity.
     */
    MainActivity activity;

    @BindView(R.id.camera_container_layout)
    FrameLayout cameraContainerLayout;

    @BindView(R.id.surface_view)
    SurfaceView surfaceView;

    /**
     * Null until onCreateView runs initArOverlayMarkersLayout, which is why updateLatestLocation
     * and onSensorChanged check it.
     */
    private ArOverlayMarkersLayout arOverlayMarkersLayout;
    private LinearLayout arOverlayProfileDetailsLayout;
    /**
     * Assigned only in displayProfileDetails; the like event touches it only while the profile
     * panel is visible, which requires displayProfileDetails to have run.
     */
    private ImageView mLikeIv;

    /**
     * Created once in initARCameraView and reused across pause and resume, only being re-added to
     * the container.
     */
    private ARCamera arCamera;
    /**
     * Non-null exactly while the device camera is held; initARCameraView and releaseCamera use
     * this as the "opened" flag.
     */
    private Camera camera;

    private SensorManager sensorManager;
    ManualLocationPreference manualLocationPreference;

    /**
     * Stays null until a location is accepted by updateLatestLocation; showContentUi offsets
     * marker points from it only when set.
     */
    private Location currentLocation = null;
    private MainPresenter presenter;

    /**
     * Stays null when the host does not implement OnEventListener, because onAttach only logs the
     * failed cast.
     */
    private OnEventListener mCallback;
    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment, so the
     * polling runnable runs on that thread.
     */
    private Handler callGetNearbyUsersLocationsHandler = new Handler();
    /**
     * User id to marker view. The same map instance is handed to ArOverlayMarkersLayout, and in
     * this class entries are only added or retagged.
     */
    private HashMap<Integer, View> markerViews = new HashMap<Integer, View>();

    public static MainARFragment newInstance() {
        return new MainARFragment();
    }

    public MainARFragment() {
        // Required empty public constructor
    }

    ///////////////////////////////////////////////////////////////////////////
    // Override Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (MainActivity) getActivity();
    }

    @Override
    protected void initializePresenter() {
        presenter = new MainPresenter();
        presenter.bindView(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast is logged and mCallback keeps its previous value.
        try {
            mCallback = (OnEventListener) context;
        } catch (ClassCastException e) {
            Log.e(getTag(), e.toString());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_main_ar, container, false);
        ButterKnife.bind(this, view);
        // Created here, not in onActivityCreated: the location and nearby-user requests below use it.
        initializePresenter();

        // Without this flag onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);

        activity = ((MainActivity) getActivity());

        // Camera related
        askForCameraPermissionAndInit();

        // Must be set before onResume calls registerSensors; onCreateView runs before onResume.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        // Location related
        manualLocationPreference = ManualLocationPreference.getInstance();

        // Initialize AR Layout
        initArOverlayMarkersLayout();
        // Added after the marker layout, so it sits above it in the container; both must exist
        // before showMarkersHideProfile runs.
        initArOverlayProfileLayout();

        // Ask for current location
        requestForLastKnownLocation();

        // Get the list of nearby users
        presenter.callGetNearbyUsersLocations(MAX_RADIUS);

        // Starts in marker mode and sends the host the hide-details event.
        showMarkersHideProfile();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d("FLIRT_AR333", "onCreateOptionMenu");
        inflater.inflate(R.menu.menu_toolbar_ar_profile_details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only a default case, so every item falls through to the superclass.
        switch (item.getItemId()) {

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The legacy Camera is exclusive, so it is released whenever the fragment pauses, and the
     * rotation sensor stops. onResume reopens and re-registers both.
     */
    @Override
    public void onPause() {
        releaseCamera();
        unregisterSensors();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sensor first, then the camera; on the first resume the camera opened in onCreateView is
        // still held, so initARCameraView returns early.
        registerSensors();
        askForCameraPermissionAndInit();
    }

    @Subscribe
    public void onEventMainThread(EventNewLocationFound event) {
        Log.d("3333", "updateLatestLocation Lat: " + event.getLocation().getLatitude() + " long: " + event.getLocation().getLongitude());

        updateLatestLocation(event.getLocation());
    }

    @Subscribe
    public void onEventMainThread(EventShowProfileDetailsToArTab event) {
        // Starts a user fetch whose result comes back to showContentUi as a User, which opens the
        // profile panel.
        callForUserInformationAndSetTitle(event.getNearbyUser());
    }

    @Subscribe
    public void onEventMainThread(EventCloseProfileLayout event) {
        showMarkersHideProfile();
    }

    /**
     * Sticky delivery hands over a like event posted before registration, so one posted while
     * stopped arrives at the next onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EventUpdateLike event) {

        // remove the handled sticky event
        EventBus.getDefault().removeStickyEvent(event);

        // When the panel is hidden the event is dropped, having already been removed above.
        if (arOverlayProfileDetailsLayout.getVisibility() == View.VISIBLE) {

            // Update the like button accordingly
            if (event.isLiked) {
                // icon_like_model2 means liked and icon_like_model1 means not liked, the same
                // mapping displayProfileDetails uses.
                mLikeIv.setImageResource(R.drawable.icon_like_model2);
            } else {
                mLikeIv.setImageResource(R.drawable.icon_like_model1);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering here limits delivery to the started state, which matches the unregister in
        // onStop.
        EventBus.getDefault().register(this);

        // The first poll fires 5000 ms after start; each run then schedules the next.
        startCallGetNearbyUsersLocationsTimer(NEARBY_USERS_LOCATIONS_REQUEST_TIMEOUT);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);

        // Removes the pending run, so no requests go out while the fragment is stopped.
        stopCallGetNearbyUsersLocationsTimer();
    }

    @Override
    public void onDestroy() {
        // Pairs with bindView in initializePresenter, called from onCreateView.
        presenter.unbindView(this);

        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


    ///////////////////////////////////////////////////////////////////////////
    // Timer
    ///////////////////////////////////////////////////////////////////////////

    public void startCallGetNearbyUsersLocationsTimer(int delay) {
        Log.d("FLIRT_AR333", "[Timer] startCallGetNearbyUsersLocationsTimer");

        // removeCallbacks before postDelayed keeps at most one run pending, so calling start twice
        // restarts the delay rather than doubling the polling rate.
        if (callGetNearbyUsersLocationsHandler != null) {
            callGetNearbyUsersLocationsHandler.removeCallbacks(callGetNearbyUsersLocationsRunnable);
            callGetNearbyUsersLocationsHandler.postDelayed(callGetNearbyUsersLocationsRunnable, delay);
        }
    }

    public void stopCallGetNearbyUsersLocationsTimer() {
        Log.d("FLIRT_AR333", "[Timer] stopCallGetNearbyUsersLocationsTimer");

        if (callGetNearbyUsersLocationsHandler != null)
            callGetNearbyUsersLocationsHandler.removeCallbacks(callGetNearbyUsersLocationsRunnable);
    }

    /**
     * Issues a nearby-users request and reschedules itself, giving a fixed-delay loop: request,
     * wait 5000 ms, request again, until stopped.
     */
    private Runnable callGetNearbyUsersLocationsRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("FLIRT_AR333", "[Timer] callGetNearbyUsersLocations");
            // When the activity is finishing, neither the request nor the reschedule happens, so
            // the loop ends.
            if (!activity.isFinishing()) {
                presenter.callGetNearbyUsersLocations(MAX_RADIUS);
                startCallGetNearbyUsersLocationsTimer(NEARBY_USERS_LOCATIONS_REQUEST_TIMEOUT);
            }
        }
    };


    ///////////////////////////////////////////////////////////////////////////
    // AR
    ///////////////////////////////////////////////////////////////////////////
    private void updateLatestLocation(Location location) {
        Log.d("FLIRT_AR333", "updateLatestLocation: " + location + " arOverlayMarkersLayout: " + arOverlayMarkersLayout);
        // A null location, or one arriving before the marker layout exists, is ignored and
        // currentLocation keeps its old value.
        if (location != null && arOverlayMarkersLayout != null) {
            currentLocation = location;
            arOverlayMarkersLayout.updateCurrentLocation(location);
        }
    }

    public void initArOverlayMarkersLayout() {
        Log.d("FLIRT_AR333", "initArOverlayMarkersLayout");

        // The previous marker layout is removed first so the container holds just one. The new one
        // gets the same markerViews, so existing markers carry over.
        if (arOverlayMarkersLayout != null) {
            cameraContainerLayout.removeView(arOverlayMarkersLayout);
        }

        // Gets the shared markerViews map, so markers already built keep appearing.
        arOverlayMarkersLayout = new ArOverlayMarkersLayout(getContext(), markerViews);
        cameraContainerLayout.addView(arOverlayMarkersLayout);
    }

    public void initArOverlayProfileLayout() {
        // Built only once; later calls do nothing, and displayProfileDetails refills the same
        // panel for each user.
        if (arOverlayProfileDetailsLayout == null) {
            arOverlayProfileDetailsLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_camera_profile_details_overlay, cameraContainerLayout, false);
            cameraContainerLayout.addView(arOverlayProfileDetailsLayout);
        }
    }

    private void displayProfileDetails(final User user) {

        // Switches panels first, then fills the panel that is now visible.
        showProfileHideMarkers();

        // Update UI
        CircleImageView profileIv = arOverlayProfileDetailsLayout.findViewById(R.id.ar_details_profile_iv);
        TextView interestsTv = arOverlayProfileDetailsLayout.findViewById(R.id.ar_details_interests_tv);
        TextView descriptionTv = arOverlayProfileDetailsLayout.findViewById(R.id.ar_details_description_tv);
        VarelaTextView btn_close = arOverlayProfileDetailsLayout.findViewById(R.id.ar_details_left_btn);
        VarelaTextView tv_profile_name = arOverlayProfileDetailsLayout.findViewById(R.id.ar_details_profile_name);
        VarelaTextView btn_more_info = arOverlayProfileDetailsLayout.findViewById(R.id.ar_details_right_btn);
        // Kept in a field so the sticky like event can update the icon later.
        mLikeIv = arOverlayProfileDetailsLayout.findViewById(R.id.ar_details_like_iv);

        // Half the system display size in pixels, e.g. 1080x1920 gives a 540x960 box; centerInside
        // fits the image inside it without cropping.
        int width = (int) Math.round(Resources.getSystem().getDisplayMetrics().widthPixels * 0.5);
        int height = (int) Math.round(Resources.getSystem().getDisplayMetrics().heightPixels * 0.5);

        // Only the first photo is used. The image comes from the fixed image host when
        // URLUtils.exists confirms a file of the same name, otherwise from the photo's own URL,
        // and the default icon on any load error.
        if (user.getPhotos() != null && user.getPhotos().size() > 0) {
            if (user.getPhotos().get(0).getUrl() != null && !user.getPhotos().get(0).getUrl().isEmpty()) {
                // Only the file name of the photo URL is kept and appended to the fixed image
                // host.
                String strFileName = URLUtils.getFileNameFromUrl(user.getPhotos().get(0).getUrl());
                if (URLUtils.exists("https://cdn.images.example/" + strFileName)) {
                    Picasso.with(activity.getApplicationContext())
                            .load("https://cdn.images.example/" + strFileName)
                            .resize(width, height)
                            .centerInside()
                            .error(R.drawable.ic_account_circle_grey_24dp)
                            .into(profileIv);
                } else {
                    Picasso.with(activity.getApplicationContext())
                            .load(user.getPhotos().get(0).getUrl())
                            .resize(width, height)
                            .centerInside()
                            .error(R.drawable.ic_account_circle_grey_24dp)
                            .into(profileIv);
                }
            } else {
                // A null or empty first URL falls back to the default icon, the same as having no
                // photos below.
                Picasso.with(activity.getApplicationContext())
                        .load(R.drawable.ic_account_circle_grey_24dp)
                        .resize(width, height)
                        .centerInside()
                        .into(profileIv);
            }
        } else {
            Picasso.with(activity.getApplicationContext())
                    .load(R.drawable.ic_account_circle_grey_24dp)
                    .resize(width, height)
                    .centerInside()
                    .into(profileIv);
        }

        // Gives the first name plus ", 24 y.o" style age; with no birth date the age is left out,
        // and with no first name the text is empty even when a birth date exists.
        String name = "";
        if (user.getFirstName() != null) {
            name += user.getFirstName();
            if (user.getBirthDate() != null) {
                name += ", " + getAge(user.getBirthDate()) + " y.o";
            }
        }

        tv_profile_name.setText(name);

        // When null, the view keeps whatever text it already shows, since the panel is reused
        // across users.
        if (user.getInterests() != null) {
            interestsTv.setText(user.getInterests());
        }

        if (user.getShortIntro() != null) {
            descriptionTv.setText(user.getShortIntro());
        }

        // Captured once per display; the click below chooses unlike or like from this value, and
        // both replies close the panel in showContentUi.
        final boolean isLiked = user.isLiked();
        if (isLiked) {
            mLikeIv.setImageResource(R.drawable.icon_like_model2);
        } else {
            mLikeIv.setImageResource(R.drawable.icon_like_model1);
        }

        // Replaces the listener set for any earlier user on this reused panel.
        mLikeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLiked) {
                    presenter.callUnlikeUser(user.getId());

                } else {
                    presenter.callLikeUser(user.getId());
                }
            }
        });


        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMarkersHideProfile();
            }
        });

        btn_more_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before posting, so any handler reading the flag during delivery sees true.
                GlobalConstants.isUserDetailFromAR = true;
                EventBus.getDefault().post(new EventShowUserProfileDetailsFromAR(user));
            }
        });

    }

    /**
     * Year difference, minus one while this year's month and day haven't reached the birthday.
     * Born on 19 July, today 30 May, 25 calendar years later, gives 24.
     */
    private String getAge(Date birthdate) {

        // Both calendars use the default time zone; today holds the current moment.
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.setTime(birthdate);

        // Raw year difference, corrected below when this year's birthday is still ahead.
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }

        return Integer.toString(age);
    }

    /**
     * Host receives a plain string event for each switch; both this and showProfileHideMarkers
     * need mCallback and both layouts to be non-null.
     */
    private void showMarkersHideProfile() {
        arOverlayMarkersLayout.setVisibility(View.VISIBLE);
        arOverlayProfileDetailsLayout.setVisibility(View.GONE);

        mCallback.onEvent("FRAGMENT_MAIN_AR_DETAILS_HIDE");
    }

    private void showProfileHideMarkers() {
        arOverlayMarkersLayout.setVisibility(View.GONE);
        arOverlayProfileDetailsLayout.setVisibility(View.VISIBLE);

        mCallback.onEvent("FRAGMENT_MAIN_AR_DETAILS_SHOW");
    }

    /**
     * The map is the same instance the layout already holds, so this call asks it to re-read its
     * entries.
     */
    public void updateArOverlayLayout(HashMap<Integer, View> markerViews) {
        Log.d("FLIRT_AR333", "updateArOverlayLayout");

        arOverlayMarkersLayout.setMarkersList(markerViews);
    }


    public void initARCameraView() {
        // The camera opened in onCreateView is still held on the first onResume. Opening it again
        // would fail, so nothing is redone until onPause has released it.
        if (camera != null) {
            return;
        }
        // reloadSurfaceView puts surfaceView at index 0 first; the ARCamera insert below then
        // takes index 0, leaving ARCamera lowest, then surfaceView, then the overlays.
        reloadSurfaceView();

        if (arCamera == null) {
            arCamera = new ARCamera(getActivity(), surfaceView);
        }

        // A view that still has a parent cannot be added again, so it is detached first.
        if (arCamera.getParent() != null) {
            ((ViewGroup) arCamera.getParent()).removeView(arCamera);
        }

        // Index 0 keeps the preview beneath surfaceView and both overlay layouts.
        cameraContainerLayout.addView(arCamera, 0);
        // Keeps the screen on while this view is shown.
        arCamera.setKeepScreenOn(true);

        initCamera();
    }

    private void reloadSurfaceView() {
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }

        cameraContainerLayout.addView(surfaceView, 0);
    }

    private void initCamera() {
        // With zero cameras nothing is opened, camera stays null and no toast appears.
        int numCams = Camera.getNumberOfCameras();
        if (numCams > 0) {
            try {
                // Camera.open() opens the first back-facing camera; failures to open or start the
                // preview surface as RuntimeException and end in the toast.
                camera = Camera.open();
                // Preview is started before ARCamera receives the camera.
                camera.startPreview();
                arCamera.setCamera(camera);
            } catch (RuntimeException ex) {
                Toast.makeText(activity, "Camera not found", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void releaseCamera() {
        // stop and release camera
        if (camera != null) {
            // Order matters: clear the callback, stop the preview, detach from ARCamera, then
            // release; setting camera to null lets initARCameraView reopen it on the next resume.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            arCamera.setCamera(null);
            camera.release();
            camera = null;
        }
    }

    private void askForCameraPermissionAndInit() {
        // Shows the system dialog only when the permission is not yet granted, then emits a single
        // boolean.
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions
                .request(Manifest.permission.CAMERA) // ask single or multiple permission once
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // On denial nothing is opened; the overlays still show over the container
                        // without a preview.
                        if (granted) {
                            initARCameraView();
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

    private void registerSensors() {
        // Rotation-vector events at the normal delay; unregisterSensors removes this listener from
        // every sensor.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void callForUserInformationAndSetTitle(NearbyUser nearbyUser) {
        // The nearby user is stored on the activity now, while the full User arrives later through
        // showContentUi.
        presenter.callGetUser(nearbyUser.getId());
        activity.setmSelectedNearbyUser(nearbyUser);
    }

    private void unregisterSensors() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Ignores other sensor types and any event before the marker layout exists.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR && arOverlayMarkersLayout != null) {
            // Fresh 4x4 column-major matrices for each event.
            float[] rotationMatrixFromVector = new float[16];
            float[] projectionMatrix = new float[16];
            float[] rotatedProjectionMatrix = new float[16];

            // A 16-element array receives the 4x4 form of the rotation.
            SensorManager.getRotationMatrixFromVector(rotationMatrixFromVector, sensorEvent.values);

            if (arCamera != null) {
                projectionMatrix = arCamera.getProjectionMatrix();
            }

            // Computes projection times rotation, turning world-aligned directions into camera
            // projection space for the marker layout.
            Matrix.multiplyMM(rotatedProjectionMatrix, 0, projectionMatrix, 0, rotationMatrixFromVector, 0);

            arOverlayMarkersLayout.updateRotatedProjectionMatrix(rotatedProjectionMatrix);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void showLoadingUi() {
        // Loading dialog handling comes from BaseFragment.
        showLoadingDialog();
    }

    @Override
    public void showErrorUi(@NonNull Throwable throwable) {
        hideLoadingDialog();
        // The same generic toast is shown for every error; the throwable itself is not shown.
        Toast.makeText(activity, "ERROR", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showContentUi(BaseResponse response) {

        hideLoadingDialog();

        Log.d("FLIRT_AR333", "[ARFragment] showContentUi " + response.toString());

        // Branches on runtime type: nearby-users list, single User, like result or unlike result.
        if (response != null && response instanceof GetNearbyUsersLocationResponse) {

            GetNearbyUsersLocationResponse nearbyUsersLocationResponse = (GetNearbyUsersLocationResponse) response;

            for (int i = 0; i < nearbyUsersLocationResponse.size(); i++) {

                final NearbyUser nearbyUser = nearbyUsersLocationResponse.get(i);
                // Provider name is only a label. When the current location is known, the point is
                // replaced by OtherUtils.extendAPointFromAnother(currentLocation, location, 500);
                // otherwise the raw coordinates are used.
                Location location = new Location("ARPoint");
                location.setLatitude(nearbyUser.getLocation().getLatitude());
                location.setLongitude(nearbyUser.getLocation().getLongitude());

                // Check if the current location available

                if (currentLocation != null) {

                    // Extend it from the current location

                    location = OtherUtils.extendAPointFromAnother(currentLocation, location, 500);
                }

                // Add the user.

                if (!markerViews.containsKey(nearbyUser.getId())) {
                    // Inflated with a null root, so the marker layout decides how it is placed.
                    View markerView = LayoutInflater.from(activity).inflate(R.layout.layout_camera_marker, null);

                    // The tag carries the marker's position and user id; the else branch below
                    // replaces it on each poll, so a user who moves is re-placed.
                    markerView.setTag(new ARMarkerPos(location, nearbyUser.getId()));

                    TextView nameTv = markerView.findViewById(R.id.name_tv);
                    nameTv.setText(nearbyUser.getFirstName());

                    CircleImageView profileIv = markerView.findViewById(R.id.profile_iv);

                    // Thumbnail URL first, then the full photo URL, each preferring the copy on
                    // the fixed image host; the placeholder shows while loading.
                    if (nearbyUser.getPhoto() != null) {
                        if (nearbyUser.getPhoto().getThumbnail_url() != null && !nearbyUser.getPhoto().getThumbnail_url().isEmpty()) {
                            String strFileName = URLUtils.getFileNameFromUrl(nearbyUser.getPhoto().getThumbnail_url());
                            if (URLUtils.exists("https://cdn.images.example/" + strFileName)) {
                                Picasso.with(activity.getApplicationContext())
                                        .load("https://cdn.images.example/" + strFileName)
                                        .error(R.drawable.ic_account_circle_grey_24dp)
                                        .placeholder(R.drawable.ic_account_circle_grey_24dp)
                                        .into(profileIv);
                            } else {
                                Picasso.with(activity.getApplicationContext())
                                        .load(nearbyUser.getPhoto().getThumbnail_url())
                                        .error(R.drawable.ic_account_circle_grey_24dp)
                                        .placeholder(R.drawable.ic_account_circle_grey_24dp)
                                        .into(profileIv);
                            }

                        } else {
                            String strFileName = URLUtils.getFileNameFromUrl(nearbyUser.getPhoto().getUrl());
                            if (URLUtils.exists("https://cdn.images.example/" + strFileName)) {
                                Picasso.with(activity.getApplicationContext())
                                        .load("https://cdn.images.example/" + strFileName)
                                        .error(R.drawable.ic_account_circle_grey_24dp)
                                        .placeholder(R.drawable.ic_account_circle_grey_24dp)
                                        .into(profileIv);
                            } else {
                                Picasso.with(activity.getApplicationContext())
                                        .load(nearbyUser.getPhoto().getUrl())
                                        .error(R.drawable.ic_account_circle_grey_24dp)
                                        .placeholder(R.drawable.ic_account_circle_grey_24dp)
                                        .into(profileIv);
                            }
                        }
                    } else {
                        Picasso.with(activity.getApplicationContext())
                                .load(R.drawable.ic_account_circle_grey_24dp)
                                .into(profileIv);
                    }

                    // Runs for every MotionEvent sent to the marker, not only a completed tap, and
                    // returning false leaves the event unconsumed.
                    markerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            callForUserInformationAndSetTitle(nearbyUser);
                            return false;
                        }
                    });


                    // Keyed by user id, so the next poll for the same user takes the else branch.
                    markerViews.put(nearbyUser.getId(), markerView);
                    Log.d("FLIRT_AR333", "Added: " + nearbyUsersLocationResponse.get(i).getFirstName());
                } else {
                    // Reuses the existing view; only the position tag changes, while name and
                    // photo stay as first loaded.
                    View markerView = markerViews.get(nearbyUser.getId());
                    markerView.setTag(new ARMarkerPos(location, nearbyUser.getId()));
                }
            }

            // Send the generated marker views to the ArOverlayMarkersLayout
            updateArOverlayLayout(markerViews);

        } else if (response != null && response instanceof User) {

            User selectedUser = (User) response;
            // Stored on the activity before the panel is filled with this user.
            activity.setmSelectedUser(selectedUser);
            displayProfileDetails(selectedUser);

        } else if (response != null & response instanceof LikeResponse) {

            // A successful like closes the panel; the unlike branch below does the same.
            Toast.makeText(activity, getString(R.string.toast_liked), Toast.LENGTH_SHORT).show();

            // Hide the profile details

            showMarkersHideProfile();

        } else if (response != null & response instanceof UnlikeResponse) {

            Toast.makeText(activity, getString(R.string.toast_unliked), Toast.LENGTH_SHORT).show();

            // Hide the profile details

            showMarkersHideProfile();
        }
    }

    @Override
    public void showSuccessUi(int messageSuccessRes) {
        // Only dismisses the dialog; the message resource is not shown.
        hideLoadingDialog();
    }

    @Override
    public void showInvalidUi(String status) {
        hideLoadingDialog();
        // Shows the server's status string as it is.
        Toast.makeText(activity, status, Toast.LENGTH_SHORT).show();
    }

    private void requestForLastKnownLocation() {
        // Manual mode skips the fused client and uses the stored coordinates at once.
        if (!manualLocationPreference.isManualLocation()) {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
            // Either fine or coarse permission is enough; with neither, no location is requested
            // or sent from here.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // Ask for fused location

                Log.d("FLIRT_AR333", "Asking for fused location");
                // Tied to the activity, so the listener is dropped when the activity stops;
                // onSuccess may receive null when no last fix exists.
                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(activity, this);
            }
        } else {

            // Get the latitude and longitude from the pref
            Location location = new Location("Manual");
            // Stored manual coordinates.
            location.setLatitude(manualLocationPreference.getLatitude());
            location.setLongitude(manualLocationPreference.getLongitude());

            // Updates the local location, sends it to the server, then refetches; onCreateView
            // also requests nearby users right after this method, so manual mode issues two
            // requests.
            updateLatestLocation(location);
            presenter.callSendLocation(location.getLatitude(), location.getLongitude());

            // Request for nearby users
            presenter.callGetNearbyUsersLocations(MAX_RADIUS);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Location and Google Fused Location API
    ///////////////////////////////////////////////////////////////////////////


    /**
     * Listener when the latest location has been found by Google Fused Location API
     * @param location
     */
    @Override
    public void onSuccess(Location location) {

        // A null fix, or manual mode switched on since the request, both fall back to the stored
        // manual coordinates; either way nearby users are fetched afterwards.
        if (location != null && !manualLocationPreference.isManualLocation()) {

            // Send this location to WS
            presenter.callSendLocation(location.getLatitude(), location.getLongitude());

            // The server receives the location before the local marker layout is updated.
            updateLatestLocation(location);
        } else {

            // Get the latitude and longitude from the pref
            double latitude = manualLocationPreference.getLatitude();
            double longitude = manualLocationPreference.getLongitude();

            location = new Location("Manual");
            location.setLatitude(latitude);
            location.setLongitude(longitude);

            presenter.callSendLocation(latitude, longitude);

            updateLatestLocation(location);
        }

        // Request for nearby users
        presenter.callGetNearbyUsersLocations(MAX_RADIUS);
    }
}
