package com.solnorix.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureCropImageView extends ImageView {
    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUri(Uri uri) throws Exception {
    }

    public void setTargetAspectRatio(float ratio) {
    }

    public float getTargetAspectRatio() {
        return 0;
    }

    public void setMaxResultImageSizeX(int size) {
    }

    public void setMaxResultImageSizeY(int size) {
    }

    public void setMaxBitmapSize(int size) {
    }

    public void setMaxScaleMultiplier(float multiplier) {
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setRotateEnabled(boolean enabled) {
    }

    public void setCanAutoRotate(boolean canAutoRotate) {
    }

    public void setTransformImageListener(CropImageListeners.TransformImageListener listener) {
    }

    public void cancelAllAnimations() {
    }

    public Bitmap cropImage() {
        return null;
    }
}
