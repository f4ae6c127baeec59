package com.selrono.fsensor.filter.fusion;

import android.hardware.SensorManager;

/**
 * Base of the orientation fusions: takes accelerometer and magnetometer readings, and fuses them
 * with gyroscope readings into an orientation {azimuth, pitch, roll} in radians.
 */
public abstract class OrientationFusion {

    protected float timeConstant = 0.5f;
    private float[] acceleration;
    private float[] magneticField;

    /**
     * The time constant in seconds: how long the gyroscope is trusted over the
     * accelerometer/magnetometer orientation.
     */
    public void setTimeConstant(float timeConstant) {
        this.timeConstant = timeConstant;
    }

    public void setAcceleration(float[] acceleration) {
        this.acceleration = acceleration.clone();
    }

    public void setMagneticField(float[] magneticField) {
        this.magneticField = magneticField.clone();
    }

    /**
     * Takes the gyroscope rates (rad/s) and returns the fused orientation, or null until there is
     * enough data.
     */
    public abstract float[] filter(float[] gyroscope);

    /**
     * The orientation from the latest acceleration and magnetic field, or null when either is
     * missing or they give no rotation (e.g. free fall).
     */
    protected float[] getAccMagOrientation() {
        if (acceleration == null || magneticField == null) return null;
        float[] rotation = new float[9];
        if (!SensorManager.getRotationMatrix(rotation, null, acceleration, magneticField)) return null;
        return SensorManager.getOrientation(rotation, new float[3]);
    }
}
