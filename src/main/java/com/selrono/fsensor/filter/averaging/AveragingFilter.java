package com.selrono.fsensor.filter.averaging;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Base of the averaging filters: keeps the samples of the last timeConstant seconds and combines
 * them element-wise.
 */
public abstract class AveragingFilter {

    private final Deque<Long> timestamps = new ArrayDeque<>();
    private final Deque<float[]> samples = new ArrayDeque<>();
    private float timeConstant = 0.5f;

    /**
     * The window length in seconds.
     */
    public void setTimeConstant(float timeConstant) {
        this.timeConstant = timeConstant;
    }

    /**
     * Adds the sample and returns the element-wise combination of the window as a new array.
     */
    public float[] filter(float[] values) {
        return filter(values, System.nanoTime());
    }

    float[] filter(float[] values, long timestampNanos) {
        timestamps.addLast(timestampNanos);
        samples.addLast(values.clone());
        long oldest = timestampNanos - (long) (timeConstant * 1e9);
        while (timestamps.peekFirst() < oldest) {
            timestamps.removeFirst();
            samples.removeFirst();
        }
        float[] result = new float[values.length];
        float[] column = new float[samples.size()];
        for (int i = 0; i < result.length; i++) {
            int j = 0;
            for (float[] sample : samples) column[j++] = sample[i];
            result[i] = combine(column);
        }
        return result;
    }

    /**
     * Combines the window's values of one element; may reorder the array.
     */
    protected abstract float combine(float[] column);
}
