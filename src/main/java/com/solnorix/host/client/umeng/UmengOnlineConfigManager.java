/*
 * Reads a remote configuration value through the host's "UmengOnlineConfigService". The key and
 * the caller's default go out as a JSON request. The host's data is returned only on an OK status,
 * and every other outcome falls back to the default.
 */
package com.solnorix.host.client.umeng;

import com.solnorix.host.HostService;
import com.solnorix.host.client.model.RespModel;
import com.solnorix.host.client.utils.HostServiceClientUtil;
import com.solnorix.host.client.utils.JsonUtil;
import com.solnorix.utils.LogUtils;

import org.json.JSONObject;

/**
 * umeng online config manager
 */
public final class UmengOnlineConfigManager {

    private static final String TAG = "UmengOnlineConfigManager";

    private UmengOnlineConfigManager() {
    }

    /**
     * The call is synchronous with no callback. An unparseable reply, a non-OK status or any
     * exception all return defaultValue, and exceptions are also logged.
     */
    public static String getParamValue(String key, String defaultValue) {
        try {
            JSONObject request = new JSONObject();
            request.put("key", key);
            // The default is sent to the host as well, so the service can use it as its own
            // fallback.
            request.put("default", defaultValue);
            String responseString = HostServiceClientUtil.callHostService(
                    "UmengOnlineConfigService", 0,
                    request.toString(), null);

            RespModel responseModel = JsonUtil.fromJson(responseString, RespModel.class);
            if (responseModel != null
                    && responseModel.status == HostService.Response.OK.status) {
                return responseModel.data;
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "error call HostService.UmengOnlineConfigService OP_GET_PARAM", e);
        }
        return defaultValue;
    }
}
