package com.cyvelio.android.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.opengl.Matrix;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

/**
 * The AR screen's camera preview: shows the camera on the given SurfaceView and gives the
 * projection matrix that matches the camera's view angle and this view's shape.
 */
public class ARCamera extends ViewGroup implements SurfaceHolder.Callback {

    private static final String TAG = "ARCamera";

    private final Activity mActivity;
    private final SurfaceView mSurfaceView;
    private final SurfaceHolder mHolder;
    private Camera mCamera;
    private boolean mSurfaceReady;
    private float mVerticalViewAngle = 60f;

    public ARCamera(Activity activity, SurfaceView surfaceView) {
        super(activity);
        mActivity = activity;
        mSurfaceView = surfaceView;
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(this);
    }

    /** Uses this camera for the preview; null stops using the current one (its owner releases it). */
    public void setCamera(Camera camera) {
        mCamera = camera;
        mVerticalViewAngle = 60f;
        if (camera == null) return;
        try {
            float angle = camera.getParameters().getVerticalViewAngle();
            if (angle > 0) mVerticalViewAngle = angle;
        } catch (RuntimeException e) {
            // Parameters without a view angle: keep the default.
        }
        startPreview(getWidth(), getHeight());
    }

    /**
     * A 4x4 column-major perspective projection (near 0.5, far 10000) whose z row is negated:
     * points in front of the camera get a negative z, the sign ArOverlayMarkersLayout draws.
     */
    public float[] getProjectionMatrix() {
        float[] matrix = new float[16];
        float aspect = getWidth() > 0 && getHeight() > 0 ? (float) getWidth() / getHeight() : 1f;
        Matrix.perspectiveM(matrix, 0, mVerticalViewAngle, aspect, 0.5f, 10000f);
        matrix[10] = -matrix[10];
        matrix[14] = -matrix[14];
        return matrix;
    }

    /** (Re)starts the preview on the surface with the supported size nearest width x height. */
    private void startPreview(int width, int height) {
        if (mCamera == null || !mSurfaceReady) return;
        try {
            mCamera.stopPreview();
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = nearestSize(parameters.getSupportedPreviewSizes(), width, height);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                mCamera.setParameters(parameters);
            }
            // Back cameras are mounted landscape; turn the picture to the screen's rotation.
            int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
            mCamera.setDisplayOrientation((450 - rotation * 90) % 360);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Camera preview failed", e);
        }
    }

    /** Camera sizes are landscape, so the long side is compared with the view's long side. */
    private static Camera.Size nearestSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null) return null;
        int longSide = Math.max(width, height), shortSide = Math.min(width, height);
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (best == null || Math.abs(size.width - longSide) + Math.abs(size.height - shortSide)
                    < Math.abs(best.width - longSide) + Math.abs(best.height - shortSide)) {
                best = size;
            }
        }
        return best;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mSurfaceView.getParent() == this) mSurfaceView.layout(0, 0, r - l, b - t);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview(getWidth(), getHeight());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceReady = true;
        startPreview(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) mCamera.stopPreview();
    }
}
