/*
 * Robolectric unit tests for the app's date, URL, rounding, image and location helpers, each
 * asserting the outputs expected for normal and malformed input. Two private helpers build the
 * inputs: utc formats epoch millis as an ISO-8601 UTC string with milliseconds and a Z suffix, and
 * at builds a Location from a latitude and longitude.
 */
package com.cyvelio.android.utils;

import android.content.Context;
import android.location.Location;

import com.cyvelio.android.AppTestCase;
import com.cyvelio.android.adapter.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UtilsTest extends AppTestCase {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // Without the UTC zone the formatter would use the JVM default zone, so the literal Z
        // would mislabel local time and shift the elapsed-time check by the local offset.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void datesSinceAndForDisplay() {
        long passed = DateUtils.getTimePassedSinceUTCDate(utc(System.currentTimeMillis() - 90_000));
        // The timestamp is 90 s in the past, so at least 90000 ms must have passed; the 10 s upper
        // bound leaves room for test run time.
        assertTrue(String.valueOf(passed), passed >= 90_000 && passed < 100_000);
        // A string without the T, seconds, milliseconds and Z parts is expected to give 0 rather
        // than throw.
        assertEquals(0, DateUtils.getTimePassedSinceUTCDate("2020-01-02 03:04"));

        String today = DateUtils.getTimeFromUTCDate(context, utc(System.currentTimeMillis()));
        // Times from today are expected as hour : minute AM/PM; only the shape is matched because
        // the digits depend on the clock and the local zone.
        assertTrue(today, today.matches("\\d{1,2} : \\d{1,2} (AM|PM)"));
        assertEquals("March 5, 2019", DateUtils.getTimeFromUTCDate(context, "2019-03-05T12:20:30.000Z"));
        // The same instant without the milliseconds part is expected to give an empty string, so
        // the parser demands the exact pattern.
        assertEquals("", DateUtils.getTimeFromUTCDate(context, "2019-03-05T12:20:30Z"));
    }

    @Test
    public void fileNamesRoundingAndUnreadableImages() {
        assertEquals("IMG_1.jpg", URLUtils.getFileNameFromUrl("http://127.0.0.1:8000/media/IMG_1.jpg"));
        assertEquals("", URLUtils.getFileNameFromUrl(null));

        // A delta of 0 demands exact double results; the halfway inputs on the next two lines are
        // expected to round away from zero, up for the positive value and down for the negative
        // one.
        assertEquals(34.051795, Utils.formatDoubleToSixDecimals(34.0517951234), 0);
        assertEquals(34.051796, Utils.formatDoubleToSixDecimals(34.0517955), 0);
        assertEquals(-118.244198, Utils.formatDoubleToSixDecimals(-118.2441975), 0);

        // Both a null file and a file that does not exist in the cache directory are expected to
        // give null instead of an exception.
        assertNull(OtherUtils.compressImage(context, null));
        assertNull(OtherUtils.compressImage(context, new File(context.getCacheDir(), "missing.jpg")));
    }

    @Test
    public void pointsAndEnu() {
        Location la = at(34.052235, -118.243683);
        Location sf = at(37.774929, -122.419416);
        Location step = OtherUtils.extendAPointFromAnother(la, sf, 1000);
        // The extended point must lie 1000 m from the start within 2 m and on the bearing toward
        // the second point within 0.1 degree.
        assertEquals(1000, la.distanceTo(step), 2);
        assertEquals(la.bearingTo(sf), la.bearingTo(step), 0.1);

        // Only the latitude is raised, by 0.009 degrees, giving a point roughly 1 km due north
        // with the same longitude.
        Location north = at(34.061235, -118.243683);
        float[] enu = LocationHelper.ECEFtoENU(la, LocationHelper.WGS84toECEF(la), LocationHelper.WGS84toECEF(north));
        // Due north means east and up near 0 and north equal to the ground distance, each within 2
        // m; the fourth element is expected to be exactly 1.
        assertEquals(0, enu[0], 2);
        assertEquals(la.distanceTo(north), enu[1], 2);
        assertEquals(0, enu[2], 2);
        assertEquals(1, enu[3], 0);
    }
}
