package com.solnorix.picture;

import android.content.Context;
import android.net.Uri;

/************************************************
 * Image crop Configuration params
 ************************************************/
public class CropParams {
    /**
     * The {@link android.content.Context} work for
     */
    public Context context;



    /**
     * Whether the picked image is cropped
     */
    public boolean cropEnabled = true;

    /**
     * Skips copying the image to the output {@link android.net.Uri} when true
     */
    public boolean skipCopy = true;

    /**
     * Output width in pixels
     */
    public int maxWidth = 800;

    /**
     * Output height in pixels
     */
    public int maxHeight = 600;

    /**
     * Output image quality, {@literal 0-100}
     */
    public int quality = 90;

    /**
     * Crop aspect-x
     */
    public int aspectX = 0;


    /**
     * Crop aspect-y
     */

    public int aspectY = 0;


    /**
     * Scale value passed to the crop screen
     */
    public int scaleValue = 1;


    /**
     * crop image {@link android.net.Uri} file name
     */
    public String fileName = "temp.jpg";

    /**
     * The cached image {@link android.net.Uri} file
     */
    public Uri outputUri;

    /**
     * outputUri is made at once, which creates the cache folder and resets the request codes.
     */
    public CropParams(Context context) {
        this.context = context;

        setOutputFileName(fileName);
    }

    /**
     * Each call makes a new time-based Uri and sets the CropHelper request codes back to 0.
     */
    public void setOutputFileName(String fileName) {
        this.fileName = fileName;
        outputUri = CropHelper.createCacheUri(fileName);
        CropHelper.resetRequestCodes();
    }

    /**
     * Also repoints CropHelper.currentDir to the image cache directory.
     */
    public void setOutputFileInDir(String dir, String fileName) {
        this.fileName = fileName;
        outputUri = CropHelper.createImageUri(dir, fileName);
        CropHelper.resetRequestCodes();
    }
}
