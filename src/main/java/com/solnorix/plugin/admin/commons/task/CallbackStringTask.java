/*
 * String-result adapter for RequestTask. At construction the API gets the session query appended,
 * the result type is String and the request is not cancelable. The listener's onUploadSuccess
 * receives a success. A failure or error sends null to onUploadFailure, each after the base class
 * dismisses the progress dialog.
 */
package com.solnorix.plugin.admin.commons.task;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.solnorix.admin.commons.listener.OnSingleClickListener;
import com.solnorix.admin.commons.request.RequestTask;
import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.plugincommons.http.HostProvider;

import java.util.Map;

public abstract class CallbackStringTask extends BaseLazyFragment implements RequestTask<String> {

    private OnSingleClickListener<String> callback;

    @Override
    public void onSuccess(Object result) {
        deliverResult((String) result);
    }

    public CallbackStringTask(Activity activity, HostProvider.HostType hostType, String api) {
        super(activity, hostType, appendSessionParams(api), null, new TypeToken<String>() {
        }.getType(), false);
    }

    @Override
    public void request(@NonNull OnSingleClickListener<String> listener, @NonNull Map<String, Object> params) {
        callback = listener;
        setTaskParams(params);
        execute();
    }

    @Override
    public void onFailure(WlqqTaskResult.Status status, String msg) {
        super.onFailure(status, msg);
        callback.onUploadFailure(null);
    }

    @Override
    public final void onError(String errorMessage, String message) {
        super.onError(errorMessage, message);
        callback.onUploadFailure(null);
    }

    public final void deliverResult(String result) {
        super.onSuccess(result);
        callback.onUploadSuccess(result);
    }
}
