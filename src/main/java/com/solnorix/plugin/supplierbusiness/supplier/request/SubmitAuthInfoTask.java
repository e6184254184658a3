/*
 * Pairs authentication-info parameters with ucHost and the submit-auth-info path through
 * BaseSupplierTask, and types the reply as Void.
 */
package com.solnorix.plugin.supplierbusiness.supplier.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 提交认证信息
 */
public class SubmitAuthInfoTask extends BaseSupplierTask<Void> {
    public SubmitAuthInfoTask(Activity activity, Map<String, Object> parameters) {
        super(activity, SupplierHosts.ucHost, "/mobile/user/supplier/submit-auth-info", parameters, new TypeToken<Void>(){}.getType());
    }
}
