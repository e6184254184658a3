/*
 * Draws the crop frame over the image view: a dimmed layer with a rectangular or oval hole,
 * optional grid lines and a border. updateCropViewRect recomputes the frame whenever the size or
 * target ratio changes and passes it to the CropFrameListener, which UCropView forwards to the
 * image view as its crop rectangle. The appearance setters only change paints or flags and
 * repaint.
 */
package com.solnorix.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solnorix.picture.AppResources;

/**
 * Draws the crop frame centred in the view: the dimmed layer around it, its border and its grid.
 */
public class OverlayView extends View {

    /**
     * Stays empty, and nothing is drawn, until the view is larger than twice the padding on both
     * axes.
     */
    private final RectF cropViewRect = new RectF();
    /**
     * Reused and refilled on every draw, so drawing allocates no path.
     */
    private final Path dimmedPath = new Path();
    private final Paint dimmedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shapes only the hole in the dimmed layer; the border is drawn as a rectangle either way.
     */
    private boolean ovalDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private int cropGridRowCount = 2;
    private int cropGridColumnCount = 2;
    private float targetAspectRatio;
    private CropImageListeners.CropFrameListener cropFrameListener;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke style makes the frame and grid paints outline shapes, while the dimmed paint
        // fills.
        framePaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStyle(Paint.Style.STROKE);
        // Set once, because Path.reset in onDraw keeps the fill type.
        dimmedPath.setFillType(Path.FillType.EVEN_ODD);
    }

    public void setDimmedColor(int color) {
        dimmedPaint.setColor(color);
        invalidate();
    }

    public void setOvalDimmedLayer(boolean oval) {
        ovalDimmedLayer = oval;
        invalidate();
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
        invalidate();
    }

    public void setCropFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setCropFrameStrokeWidth(int width) {
        framePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
        invalidate();
    }

    /**
     * Sets how many horizontal grid lines cross the frame; 2 splits it into thirds.
     */
    public void setCropGridRowCount(int count) {
        cropGridRowCount = count;
        invalidate();
    }

    /**
     * Sets how many vertical grid lines cross the frame; 2 splits it into thirds.
     */
    public void setCropGridColumnCount(int count) {
        cropGridColumnCount = count;
        invalidate();
    }

    public void setCropGridColor(int color) {
        gridPaint.setColor(color);
        invalidate();
    }

    public void setCropGridStrokeWidth(int width) {
        gridPaint.setStrokeWidth(width);
        invalidate();
    }

    void setCropFrameListener(CropImageListeners.CropFrameListener listener) {
        cropFrameListener = listener;
    }

    /**
     * 0 or less lets the frame fill the padded view.
     */
    void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        updateCropViewRect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs on first layout as well, so a ratio set before the view had a size takes effect
        // here.
        updateCropViewRect();
    }

    /**
     * Fits the largest frame of the target ratio into the view less its padding, centred.
     */
    private void updateCropViewRect() {
        // The margin comes from a dimension resource, not from the view's own padding.
        int padding = getResources().getDimensionPixelSize(AppResources.DimenRes.spacing_side);
        float width = getWidth() - 2 * padding;
        float height = getHeight() - 2 * padding;
        // A view that is too small keeps the previous frame and notifies no one.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (targetAspectRatio > 0) {
            // For example, a 1080×1200 view with padding 40 leaves 1000×1120; ratio 1 exceeds
            // 0.89, so height becomes 1000 and the frame is 1000×1000 at left 40, top 100. Ratio
            // 0.5 instead keeps the height and makes the width 560.
            if (width / height > targetAspectRatio) {
                width = height * targetAspectRatio;
            } else {
                height = width / targetAspectRatio;
            }
        }
        // Centres in the whole view, so the padding is the minimum margin on the tighter axis.
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        cropViewRect.set(left, top, left + width, top + height);
        if (cropFrameListener != null) {
            // The listener receives this live field, not a copy; GestureCropImageView.setCropRect
            // copies it.
            cropFrameListener.onCropFrameChanged(cropViewRect);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropViewRect.isEmpty()) {
            return;
        }
        // Even-odd filling leaves the frame's inside clear.
        dimmedPath.reset();
        dimmedPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (ovalDimmedLayer) {
            dimmedPath.addOval(cropViewRect, Path.Direction.CW);
        } else {
            dimmedPath.addRect(cropViewRect, Path.Direction.CW);
        }
        canvas.drawPath(dimmedPath, dimmedPaint);

        if (showCropGrid) {
            for (int row = 1; row <= cropGridRowCount; row++) {
                // Line k of n sits at k/(n+1) of the height; a count of 0 draws none.
                float y = cropViewRect.top + cropViewRect.height() * row / (cropGridRowCount + 1);
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, gridPaint);
            }
            for (int column = 1; column <= cropGridColumnCount; column++) {
                float x = cropViewRect.left + cropViewRect.width() * column / (cropGridColumnCount + 1);
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, gridPaint);
            }
        }
        if (showCropFrame) {
            // The border is drawn last so it lies over the grid ends.
            canvas.drawRect(cropViewRect, framePaint);
        }
    }
}
