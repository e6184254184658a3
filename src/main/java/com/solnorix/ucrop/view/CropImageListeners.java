package com.solnorix.ucrop.view;

import android.support.annotation.NonNull;

public final class CropImageListeners {

    private CropImageListeners() {
    }

    /**
     * Reports the image's load and each change of its rotation and scale.
     */
    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(@NonNull Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }
}
