/*
 * Fixes ucHost and the upload-picture path on a CallbackStringTask. It takes no parameter map and
 * no response type.
 */
package com.solnorix.plugin.supplierbusiness.supplier.request;

import android.app.Activity;

import com.solnorix.plugin.admin.commons.task.CallbackStringTask;

/**
 * 上传图片接口
 */
public class UploadPictureTask extends CallbackStringTask {
    public UploadPictureTask(Activity activity) {
        super(activity, SupplierHosts.ucHost, "/mobile/user/supplier/upload-picture");
    }
}
