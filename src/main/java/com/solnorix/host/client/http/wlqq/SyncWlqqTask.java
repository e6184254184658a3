/*
 * Runs one request through the host service and turns its JSON reply into a typed result for a
 * WlqqTaskListener. execute adds three plugin identity parameters, passes every setting to
 * SyncWlqqTaskRequester.request, and receives the reply text through the requester's Callback.
 * onHttpData parses that text into a ParseResult whose mResult code picks onSuccess (0), onError
 * (1) or onFailure (2). A negative return from request also reports onFailure. Headers and the
 * silent and compatible-mode flags are read when execute runs, so their setters must be called
 * before it, and each parsed reply may update the stored uuid.
 */
package com.solnorix.host.client.http.wlqq;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.solnorix.host.client.model.ParseResult;
import com.solnorix.host.client.model.RespModel;
import com.solnorix.host.client.utils.JsonUtil;
import com.solnorix.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SyncWlqqTask<T> {

    public static final String API_URL_PLATFORM_OLD_DISPATCH = "/v1.1/mobile/dispatch.do";

    public static final String API_URL_PLATFORM_DISPATCH = "/v2.0/mobile/dispatch.do";

    private final String mHost;
    private final String mHostType;
    private final String mServiceApiUrl;
    private final Map<String, Object> mParams;
    private final boolean mIsEncrypt;
    private final boolean mIsNewEncrypt;
    private final boolean mIsSecuredAction;
    private final boolean mIsNoSessionApi;
    private final String mDispatchApi;
    private final boolean mIsProxyEnabled;
    private final WlqqTaskListener<T> mListener;
    private final Type mType;

    private boolean mUseCompatibleMode;

    /**
     * Holds "-1" until a reply whose msg mentions uuid yields one; later replies overwrite it.
     */
    private String mUUID = "-1";

    // headers
    private Map<String, String> mHeaders;

    private boolean mIsHttpCodeSilent;
    private boolean mIsErrorCodeSilent; 
    
    /**
     * Deprecated but still forwarded to the requester, where it sets its own flag bit.
     */
    private boolean mIsSilent = false;

    /**
     * Argument order differs from field order: isSecuredAction comes before isNewEncrypt, and both
     * are forwarded to the requester in that same order.
     */
    public SyncWlqqTask(String host, String hostType, String serviceApiUrl, Map<String, Object> params,
                           boolean isEncrypt, boolean isSecuredAction, boolean isNewEncrypt, String dispatchApi, boolean isNoSessionApi,
                           boolean isProxyEnabled, WlqqTaskListener<T> listener, Type type) {
        mHost = host;
        mHostType = hostType;
        mServiceApiUrl = serviceApiUrl;
        mParams = params;
        mIsEncrypt = isEncrypt;
        mIsNewEncrypt = isNewEncrypt;
        mIsSecuredAction = isSecuredAction;
        mDispatchApi = dispatchApi;
        mIsNoSessionApi = isNoSessionApi;
        mIsProxyEnabled = isProxyEnabled;
        mListener = listener;
        mType = type;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public boolean isHttpCodeSilent() {
        return mIsHttpCodeSilent;
    }

    public void setHttpCodeSilent(boolean isHttpCodeSilent) {
        mIsHttpCodeSilent = isHttpCodeSilent;
    }

    public boolean isErrorCodeSilent() {
        return mIsErrorCodeSilent;
    }

    public void setErrorCodeSilent(boolean isErrorCodeSilent) {
        mIsErrorCodeSilent = isErrorCodeSilent;
    }

    @Deprecated
    public boolean isSilent() {
        return mIsSilent;
    }

    @Deprecated
    public void setSilent(boolean isSilent) {
        mIsSilent = isSilent;
    }

    public boolean isUseCompatibleMode() {
        return mUseCompatibleMode;
    }

    /**
     * 使用兼容模式，将关闭json字符串（status=0时）的合法性校验功能.
     * @param isUseCompatibleMode
     */
    public void setUseCompatibleMode(boolean isUseCompatibleMode) {
        mUseCompatibleMode = isUseCompatibleMode;
    }

    /**
     * Besides the data callback, the return value can also reach the listener. A value below zero,
     * which the requester gives on any exception or a non-OK host reply, reports UNKNOWN_ERROR
     * directly without parsing a reply.
     */
    public void execute() {
        long result = SyncWlqqTaskRequester.request(mHost, mHostType, mServiceApiUrl, appendCommonParams(mParams), mIsEncrypt,
                mIsSecuredAction, mIsNewEncrypt, mDispatchApi, mIsNoSessionApi, mIsProxyEnabled, mIsSilent, mIsHttpCodeSilent, mIsErrorCodeSilent, mHeaders, new SyncWlqqTaskRequester.Callback() {
            @Override
            public void onData(String data) {

                ParseResult<T> results = onHttpData(data);
                // Any other mResult value would report nothing, but every branch of onHttpData
                // sets 0, 1 or 2.
                switch (results.mResult) {
                    case 0:
                        SyncWlqqTask.this.mListener.onSuccess(results.mObject);
                        break;
                    case 1:
                        SyncWlqqTask.this.mListener.onError(results.mErrorCode, results.mErrorMsg);
                        break;
                    case 2:
                        SyncWlqqTask.this.mListener.onFailure(results.mStatus, SyncWlqqTask.this.getFailureMessage(results.mStatus));
                        break;
                }
            }
        });

        if (result < 0) {
            WlqqTaskResult.Status status = WlqqTaskResult.Status.UNKNOWN_ERROR;
            mListener.onFailure(status, getFailureMessage(status));
        }
    }

    @NonNull
    private Map<String, Object> appendCommonParams(@Nullable Map<String, Object> params) {
        Map<String, Object> result;
        // Always builds a new map, so the caller's map is not changed. The three common keys are
        // put after the caller's entries and override any with the same names; for example {a=1}
        // becomes {a=1, _ppn_, _pvn_, _pvc_}.
        if (params == null) {
            result = new ArrayMap<>(3);
        } else {
            result = new ArrayMap<>(params.size() + 3);
            result.putAll(params);
        }
        result.put("_ppn_", getPluginApplicationId());
        result.put("_pvn_", getPluginVersionName());
        result.put("_pvc_", getPluginVersionCode());
        return result;
    }

    private ParseResult<T> onHttpData(String data) {
        LogUtils.info("request", "" + data);

        ParseResult<T> results = new ParseResult<>();

        RespModel respModel = JsonUtil.fromJson(data, RespModel.class);

        if (respModel == null) {
            results.mResult = 2;
            results.mStatus = WlqqTaskResult.Status.JSON_ERROR;
        } else {
            // The if has no braces and governs the whole try/catch. When msg mentions uuid, msg is
            // parsed as JSON and its uuid string stored. A parse failure or missing key only
            // prints the stack trace, leaves mUUID unchanged, and parsing continues.
            if (!TextUtils.isEmpty(respModel.msg) && respModel.msg.contains("uuid"))
                try {
                    JSONObject jsonObject = new JSONObject(respModel.msg);
                    mUUID = jsonObject.getString("uuid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            switch(respModel.status) {
                case 0:
                    // A Void result type skips parsing data entirely and succeeds with a null
                    // object.
                    if (Void.class.equals(mType)) {
                        results.mResult = 0;
                        results.mObject = null;
                    } else {
                        T object = JsonUtil.fromJson(respModel.data, mType);

                        // When parsing data yields null, the result is a JSON_ERROR failure,
                        // unless compatible mode is on, in which case it succeeds with a null
                        // object.
                        if (object == null && !isUseCompatibleMode()) {
                            results.mResult = 2;
                            results.mStatus = WlqqTaskResult.Status.JSON_ERROR;
                        } else {
                            results.mResult = 0;
                            results.mObject = object;
                        }
                    }
                    break;
                case 2:
                    try {
                        // mResult is set to 1 before parsing msg so the catch can overwrite it
                        // with 2; missing errorCode or errorMsg keys come back as empty strings
                        // from optString.
                        results.mResult = 1;
                        JSONObject jsonObject = new JSONObject(respModel.msg);

                        results.mErrorCode = jsonObject.optString("errorCode");
                        results.mErrorMsg = jsonObject.optString("errorMsg");
                    } catch (JSONException e) {
                        results.mResult = 2;
                        results.mStatus = WlqqTaskResult.Status.JSON_ERROR;
                    }
                    break;
                case 3:
                    results.mResult = 2;

                    // Never crash!
                    try {
                        // msg must be the exact name of a Status constant; any other text,
                        // including null, falls back to UNKNOWN_ERROR.
                        results.mStatus = WlqqTaskResult.Status.valueOf(respModel.msg);
                    } catch (Exception e) {
                        results.mStatus = WlqqTaskResult.Status.UNKNOWN_ERROR;
                    }
                    break;
                default:
                    results.mResult = 2;
                    results.mStatus = WlqqTaskResult.Status.UNKNOWN_ERROR;
            }
        }

        return results;
    }

    public String getUUID() {
        return mUUID;
    }

    /**
     * Maps a status to the user-facing text passed to onFailure; statuses without their own case,
     * such as UNKNOWN_ERROR, use the default text.
     */
    private String getFailureMessage(WlqqTaskResult.Status status) {
        String message;

        switch (status) {
            case IO_ERROR:
                message = "当前网络无法连接服务器，请查看网络设置";
                break;
            case JSON_ERROR:
                message = "出现内部错误，请拨打我们的客服热线000—00000000或稍后再试";
                break;
            case TIMEOUT_ERROR:
                message = "请求服务器超时，请稍后再试";
                break;
            case INTERNAL_ERROR:
                message = "服务器繁忙，请稍后再试";
                break;
            case DNS_ERROR:
                message = "DNS解析错误，请重新登录！";
                break;
            default:
                message = "运行异常，请稍后再试哟 (^_^)";
                break;
        }

        return message;
    }

    /**
     * The three abstract values fill the _ppn_, _pvc_ and _pvn_ parameters added to every request.
     */
    public abstract String getPluginApplicationId();

    public abstract int getPluginVersionCode();

    public abstract String getPluginVersionName();
}
