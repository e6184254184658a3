/*
 * Coordinates capturing or picking a photo, optionally compressing and cropping it, and handing
 * the resulting file URI to a CropHandler, all through static state. A caller first builds an
 * intent with prepareCameraCapture or createGalleryIntent, which store the activity, target
 * ImageView and CropParams in static fields, and later passes the activity result to
 * handleActivityResult. That method copies a picked image into params.outputUri when the camera
 * has not already filled it. With cropping enabled, it then compresses that file and launches
 * CropImageActivity through the handler; when the crop screen returns, deliverResult reports the
 * static outputUri. The fields currentDir and outputUri are shared by createOutputUri,
 * cleanupStaleFiles and clearCache.
 */
package com.solnorix.picture;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorix.gson.GsonHolder;
import com.solnorix.imagecompress.CompressionListener;
import com.solnorix.imagecompress.ImageCompressionLauncher;
import com.solnorix.picture.crop.CropImageActivity;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.io.IoUtils;
import com.solnorix.utils.io.thirdparty.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class CropHelper {
    /**
     * The target {@link android.widget.ImageView}
     */
    public static ImageView targetView;

    /**
     * The target {@link com.solnorix.picture.CropParams}
     */
    public static CropParams params;

    /**
     * The target {@link android.app.Activity}
     */
    public static Activity activity;

    /**
     * 拍照保存路径
     */
    public static final String clientCacheDir = Environment
            .getExternalStorageDirectory()
            + File.separator
            + "WlqqClientCache";


    /**
     * 图片缓存文件夹
     */
    public static final String imageCacheDir = Environment
            .getExternalStorageDirectory()
            + File.separator
            + "WlqqImageCache";

    /**
     * This is the last Uri made by createOutputUri. deliverResult reports it when cropping is on;
     * params.outputUri is a separate file.
     */
    private static Uri outputUri;

    /**
     * Stays -1 until prepareCameraCapture stores the current process id. It is sent with the
     * tracking events logged whenever activity is null.
     */
    public static int processId = -1;

    /**
     * RoundedBitmapDisplayer with radius 0 draws square corners. The thumbnails drawable stands in
     * both for an empty URI and for a failed load.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(AppResources.DrawableRes2.thumbnails)
            .showImageOnFail(AppResources.DrawableRes2.thumbnails)
            .displayer(new RoundedBitmapDisplayer(0))
            .build();

    /**
     * Replaced in handleActivityResult by any non-null handler passed in. clearCache sets it to
     * null, and the next result recreates the default.
     */
    public static CropHandler handler = createDefaultHandler();

    /**
     * Request code used for the camera capture
     */
    public static int requestCodeCamera = 0;

    /**
     * Request code used for the crop action
     */
    public static int requestCodeCrop = 0;

    /**
     * Request code used for picking an image from the gallery
     */
    public static int requestCodeGallery = 0;

    /**
     * Starts as clientCacheDir and moves whenever createUriInDir runs. The folder must exist for
     * the "&"-named crop outputs and for clearCache to find anything.
     */
    public static String currentDir = clientCacheDir;

    /**
     * The default handler calls setTag on targetView when it reports a non-null output, so this
     * must not run while such a result is still pending.
     */
    public static void clearReferences() {
        targetView = null;
        params = null;
        activity = null;
    }

    /**
     * Zero makes handleActivityResult skip its custom-code branch and use the fixed codes in its
     * switch. CropParams calls this on every output change, so custom codes must be set after the
     * params are configured.
     */
    public static void resetRequestCodes() {
        requestCodeCamera = 0;
        requestCodeCrop = 0;
        requestCodeGallery = 0;
    }

    public static String getCurrentDir() {
        return currentDir;
    }

    /**
     * fileName is not used. The file is named from the clock, e.g. image-123.jpg at millis 123,
     * under imageCacheDir or imageCacheDir/subDir. Also changes currentDir.
     */
    public static Uri createImageUri(String subDir, String fileName) {
        // A null subDir keeps files directly in imageCacheDir; "avatar" would give
        // imageCacheDir/avatar.
        if (subDir == null) {
            return createUriInDir(imageCacheDir);
        } else {
            return createUriInDir(imageCacheDir + File.separator + subDir);
        }
    }


    private static Uri createUriInDir(String dir) {
        // Assigned before the folder check, so createOutputUri, cleanupStaleFiles and clearCache
        // target this folder even if creating it fails.
        currentDir = dir;
        File folder = new File(currentDir);

        if (!folder.exists()) {
            try {
                // mkdirs also creates missing parents. A false return is not an exception, so the
                // catch logs only thrown errors.
                folder.mkdirs();
            } catch (Exception e) {
                LogUtils.logError("CropHelper", "generateUri failed: " + currentDir, e);
            }

        }

        // At clock value 1700000000000 the name is image-1700000000000.jpg; two calls within one
        // millisecond produce the same name.
        String fileName = String.format("image-%d.jpg",
                System.currentTimeMillis());

        return Uri.fromFile(folder).buildUpon().appendPath(fileName).build();
    }

    /**
     * {@code createCacheUri} generate an unique output {@link android.net.Uri}
     *
     * @param fileName output file name
     * @return the generated {@link android.net.Uri}
     */
    public static Uri createCacheUri(String fileName) {

        // mkdir creates only the last path level, so external storage itself must already exist.
        File folder = new File(clientCacheDir);
        if (!folder.exists()) {
            try {
                folder.mkdir();
            } catch (Exception e) {
                LogUtils.logError("CropHelper", "generateUri failed: " + clientCacheDir, e);
            }

        }

        File folderTemp = new File(clientCacheDir);
        if (!folderTemp.exists()) {
            try {
                folderTemp.mkdir();
            } catch (Exception e) {
                LogUtils.logError("CropHelper", "generateUri failed: " + clientCacheDir, e);
            }

        }
        File file = new File(clientCacheDir + fileName);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            try {
                folder.mkdir();
            } catch (Exception e) {
                LogUtils.logError("CropHelper", "generateUri parentFile failed: " + clientCacheDir, e);
            }
        }

        // The returned name comes from the clock, not from fileName, and always sits directly in
        // clientCacheDir.
        String tempFileName = String.format("image-%d.jpg",
                System.currentTimeMillis());

        return Uri.fromFile(folder).buildUpon().appendPath(tempFileName).build();
    }

    /**
     * File.length is 0 for a missing file as well as an empty one, so both give false.
     */
    public static boolean isNonEmptyFile(Uri uri) {
        return new File(uri.getPath()).length() > 0;
    }

    /**
     * 清除当前目录中已有更新副本的旧文件
     */
    private static void cleanupStaleFiles() {
        // Only names of the form millis&fileName, as built by createOutputUri, are considered.
        // Names without '&', such as the image-millis.jpg files, are never deleted here.
        File subfolder = new File(currentDir);
        if (subfolder.exists()) {
            // listFiles returns null when the path is not a directory or cannot be read.
            File[] listFiles = subfolder.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File oldFile : listFiles) {
                    String name = oldFile.getName();
                    String[] split = name.split("&");
                    if (split.length > 1) {
                        for (File newerFile : listFiles) {
                            // The match is on the whole fileName part after the '&'. An entry also
                            // matches itself, but equal lastModified is not "older", so it
                            // survives. Example: 100&a.jpg is deleted once 200&a.jpg is newer.
                            if (newerFile.getName().endsWith("&" + split[1])) {//这个file是原文件的产物
                                if (oldFile.lastModified() < newerFile.lastModified()) {//是原文件的产物，并且更新
                                    StorageUtils.deleteFile(oldFile);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Must receive every onActivityResult call for the intents built here, including results of
     * the crop screen it launches itself. It runs as a small loop: a camera or gallery result
     * starts the crop, and the crop's result arrives back here to be delivered.
     */
    public static void handleActivityResult(CropHandler cropHandler, int requestCode,
                                            int resultCode, Intent data) {
        // Runs before the result code is checked, so stale files are pruned even on cancel.
        cleanupStaleFiles();

        if (cropHandler != null) handler = cropHandler;
        if (handler == null) handler = createDefaultHandler();

        // Result codes other than canceled and OK produce no callback at all.
        if (resultCode == Activity.RESULT_CANCELED)
            handler.onCancel();
        else if (resultCode == Activity.RESULT_OK) {
            // The handler's own params take priority; the default handler returns the static
            // params, so with it both sides are the same object.
            CropParams cropParams = handler.getParams() == null ? params
                    : handler.getParams();
            if (cropParams == null) {
                handler.onError("CropHandler's params is null");
                return;
            }

            //因为requestCodeCamera、requestCodeCrop、requestCodeGallery三个值都为0
            //相等成立，所以需过滤
            if (requestCodeCamera > 0 && requestCodeCrop > 0
                    && requestCodeGallery > 0) {
                // The crop screen is started with requestCodeCamera, so its result also lands
                // here. By then outputUri already holds the copied file, so the non-empty check
                // sends it straight to deliverResult.
                if (requestCode == requestCodeGallery || requestCode == requestCodeCamera) {

                    if (isNonEmptyFile(cropParams.outputUri)) {
                        deliverResult(handler, cropParams);
                    } else {
                        Context context = cropParams.context;
                        if (context == null) {
                            handler.onError("CropHandler's params is null");
                            return;
                        } else {
                            if (data == null || data.getData() == null) {
                                handler.onError("Returned data is null "
                                        + data);
                                return;
                            }
                            // The picked content is copied into outputUri, so compression and
                            // cropping always read one local file.
                            String filePath = PictureResources.getPath(context, data.getData());
                            if (PictureResources.copyFile(filePath, cropParams.outputUri.getPath())) {
                                if (cropParams.cropEnabled) {
                                    String selectedFile = cropParams.outputUri.getPath();
                                    if (hasAvailableData(selectedFile)) {
                                        Uri cropOutputUri = createOutputUri(cropParams);
                                        startCropActivity(cropParams, cropOutputUri, requestCodeCamera);// 剪切图片
                                    } else {
                                        handler.onError("\u9009\u62e9\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u6587\u4ef6\u5927\u5c0f\u4e3a0");
                                    }
                                } else {
                                    deliverResult(handler, cropParams);
                                }
                            } else {
                                handler.onError("Copy file to cached folder failed");
                            }
                        }
                    }
                } else if (requestCode == requestCodeCrop) {
                    if (cropParams.cropEnabled) {
                        String selectedFile = cropParams.outputUri.getPath();
                        if (hasAvailableData(selectedFile)) {
                            Uri cropOutputUri = createOutputUri(cropParams);
                            startCropActivity(cropParams, cropOutputUri, requestCodeCamera);// 剪切图片
                        } else {
                            handler.onError("\u9009\u62e9\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u6587\u4ef6\u5927\u5c0f\u4e3a0");
                        }
                    } else {
                        deliverResult(handler,cropParams);
                    }
                }
                // Ends the custom-code path here so the fixed codes in the switch below are never
                // tried as well.
                return;
            }


            // Used while all three custom codes are still 0. The crop is launched with 127, so
            // when the crop screen returns OK, case 127 finds outputUri non-empty and delivers
            // immediately.
            switch (requestCode) {
                case 127:
                case 129:
                    if (isNonEmptyFile(cropParams.outputUri)) {
                        deliverResult(handler, cropParams);
                        return;
                    } else {
                        Context context = cropParams.context;
                        if (context == null) {
                            // 报错后仍继续下面的剪切流程
                            handler.onError("CropHandler's params is null");
                        } else {
                            if (data == null || data.getData() == null) {
                                handler.onError("Returned data is null "
                                        + data);
                                return;
                            }
                            String filePath = PictureResources.getPath(context, data.getData());
                            if (!PictureResources.copyFile(filePath, cropParams.outputUri.getPath())) {
                                handler.onError("Copy file to cached folder failed");
                                return;
                            }
                        }
                    }
                    // 继续进入剪切流程
                case 128:
                    // Entered from 127 or 129 after the file is in place, or directly for 128,
                    // which relies on outputUri already holding the image.
                    if (cropParams.cropEnabled) {
                        String selectedFile = cropParams.outputUri.getPath();
                        if (hasAvailableData(selectedFile)) {
                            Uri cropOutputUri = createOutputUri(cropParams);
                            // createOutputUri is called first so the crop writes to a fresh
                            // millis&fileName file, which deliverResult later reports.
                            startCropActivity(cropParams, cropOutputUri, 127);// 剪切图片
                        } else {
                            handler.onError("\u9009\u62e9\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u6587\u4ef6\u5927\u5c0f\u4e3a0");
                        }
                    } else {
                        deliverResult(handler, cropParams);
                    }
                    break;
                case 130:
                    if (data != null) {
                        // The returned intent's action string is taken as the file name; a null
                        // intent produces no callback.
                        String imagePath = data.getAction();
                        if (!TextUtils.isEmpty(imagePath)) {
                            cropParams.fileName = imagePath;
                        }
                        deliverResult(handler, cropParams);
                    }
                    break;
            }

        }
    }

    /**
     * Reports the crop, the static outputUri, or cropParams.outputUri when cropping is off. With
     * skipCopy (true by default) nothing is copied. Otherwise onCropSuccess fires even when the
     * output is null.
     */
    private static void deliverResult(CropHandler cropHandler,
                                      CropParams cropParams) {
        // With cropping on, this is whatever createOutputUri produced last, including one made for
        // an earlier request.
        Uri output = cropParams.cropEnabled ? outputUri : cropParams.outputUri;
        if (cropParams.skipCopy) {
            cropHandler.onCropSaved(output, cropParams.fileName);
        } else {
            if (outputUri != null && cropParams.cropEnabled) {
                PictureResources.copyFile(cropParams.outputUri.getPath(), outputUri.getPath());
            }

            cropHandler.onCropSuccess(output, cropParams.fileName);
        }
    }

    /**
     * Stores the activity, view and params in static fields before the intent is built, since the
     * result handling reads those fields.
     */
    public static Intent createGalleryIntent(Activity act, CropParams cropParams, ImageView imageView) {

        activity = act;
        targetView = imageView;
        params = cropParams;
        if (cropParams.cropEnabled) {
            return new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .putExtra("output", createOutputUri(cropParams));

        } else {
            return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra("output", cropParams.outputUri);
        }

    }

    public static Intent createCameraIntent(CropParams cropParams) {
        // "output" is the key MediaStore.EXTRA_OUTPUT stands for. The camera app writes the full
        // image to that URI, which is why handleActivityResult first checks it for data.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra("output", cropParams.outputUri);
    }

    /**
     * The returned intent must be started for result with a request code handleActivityResult
     * recognizes.
     */
    public static Intent prepareCameraCapture(Activity act, CropParams cropParams, ImageView imageView) {

        activity = act;
        targetView = imageView;
        params = cropParams;
        processId = android.os.Process.myPid();
        return createCameraIntent(cropParams);

    }

    private static Intent startCropActivity(final CropParams cropParams, final Uri output, final int requestCode) {
        // A one-element array, because the anonymous listener needs to assign the dialog and Java
        // lets it capture only effectively final locals.
        final ProgressDialog[] pd = {null};
        Intent intent = null;
        // Without an activity only a tracking event is logged; the handler gets no callback and
        // null is returned.
        if (activity == null) {
            GsonHolder.getInstance()
                    .trackEvent("PICTURE_HELPER_ACT_NULL", "null_when_camera_back", "process_id", processId);
        } else {
            LogUtils.info("CropHelper", cropParams.outputUri.getPath() + "  length = " + new File(cropParams.outputUri.getPath()).length());
            //压缩
            intent = new Intent(activity, CropImageActivity.class);

            final Intent cropIntent = intent;
            final CompressionListener listener = new CompressionListener() {
                @Override
                public void onStart() {
                    try {
                        // Indeterminate and not cancelable. If showing fails, pd[0] stays null and
                        // the later dismiss is skipped.
                        pd[0] = ProgressDialog.show(activity, "", activity.getString(AppResources.StringRes2.compressing), true, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        if (pd[0] != null && pd[0].isShowing()) {
                            pd[0].dismiss();
                        }
                    } catch (Exception dismissError) {
                        dismissError.printStackTrace();
                    }
                    // handler can be nulled by clearCache while compression is running.
                    if (handler != null) {
                        handler.onError(e.toString());
                    }
                }

                @Override
                public void onSuccess(File file) {
                    try {
                        if (pd[0] != null && pd[0].isShowing()) {
                            pd[0].dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtils.info("CropHelper", file.getPath() + "  length = " + file.length());
                    if (handler != null) {
                        // The crop screen reads the compressed file and writes its result to
                        // output, the URI createOutputUri made just before.
                        cropIntent.putExtra("image-path", file.getPath());
                        cropIntent.putExtra("image-out-put-path", output.getPath());
                        cropIntent.putExtra("scale", true);
                        cropIntent.putExtra("aspectX", cropParams.aspectX);
                        cropIntent.putExtra("aspectY", cropParams.aspectY);
                        cropIntent.putExtra("scaleValue", cropParams.scaleValue);
                        handler.launchIntent(cropIntent, requestCode);
                    }
                }
            };
            // Compression reads params.outputUri; the crop extras are filled in only once
            // onSuccess returns the compressed file.
            ImageCompressionLauncher.with(activity).setTargetFile(new File(cropParams.outputUri.getPath()))
                    .setListener(listener).launch();

        }
        return intent;
    }

    /**
     * Deletes currentDir itself, not just its contents. It returns true whenever the folder could
     * be listed, even if deletion threw, and false when the folder is missing or unreadable.
     */
    public static boolean clearCache() {
        handler = null;
        File folder = new File(currentDir);
        if (!folder.exists()) return false;
        File[] files = folder.listFiles();
        if (files != null) {
            try {
                StorageUtils.deleteDirectory(folder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }


    public static Uri createOutputUri(CropParams cropParams) {
        // Clock 1700000000000 and fileName temp.jpg give 1700000000000&temp.jpg; cleanupStaleFiles
        // depends on this prefix&name form.
        String tempFileName = String.format("%d&%s",
                System.currentTimeMillis(), cropParams.fileName);
        outputUri = Uri.fromFile(new File(currentDir)).buildUpon()
                .appendPath(tempFileName).build();
        return outputUri;
    }

    /**
     * 检查文件是否存在且有可读数据
     */
    private static boolean hasAvailableData(String path) {
        // A missing file returns false. An existing file that opens but has no bytes available
        // also returns false. If opening throws after exists passed, hasData stays true.
        boolean hasData = false;
        FileInputStream is = null;
        try {
            File file = new File(path);

            if (file.exists()) {
                hasData = true;
                is = new FileInputStream(path);
                hasData = is.available() > 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
        }
        return hasData;
    }

    /**
     * Displays the output it is given. The tag is set after display is requested.
     */
    public static CropHandler createDefaultHandler() {
        return new CropHandler() {
            @Override
            public void onCropSuccess(Uri output, String fileName) {
                if (output != null) {
                    ImageLoader.getInstance().displayImage("file://" + output.getPath(), targetView, displayOptions);
                    targetView.setTag("not_default");

                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String errorMsg) {
                // The toast shows only the generic can_not_load text. errorMsg is recorded only in
                // the tracking event when no activity is held.
                if (activity != null) {
                    Toast.makeText(activity, activity.getString(AppResources.StringRes2.can_not_load), Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("fail_message", errorMsg);
                    map.put("process_id", processId);
                    GsonHolder.getInstance()
                            .trackEventParams("PICTURE_HELPER_ACT_NULL", "default_crop_handler_onfail", map);
                }
            }

            @Override
            public void launchIntent(Intent intent, int requestCode) {
                // Without an activity the intent is dropped and only tracked, so the crop flow
                // stops silently.
                if (activity != null) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("request_code", requestCode);
                    map.put("process_id", processId);
                    GsonHolder.getInstance()
                            .trackEventParams("PICTURE_HELPER_ACT_NULL", "default_crop_handler_handle_intent", map);
                }
            }

            @Override
            public CropParams getParams() {
                return params;
            }

            @Override
            public void onCropSaved(Uri output, String fileName) {
                if (output != null) {
                    ImageLoader.getInstance().displayImage("file://" + output.getPath(), targetView, displayOptions);
                    targetView.setTag("not_default");

                }
            }
        };
    }
}
