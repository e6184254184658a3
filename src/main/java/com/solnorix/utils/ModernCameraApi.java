/*
 * Camera backend for API 9 and up that counts, opens and searches cameras by index through the
 * static Camera queries.
 */
package com.solnorix.utils;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

/**
 * Wraps camera APIs on Android versions >= 2.3.
 *
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ModernCameraApi implements CameraHelper.CameraApi {
    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public Camera openCamera(int cameraId) {
        return Camera.open(cameraId);
    }

    @Override
    public boolean hasCamera(int cameraFacing) {
        return findCameraByFacing(cameraFacing) != -1;
    }

    /**
     * Returns the index of the first camera whose facing matches, or -1 if none does; one
     * CameraInfo is reused and refilled for each index.
     */
    private int findCameraByFacing(int cameraFacing) {
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == cameraFacing) {
                return i;
            }
        }
        return -1;
    }
}
