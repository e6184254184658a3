/*
 * Displays a bitmap through a single matrix that holds the image's scale, rotation and position in
 * view coordinates, and lets the user drag, pinch and twist it under a crop rectangle that
 * OverlayView supplies through setCropRect. setImageUri decodes a down-sampled bitmap, applies any
 * EXIF turn, announces the frame ratio and fits the image to the frame. Gestures then edit the
 * matrix directly, and when the finger lifts, wrapCropBounds moves it back so the image covers the
 * frame again. Scale and angle are read back from the matrix, not kept in fields, and cropImage
 * renders the framed part through the same matrix.
 */
package com.solnorix.ucrop.view;

import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.solnorix.utils.io.IoUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the image through a matrix. Gestures scale, move and rotate it; when a gesture ends it
 * snaps back to cover the crop rectangle, the part that {@link #cropImage()} cuts out.
 */
public class GestureCropImageView extends ImageView {

    private final Matrix currentMatrix = new Matrix();
    /**
     * Scratch array that getCurrentScale and getCurrentAngle fill on each call, so reading them
     * allocates nothing.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Crop frame in view coordinates; while it is empty, touches, fitting, wrapping and cropping
     * all do nothing.
     */
    private final RectF cropRect = new RectF();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private CropImageListeners.TransformImageListener transformImageListener;
    private CropImageListeners.AspectRatioListener aspectRatioListener;
    /**
     * Holds only the most recently started wrap animation; cancelAllAnimations stops just this
     * one.
     */
    private ValueAnimator wrapAnimator;
    /**
     * 0 makes the frame follow the bitmap's own ratio at its current quarter turn.
     */
    private float targetAspectRatio;
    /**
     * Caps pinch zoom as a multiple of getMinScale: with a minimum of 0.5 and the default 10, the
     * scale stays between 0.5 and 5.
     */
    private float maxScaleMultiplier = 10f;
    /**
     * Milliseconds for the snap-back after a gesture; 0 or less makes the image jump at once.
     */
    private long wrapAnimDuration = 500;
    private int maxBitmapSize;
    /**
     * For both result limits, 0 or less leaves that side of cropImage's output unlimited.
     */
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    /**
     * Read only inside setImageUri, so it must be set before the image loads to take effect.
     */
    private boolean canAutoRotate;
    // Angle of the line between the first two fingers at the last move; NaN when not rotating.
    private float lastFingerAngle = Float.NaN;

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type, ImageView draws through setImageMatrix, so currentMatrix
        // alone places the image.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // onScroll gives the previous position minus the new one, so negating it moves the
                // image along with the finger.
                currentMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(currentMatrix);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float minScale = getMinScale();
                float scale = getCurrentScale();
                // Clamps the pinch to [minScale, minScale × maxScaleMultiplier]. For example,
                // minimum 0.5, multiplier 10, scale 4 and factor 1.5 give 6, which is cut to 5, so
                // the matrix grows by 5 / 4 about the fingers' focus.
                float newScale = Math.max(minScale,
                        Math.min(minScale * maxScaleMultiplier, scale * detector.getScaleFactor()));
                currentMatrix.postScale(newScale / scale, newScale / scale, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(currentMatrix);
                if (transformImageListener != null) {
                    transformImageListener.onScale(newScale);
                }
                return true;
            }
        });
    }

    /**
     * Decodes the image, at most max bitmap size on either side, and fits it to the crop
     * rectangle. The listener hears onLoadComplete, or onLoadFailure when it can't be read.
     */
    public void setImageUri(Uri uri) {
        Bitmap decoded;
        int exifDegrees;
        // Decoding and the EXIF read share one try, so a failed EXIF read also ends in
        // onLoadFailure; the field and the shown bitmap then stay as they were.
        try {
            decoded = decode(uri);
            exifDegrees = canAutoRotate ? readExifDegrees(uri) : 0;
        } catch (IOException e) {
            if (transformImageListener != null) {
                transformImageListener.onLoadFailure(e);
            }
            return;
        }
        bitmap = decoded;
        // Keeps the drawable at the bitmap's own pixel size, which the matrix works in.
        bitmap.setDensity(Bitmap.DENSITY_NONE);
        setImageBitmap(bitmap);
        // setRotate replaces the whole matrix with only the EXIF turn, because notifyAspectRatio
        // and fitImage below read the angle from it; fitImage keeps that angle and sets scale and
        // position.
        currentMatrix.setRotate(exifDegrees);
        // With UCropView's wiring, the overlay answers a ratio by reframing and calling
        // setCropRect, which fits the image; the direct fitImage call also covers an image view
        // that has no ratio listener.
        notifyAspectRatio();
        fitImage();
        if (transformImageListener != null) {
            transformImageListener.onLoadComplete();
        }
    }

    /**
     * Sets the crop frame's width / height; 0 takes the image's own ratio.
     */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        notifyAspectRatio();
    }

    /**
     * Returns the crop frame's ratio; for 0 that is the image's own once it has loaded.
     */
    public float getTargetAspectRatio() {
        if (targetAspectRatio > 0 || bitmap == null) {
            return targetAspectRatio;
        }
        // The image's own ratio counts whole quarter turns only.
        boolean sideways = Math.round(getCurrentAngle() / 90) % 2 != 0;
        return sideways ? (float) bitmap.getHeight() / bitmap.getWidth()
                : (float) bitmap.getWidth() / bitmap.getHeight();
    }

    public void setMaxResultImageSizeX(int size) {
        maxResultImageSizeX = size;
    }

    public void setMaxResultImageSizeY(int size) {
        maxResultImageSizeY = size;
    }

    /**
     * 0 bounds the decoded image by the screen's diagonal.
     */
    public void setMaxBitmapSize(int size) {
        maxBitmapSize = size;
    }

    public void setMaxScaleMultiplier(float multiplier) {
        maxScaleMultiplier = multiplier;
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        wrapAnimDuration = duration;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    /**
     * When true, an image from a file: uri is turned by its EXIF orientation as it loads.
     */
    public void setCanAutoRotate(boolean canAutoRotate) {
        this.canAutoRotate = canAutoRotate;
    }

    public void setTransformImageListener(CropImageListeners.TransformImageListener listener) {
        transformImageListener = listener;
    }

    void setAspectRatioListener(CropImageListeners.AspectRatioListener listener) {
        aspectRatioListener = listener;
    }

    /**
     * Takes the overlay's frame as the crop rectangle and fits the image to it afresh.
     */
    void setCropRect(RectF rect) {
        // Copies the values, so the overlay can go on reusing its own rect instance.
        cropRect.set(rect);
        fitImage();
    }

    public void cancelAllAnimations() {
        if (wrapAnimator != null) {
            wrapAnimator.cancel();
        }
    }

    /**
     * Turns the image about the crop centre. With the image's own ratio the frame turns with it.
     */
    public void postRotate(float degrees) {
        if (bitmap == null) {
            return;
        }
        // A running wrap animation would keep writing matrices at the old angle, so it is stopped
        // first.
        cancelAllAnimations();
        rotate(degrees, cropRect.centerX(), cropRect.centerY());
        // When the ratio follows the image, a quarter turn flips it; the overlay then reframes and
        // setCropRect refits the image, and wrapCropBounds snaps any remaining gap without
        // animation.
        notifyAspectRatio();
        wrapCropBounds(false);
    }

    /**
     * Returns what lies under the crop rectangle at the image's resolution, shrunk to the max
     * result size where one is set; null before the image and the frame are there.
     */
    public Bitmap cropImage() {
        if (bitmap == null || cropRect.isEmpty()) {
            return null;
        }
        float scale = getCurrentScale();
        // Crop size in bitmap pixels: a 600×300 frame at scale 0.5 covers 1200×600 pixels of the
        // bitmap.
        float width = cropRect.width() / scale;
        float height = cropRect.height() / scale;
        // shrink starts at 1 and only falls, so the result is never enlarged; with a maximum X of
        // 800, the 1200×600 example shrinks by 2/3 to 800×400.
        float shrink = 1;
        if (maxResultImageSizeX > 0) {
            shrink = Math.min(shrink, maxResultImageSizeX / width);
        }
        if (maxResultImageSizeY > 0) {
            shrink = Math.min(shrink, maxResultImageSizeY / height);
        }
        // Keeps at least 1 px per side, since Bitmap.createBitmap rejects zero sizes.
        int resultWidth = Math.max(1, Math.round(width * shrink));
        int resultHeight = Math.max(1, Math.round(height * shrink));

        // Maps bitmap pixels into the result: first the view matrix, then the frame's top-left to
        // the origin, then view pixels to result pixels (800 / 600 in the example).
        Matrix matrix = new Matrix(currentMatrix);
        matrix.postTranslate(-cropRect.left, -cropRect.top);
        matrix.postScale(resultWidth / cropRect.width(), resultHeight / cropRect.height());
        Bitmap result = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
        // Bitmap filtering smooths the resampling when the image is scaled or turned.
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining ACTION_DOWN here means the view receives none of the rest of that gesture.
        if (bitmap == null || cropRect.isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new touch stops a running snap-back so that it does not fight the finger.
            cancelAllAnimations();
        }
        // Dragging always runs, while pinch and twist run only when enabled; all three edit
        // currentMatrix in turn for the same event.
        gestureDetector.onTouchEvent(event);
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        if (rotateEnabled) {
            rotateByFingers(event);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // After lift or cancel, the image is scaled and moved back to cover the frame, with
            // animation.
            wrapCropBounds(true);
        }
        return true;
    }

    private void rotateByFingers(MotionEvent event) {
        // Any other event, or fewer than two fingers, clears the stored angle, so the next
        // two-finger move only sets a new baseline and the image does not jump.
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || event.getPointerCount() < 2) {
            lastFingerAngle = Float.NaN;
            return;
        }
        // Angle of the line from pointer index 0 to index 1, in degrees within [-180, 180].
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (!Float.isNaN(lastFingerAngle)) {
            // The shorter way round, within [-180, 180).
            float delta = (angle - lastFingerAngle + 540) % 360 - 180;
            // Turns about the midpoint between the two fingers.
            rotate(delta, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
        }
        lastFingerAngle = angle;
    }

    private void rotate(float degrees, float px, float py) {
        currentMatrix.postRotate(degrees, px, py);
        setImageMatrix(currentMatrix);
        if (transformImageListener != null) {
            transformImageListener.onRotate(getCurrentAngle());
        }
    }

    /**
     * Called after every change that can alter the ratio; the listener hears the value even when
     * it did not change.
     */
    private void notifyAspectRatio() {
        if (aspectRatioListener != null) {
            aspectRatioListener.onAspectRatioChanged(getTargetAspectRatio());
        }
    }

    /**
     * Centres the image on the crop rectangle at the smallest scale that covers it, keeping
     * the image's angle.
     */
    private void fitImage() {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        // Read before setTranslate, which resets the matrix and would lose the angle.
        float angle = getCurrentAngle();
        // Rebuilds the matrix: bitmap centre to the origin, turn, scale, then onto the crop
        // centre. getMinScale reads only the angle, which is already correct at this point.
        currentMatrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        currentMatrix.postRotate(angle);
        float scale = getMinScale();
        currentMatrix.postScale(scale, scale);
        currentMatrix.postTranslate(cropRect.centerX(), cropRect.centerY());
        setImageMatrix(currentMatrix);
        if (transformImageListener != null) {
            transformImageListener.onScale(scale);
            transformImageListener.onRotate(angle);
        }
    }

    /**
     * Scales the image up and moves it, keeping its angle, just enough to cover the crop
     * rectangle again.
     */
    private void wrapCropBounds(boolean animate) {
        // Uses the bitmap without checking it; both callers return early when there is none.
        if (cropRect.isEmpty()) {
            return;
        }
        float angle = getCurrentAngle();
        float scale = getCurrentScale();
        float minScale = getMinScale();
        Matrix target = new Matrix(currentMatrix);
        // Scales first, because once the scale reaches minScale the image is large enough for a
        // pure move to cover the frame.
        if (scale < minScale) {
            target.postScale(minScale / scale, minScale / scale, cropRect.centerX(), cropRect.centerY());
        }
        // Turned back by the angle, the image is an upright rectangle; the crop must lie in it.
        Matrix unrotate = new Matrix();
        unrotate.setRotate(-angle);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Matrix imageUnrotated = new Matrix(target);
        imageUnrotated.postConcat(unrotate);
        imageUnrotated.mapRect(image);
        RectF crop = new RectF(cropRect);
        unrotate.mapRect(crop);
        // Per axis, this is the move that brings the image's edge to the frame's edge in the
        // unturned axes. For example, crop left 100 and image left 130 give -30, moving the image
        // 30 px left; the right edge is tested only when the left already fits.
        float[] shift = {
                crop.left < image.left ? crop.left - image.left : Math.max(0, crop.right - image.right),
                crop.top < image.top ? crop.top - image.top : Math.max(0, crop.bottom - image.bottom)};
        Matrix rotateBack = new Matrix();
        rotateBack.setRotate(angle);
        // mapVectors ignores translation, so only the shift's direction is turned back into view
        // axes.
        rotateBack.mapVectors(shift);
        target.postTranslate(shift[0], shift[1]);
        // Already covering the frame, so no animator starts and listeners hear nothing.
        if (target.equals(currentMatrix)) {
            return;
        }

        final float[] from = new float[9];
        final float[] to = new float[9];
        currentMatrix.getValues(from);
        target.getValues(to);
        if (!animate || wrapAnimDuration <= 0) {
            // Jumps straight to the target when no animation is wanted or the duration is 0 or
            // less.
            setMatrixValues(to);
            return;
        }
        // Both ends share the angle, so each step between them is scale and move only.
        wrapAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(wrapAnimDuration);
        wrapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Blends all nine values linearly; halfway from scale 0.4 to 0.5, the matrix has
                // scale 0.45.
                float fraction = (Float) animation.getAnimatedValue();
                float[] values = new float[9];
                for (int i = 0; i < values.length; i++) {
                    values[i] = from[i] + (to[i] - from[i]) * fraction;
                }
                setMatrixValues(values);
            }
        });
        wrapAnimator.start();
    }

    private void setMatrixValues(float[] values) {
        currentMatrix.setValues(values);
        setImageMatrix(currentMatrix);
        if (transformImageListener != null) {
            // Reports only the scale, since these updates keep the angle unchanged.
            transformImageListener.onScale(getCurrentScale());
        }
    }

    private float getCurrentScale() {
        currentMatrix.getValues(matrixValues);
        // For a matrix of scale s turned by θ, MSCALE_X is s·cosθ and MSKEW_Y is s·sinθ, so their
        // hypot is s. For example, scale 2 at 90° gives 0 and 2, hence 2.
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }

    private float getCurrentAngle() {
        currentMatrix.getValues(matrixValues);
        // The same two values give θ in (-180, 180]; the example above yields 90°.
        return (float) Math.toDegrees(Math.atan2(matrixValues[Matrix.MSKEW_Y], matrixValues[Matrix.MSCALE_X]));
    }

    /**
     * The smallest scale at which the image, at its current angle, covers the crop rectangle.
     */
    private float getMinScale() {
        double radians = Math.toRadians(getCurrentAngle());
        float cos = (float) Math.abs(Math.cos(radians));
        float sin = (float) Math.abs(Math.sin(radians));
        // Each term is one side of the crop frame's bounding box in the image's own axes, divided
        // by the matching bitmap side. A 400×200 frame over an 800×600 bitmap needs 0.5 at 0° and
        // 0.667 at 90°; a bitmap must be loaded.
        return Math.max((cropRect.width() * cos + cropRect.height() * sin) / bitmap.getWidth(),
                (cropRect.width() * sin + cropRect.height() * cos) / bitmap.getHeight());
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        decodeStream(uri, options);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Without a set size, the limit is the screen diagonal; a 1080×1920 screen gives 2202 px.
        int maxSize = maxBitmapSize > 0 ? maxBitmapSize : (int) Math.hypot(metrics.widthPixels, metrics.heightPixels);
        int longest = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // A sampled side may round up, so test ceil(longest / sample).
        while ((longest - 1) / options.inSampleSize >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded = decodeStream(uri, options);
        // BitmapFactory returns null for an unreadable stream; the IOException turns that into
        // onLoadFailure in setImageUri.
        if (decoded == null) {
            throw new IOException("Cannot decode " + uri);
        }
        return decoded;
    }

    private Bitmap decodeStream(Uri uri, BitmapFactory.Options options) throws IOException {
        // Each pass opens a fresh stream, since the first pass consumes its stream; a uri that
        // can't be opened throws FileNotFoundException, which is an IOException.
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private static int readExifDegrees(Uri uri) throws IOException {
        // Only file: uris give a path that ExifInterface can open here; other schemes count as
        // unturned.
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return 0;
        }
        // Mirrored and other orientation values fall to default and give 0.
        switch (new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
