package com.selrono.fsensor.filter.fusion;

import android.hardware.SensorManager;

/**
 * Complementary filter: the gyroscope rates are integrated onto the previous orientation and the
 * result is blended with the accelerometer/magnetometer orientation,
 * fused = alpha * gyro + (1 - alpha) * accMag with alpha = timeConstant / (timeConstant + dt).
 */
public class OrientationComplimentaryFusion extends OrientationFusion {

    private float[] orientation;
    private long timestamp;

    @Override
    public float[] filter(float[] gyroscope) {
        return filter(gyroscope, System.nanoTime());
    }

    /**
     * As filter(gyroscope), with the sample's time in nanoseconds. The first sample after
     * acceleration and magnetic field are known only sets the base orientation and returns null.
     */
    float[] filter(float[] gyroscope, long timestampNanos) {
        float[] accMag = getAccMagOrientation();
        if (orientation == null) {
            if (accMag != null) {
                orientation = accMag;
                timestamp = timestampNanos;
            }
            return null;
        }
        float dt = (timestampNanos - timestamp) * 1e-9f;
        timestamp = timestampNanos;
        float[] gyro = SensorManager.getOrientation(multiply(matrixFromOrientation(orientation),
                deltaRotation(gyroscope, dt)), new float[3]);
        if (accMag == null) {
            orientation = gyro;
        } else {
            float alpha = timeConstant / (timeConstant + dt);
            for (int i = 0; i < 3; i++) {
                double diff = accMag[i] - gyro[i];
                double target = accMag[i] - 2 * Math.PI * Math.round(diff / (2 * Math.PI));
                double fused = alpha * gyro[i] + (1 - alpha) * target;
                orientation[i] = (float) Math.atan2(Math.sin(fused), Math.cos(fused));
            }
        }
        return orientation.clone();
    }

    /**
     * The rotation of the device over dt at the given rates, as a row-major 3x3 matrix.
     */
    private static float[] deltaRotation(float[] rates, float dt) {
        double magnitude = Math.sqrt(rates[0] * rates[0] + rates[1] * rates[1] + rates[2] * rates[2]);
        float[] rotation = new float[9];
        if (magnitude * dt < 1e-9) {
            rotation[0] = rotation[4] = rotation[8] = 1;
            return rotation;
        }
        double half = magnitude * dt / 2;
        double scale = Math.sin(half) / magnitude;
        SensorManager.getRotationMatrixFromVector(rotation, new float[] {(float) (rates[0] * scale),
                (float) (rates[1] * scale), (float) (rates[2] * scale), (float) Math.cos(half)});
        return rotation;
    }

    /**
     * The inverse of SensorManager.getOrientation: Rz(-azimuth) * Rx(-pitch) * Ry(roll).
     */
    private static float[] matrixFromOrientation(float[] o) {
        float sa = (float) Math.sin(o[0]), ca = (float) Math.cos(o[0]);
        float sp = (float) Math.sin(o[1]), cp = (float) Math.cos(o[1]);
        float sr = (float) Math.sin(o[2]), cr = (float) Math.cos(o[2]);
        float[] z = {ca, sa, 0, -sa, ca, 0, 0, 0, 1};
        float[] x = {1, 0, 0, 0, cp, sp, 0, -sp, cp};
        float[] y = {cr, 0, sr, 0, 1, 0, -sr, 0, cr};
        return multiply(multiply(z, x), y);
    }

    private static float[] multiply(float[] a, float[] b) {
        float[] result = new float[9];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                result[row * 3 + col] = a[row * 3] * b[col] + a[row * 3 + 1] * b[3 + col]
                        + a[row * 3 + 2] * b[6 + col];
            }
        }
        return result;
    }
}
