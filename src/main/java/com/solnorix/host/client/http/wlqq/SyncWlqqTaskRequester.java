/*
 * Packs a request into a JSON argument object and calls operation 2 of the host's WlqqApiService
 * synchronously. It hands the host a callback that forwards reply text to the caller's Callback.
 * The host's immediate return is parsed as a RespModel. Only an OK status yields a number, read
 * from its data field; every other outcome, including any exception, returns -1.
 */
package com.solnorix.host.client.http.wlqq;

import android.support.annotation.Nullable;

import com.solnorix.host.HostService;
import com.solnorix.host.client.model.RespModel;
import com.solnorix.host.client.utils.HostServiceClientUtil;
import com.solnorix.host.client.utils.JsonUtil;
import com.solnorix.utils.LogUtils;

import java.util.Map;

import org.json.JSONObject;

class SyncWlqqTaskRequester {

    private static final String TAG = "SyncWlqqTaskRequester";

    private SyncWlqqTaskRequester() {}

    static long request(String host, String hostType, String serviceApiUrl, @Nullable Map<String, Object> params,
                        boolean isEncrypt, boolean isSecuredAction, boolean isNewEncrypt, String dispatchApi, boolean isNoSessionApi,
                        boolean isProxyEnabled, boolean isSilent, boolean isHttpCodeSilent, boolean isErrorCodeSilent, @Nullable Map<String, String> headers, final Callback callback) {
        // Stays -1 unless the host answers OK with numeric data; a non-numeric value throws in
        // parseLong and is caught below.
        long result = -1;
        try {
            JSONObject args = new JSONObject();

            args.put("host", host);
            args.put("hostType", hostType);
            args.put("serviceAPIUrl", serviceApiUrl);
            args.put("dispatchApi", dispatchApi);

            JSONObject paramJson = new JSONObject();
            // Null params or headers still send an empty JSON object, so paramString and
            // headerString are always present.
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    paramJson.put(entry.getKey(), entry.getValue());
                }
            }
            args.put("paramString", paramJson);

            JSONObject headerJson = new JSONObject();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    headerJson.put(entry.getKey(), entry.getValue());
                }
            }
            args.put("headerString", headerJson);

            // bit flags passed to the host service
            int flags = 0;
            if (isSecuredAction) {
                flags |= 0x4;
            }
            if (isEncrypt) {
                flags |= 0x1;
            }
            if (isNewEncrypt) {
                flags |= 0x2;
            }
            if (isNoSessionApi) {
                flags |= 0x8;
            }
            if (isProxyEnabled) {
                flags |= 0x10;
            }
            if (isSilent) {
            	flags |= 0x20;
            }
            if (isHttpCodeSilent) {
            	flags |= 0x40;
            }
            if (isErrorCodeSilent) {
            	flags |= 0x80; 
            }
            args.put("flags", flags);

            String jsonResult = HostServiceClientUtil.callHostService("WlqqApiService", 2, args.toString(), new HostService.Callback() {
                @Override
                public void onData(String data) {
                    // Reply text is forwarded unchanged; parsing and error handling of it happen
                    // in the caller's callback.
                    callback.onData(data);
                }
            });

            RespModel respModel = JsonUtil.fromJson(jsonResult, RespModel.class);

            if (respModel != null && respModel.status == HostService.Response.OK.status) {
                result = Long.parseLong(respModel.data);
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "error call HostService.WlqqApiService OP_EXECUTE", e);
        }

        return result;
    }

    interface Callback {

        void onData(String data);
    }
}
