/*
 * Picks one camera backend when constructed, based on the running API level, and forwards every
 * query to it, so callers use the same methods whichever backend was chosen.
 */
package com.solnorix.utils;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

/**
 * Wraps camera APIs on different API levels.
 *
 */
public class CameraHelper {

    public interface CameraApi {

        /**
         * @return 摄像头个数
         */
        int getCameraCount();

        /**
         * 获取指定位置的摄像头实例
         */
        Camera openCamera(int cameraId);

        /**
         * 是否有指定方向的摄像头
         */
        boolean hasCamera(int cameraFacing);
    }

    private final CameraApi api;

    public CameraHelper(Context context) {
        // Below API 9 only the single camera-feature check is available, so the legacy backend is
        // used, and it never reports a front camera.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            api = new LegacyCameraApi(context);
        } else {
            api = new ModernCameraApi();
        }
    }

    public int getCameraCount() {
        return api.getCameraCount();
    }

    public Camera getCamera(int cameraId) {
        return api.openCamera(cameraId);
    }

    public boolean hasFrontCamera() {
        return api.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackCamera() {
        return api.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }
}
