/*
 * Pairs the caller's parameters with ucHost and the consignor check-icno path, and declares the
 * reply as a Boolean for BaseSupplierTask.
 */
package com.solnorix.plugin.supplierbusiness.supplier.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 查看身份证是否可用
 */
public class CheckConsignorIcnoTask extends BaseSupplierTask<Boolean>{
    public CheckConsignorIcnoTask(Activity activity, Map<String, Object> parameters) {
        super(activity, SupplierHosts.ucHost, "/mobile/user/consignor/check-icno", parameters,
                new TypeToken<Boolean>(){}.getType());
    }
}
