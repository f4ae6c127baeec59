/*
 * Tests the AR tab of the main screen: the camera view with an overlay of markers for nearby
 * users, the details shown on touching a marker, like and unlike, and the camera and rotation
 * sensor across pause and resume. startFacingNorth readies a camera and a rotation-vector sensor
 * and opens the AR tab. It waits until the user's position has reached the backend and one marker
 * exists, then sends one rotation event. The position comes from a shadowed GPS fix or from the
 * manual-location preference, both set to the same point beforehand.
 */
package com.cyvelio.android._fragment;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.GlobalConstants;
import com.cyvelio.android.R;
import com.cyvelio.android._activity.MainActivity;
import com.cyvelio.android._view.ArOverlayMarkersLayout;
import com.cyvelio.android._view.BottomNavigationViewEx;
import com.cyvelio.android.account.ManualLocationPreference;
import com.cyvelio.android.utils.ARCamera;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainARFragmentTest extends AppTestCase {

    /** About 555 m due south of Anna (1), who is then straight ahead of a phone held up facing north. */
    private static final double SOUTH_OF_ANNA_LAT = 34.047235, ANNA_LNG = -118.243683;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewGroup container;

    /** Signs in, starts the main screen on the AR tab and turns the phone upright to the north. */
    private void startFacingNorth(int userId) {
        signIn(userId);
        grantLocationAndCamera();
        // Camera id 0 with default info gives the fragment a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Registered before the activity starts, so the fragment finds the sensor when it
        // registers its listener.
        shadowOf(sensors).addSensor(rotation);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((BottomNavigationViewEx) activity.findViewById(R.id.bottom_tab)).setSelectedItemId(R.id.action_item3);
        shadowOf(Looper.getMainLooper()).idle();
        container = activity.findViewById(R.id.camera_container_layout);
        // Waits for the app to upload its position; both location sources are set from
        // SOUTH_OF_ANNA_LAT, so exact equality is meant.
        waitUntil(() -> backend.store().findById(userId).location.latitude == SOUTH_OF_ANNA_LAT);
        waitUntil(() -> overlay().getMarkersList().size() == 1);
        // A rotation vector holds sin(θ/2) on the axis and cos(θ/2) as the scalar; a 90° turn
        // about x gives √0.5 ≈ 0.707 for both, raising the phone from flat to upright.
        float s = (float) Math.sqrt(0.5);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[]{s, 0, 0, s}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    private ArOverlayMarkersLayout overlay() {
        // Found by type because the camera view is also a child of the container, at index 0 in
        // the first test.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ArOverlayMarkersLayout) return (ArOverlayMarkersLayout) container.getChildAt(i);
        }
        throw new AssertionError("no marker overlay");
    }

    /** Touches the marker shown on the overlay and waits for the user's details. */
    private void touchAnnasMarker() {
        assertEquals(1, overlay().getChildCount());
        View marker = overlay().getChildAt(0);
        assertEquals("Anna", ((TextView) marker.findViewById(R.id.name_tv)).getText().toString());
        long now = SystemClock.uptimeMillis();
        // Only a DOWN is sent; it is enough to select the marker.
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The toolbar's right button turning visible marks the details as shown.
        waitUntil(() -> activity.findViewById(R.id.custom_toolbar_right_btn).getVisibility() == View.VISIBLE);
        assertTrue(text(R.id.ar_details_profile_name).startsWith("Anna, "));
    }

    private String text(int id) {
        return ((TextView) container.findViewById(id)).getText().toString();
    }

    @Test
    public void cameraMarkerDetailsLikeAndMoreInfo() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(SOUTH_OF_ANNA_LAT);
        fix.setLongitude(ANNA_LNG);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        startFacingNorth(9);
        assertTrue(container.getChildAt(0) instanceof ARCamera);

        touchAnnasMarker();
        assertEquals("hiking,coffee,photography,jazz", text(R.id.ar_details_interests_tv));
        assertEquals("Coffee first, then adventures.", text(R.id.ar_details_description_tv));
        container.findViewById(R.id.ar_details_like_iv).performClick();
        // User 9 now likes user 1 in the store; the toast follows and the right button hides
        // again.
        waitUntil(() -> backend.store().likes(9, 1));
        waitUntil(() -> activity.getString(R.string.toast_liked).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.custom_toolbar_right_btn).getVisibility());

        // The details are opened again, this time to follow the more-info button to the full
        // profile.
        touchAnnasMarker();
        container.findViewById(R.id.ar_details_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof ProfileFragmentOther);
        // The flag and getSelectedUserFromAR record that the profile was opened from the AR view.
        assertTrue(GlobalConstants.isUserDetailFromAR);
        assertEquals(1, activity.getSelectedUserFromAR().getId());
    }

    @Test
    @Config(shadows = ExclusiveCamera.class)
    public void cameraAndRotationSensorStopOnPauseAndStartAgainOnResume() {
        // inUse is static, so it is reset before the test that uses this shadow.
        ExclusiveCamera.inUse = false;
        ManualLocationPreference.getInstance().setKeyManualLocation(true);
        ManualLocationPreference.getInstance().setKeyLatitude(SOUTH_OF_ANNA_LAT);
        ManualLocationPreference.getInstance().setKeyLongitude(ANNA_LNG);
        startFacingNorth(9);
        SensorEventListener ar = (SensorEventListener) activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Pause must release the camera and unregister the listener, and resume must take both
        // again; with ExclusiveCamera, opening without a release in between throws.
        controller.pause();
        assertFalse(ExclusiveCamera.inUse || shadowOf(sensors).hasListener(ar));
        controller.resume();
        assertTrue(ExclusiveCamera.inUse && shadowOf(sensors).hasListener(ar));
        // A failed open shows the camera-not-found toast, so its absence confirms that the resume
        // reopened the camera.
        assertFalse(ShadowToast.showedToast("Camera not found"));
    }

    /** As on a device, the camera can't be opened again until it is released. */
    @Implements(Camera.class)
    public static class ExclusiveCamera extends ShadowCamera {
        static boolean inUse;

        @Implementation
        protected static Camera open() {
            if (inUse) throw new RuntimeException("Fail to connect to camera service");
            inUse = true;
            // Delegates to the default shadow for camera 0, which was added in startFacingNorth.
            return ShadowCamera.open(0);
        }

        @Implementation
        protected void release() {
            super.release();
            // Cleared after the real release so the next open succeeds.
            inUse = false;
        }
    }

    @Test
    public void manualLocationAndUnlikeOfALikedUser() {
        ManualLocationPreference manual = ManualLocationPreference.getInstance();
        manual.setKeyManualLocation(true);
        manual.setKeyLatitude(SOUTH_OF_ANNA_LAT);
        manual.setKeyLongitude(ANNA_LNG);
        startFacingNorth(3);

        touchAnnasMarker();
        container.findViewById(R.id.ar_details_like_iv).performClick();
        // User 3 already likes user 1, so the same button removes the like; the toast and the
        // hidden details confirm it.
        waitUntil(() -> !backend.store().likes(3, 1));
        waitUntil(() -> activity.getString(R.string.toast_unliked).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(container.findViewById(R.id.ar_details_profile_name).isShown());
    }
}
