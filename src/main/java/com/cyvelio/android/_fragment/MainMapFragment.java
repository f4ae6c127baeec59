/*
 * Shows the user's own position and nearby users on a map view and keeps both up to date.
 * Positions from onMapReady, fused-location results, EventBus events and address searches all go
 * through updateMyLocation or onLocationGoClick. These redraw the single own-position marker and
 * send the position through the presenter. Presenter responses arrive in showContentUi, which
 * replaces every nearby-user marker. While the fragment is started, a Handler asks for nearby
 * users every ten seconds, and while it is resumed, fused and smoothed motion-sensor readings
 * rotate the own-position marker. googleMap stays null until onMapReady, so the drawing paths
 * depend on that callback having run.
 */
package com.cyvelio.android._fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvelio.android.R;
import com.cyvelio.android._view.VarelaTextView;
import com.cyvelio.android.account.ManualLocationPreference;
import com.cyvelio.android.account.UserAccountManager;
import com.cyvelio.android.adapter.MapInfoWindowAdapter;
import com.cyvelio.android.adapter.Utils;
import com.cyvelio.android.entity.User;
import com.cyvelio.android.events_pojos.EventGoToArTab;
import com.cyvelio.android.events_pojos.EventGotLocationPermission;
import com.cyvelio.android.events_pojos.EventNewLocationFound;
import com.cyvelio.android.presenter.MainPresenter;
import com.cyvelio.android.rest.response.BaseResponse;
import com.cyvelio.android.rest.response.GetNearbyUsersLocationResponse;
import com.cyvelio.android.rest.response.NearbyUser;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.selrono.fsensor.filter.averaging.MeanFilter;
import com.selrono.fsensor.filter.averaging.MedianFilter;
import com.selrono.fsensor.filter.fusion.OrientationComplimentaryFusion;
import com.selrono.fsensor.filter.fusion.OrientationFusion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainMapFragment extends BaseFragment implements OnMapReadyCallback,
        OnSuccessListener<Location>, MainPresenter.MainView, SensorEventListener {

    /**
     * 10 * 1000 = 10000 ms. This is the wait before the first timed request after onStart and
     * between each later request.
     */
    private static final int NEARBY_USERS_LOCATIONS_REQUEST_TIMEOUT = 10 * 1000; //in milliseconds
    /**
     * Passed unchanged as the radius argument of every callGetNearbyUsersLocations call.
     */
    private static final double MAX_RADIUS = 160.01;

    private OnEventListener mCallback;
    private MainPresenter presenter;
    /**
     * Set in onActivityCreated. updateMyLocation, requestForLastKnownLocation and the timer
     * runnable read it, so they rely on that callback having run first.
     */
    private Activity activity;
    @BindView(R.id.mapview)
    MapView mapView;
    @BindView(R.id.edt_go_location)
    EditText edt_location;
    @BindView(R.id.tv_invisible_mode)
    VarelaTextView tv_invisible_mode;

    private User mLoggedInUser;
    private GoogleMap googleMap;

    private ManualLocationPreference manualLocationPreference;
    private SensorManager sensorManager;
    private OrientationFusion orientationFusion;
    private MeanFilter meanFilter;
    private MedianFilter medianFilter;
    /**
     * Buffers reused across sensor events. onSensorChanged copies each event's values into the one
     * matching the sensor type, and it replaces fusedOrientation with each filter's output.
     */
    private float[] fusedOrientation = new float[3];
    private float[] acceleration = new float[4];
    private float[] magnetic = new float[3];
    private float[] rotation = new float[3];

    public MainMapFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnEventListener only gets a logged ClassCastException,
        // and mCallback stays null.
        try {
            this.mCallback = (OnEventListener) context;
        } catch (ClassCastException e) {
            Log.e(getTag(), e.toString());
        }
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment MainMapFragment.
     */
    public static MainMapFragment newInstance() {
        return new MainMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_main_map, container, false);
        manualLocationPreference = ManualLocationPreference.getInstance();
        // Fills mapView, edt_location and tv_invisible_mode and hooks the two button handlers
        // through the matching ViewBinder.
        ButterKnife.bind(this, view);
        mapView = view.findViewById(R.id.mapview);
        // MapView needs its own lifecycle calls. It gets onCreate here, before getMapAsync in
        // onActivityCreated, and later onResume, onPause, onLowMemory and onDestroy from the
        // matching fragment callbacks.
        mapView.onCreate(savedInstanceState);
        // The sensor manager must exist before onResume registers listeners on it.
        initMyLocationOrientationObjects();

        mLoggedInUser = UserAccountManager.getInstance().getAccount();
        // The invisible-mode label appears only when the account is set not to show on the map.
        // The account is read without a null check, so one must be present here.
        if (mLoggedInUser.isShowOnMap()){
            tv_invisible_mode.setVisibility(View.GONE);
        }else {
            tv_invisible_mode.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void initMyLocationOrientationObjects() {
        this.orientationFusion = new OrientationComplimentaryFusion();
        // The fusion filter and the mean filter share the same 0.6 time constant; the median
        // filter keeps its defaults.
        this.orientationFusion.setTimeConstant(0.6f);
        this.sensorManager = (SensorManager)
                getContext().getSystemService(Context.SENSOR_SERVICE);

        this.meanFilter = new MeanFilter();
        this.medianFilter = new MedianFilter();
        this.meanFilter.setTimeConstant(0.6f);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The presenter is created before getMapAsync because onMapReady calls
        // presenter.callGetNearbyUsersLocations.
        initializePresenter();
        mapView.getMapAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // All three sensors report at the fastest rate. The single unregisterListener(this) in
        // onPause removes all three registrations.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(
                Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(
                Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(
                Sensor.TYPE_GYROSCOPE),
                SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Subscribe
    public void onEventMainThread(EventNewLocationFound event) {
        //when a new location has been found
        Location location = event.getLocation();
        // moveCamera is false, so a pushed location moves the marker without moving the camera the
        // user may be looking at.
        updateMyLocation(location, false);
    }

    @Subscribe
    public void onEventMainThread(EventGotLocationPermission event) {
        //when Permission has been granted
        requestForLastKnownLocation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between this register and the unregister in onStop.
        EventBus.getDefault().register(this);

        //start timer that will periodically contact server for nearby user locations
        startCallGetNearbyUsersLocationsTimer(NEARBY_USERS_LOCATIONS_REQUEST_TIMEOUT);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Removes any pending run, so no nearby-user request fires while the fragment is stopped.
        stopCallGetNearbyUsersLocationsTimer();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(getActivity()));
        // Nearby-user markers carry their NearbyUser as the tag (see displayUserMarkerOnMap).
        // Tapping one's info window posts that user so the AR tab can open.
        googleMap.setOnInfoWindowClickListener(marker -> navigateToARTab((NearbyUser) marker.getTag()));

        //check for permission
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Do nothing but show error.
            Toast.makeText(getActivity(), "No location permission", Toast.LENGTH_LONG).show();
            // With both fine and coarse location denied, the map gets no zoom limits, no own
            // marker and no immediate nearby-user request. The onStart timer still requests nearby
            // users.
            return;
        }else {
            //if permission is granted, get last known location and update my location if possible
            requestForLastKnownLocation();
            // The zoom is clamped to 9..13, and every camera move in this class uses 13, the
            // maximum.
            googleMap.setMaxZoomPreference(13);
            googleMap.setMinZoomPreference(9);
            // Fetches nearby users at once rather than waiting the timer's first 10 s.
            presenter.callGetNearbyUsersLocations(MAX_RADIUS);

        }
    }

    @Override
    public void onSuccess(Location location) {
        // Receives the fused provider's last known location, which can be null. updateMyLocation
        // sends a null to its default-position branch.
        updateMyLocation(location, true);
    }

    //If location is null or its accuracy is not better than 50 meters, fall back to a fixed default location
    private void updateMyLocation(Location location, boolean moveCamera) {
        // Until onMapReady has set the map there is nothing to draw on. With location permission,
        // onMapReady asks for the location again once the map is there.
        if (googleMap == null) {
            return;
        }
        // Only fixes reporting an accuracy radius under 50 meters are used. A null fix, or one of
        // 50 m or worse, goes to the fallback branch, which shows the default position but
        // leaves the stored manual location and its flag as they are.
        if(location != null && location.getAccuracy() < 50) {
            Log.d("FLIRT_AR333", "[MainMapFragment] updatingMyLocation: " + location.toString());
            if(moveCamera) {
                moveCameraToLocation(location);
            }
            Drawable triangleDrawable = ResourcesCompat.getDrawable(activity.getResources(),R.drawable.geolocation, null);
            // Only one own-position marker is kept: the old one is removed before the new one is
            // added.
            if (myLocationMarker!=null){
                myLocationMarker.remove();
            }
            presenter.callSendLocation(location.getLatitude(), location.getLongitude());

            // A centre anchor puts the icon's middle on the position, which is also the point
            // setRotation turns it around in onSensorChanged.
            myLocationMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())).anchor(0.5f,0.5f)
                    .icon(Utils.getMarkerIconFromDrawable(triangleDrawable)));

        } else {
            // set some custom position
            final double latitude = 34.051795;
            final double longitude = -118.244197;

            Location custom_location = new Location("Initial");
            custom_location.setLatitude(latitude);
            custom_location.setLongitude(longitude);
            Drawable triangleDrawable = ResourcesCompat.getDrawable(activity.getResources(),R.drawable.geolocation, null);
            if (myLocationMarker!=null){
                myLocationMarker.remove();
            }
            myLocationMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(custom_location.getLatitude(), custom_location.getLongitude())).anchor(0.5f,0.5f)
                    .icon(Utils.getMarkerIconFromDrawable(triangleDrawable)));

            // Unlike the good-fix branch, this one also asks for nearby users right away, around
            // the default position just sent.
            presenter.callSendLocation(latitude, longitude);
            presenter.callGetNearbyUsersLocations(MAX_RADIUS);

            if(moveCamera) {
                moveCameraToLocation(custom_location);
            }
        }
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        // The presenter bound in initializePresenter is released here, after which its callbacks
        // should no longer reach this view.
        presenter.unbindView(this);
        super.onDestroy();
    }

    // Requesting for device's last known location
    private void requestForLastKnownLocation() {
        // Once onLocationGoClick has stored a manual place, its coordinates are used instead of
        // the device location.
        if (!manualLocationPreference.isManualLocation()) {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
            if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Log.d("FLIRT_AR333", "Asking for fused location");
                // The result goes to onSuccess. Because the listener is tied to the activity, it
                // is dropped when the activity stops. With neither permission granted, nothing is
                // asked and nothing is drawn.
                fusedLocationClient.getLastLocation().addOnSuccessListener(activity, this);
            }
        } else {
            double latitude = manualLocationPreference.getLatitude();
            double longitude = manualLocationPreference.getLongitude();
            Location manualLocation = new Location("Manual");
            manualLocation.setLatitude(latitude);
            manualLocation.setLongitude(longitude);
            // A Location built this way has no accuracy, so getAccuracy returns 0.0. That is under
            // 50, so the stored place is drawn and the camera moves to it.
            updateMyLocation(manualLocation, true);
        }
    }

    private void moveCameraToLocation(Location location) {
        if(location != null) {
            // Called only from updateMyLocation after its own googleMap check, so this guard
            // mainly protects future callers.
            if(googleMap != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
            }
        }
    }

    // =============================================================================================
    // Overriding MainPresenter.MainView functions

    @Override
    protected void initializePresenter() {
        presenter = new MainPresenter();
        // bindView makes this fragment the target of the presenter's show*Ui callbacks.
        presenter.bindView(this);
    }

    @Override
    public void showLoadingUi() {
        showLoadingDialog();
    }

    @Override
    public void showErrorUi(@NonNull Throwable throwable) {
        hideLoadingDialog();
        // A failed request only hides the loading dialog and prints the trace, so any markers
        // already on the map stay.
        throwable.printStackTrace();
    }

    @Override
    public void showContentUi(BaseResponse response) {
        hideLoadingDialog();
        // show users on map
        Log.d("FLIRT_AR333", "[MapFragment] showContentUi");
        if(response != null) {
            // Other response types, such as the replies to callSendLocation, change nothing on the
            // map.
            if ((response instanceof  GetNearbyUsersLocationResponse)){
                GetNearbyUsersLocationResponse nearbyUsersLocationResponse = (GetNearbyUsersLocationResponse)response;
                // Old markers are cleared before new ones are added, so users missing from the
                // latest response disappear. An empty response clears them all.
                removeAllUserMarkersFromTheMap();
                for (int i = 0 ; i < nearbyUsersLocationResponse.size() ; i++) {
                    displayUserMarkerOnMap(nearbyUsersLocationResponse.get(i));
                }
            }
        }
    }

    // =============================================================================================

    @Override
    public void showSuccessUi(int messageSuccessRes) {
        hideLoadingDialog();
    }

    @Override
    public void showInvalidUi(String status) {
        hideKeyboard();
    }

    // Lifecycle methods for Google Maps
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops all three sensor feeds, so the marker does not rotate while paused; onResume
        // registers them again.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    private void navigateToARTab(NearbyUser nearbyUser) {
        // The tag may be null for a marker that has none, and that null is posted as it is.
        EventBus.getDefault().post(new EventGoToArTab(nearbyUser));
    }

    // ==================================
    // Periodic call
    // ==================================

    private Handler callGetNearbyUsersLocationsHandler = new Handler();
    /**
     * Holds only nearby-user markers. The own-position marker is kept apart in myLocationMarker so
     * that removeAllUserMarkersFromTheMap leaves it in place.
     */
    ArrayList<Marker> otherUsersMarkers = new ArrayList<>();
    Marker myLocationMarker;

    /**
     * Each run requests nearby users and then schedules the next run 10 s later. The chain ends
     * when the activity is finishing or when stopCallGetNearbyUsersLocationsTimer removes the
     * pending run.
     */
    private Runnable callGetNearbyUsersLocationsRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("FLIRT_AR333", "[MapTimer] callGetNearbyUsersLocations");

            if(!activity.isFinishing()) {
                presenter.callGetNearbyUsersLocations(MAX_RADIUS);
                startCallGetNearbyUsersLocationsTimer(NEARBY_USERS_LOCATIONS_REQUEST_TIMEOUT);
            }
        }
    };

    public void startCallGetNearbyUsersLocationsTimer(int delay) {
        Log.d("FLIRT_AR333", "[MapTimer] startCallGetNearbyUsersLocationsTimer");
        if(callGetNearbyUsersLocationsHandler != null) {
            // Clearing before posting keeps at most one pending run. Calling start twice therefore
            // restarts the countdown instead of doubling the request rate.
            callGetNearbyUsersLocationsHandler.removeCallbacks(callGetNearbyUsersLocationsRunnable);
            callGetNearbyUsersLocationsHandler.postDelayed(callGetNearbyUsersLocationsRunnable, delay);
        }
    }

    public void stopCallGetNearbyUsersLocationsTimer() {
        Log.d("FLIRT_AR333", "[MapTimer] stopCallGetNearbyUsersLocationsTimer");
        if(callGetNearbyUsersLocationsHandler != null) {
            callGetNearbyUsersLocationsHandler.removeCallbacks(callGetNearbyUsersLocationsRunnable);
        }
    }

    // ==================================
    // Display nearby users on map
    // ==================================

    private void removeAllUserMarkersFromTheMap() {
        // The iterator lets each marker leave the map and the list in the same step, so the list
        // ends empty.
        Iterator<Marker> i = otherUsersMarkers.iterator();
        while (i.hasNext()) {
            Marker marker = i.next();
            marker.remove();
            i.remove();
        }
    }

    private void displayUserMarkerOnMap(NearbyUser nearbyUser) {
        // Reached only from showContentUi and uses googleMap without a null check, so the map must
        // be ready when nearby-user responses arrive.
        Drawable circleDrawable = ResourcesCompat.getDrawable(getResources(),R.drawable.markericon, null);
        Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(nearbyUser.getLocation().getLatitude(), nearbyUser.getLocation().getLongitude())).icon(Utils.getMarkerIconFromDrawable(circleDrawable)));
        // The tag is what the info-window click listener in onMapReady reads back.
        marker.setTag(nearbyUser);
        otherUsersMarkers.add(marker);
    }

    // ==================================
    // Rotate my location marker
    // ==================================
    @Override
    public void onSensorChanged(SensorEvent event) {

        // Accelerometer and magnetometer readings only feed the fusion filter. Only a gyroscope
        // event produces an orientation and rotates the marker.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, acceleration, 0, event.values.length);
            this.orientationFusion.setAcceleration(acceleration);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, magnetic, 0, event.values.length);
            this.orientationFusion.setMagneticField(magnetic);
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            System.arraycopy(event.values, 0, rotation, 0, event.values.length);
            fusedOrientation = this.orientationFusion.filter(rotation);
            // The fusion filter can return null, and then this event changes nothing.
            if (fusedOrientation != null) {

                if(myLocationMarker != null) {
                    // The smoothing filters run only while an own-position marker exists, so their
                    // history does not grow while nothing is drawn.
                    fusedOrientation = meanFilter.filter(fusedOrientation);
                    fusedOrientation = medianFilter.filter(fusedOrientation);
                    // Index 0 is taken in radians, turned into degrees and negated. For example,
                    // π/2 becomes 90° and the marker is rotated to -90.
                    float sensorOrientation = (float)Math.toDegrees(fusedOrientation[0]) * -1;
                    myLocationMarker.setRotation(sensorOrientation);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @OnClick(R.id.map_center_to_my_location_iv)
    public void centerToMyLocation() {
        // This reuses the same lookup, so while a manual place is stored the button centres on
        // that place instead of the device position.
        requestForLastKnownLocation();
    }

    public LatLng getLocationFromAddress(String strAddress) {
        Geocoder geocoder = new Geocoder(getActivity());
        List<Address> addresses;
        LatLng latLng;
        try {
            // The geocoder is asked for up to 5 matches and only the first is used. A null list,
            // an empty list or an IOException all give null. The lookup runs on the calling
            // thread, which for the button is the click thread.
            addresses = geocoder.getFromLocationName(strAddress, 5);
            if (addresses == null) {
                return null;
            }
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                latLng = new LatLng(address.getLatitude(), address.getLongitude());
            }else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return latLng;
    }

    @OnClick(R.id.btn_go_location)
    public void onLocationGoClick(){
        LatLng latLng = getLocationFromAddress(edt_location.getText().toString());
        // Nothing happens when the address does not resolve or the map is not ready yet.
        if (latLng !=null && googleMap !=null ){
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
            // Storing the flag and coordinates makes later requestForLastKnownLocation calls use
            // this place instead of the device location.
            manualLocationPreference.setKeyManualLocation (true); // Means that the user has moved manually
            manualLocationPreference.setKeyLatitude(latLng.latitude);
            manualLocationPreference.setKeyLongitude(latLng.longitude);
            // No nearby-user request is made here; the next timer run fetches users for the
            // updated location.
            presenter.callSendLocation(latLng.latitude, latLng.longitude);
            Drawable triangleDrawable = ResourcesCompat.getDrawable(activity.getResources(),R.drawable.geolocation, null);
            if (myLocationMarker!=null){
                myLocationMarker.remove();
            }

            myLocationMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(latLng.latitude, latLng.longitude)).anchor(0.5f,0.5f)
                    .icon(Utils.getMarkerIconFromDrawable(triangleDrawable)));
        }
    }
}
