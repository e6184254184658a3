/*
 * Pairs registration parameters with ucHost and the quick-register path, and types the reply as
 * QuickRegisterResponse. Unlike the check, lookup and submit tasks, it extends BaseLazyFragment
 * directly.
 */
package com.solnorix.plugin.supplierbusiness.supplier.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.plugin.admin.commons.task.BaseLazyFragment;
import com.solnorix.plugin.supplierbusiness.supplier.bean.QuickRegisterResponse;

import java.util.Map;

/**
 * 简易注册
 */
public class QuickRegisterTask extends BaseLazyFragment<QuickRegisterResponse> {
    public QuickRegisterTask(Activity activity, Map<String, Object> parameters) {
        super(activity, SupplierHosts.ucHost, "/mobile/consignor/register/quick", parameters, new TypeToken<QuickRegisterResponse>(){}.getType());
    }
}
