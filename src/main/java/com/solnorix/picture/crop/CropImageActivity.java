/*
 * A crop step that another activity starts for a result. onCreate reads the paths and options from
 * the intent, sets up the gesture crop view and wires the discard, rotate and save buttons. save
 * crops the framed area, writes it out and finishes. Every exit path in this class sets a result
 * before calling finish, so the caller sees RESULT_OK only after a successful write.
 */
package com.solnorix.picture.crop;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.solnorix.phantom.library.proxy.PluginInterceptActivity;
import com.solnorix.picture.AppResources;
import com.solnorix.ucrop.view.CropImageListeners;
import com.solnorix.ucrop.view.GestureCropImageView;
import com.solnorix.ucrop.view.UCropView;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops the image at "image-path" into a JPEG at "image-out-put-path". aspectX and aspectY fix
 * the frame's ratio when both are positive; "scale" allows pinching. The result is RESULT_OK
 * once the crop is written, otherwise RESULT_CANCELED.
 */
public class CropImageActivity extends PluginInterceptActivity {

    private static final String TAG = "CropImageActivity";

    private GestureCropImageView cropImageView;
    private String outputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.cropimage);
        String imagePath = getIntent().getStringExtra("image-path");
        outputPath = getIntent().getStringExtra("image-out-put-path");
        // A default of 0 means no ratio was asked for.
        int aspectX = getIntent().getIntExtra("aspectX", 0);
        int aspectY = getIntent().getIntExtra("aspectY", 0);

        cropImageView = ((UCropView) findViewById(AppResources.IdRes2.image)).getCropImageView();
        // Float division, so 4 and 3 give 1.333 rather than 1; if either side is 0 or negative, 0
        // is passed instead.
        cropImageView.setTargetAspectRatio(aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 0);
        cropImageView.setScaleEnabled(getIntent().getBooleanExtra("scale", false));
        // The rotate button turns the image by quarter turns instead.
        cropImageView.setRotateEnabled(false);
        // A load failure ends the screen as cancelled; the other callbacks need no action.
        cropImageView.setTransformImageListener(new CropImageListeners.TransformImageListener() {
            @Override
            public void onLoadComplete() {
            }

            @Override
            public void onLoadFailure(@NonNull Exception e) {
                LogUtils.logError(TAG, e, "Cannot load the image");
                cancel();
            }

            @Override
            public void onRotate(float currentAngle) {
            }

            @Override
            public void onScale(float currentScale) {
            }
        });

        findViewById(AppResources.IdRes2.discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(AppResources.IdRes2.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap turns the image 90 degrees, so four taps bring it back to where it
                // started.
                cropImageView.postRotate(90);
            }
        });
        findViewById(AppResources.IdRes2.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Checked after the buttons are wired; a missing input or output path ends the screen at
        // once as cancelled.
        if (imagePath == null || outputPath == null) {
            cancel();
        } else {
            cropImageView.setImageUri(Uri.fromFile(new File(imagePath)));
        }
    }

    private void save() {
        // null means no crop could be made; the screen stays open and no result is set.
        Bitmap cropped = cropImageView.cropImage();
        if (cropped == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(outputPath);
            // JPEG at quality 90; if compress returns false, the result is RESULT_CANCELED even
            // though the file was opened.
            setResult(cropped.compress(Bitmap.CompressFormat.JPEG, 90, out) ? RESULT_OK : RESULT_CANCELED);
        } catch (IOException e) {
            LogUtils.logError(TAG, e, "Cannot write %s", outputPath);
            setResult(RESULT_CANCELED);
        } finally {
            IoUtils.closeQuietly(out);
        }
        // Reached on success and failure alike, always after a result has been set.
        finish();
    }

    private void cancel() {
        // Shared by load failure, the discard button and missing paths.
        setResult(RESULT_CANCELED);
        finish();
    }
}
