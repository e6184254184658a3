package com.solnorix.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UCropView extends FrameLayout {
    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureCropImageView getCropImageView() {
        return null;
    }

    public OverlayView getOverlayView() {
        return null;
    }
}
