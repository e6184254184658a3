/*
 * Hosts an image crop screen that is configured entirely from intent extras and reports the crop
 * back through the activity result. onCreate inflates the layout, and readLogoColor then calls
 * initViews to bind the crop view, the overlay and the buttons. Only after that does
 * setupFromIntent apply the options, load the input URI and set any aspect ratio and size limits;
 * the order matters because setup uses the views bound in initViews. The save button crops the
 * image, compresses it to the output URI and returns RESULT_OK with the URI and the aspect ratio.
 * Exceptions during load or save set an error result carrying the throwable and close the
 * activity.
 */
package com.solnorix.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnorix.phantom.library.proxy.PluginInterceptActivity;
import com.solnorix.picture.AppResources;
import com.solnorix.utils.io.IoUtils;
import com.solnorix.ucrop.view.CropImageListeners;
import com.solnorix.ucrop.view.GestureCropImageView;
import com.solnorix.ucrop.view.OverlayView;
import com.solnorix.ucrop.view.UCropView;

import java.io.OutputStream;

public class UCropActivity extends PluginInterceptActivity {

    /**
     * Used both as the initial field value and as the fallback when the compression format extra
     * is empty or absent.
     */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    private UCropView cropView;
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;
    private Uri outputUri;
    private Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    /**
     * Quality hint from 0 to 100 passed to Bitmap.compress; setupOptions replaces it with the
     * intent extra, which also defaults to 90.
     */
    private int compressQuality = 90;
    /**
     * Read before initViews so the logo tint can be applied while the views are being bound.
     */
    private int logoColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.ucrop_activity_photobox);
        Intent intent = getIntent();
        // Must run before setupFromIntent, because it ends in initViews, which assigns the
        // cropImageView and overlayView that setupFromIntent and setupOptions dereference.
        readLogoColor(intent);
        setupFromIntent(intent);

        // 获取裁剪框上方的提示语，没传不显示
        String uCropTips = intent.getStringExtra("UcropTips");
        if (!TextUtils.isEmpty(uCropTips)) {
            TextView textTips = findViewById(AppResources.IdRes2.ucrop_tips);
            textTips.setVisibility(View.VISIBLE);
            textTips.setText(uCropTips);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any animation the crop image view is still running once the activity is no longer
        // visible.
        if (cropImageView != null) {
            cropImageView.cancelAllAnimations();
        }
    }

    private void setupFromIntent(@NonNull Intent intent) {
        Uri inputUri = intent.getParcelableExtra("android.support.v4.InputUri");
        outputUri = intent.getParcelableExtra("android.support.v4.OutputUri");

        // The options are applied before the image URI is handed to the crop view, so limits such
        // as the max bitmap size are already set.
        setupOptions(intent);

        // Both URIs are required, and if either is missing the error result is a
        // NullPointerException.
        if (inputUri != null && outputUri != null) {
            try {
                cropImageView.setImageUri(inputUri);
            } catch (Exception e) {
                setResultError(e);
                // finish() does not end this method, so the aspect ratio and size extras below are still
                // applied.
                finish();
            }
        } else {
            setResultError(new NullPointerException("Both input and output Uri must be specified"));
            finish();
        }

        if (intent.getBooleanExtra("android.support.v4.AspectRatioSet", false)) {
            float targetAspectRatioX = intent.getFloatExtra("android.support.v4.AspectRatioX", 0.f);
            float targetAspectRatioY = intent.getFloatExtra("android.support.v4.AspectRatioY", 0.f);

            // The ratio is X divided by Y, so X=16 and Y=9 give about 1.78; if either value is
            // zero or negative, 0 is passed instead.
            if (targetAspectRatioX > 0 && targetAspectRatioY > 0) {
                cropImageView.setTargetAspectRatio(targetAspectRatioX / targetAspectRatioY);
            } else {
                cropImageView.setTargetAspectRatio(0.f);
            }
        }

        if (intent.getBooleanExtra("android.support.v4.MaxSizeSet", false)) {
            int maxSizeX = intent.getIntExtra("android.support.v4.MaxSizeX", 0);
            int maxSizeY = intent.getIntExtra("android.support.v4.MaxSizeY", 0);

            // Limits apply only when both sides are positive; otherwise a warning is logged and
            // neither limit is set, so X=1000 with Y=0 sets nothing.
            if (maxSizeX > 0 && maxSizeY > 0) {
                cropImageView.setMaxResultImageSizeX(maxSizeX);
                cropImageView.setMaxResultImageSizeY(maxSizeY);
            } else {
                Log.w("UCropActivity", "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
            }
        }
    }

    /**
     * This method extracts all data from the incoming intent and setups views properly.
     */
    @SuppressWarnings("deprecation")
    private void setupOptions(@NonNull Intent intent) {
        String title = intent.getStringExtra("android.support.v4.UcropToolbarTitleText");
        TextView titleView = findViewById(AppResources.IdRes2.title);
        titleView.setText(title);

        String compressFormatName = intent.getStringExtra("android.support.v4.CompressionFormatName");
        // Enum valueOf needs an exact constant name such as PNG and throws
        // IllegalArgumentException for any other non-empty string.
        compressFormat = !TextUtils.isEmpty(compressFormatName) ?
                Bitmap.CompressFormat.valueOf(compressFormatName) : DEFAULT_COMPRESS_FORMAT;

        compressQuality = intent.getIntExtra("android.support.v4.CompressionQuality", 90);

        // Every setting below uses the given default when its extra is absent, for example a max
        // scale multiplier of 10 and a wrap animation duration of 500.
        cropImageView.setMaxBitmapSize(intent.getIntExtra("android.support.v4.MaxBitmapSize", 0));
        cropImageView.setMaxScaleMultiplier(intent.getFloatExtra("android.support.v4.MaxScaleMultiplier", 10.0f));
        cropImageView.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("android.support.v4.ImageToCropBoundsAnimDuration", 500));

        cropImageView.setScaleEnabled(intent.getBooleanExtra("android.support.v4.AllowedScale", true));
        cropImageView.setRotateEnabled(intent.getBooleanExtra("android.support.v4.AllowedRotate", true));
        cropImageView.setCanAutoRotate(intent.getBooleanExtra("android.support.v4.CanAutoRotate", false));

        // Colour and size defaults come from app resources; the single-argument getColor is the
        // deprecated call covered by the method's suppressed warning.
        overlayView.setDimmedColor(intent.getIntExtra("android.support.v4.DimmedLayerColor", getResources().getColor(AppResources.ColorRes.ucrop_color_default_dimmed)));
        overlayView.setOvalDimmedLayer(intent.getBooleanExtra("android.support.v4.OvalDimmedLayer", false));
        overlayView.setShowCropFrame(intent.getBooleanExtra("android.support.v4.ShowCropFrame", true));
        overlayView.setCropFrameColor(intent.getIntExtra("android.support.v4.CropFrameColor", getResources().getColor(AppResources.ColorRes.ucrop_color_default_crop_frame)));
        overlayView.setCropFrameStrokeWidth(intent.getIntExtra("android.support.v4.CropFrameStrokeWidth", getResources().getDimensionPixelSize(AppResources.DimenRes.spacing_ss_tiny)));
        overlayView.setShowCropGrid(intent.getBooleanExtra("android.support.v4.ShowCropGrid", true));
        overlayView.setCropGridRowCount(intent.getIntExtra("android.support.v4.CropGridRowCount", 2));
        overlayView.setCropGridColumnCount(intent.getIntExtra("android.support.v4.CropGridColumnCount", 2));
        overlayView.setCropGridColor(intent.getIntExtra("android.support.v4.CropGridColor", getResources().getColor(AppResources.ColorRes.ucrop_color_default_crop_grid)));
        overlayView.setCropGridStrokeWidth(intent.getIntExtra("android.support.v4.CropGridStrokeWidth", getResources().getDimensionPixelSize(AppResources.DimenRes.spacing_ss_tiny)));
    }

    private void readLogoColor(@NonNull Intent intent) {
        logoColor = intent.getIntExtra("android.support.v4.UcropLogoColor", getResources().getColor(AppResources.ColorRes.ucrop_color_default_logo));
        initViews();
    }

    private void initViews() {
        findViewById(AppResources.IdRes2.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCroppedImage();
            }
        });

        findViewById(AppResources.IdRes2.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cropView = findViewById(AppResources.IdRes2.ucrop);
        // The crop image and the overlay both come from the same UCropView, and setupOptions
        // configures each of them separately.
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();

        // The listener reveals the crop view when the image loads and turns a load failure into an
        // error result.
        cropImageView.setTransformImageListener(transformImageListener);

        ((ImageView) findViewById(AppResources.IdRes2.image_view_logo)).setColorFilter(logoColor, PorterDuff.Mode.SRC_ATOP);

    }

    private void saveCroppedImage() {
        OutputStream outputStream = null;
        try {
            Bitmap croppedBitmap = cropImageView.cropImage();
            if (croppedBitmap != null) {
                // The stream is opened only after a non-null crop, and the finally block closes it
                // on every path.
                outputStream = getContentResolver().openOutputStream(outputUri);
                croppedBitmap.compress(compressFormat, compressQuality, outputStream);
                // Recycled only after compress has written its data, because a recycled bitmap can
                // no longer be drawn or compressed.
                croppedBitmap.recycle();

                // Returns the output URI together with the crop view's current target aspect
                // ratio.
                setResultOk(outputUri, cropImageView.getTargetAspectRatio());
                finish();
            } else {
                // A null crop sets an error result but leaves the activity open, unlike the
                // exception path below.
                setResultError(new NullPointerException("CropImageView.cropImage() returned null."));
            }
        } catch (Exception e) {
            // Any exception from cropping, opening the stream or compressing ends up here, and the
            // stream is still closed in finally.
            setResultError(e);
            finish();
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Callbacks from the crop image view: rotation and scale changes are ignored, while load
     * completion and load failure drive the screen.
     */
    @SuppressWarnings("NullableProblems")
    private CropImageListeners.TransformImageListener transformImageListener = new CropImageListeners.TransformImageListener() {

        @Override
        public void onRotate(float currentAngle) {

        }

        @Override
        public void onScale(float currentScale) {

        }

        @Override
        public void onLoadComplete() {
            // Show the cropView
            View v = findViewById(AppResources.IdRes2.ucrop);
            // Visibility is switched on in onAnimationStart, so the crop view appears just as the
            // fade-in begins.
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), AppResources.AnimRes.fade_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    cropView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(animation);
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            // A load failure sets an error result with the exception and closes the screen.
            setResultError(e);
            finish();
        }

    };

    /**
     * The result extras reuse the output URI key the caller supplied and add the aspect ratio.
     */
    private void setResultOk(Uri uri, float ratio) {
        setResult(Activity.RESULT_OK, new Intent()
                .putExtra("android.support.v4.OutputUri", uri)
                .putExtra("android.support.v4.CropAspectRatio", ratio));
    }

    private void setResultError(Throwable throwable) {
        // Error results use result code 96 rather than RESULT_OK, with the throwable placed in the
        // error extra for the caller.
        setResult(96, new Intent().putExtra("android.support.v4.Error", throwable));
    }

}
