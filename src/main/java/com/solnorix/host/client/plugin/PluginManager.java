/*
 * Gives plugins a client-side view of plugin management in the host. The two version getters ask a
 * "PluginSdkService" proxy looked up through CommunicationServiceManager. installAsync sends a
 * package name to the host's "PluginManagerService" and reports the outcome twice: once as an
 * immediate boolean, and again through an optional InstallCallback when the host delivers data.
 * getIntent wraps a plugin activity intent inside an intent aimed at a proxy activity in the host
 * package.
 */
package com.solnorix.host.client.plugin;

import android.content.ComponentName;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solnorix.host.HostService;
import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.host.client.model.RespModel;
import com.solnorix.host.client.utils.HostServiceClientUtil;
import com.solnorix.host.client.utils.JsonUtil;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager {
    private static final String TAG = "PluginManager";

    private PluginManager() {
    }

    /**
     * Looks up the proxy again on every call and passes the host's answer through unchanged. A
     * missing service is raised as a plain Exception, not returned as null.
     */
    @Nullable
    public static String getInstalledPluginVersionName(@NonNull String pkgName) throws Exception {
        PluginSdkServiceProxy service = CommunicationServiceManager
                .getService("PluginSdkService", PluginSdkServiceProxy.class);
        if (service != null) {
            return service.getInstalledPluginVersionName(pkgName);
        } else {
            throw new Exception("service is null");
        }
    }

    /**
     * Uses the same lookup and failure rule as the version-name getter, but returns the integer
     * version code.
     */
    public static int getInstalledPluginVersionCode(@NonNull String pkgName) throws Exception {
        PluginSdkServiceProxy service = CommunicationServiceManager
                .getService("PluginSdkService", PluginSdkServiceProxy.class);
        if (service != null) {
            return service.getInstalledPluginVersionCode(pkgName);
        } else {
            throw new Exception("service is null");
        }
    }

    /**
     * The returned boolean only says whether the host accepted the request: it is true only when
     * the immediate response parses and its status equals HostService.Response.OK. The install
     * outcome itself arrives later through onData. Any exception is logged and gives false, and in
     * that case the callback may never be invoked.
     */
    public static boolean installAsync(@NonNull final String pkgName,
                                       @Nullable final InstallCallback callback) {
        try {

            String result = HostServiceClientUtil.callHostService(
                    "PluginManagerService", 0, pkgName,
                    new HostService.Callback() {
                        @Override
                        public void onData(String result) {
                            // With a null callback, the asynchronous result is parsed by nobody
                            // and is dropped.
                            if (callback != null) {
                                RespModel responseModel = JsonUtil.fromJson(result,
                                        RespModel.class);
                                // error type 2: runtime error, 1: error reported by the plugin
                                if (responseModel == null) {
                                    callback.onFailure(pkgName, 2,
                                            WlqqTaskResult.Status.JSON_ERROR.name());
                                } else {
                                    // Host status 0 means success and 2 means a plugin-reported
                                    // failure. Any other status is mapped to UNKNOWN_ERROR as a
                                    // runtime error.
                                    switch (responseModel.status) {
                                        case 0:
                                            callback.onSuccess();
                                            break;
                                        case 2:
                                            // For status 2, msg must itself be a JSON object. For
                                            // example, msg {"errorMsg":"disk full"} gives
                                            // onFailure(pkgName, 1, "disk full"). A msg that is
                                            // not JSON becomes a type-2 JSON_ERROR.
                                            try {
                                                JSONObject jsonObject = new JSONObject
                                                        (responseModel.msg);
                                                callback.onFailure(pkgName,
                                                        1,
                                                        jsonObject.optString("errorMsg"));
                                            } catch (JSONException e) {
                                                callback.onFailure(pkgName,
                                                        2,
                                                        WlqqTaskResult.Status.JSON_ERROR.name());
                                            }
                                            break;
                                        default:
                                            callback.onFailure(pkgName,
                                                    2,
                                                    WlqqTaskResult.Status.UNKNOWN_ERROR.name());
                                            break;
                                    }
                                }
                            }
                        }
                    });
            // This parses the synchronous reply from callHostService, not the payload later given
            // to onData.
            RespModel respModel = JsonUtil.fromJson(result, RespModel.class);
            return respModel != null && respModel.status == HostService.Response.OK.status;
        } catch (Exception e) {
            LogUtils.logError(TAG, "error call PluginManagerService OP_INSTALL_ASYNC", e);
        }
        return false;
    }

    /**
     * The plugin component travels as the "origin_intent" extra. The outer intent targets
     * ActivityHostProxy in the package reported by getHostPackage.
     */
    @Deprecated
    public static final Intent getIntent(String pluginId, String className) {
        Intent proxyIntent = new Intent().setComponent(new ComponentName(
                CommunicationServiceManager.getHostPackage(), "com.solnorix.phantom.library.proxy.ActivityHostProxy"));
        Intent originIntent = new Intent()
                .setComponent(new ComponentName(pluginId, className));
        proxyIntent.putExtra("origin_intent", originIntent);
        return proxyIntent;
    }

    public interface InstallCallback {
        void onSuccess();

        void onFailure(String packageName, int errorType, String errorMsg);
    }
}
