/*
 * Pairs the caller's parameters with ucHost and the /mobile/user/check-icno path, and types the
 * reply as Boolean.
 */
package com.solnorix.plugin.supplierbusiness.supplier.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 查看身份证是否可用
 */
public class CheckUserIcnoTask extends BaseSupplierTask<Boolean> {
    public CheckUserIcnoTask(Activity activity, Map<String, Object> parameters) {
        super(activity, SupplierHosts.ucHost, "/mobile/user/check-icno", parameters, new TypeToken<Boolean>(){}.getType());
    }
}
