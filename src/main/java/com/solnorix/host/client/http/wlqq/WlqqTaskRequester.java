package com.solnorix.host.client.http.wlqq;

import android.support.annotation.Nullable;

import com.solnorix.host.HostService;
import com.solnorix.host.client.model.RespModel;
import com.solnorix.host.client.utils.HostServiceClientUtil;
import com.solnorix.host.client.utils.JsonUtil;
import com.solnorix.utils.LogUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The wlqq task requester.
 */
class WlqqTaskRequester {
    private static final String TAG = "WlqqTaskRequester";

    /**
     * Static methods only, never instantiated.
     */
    private WlqqTaskRequester() {
    }

    interface Callback {
        void onData(String data);
    }

    /**
     * Request the wlqq api calling.
     *
     * @param host          api environment
     * @param hostType      wlqq service type
     * @param serviceApiUrl api entry and version, e.g.： /v1.1/mobile/open/xxxx.do
     * @param params        parameters
     * @param isEncrypt     encrypt or not
     * @param isSecuredAction in secure tunnel or not
     * @param isNewEncrypt  use the new encryption or not
     * @param dispatchApi   dispatch api version
     * @param isNoSessionApi is no session api
     * @param isSilent      silent or not
     * @param isHttpCodeSilent http status code silent or not
     * @param callback      the callback for success and error.
     * @return the id of this task, or -1 on failure.
     */
    static long request(String host, String hostType, String serviceApiUrl, Map<String, Object> params,
                               boolean isEncrypt, boolean isSecuredAction, boolean isNewEncrypt,
                               String dispatchApi, boolean isNoSessionApi, boolean isProxyEnabled, boolean isSilent, boolean isHttpCodeSilent,
                               boolean isErrorCodeSilent, @Nullable Map<String, String> headers,
                               final Callback callback) {
        // Any exception while building or sending the payload ends in -1 rather than being thrown
        // to the caller.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("host", host);
            jsonObject.put("hostType", hostType);
            jsonObject.put("serviceAPIUrl", serviceApiUrl);
            jsonObject.put("dispatchApi", dispatchApi);
            JSONObject paramString = new JSONObject();

            // A null params or headers map still sends an empty JSON object, so the key is always
            // present.
            if (params != null) {
                Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    paramString.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put("paramString", paramString);

            JSONObject headerString = new JSONObject();
            if (headers != null) {
                Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    headerString.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put("headerString", headerString);

            // Each option sets one bit. Encrypt is 1, new encrypt 2, secured 4, no-session 8,
            // proxy 16, silent 32, HTTP-code silent 64, error-code silent 128. For example,
            // encrypt plus secured sends 5.
            int flags = 0;
            if (isSecuredAction) {
                flags |= 1 << 2;
            }
            if (isEncrypt) {
                flags |= 1;
            }
            if (isNewEncrypt) {
                flags |= 1 << 1;
            }
            if (isNoSessionApi) {
                flags |= 1 << 3;
            }
            if (isProxyEnabled) {
                flags |= 1 << 4;
            }
            if (isSilent) {
                flags |= 1 << 5;
            }
            if (isHttpCodeSilent) {
                flags |= 1 << 6;
            }
            if (isErrorCodeSilent) {
                flags |= 1 << 7;
            }
            jsonObject.put("flags", flags);

            LogUtils.info(TAG, "send data=" + jsonObject.toString());
            // operation 0 executes the request
            String data = HostServiceClientUtil.callHostService("WlqqApiService", 0, jsonObject.toString(), new HostService.Callback() {
                @Override
                public void onData(String data) {
                    LogUtils.info(TAG, "onData remote result data=" + data);
                    callback.onData(data);
                }

            });

            LogUtils.info(TAG, "get remote result data=" + data);
            RespModel model = JsonUtil.fromJson(data, RespModel.class);
            // The task id is read only from an OK response. A non-numeric data field throws
            // NumberFormatException, which is caught and gives -1.
            if (model != null && model.status == HostService.Response.OK.status) {
                return Long.parseLong(model.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(TAG, "error call HostService.WlqqApiService OP_EXECUTE", e);
        }
        return -1;
    }


    /**
     * Cancel the wlqq task with task id.
     *
     * @param id the task id.
     */
    static void cancel(final long id) {
        // A failed cancel is only logged, and the caller is not told about it.
        try {
            // operation 1 cancels the request
            HostServiceClientUtil.callHostService("WlqqApiService", 1, String.valueOf(id), null);
        } catch (Exception e) {
            LogUtils.logError(TAG, "error call HostService.WlqqApiService OP_CANCEL", e);
        }
    }
}
