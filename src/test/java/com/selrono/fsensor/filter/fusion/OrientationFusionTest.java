/*
 * Drives the complementary orientation fusion with zero gyroscope rates at 20 ms steps, with
 * timestamps in nanoseconds. The test expects null until acceleration and magnetic field are both
 * set and one base sample is taken, then the azimuth from those two sensors. After the field turns
 * by 90 degrees, the azimuth is expected to move gradually toward -pi/2 radians.
 */
package com.selrono.fsensor.filter.fusion;

import com.cyvelio.android.AppTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OrientationFusionTest extends AppTestCase {

    private static final float[] FLAT = {0, 0, 9.81f};
    private static final float[] STILL = {0, 0, 0};
    private static final long STEP = 20_000_000L;

    @Test
    public void nullUntilAccAndMagThenConvergesToTheirAzimuth() {
        OrientationComplimentaryFusion fusion = new OrientationComplimentaryFusion();
        fusion.setTimeConstant(0.5f);
        assertNull(fusion.filter(STILL, 0));
        fusion.setAcceleration(FLAT);
        assertNull(fusion.filter(STILL, STEP));
        // Flat, the field's horizontal part along +y: facing north
        fusion.setMagneticField(new float[]{0, 22, -40});
        assertNull("the first sample only sets the base", fusion.filter(STILL, 2 * STEP));
        assertEquals(0, fusion.filter(STILL, 3 * STEP)[0], 1e-3);

        // Field along +x: the device's y axis now points west, azimuth -90 degrees
        fusion.setMagneticField(new float[]{22, 0, -40});
        float first = fusion.filter(STILL, 4 * STEP)[0];
        // The first output after the turn may move only slightly toward -pi/2, between -0.01 and
        // -0.2 rad.
        assertTrue("blended, not jumped: " + first, first < -0.01 && first > -0.2);
        float[] out = null;
        // 295 further steps cover about 5.9 s, many times the 0.5 s time constant, so the blend
        // should have settled.
        for (int i = 5; i < 300; i++) out = fusion.filter(STILL, i * STEP);
        assertNotNull(out);
        assertEquals(-Math.PI / 2, out[0], 0.01);
        // Flat and still, pitch and roll are expected to stay at 0.
        assertEquals(0, out[1], 0.01);
        assertEquals(0, out[2], 0.01);
    }
}
