package com.solnorix.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {
    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDimmedColor(int color) {
    }

    public void setOvalDimmedLayer(boolean oval) {
    }

    public void setShowCropFrame(boolean show) {
    }

    public void setCropFrameColor(int color) {
    }

    public void setCropFrameStrokeWidth(int width) {
    }

    public void setShowCropGrid(boolean show) {
    }

    public void setCropGridRowCount(int count) {
    }

    public void setCropGridColumnCount(int count) {
    }

    public void setCropGridColor(int color) {
    }

    public void setCropGridStrokeWidth(int width) {
    }
}
