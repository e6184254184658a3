/*
 * Groups the crop views' callbacks. The image view reports load, rotation and scale through
 * TransformImageListener, and UCropView links the image view and the overlay through the
 * package-private AspectRatioListener and CropFrameListener, so each view feeds the other.
 */
package com.solnorix.ucrop.view;

import android.graphics.RectF;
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

    /**
     * Tells the overlay which aspect ratio (width / height) its crop frame takes.
     */
    interface AspectRatioListener {
        void onAspectRatioChanged(float ratio);
    }

    /**
     * Tells the crop image view where the overlay's crop frame now lies, in view coordinates.
     */
    interface CropFrameListener {
        void onCropFrameChanged(RectF frame);
    }
}
