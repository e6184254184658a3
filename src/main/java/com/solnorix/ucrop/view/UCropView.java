/*
 * Inflates the crop image view and the overlay from one layout and links them both ways: a new
 * overlay frame refits the image, and a new image ratio reframes the overlay. It then reads the
 * ucrop_UCropView XML attributes into both views. Callers use the two getters to load images,
 * adjust settings and crop.
 */
package com.solnorix.ucrop.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.solnorix.picture.AppResources;

/**
 * The crop image view under its overlay. The overlay's frame is the image view's crop rectangle,
 * and the image view's aspect ratio is the frame's.
 */
public class UCropView extends FrameLayout {

    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot makes the inflated views children of this layout, so findViewById can find
        // them.
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.ucrop_view, this, true);
        cropImageView = findViewById(AppResources.IdRes2.image_view_crop);
        overlayView = findViewById(AppResources.IdRes2.view_overlay);

        // The listeners are set before applyAttributes, so the ratio read from XML reaches the
        // overlay through them.
        overlayView.setCropFrameListener(new CropImageListeners.CropFrameListener() {
            @Override
            public void onCropFrameChanged(RectF frame) {
                cropImageView.setCropRect(frame);
            }
        });
        cropImageView.setAspectRatioListener(new CropImageListeners.AspectRatioListener() {
            @Override
            public void onAspectRatioChanged(float ratio) {
                overlayView.setTargetAspectRatio(ratio);
            }
        });

        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.ucrop_UCropView);
        applyAttributes(a);
        // Recycled once every attribute has been read; the TypedArray must not be used after this.
        a.recycle();
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    /**
     * Resources.getColor(int) is deprecated; the suppression covers the three default colour
     * lookups.
     */
    @SuppressWarnings("deprecation")
    private void applyAttributes(TypedArray a) {
        Resources res = getResources();
        // One default stroke width serves both the frame and the grid.
        int defaultStroke = res.getDimensionPixelSize(AppResources.DimenRes.spacing_ss_tiny);

        float ratioX = a.getFloat(AppResources.Styleable.ucrop_UCropView_ucrop_aspect_ratio_x, 0);
        float ratioY = a.getFloat(AppResources.Styleable.ucrop_UCropView_ucrop_aspect_ratio_y, 0);
        // Both parts must be positive, or else 0 lets the image's own ratio lead; 16 and 9 give
        // 1.78.
        cropImageView.setTargetAspectRatio(ratioX > 0 && ratioY > 0 ? ratioX / ratioY : 0);

        overlayView.setDimmedColor(a.getColor(AppResources.Styleable.ucrop_UCropView_ucrop_dimmed_color,
                res.getColor(AppResources.ColorRes.ucrop_color_default_dimmed)));
        // Either attribute makes the dimmed layer oval.
        overlayView.setOvalDimmedLayer(a.getBoolean(AppResources.Styleable.ucrop_UCropView_ucrop_oval_dimmed_layer,
                a.getBoolean(AppResources.Styleable.ucrop_UCropView_ucrop_show_oval_crop_frame, false)));
        overlayView.setShowCropFrame(a.getBoolean(AppResources.Styleable.ucrop_UCropView_ucrop_show_frame, true));
        overlayView.setCropFrameColor(a.getColor(AppResources.Styleable.ucrop_UCropView_ucrop_frame_color,
                res.getColor(AppResources.ColorRes.ucrop_color_default_crop_frame)));
        overlayView.setCropFrameStrokeWidth(a.getDimensionPixelSize(
                AppResources.Styleable.ucrop_UCropView_ucrop_frame_stroke_size, defaultStroke));
        overlayView.setShowCropGrid(a.getBoolean(AppResources.Styleable.ucrop_UCropView_ucrop_show_grid, true));
        // Both grid counts default to 2 lines.
        overlayView.setCropGridRowCount(a.getInt(AppResources.Styleable.ucrop_UCropView_ucrop_grid_row_count, 2));
        overlayView.setCropGridColumnCount(a.getInt(AppResources.Styleable.ucrop_UCropView_ucrop_grid_column_count, 2));
        overlayView.setCropGridColor(a.getColor(AppResources.Styleable.ucrop_UCropView_ucrop_grid_color,
                res.getColor(AppResources.ColorRes.ucrop_color_default_crop_grid)));
        overlayView.setCropGridStrokeWidth(a.getDimensionPixelSize(
                AppResources.Styleable.ucrop_UCropView_ucrop_grid_stroke_size, defaultStroke));
    }
}
