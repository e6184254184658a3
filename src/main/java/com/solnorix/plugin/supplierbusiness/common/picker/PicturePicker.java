/*
 * Lets an activity get a picture from the gallery or the camera through a two-item dialog, handing
 * capture and crop setup to CropHelper. The constructor wipes the cache directory for its tag and
 * clears the helper cache. showChooser then writes the output location into the shared cropParams
 * and launches the matching intent with startActivityForResult, so the picture comes back in the
 * caller's onActivityResult. The caller reads the same cropParams through getCropParams and must
 * call cleanup once the whole operation is finished.
 */
package com.solnorix.plugin.supplierbusiness.common.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.solnorix.phantom.plugin.supplierbusiness.R;
import com.solnorix.picture.CropHelper;
import com.solnorix.picture.CropParams;

import java.io.File;
import java.io.IOException;

/**
 * Description: 选择、拍照封装类
 */
public class PicturePicker {
    private Activity activity;

    private CropParams cropParams;

    /**
     * Names a subdirectory under CropHelper.imageCacheDir and is also passed as the output
     * directory name, so pickers with different tags keep separate files.
     */
    private String tag;

    /**
     * 弹窗选择
     *
     * @param tag      当前holder tag
     */
    public PicturePicker(Activity activity, @NonNull String tag) {
        this.activity = activity;
        cropParams = new CropParams(activity);
        this.tag = tag;
        // Deleting the tag's directory here means files left from an earlier picker with the same
        // tag are gone before a new pick starts; a delete failure is only printed and construction
        // continues.
        File cache = new File(CropHelper.imageCacheDir + File.separator + tag);
        if (cache != null && cache.exists()) {
            try {
                com.solnorix.utils.io.thirdparty.StorageUtils.deleteDirectory(cache);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        CropHelper.clearCache();
    }

    public CropParams getCropParams() {
        return cropParams;
    }

    /**
     * 清掉上次的缓存，一定要在整个操作完，必须得调用
     */
    public void cleanup() {
        // Releases the references CropHelper keeps for the current operation, unlike clearCache in
        // the constructor, which empties the cache.
        CropHelper.clearReferences();
    }

    /**
     * <p>显示上传方式选择dialog</p>
     */
    public void showChooser(final String rootPath, final ImageView imageView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.choose);
        String[] items = new String[]{
                activity.getResources().getString(com.solnorix.plugincommons.R.string.browse),
                activity.getResources().getString(com.solnorix.plugincommons.R.string.takePic)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the browse entry and goes to the gallery; any other index goes to the
                // camera.
                if (which == 0) {
                    pickFromGallery(rootPath, imageView);
                } else {
                    takePhoto(rootPath, imageView);
                }
            }
        });

        builder.show();
    }

    /**
     * 调用相机
     */
    private void takePhoto(String rootPath, ImageView imageView) {
        // The output file must be set before the intent is built, because the intent is built from
        // cropParams.
        cropParams.setOutputFileInDir(tag, rootPath);

        Intent intent = CropHelper.prepareCameraCapture(activity, cropParams, imageView);

        // Request code 128 marks a camera result and 127 a gallery result, and the calling
        // activity's onActivityResult must tell them apart by these values.
        activity.startActivityForResult(intent, 128);
    }

    /**
     * 调用相册
     */
    private void pickFromGallery(String rootPath, ImageView imageView) {
        // The gallery path follows the same order: the output location goes into cropParams before
        // the intent is built from it.
        cropParams.setOutputFileInDir(tag, rootPath);
        Intent intent = CropHelper.createGalleryIntent(activity, cropParams, imageView);
        activity.startActivityForResult(intent, 127);
    }
}
