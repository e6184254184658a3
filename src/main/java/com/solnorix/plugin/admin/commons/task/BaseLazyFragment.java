/*
 * Base for host HTTP tasks that also act as their own listener. Each constructor passes WlqqTask
 * the host chosen by host type, the API name, params, result type and a fixed dispatch path, then
 * registers the task itself as listener. execute can show a progress dialog before the request
 * starts, and every success, failure and error callback dismisses it; errors also show their
 * message through PageLoader. The plugin id and versions reported to the task come from AppConfig.
 */
package com.solnorix.plugin.admin.commons.task;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solnorix.host.client.http.wlqq.WlqqTask;
import com.solnorix.host.client.http.wlqq.WlqqTaskListener;
import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.plugin.admin.commons.app.AppConfig;
import com.solnorix.plugin.admin.commons.osgi.AdminServiceProxy;
import com.solnorix.plugincommons.R;
import com.solnorix.plugincommons.auth.ResultSessionModel;
import com.solnorix.plugincommons.http.HostProvider;
import com.solnorix.router.page.PageLoader;
import com.solnorix.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.Map;

public abstract class BaseLazyFragment<T> extends WlqqTask<T> implements WlqqTaskListener<T> {

    private Dialog progressDialog;
    private Activity activity;

    public BaseLazyFragment(Activity activity, HostProvider.HostType hostType, String api, Map<String, Object> params, Type type) {
        super(HostProvider.getHost(hostType), hostType.name, api, params, true,
                true, true, "/v2.0/mobile/dispatch.do", false, true, null, type);
        setTaskListener(this);
        this.activity = activity;
    }

    /**
     * Where the first constructor passes true, this one forwards cancelable in both the first and
     * the third flag positions.
     */
    public BaseLazyFragment(Activity activity, HostProvider.HostType hostType, String api, Map<String, Object> params, Type type, boolean cancelable) {
        super(HostProvider.getHost(hostType), hostType.name, api, params, cancelable,
                true, cancelable, "/v2.0/mobile/dispatch.do", false, true, null, type);
        setTaskListener(this);
        this.activity = activity;
    }

    /**
     * Appends the host session as query parameters. Example: api user/list with sid 42 and st abc
     * gives user/list?sid=42&st=abc; a null session leaves api unchanged.
     */
    protected static String appendSessionParams(String api) {
        ResultSessionModel session = AdminServiceProxy.getInstance().getSession();
        return session != null ? new StringBuffer(api)
                .append("?sid=")
                .append(session.getSid())
                .append("&st=")
                .append(session.getSt()).toString() : api;
    }

    /**
     * Subclasses turn the dialog on by overriding shouldShowProgress, and a null activity skips
     * it. createProgressDialog already calls show, so the isShowing check keeps the dialog from
     * being shown a second time.
     */
    private void showProgressIfNeeded() {
        if (shouldShowProgress() && activity != null) {
            progressDialog = createProgressDialog(activity);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    public void execute() {
        showProgressIfNeeded();
        super.execute();
    }

    /**
     * Returns null for a null or finishing activity. Otherwise it builds a transparent-background
     * dialog from the shared progress layout, with its text from getMessage. Outside touches
     * cannot cancel it, and back-key cancelling follows isDialogCancelable. A failing show is
     * logged and the dialog is still returned.
     */
    protected Dialog createProgressDialog(Activity activity) {
        Dialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            dialog = new Dialog(activity, R.style.progress_dialog);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.custom_progress_dialog, null);
            TextView textView = view.findViewById(R.id.message);
            textView.setText(getMessage());
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(isDialogCancelable());
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            try {
                dialog.show();
            } catch (Exception e) {
                LogUtils.logError("BaseNewNearByTask", e.toString());
            }
        }
        return dialog;
    }

    protected String getMessage() {
        return activity != null ? activity.getString(R.string.msg_loading) : "";
    }

    protected boolean isDialogCancelable() {
        return true;
    }

    protected boolean shouldShowProgress() {
        return false;
    }

    /**
     * This is guarded by shouldShowProgress as well, so that method must return the same value for
     * the task's whole life for a shown dialog to be closed. Clearing the field lets a later
     * execute create a fresh dialog.
     */
    protected void dismissProgressDialog() {
        if (shouldShowProgress() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onSuccess(T result) {
        dismissProgressDialog();
    }

    @Override
    public void onFailure(WlqqTaskResult.Status status, String msg) {
        dismissProgressDialog();
    }

    @Override
    public void onError(String errorMessage, String message) {
        dismissProgressDialog();
        PageLoader.getInstance().showError(message);
    }

    @Override
    public String getPluginApplicationId() {
        return AppConfig.applicationId;
    }

    @Override
    public String getPluginVersionName() {
        return AppConfig.versionName;
    }

    @Override
    public int getPluginVersionCode() {
        return AppConfig.versionCode;
    }
}
