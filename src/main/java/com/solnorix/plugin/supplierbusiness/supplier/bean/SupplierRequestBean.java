/*
 * Pairs a request parameter map with an UploadPictureTask bound to the given Activity and hands
 * both to RequestBean. Every instance builds its own new task.
 */
package com.solnorix.plugin.supplierbusiness.supplier.bean;

import android.app.Activity;

import com.solnorix.admin.commons.bean.RequestBean;
import com.solnorix.plugin.supplierbusiness.supplier.request.UploadPictureTask;

import java.util.Map;

public class SupplierRequestBean extends RequestBean<UploadPictureTask> {

    public SupplierRequestBean(Activity ctx,Map<String,Object> params) {

        super(params, new com.solnorix.plugin.supplierbusiness.supplier.request.UploadPictureTask(ctx));
    }
}
