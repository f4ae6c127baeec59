/*
 * Tests the time-windowed mean and median filters with a one-second time constant; timestamps are
 * in nanoseconds, so SECOND is 1e9.
 */
package com.selrono.fsensor.filter.averaging;

import com.cyvelio.android.AppTestCase;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class AveragingFiltersTest extends AppTestCase {

    private static final long SECOND = 1_000_000_000L;

    @Test
    public void meanOverTheWindowDropsOldSamples() {
        MeanFilter mean = new MeanFilter();
        mean.setTimeConstant(1);
        assertArrayEquals(new float[]{1, 10}, mean.filter(new float[]{1, 10}, 0), 0);
        mean.filter(new float[]{3, 20}, SECOND / 2);
        // At 0.9 s all three samples are within the window: (1+3+5)/3 = 3 and (10+20+30)/3 = 20.
        assertArrayEquals(new float[]{3, 20}, mean.filter(new float[]{5, 30}, SECOND * 9 / 10), 1e-6f);
        // At 1.6 s the window reaches back to 0.6 s, so the samples at 0 and 0.5 s drop out:
        // (5+7)/2 = 6 and (30+40)/2 = 35.
        assertArrayEquals("the first two are out", new float[]{6, 35},
                mean.filter(new float[]{7, 40}, SECOND * 16 / 10), 1e-6f);
    }

    @Test
    public void medianOverTheWindow() {
        MedianFilter median = new MedianFilter();
        median.setTimeConstant(1);
        median.filter(new float[]{1, -1}, 0);
        median.filter(new float[]{9, -9}, 1);
        // Sorted 1, 2, 9 gives 2; with 4 added, the even count averages the middle pair 2 and 4 to
        // 3.
        assertArrayEquals(new float[]{2, -2}, median.filter(new float[]{2, -2}, 2), 0);
        assertArrayEquals(new float[]{3, -3}, median.filter(new float[]{4, -4}, 3), 0);
        // Two seconds later the earlier samples are out of the window, and a one-element array
        // gives back its own value.
        assertArrayEquals(new float[]{5}, median.filter(new float[]{5}, SECOND * 2), 0);
    }
}
