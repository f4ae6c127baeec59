/*
 * Robolectric tests for the map tab. They cover where the signed-in user's own marker and the
 * camera go, polling of nearby users, and the fallback or manual location. They also cover turning
 * the own marker from sensor input and the info window that leads to the AR tab. start seeds a
 * last known GPS fix, builds MainActivity and captures the GoogleMap into a field through
 * getMapAsync, so every helper that reads markers or the camera needs start to have run. User
 * markers are told apart from the own marker by their NearbyUser tag, and assertMyPlace checks the
 * own marker, the camera target and the backend's stored location together.
 */
package com.cyvelio.android._fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.ILocationManager;
import android.location.Location;
import android.location.LocationManager;
import android.location.provider.ForwardGeocodeRequest;
import android.location.provider.IGeocodeCallback;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.R;
import com.cyvelio.android._activity.MainActivity;
import com.cyvelio.android._view.BottomNavigationViewEx;
import com.cyvelio.android.account.ManualLocationPreference;
import com.cyvelio.android.events_pojos.EventNewLocationFound;
import com.cyvelio.android.rest.response.NearbyUser;
import com.cyvelio.stub.backend.Store;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

public class MainMapFragmentTest extends AppTestCase {

    /**
     * The fix given to the location manager in start; with accuracy 10 the app is expected to use
     * it as is.
     */
    private static final LatLng DEVICE = new LatLng(34.06, -118.25);
    /**
     * Where the user is expected to land when the device fix is rejected, as checked by the test
     * that passes accuracy 50.
     */
    private static final LatLng FALLBACK = new LatLng(34.051795, -118.244197);
    /**
     * The place the stubbed geocoder returns for the name "Pasadena".
     */
    private static final LatLng PASADENA = new LatLng(34.1478, -118.1445);

    private MainActivity activity;
    /**
     * Filled by the map view's getMapAsync callback and replaced when a fresh map fragment is
     * attached.
     */
    private GoogleMap map;

    /** Starts the main screen signed in (map tab first) with the device's last fix of that accuracy. */
    private void start(int userId, LatLng fix, float accuracy) {
        signIn(userId);
        grantLocationAndCamera();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(fix.latitude);
        location.setLongitude(fix.longitude);
        location.setAccuracy(accuracy);
        // Stamped with the current time so the fix is recent; only the accuracy differs between
        // the accepted and the fallback cases.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first idle lets the initial fragment attach so findFragmentById finds it; the second
        // runs the getMapAsync callback that fills the map field.
        shadowOf(Looper.getMainLooper()).idle();
        MainMapFragment fragment = (MainMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        fragment.mapView.getMapAsync(m -> map = m);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Marker myMarker() {
        // After removing every tagged user marker, exactly one marker must remain, the signed-in
        // user's own.
        List<Marker> mine = map.getMarkers();
        mine.removeAll(userMarkers().values());
        assertEquals(1, mine.size());
        return mine.get(0);
    }

    private Map<Integer, Marker> userMarkers() {
        // A TreeMap keys the markers by user id in ascending order, so its key set can be compared
        // with a sorted list; untagged markers are skipped.
        Map<Integer, Marker> markers = new TreeMap<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getTag() != null) markers.put(((NearbyUser) marker.getTag()).getId(), marker);
        }
        return markers;
    }

    private void assertMyPlace(int userId, LatLng place) {
        assertEquals(place, myMarker().getPosition());
        assertEquals(place, map.getCameraPosition().target);
        // Marker and camera are checked at once, but the backend update is a request, so only the
        // stored location is polled.
        waitUntil(() -> place.equals(new LatLng(backend.store().findById(userId).location.latitude,
                backend.store().findById(userId).location.longitude)));
    }

    private static void assertManualLocation(LatLng place) {
        ManualLocationPreference manual = ManualLocationPreference.getInstance();
        assertTrue(manual.isManualLocation());
        assertEquals(place, new LatLng(manual.getLatitude(), manual.getLongitude()));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myLocationAndNearbyUsersPolledEvery10s() {
        start(1, DEVICE, 10);
        assertMyPlace(1, DEVICE);
        assertFalse(ManualLocationPreference.getInstance().isManualLocation());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_invisible_mode).getVisibility());
        // Within 160 km of downtown LA and shown on the map: not Diana (hidden), Ivan (SF), Julia (NY).
        waitUntil(() -> !userMarkers().isEmpty());
        // The keys come out of the TreeMap sorted, so this list is in ascending id order, not in
        // the order the markers were added.
        assertEquals(Arrays.asList(2, 3, 5, 6, 7, 8), new ArrayList<>(userMarkers().keySet()));

        // Store changes only show at the next poll: advancing the looper 10 s runs it, after which
        // user 4 gains a marker and user 7, now without a location, loses one.
        backend.store().findById(4).showOnMap = true;
        backend.store().findById(7).location = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> userMarkers().containsKey(4));
        assertFalse(userMarkers().containsKey(7));
    }

    @Test
    public void inaccurateFixFallsBackThenTypedAddressAndRecentreKeepTheManualLocation() {
        // With accuracy 50 the fix is rejected and user 4 lands on FALLBACK; for this user the
        // invisible-mode label is also shown.
        start(4, DEVICE, 50);
        assertMyPlace(4, FALLBACK);
        assertFalse(ManualLocationPreference.getInstance().isManualLocation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_invisible_mode).getVisibility());

        geocoderKnows("Pasadena", PASADENA);
        ((EditText) activity.findViewById(R.id.edt_go_location)).setText("Nowhere");
        click(R.id.btn_go_location);
        assertEquals(FALLBACK, map.getCameraPosition().target);
        ((EditText) activity.findViewById(R.id.edt_go_location)).setText("Pasadena");
        click(R.id.btn_go_location);
        assertMyPlace(4, PASADENA);
        assertManualLocation(PASADENA);
        // A coarse network fix posted on the event bus after a manual pick must leave the manual
        // location unchanged.
        Location coarse = new Location(LocationManager.NETWORK_PROVIDER);
        coarse.setAccuracy(500);
        EventBus.getDefault().post(new EventNewLocationFound(coarse));
        assertManualLocation(PASADENA);

        // Moving the camera away and tapping recentre brings marker, camera and stored place back
        // to the manual place, not the device fix.
        map.moveCamera(CameraUpdateFactory.newLatLng(DEVICE));
        click(R.id.map_center_to_my_location_iv);
        assertMyPlace(4, PASADENA);

        // A new map tab: the recentre tap comes before its map, which then shows the place.
        MainMapFragment fresh = MainMapFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its mapView is already set when
        // getMapAsync is called on the next line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fresh).commitNow();
        fresh.mapView.getMapAsync(m -> map = m);
        click(R.id.map_center_to_my_location_iv);
        assertMyPlace(4, PASADENA);
    }

    /** Stands in for the platform's geocoding service (Robolectric has none for names): knows one place. */
    private static void geocoderKnows(String name, LatLng place) {
        Address address = new Address(Locale.US);
        address.setLatitude(place.latitude);
        address.setLongitude(place.longitude);
        // Registers a dynamic proxy as the location service binder. Only forwardGeocode is
        // answered: the callback gets the single address when the requested name equals the known
        // one exactly, and an empty list otherwise. Every other call returns null.
        ShadowServiceManager.addBinderService(Context.LOCATION_SERVICE, ILocationManager.class,
                (ILocationManager) Proxy.newProxyInstance(ILocationManager.class.getClassLoader(),
                        new Class<?>[]{ILocationManager.class}, (proxy, method, args) -> {
                            if (method.getName().equals("forwardGeocode")) {
                                ((IGeocodeCallback) args[1]).onResults(name.equals(((ForwardGeocodeRequest) args[0]).getLocationName())
                                        ? Collections.singletonList(address) : Collections.emptyList());
                            }
                            return null;
                        }));
    }

    @Test
    public void myMarkerTurnsWithTheFusedCompassHeading() {
        SensorManager sensors = (SensorManager) getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The three sensors are added to the shadow manager before start, so they already exist
        // when the activity is built.
        Sensor acc = sensor(sensors, Sensor.TYPE_ACCELEROMETER), mag = sensor(sensors, Sensor.TYPE_MAGNETIC_FIELD),
                gyro = sensor(sensors, Sensor.TYPE_GYROSCOPE);
        start(1, DEVICE, 10);

        // Lying flat, top edge to the east: north is toward the device's -x.
        send(sensors, gyro, 0, 0, 0);
        // Gravity of 9.81 on z means the device lies flat, and the magnetic field's horizontal
        // part points along -x.
        send(sensors, acc, 0, 0, 9.81f);
        send(sensors, mag, -30, 0, -40);
        // The first fused reading leaves the marker at 0 within 0.001; after two more zero-rate
        // gyro samples it is expected at -90 within half a degree.
        assertEquals(0, myMarker().getRotation(), 0.001);
        send(sensors, gyro, 0, 0, 0);
        send(sensors, gyro, 0, 0, 0);
        assertEquals(-90, myMarker().getRotation(), 0.5);
    }

    private static Sensor sensor(SensorManager sensors, int type) {
        // ShadowSensor.newInstance creates a sensor of the given type, and addSensor makes the
        // manager list it.
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors).addSensor(sensor);
        return sensor;
    }

    private static void send(SensorManager sensors, Sensor sensor, float... values) {
        // Each event goes to the listeners registered for its sensor and is stamped with
        // System.nanoTime, so successive events carry increasing timestamps.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void infoWindowShowsTheUserAndLeadsToTheArTab() {
        start(1, DEVICE, 10);
        waitUntil(() -> userMarkers().containsKey(3));
        Marker carlos = userMarkers().get(3);
        // Clicking user 3's marker opens its info window, whose name and age fields are checked
        // against the store.
        map.clickMarker(carlos);
        View window = carlos.getInfoWindowView();
        assertEquals("Carlos", ((TextView) window.findViewById(R.id.marker_name_tv)).getText().toString());
        assertEquals(String.valueOf(Store.age(backend.store().findById(3))),
                ((TextView) window.findViewById(R.id.marker_age_tv)).getText().toString());

        // Tapping the window selects the AR tab and swaps in MainARFragment; once the details
        // load, the toolbar's right button shows and the profile name begins with the user's name
        // and a comma.
        map.clickInfoWindow(carlos);
        assertEquals(R.id.action_item3, ((BottomNavigationViewEx) activity.findViewById(R.id.bottom_tab)).getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof MainARFragment);
        waitUntil(() -> activity.findViewById(R.id.custom_toolbar_right_btn).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) activity.findViewById(R.id.ar_details_profile_name)).getText().toString().startsWith("Carlos, "));
    }
}
