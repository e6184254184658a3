/*
 * Pairs verification-code parameters with ucHost and the send-verify-code path. The response type
 * is Void, so onSuccess receives no data.
 */
package com.solnorix.plugin.supplierbusiness.supplier.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.plugin.admin.commons.task.BaseLazyFragment;

import java.util.Map;

/**
 * 发送验证码
 */
public class SendVerifyCodeTask extends BaseLazyFragment<Void> {
    public SendVerifyCodeTask(Activity activity, Map<String, Object> parameters) {
        super(activity, SupplierHosts.ucHost, "/mobile/user/send-verify-code", parameters, new TypeToken<Void>(){}.getType());
    }
}
