/*
 * Camera backend for API levels without per-camera queries; it treats the camera feature as a
 * single back-facing camera.
 */
package com.solnorix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

/**
 * Wraps legacy camera APIs.
 *
 */
public class LegacyCameraApi implements CameraHelper.CameraApi {
    private final Context context;

    public LegacyCameraApi(Context context) {
        this.context = context;
    }

    @Override
    public int getCameraCount() {
        return hasCameraFeature() ? 1 : 0;
    }

    @Override
    public Camera openCamera(int cameraId) {
        // cameraId is ignored; Camera.open() opens the first back-facing camera, or returns null
        // if there is none.
        return Camera.open();
    }

    @Override
    public boolean hasCamera(int cameraFacing) {
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            return hasCameraFeature();
        }
        return false;
    }

    private boolean hasCameraFeature() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
