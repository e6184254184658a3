/*
 * The caller's half of a crop: CropHelper reads its CropParams, starts camera, gallery or crop
 * screens through launchIntent, and reports the result back here.
 */
package com.solnorix.picture;

import android.content.Intent;
import android.net.Uri;

/**
 * Receives what {@link CropHelper#handleActivityResult} makes of a camera, gallery or crop
 * result.
 */
public interface CropHandler {
    void onCropSuccess(Uri output, String fileName);

    void onCropSaved(Uri output, String fileName);

    void onCancel();

    void onError(String errorMsg);

    void launchIntent(Intent intent, int requestCode);

    CropParams getParams();
}
