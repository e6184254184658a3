/*
 * Sends one API call through the host service and turns its JSON reply into listener callbacks.
 * execute() copies the caller's params, adds three plugin-identifying keys and hands everything to
 * WlqqTaskRequester.request. That call packs the options into a JSON command and returns a task
 * id, or -1 if the call could not be started. The reply later reaches Callback.onData, and
 * ParseTask decodes it on a background thread. onPostExecute then calls onSuccess, onError or
 * onFailure on the main thread. Headers, params and the silent flags are read inside execute(), so
 * they must be set before it runs.
 */
package com.solnorix.host.client.http.wlqq;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.solnorix.host.client.R;
import com.solnorix.host.client.http.wlqq.WlqqTaskResult.Status;
import com.solnorix.host.client.model.ParseResult;
import com.solnorix.host.client.model.RespModel;
import com.solnorix.host.client.utils.JsonUtil;
import com.solnorix.utils.AppContextHolder;
import com.solnorix.utils.LogUtils;
import com.solnorix.utils.MainThread;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract task wrapper for {@code WlqqTaskRequester}.
 * <p>
 * Subclass should override task type {@code T} in generic.
 * </p>
 *
 * @param <T> method returned entity type
 */
public abstract class WlqqTask<T> {

    public static final String API_URL_PLATFORM_DISPATCH = "/v2.0/mobile/dispatch.do";

    public static final String API_URL_PLATFORM_OLD_DISPATCH = "/v1.1/mobile/dispatch.do";

    //指定dispatch接口
    private final String mDispatchApi;

    @NonNull
    private final String mHost;
    @NonNull
    private final String mHostType;
    @NonNull
    private final String mServiceApiUrl;

    @NonNull
    private WlqqTaskListener<T> mListener;
    @Nullable
    private Map<String, Object> mParams;
    @NonNull
    private final Type mType;
    @Nullable
    private Map<String, String> mHeaders;
    @Nullable
    private WlqqTaskMsgListener mMsgListener;

    private long mTaskId;
    /**
     * Passed to the requester as bit 6 of its flags, value 64; mIsErrorCodeSilent becomes bit 7,
     * value 128.
     */
    private boolean mIsHttpCodeSilent;
    private boolean mIsErrorCodeSilent;
    // default false
    private boolean mIsSilent = false;

    //新的加密方式
    private final boolean mIsNewEncrypt;

    //使用安全的加密隧道
    private final boolean mIsSecuredAction;

    //是否加密
    private final boolean mIsEncrypt;

    //是否是无签名的接口
    private final boolean mIsNoSessionApi;

    //是否使用代理模式
    private final boolean mIsProxyEnabled;

    // when true, a null result from parsing the data is still treated as success
    private boolean mUseCompatibleMode;

    /**
     * Keeps "-1" until a reply's msg holds a "uuid" entry; it is written from ParseTask's
     * background thread and read through getUUID().
     */
    private String mUUID = "-1";

    /**
     * Construct a wlqq task.
     *
     * @param host          wlqq endpoint base url
     * @param hostType      wlqq service type
     * @param serviceApiUrl wlqq service entry and type, e.g.: /test/test.do
     * @param params        parameters for the wlqq service
     * @param type          the returned entity type
     * @param listener      callback for task success and failure
     */
    public WlqqTask(@NonNull String host, @NonNull String hostType, @NonNull String serviceApiUrl, @Nullable Map<String, Object> params, boolean isEncrypt, boolean isSecuredAction, boolean isNewEncrypt, String dispatchApi, boolean isNoSessionApi, boolean isProxyEnabled, @NonNull WlqqTaskListener<T> listener, @NonNull Type type) {
        this.mHost = host;
        this.mHostType = hostType;
        this.mServiceApiUrl = serviceApiUrl;
        this.mParams = params;
        this.mIsEncrypt = isEncrypt;
        this.mIsNewEncrypt = isNewEncrypt;
        this.mIsSecuredAction = isSecuredAction;
        this.mDispatchApi = dispatchApi;
        this.mIsNoSessionApi = isNoSessionApi;
        this.mIsProxyEnabled = isProxyEnabled;
        this.mListener = listener;
        this.mType = type;
    }

    public void setHeaders(@Nullable Map<String, String> headers) {
        mHeaders = headers;
    }

    public boolean isHttpCodeSilent() {
        return mIsHttpCodeSilent;
    }

    public void setHttpCodeSilent(boolean isHttpCodeSilent) {
        this.mIsHttpCodeSilent = isHttpCodeSilent;
    }

    public boolean isErrorCodeSilent() {
        return mIsErrorCodeSilent;
    }

    public void setErrorCodeSilent(boolean isErrorCodeSilent) {
        this.mIsErrorCodeSilent = isErrorCodeSilent;
    }

    @Deprecated
    public boolean isSilent() {
        return mIsSilent;
    }

    @Deprecated
    public void setSilent(boolean silent) {
        this.mIsSilent = silent;
    }

    public boolean isUseCompatibleMode() {
        return mUseCompatibleMode;
    }

    public void setUseCompatibleMode(boolean useCompatibleMode) {
        this.mUseCompatibleMode = useCompatibleMode;
    }

    /**
     * Execute the task asynchronously by submitting it to the {@link WlqqTaskRequester}.
     *
     * @see WlqqTaskRequester#request(String, String, String, Map, boolean, boolean, boolean, String, boolean, boolean, boolean, boolean, boolean, Map, WlqqTaskRequester.Callback)
     */
    public void execute() {
        // The requester parses the host service's synchronous reply data as a long to get the id,
        // and returns -1 on any exception or non-OK status; the parsed response itself arrives
        // later through onData.
        mTaskId = WlqqTaskRequester.request(mHost, mHostType, mServiceApiUrl, appendCommonParams(mParams), mIsEncrypt, mIsSecuredAction, mIsNewEncrypt, mDispatchApi, mIsNoSessionApi, mIsProxyEnabled, mIsSilent, mIsHttpCodeSilent, mIsErrorCodeSilent, mHeaders, new WlqqTaskRequester.Callback() {
            @Override
            public void onData(String data) {
                // executeParallel runs parsing on the thread-pool executor, so it does not queue
                // behind other AsyncTasks on the serial executor.
                AsyncTaskCompat.executeParallel(new ParseTask(), data);
            }
        });
        // A negative id means the call was never accepted, so onData will not arrive and failure
        // is reported here instead; UNKNOWN_ERROR maps to err_unknown_error through the default
        // branch.
        if (mTaskId < 0) {
            final Status status = Status.UNKNOWN_ERROR;
            // Goes through MainThread.post rather than calling the listener directly inside
            // execute().
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onFailure(status, getFailureMessage(status));
                }
            });
        }
    }

    @NonNull
    private Map<String, Object> appendCommonParams(@Nullable Map<String, Object> params) {
        Map<String, Object> result;
        // A fresh map is always built, so the caller's params map itself never gains the common
        // keys; with null params the request carries only those three keys.
        if (params == null) {
            result = new ArrayMap<>(3);
        } else {
            // create a bigger one to avoid resize
            result = new ArrayMap<>(params.size() + 3);
            result.putAll(params);
        }
        // These puts come after putAll, so a caller key with the same name, e.g. "_pvc_", is
        // replaced by the plugin value.
        result.put("_ppn_", getPluginApplicationId());
        result.put("_pvn_", getPluginVersionName());
        result.put("_pvc_", getPluginVersionCode());
        return result;
    }

    public void cancel() {
        // mTaskId stays 0 until execute() runs and is -1 after a failed request, so cancel() sends
        // nothing in either case.
        if (mTaskId > 0) {
            WlqqTaskRequester.cancel(mTaskId);
        }
    }

    public String getUUID() {
        return mUUID;
    }

    /**
     * Get the user-friendly failure message hint.
     *
     * @param status the corresponding status
     * @return the failure message for the status.
     */
    private String getFailureMessage(Status status) {
        @StringRes int id;
        // Only five statuses get specific texts; UNKNOWN_ERROR and every other status use
        // err_unknown_error.
        switch (status) {
            case JSON_ERROR:
                id = R.string.err_internal_error;
                break;
            case IO_ERROR:
                id = R.string.err_cannot_connect_server;
                break;
            case DNS_ERROR:
                id = R.string.err_cannot_connect_server_dns_error;
                break;
            case TIMEOUT_ERROR:
                id = R.string.err_connect_server_timeout_error;
                break;
            case INTERNAL_ERROR:
                id = R.string.err_server_internal_error;
                break;
            default:
                id = R.string.err_unknown_error;
                break;
        }
        // Needs a context already available from AppContextHolder.
        return AppContextHolder.getContext().getString(id);
    }

    public WlqqTaskListener<T> getTaskListener() {
        return mListener;
    }

    public void setTaskListener(WlqqTaskListener<T> listener) {
        mListener = listener;
    }

    public Map<String, Object> getTaskParams() {
        return mParams;
    }

    public void setTaskParams(Map<String, Object> params) {
        mParams = params;
    }

    public WlqqTaskMsgListener getTaskMsgListener() {
        return mMsgListener;
    }

    public void setTaskMsgListener(WlqqTaskMsgListener listener) {
        mMsgListener = listener;
    }

    /**
     * Result codes used between the two phases: 0 means success with mObject, 1 means a server
     * error code and message, and 2 means failure with mStatus.
     */
    class ParseTask extends AsyncTask<String, Void, ParseResult<T>> {
        @Override
        @NonNull
        protected ParseResult<T> doInBackground(String... params) {
            String json = params[0];
            LogUtils.info("request", "" + json);

            final ParseResult<T> result = new ParseResult<>();

            // A null model means the reply could not be read as a RespModel, for example when the
            // reply is empty or not JSON; that is reported as JSON_ERROR.
            RespModel respModel = JsonUtil.fromJson(json, RespModel.class);
            if (respModel == null) {
                result.mResult = 2;
                result.mStatus = WlqqTaskResult.Status.JSON_ERROR;
            } else {
                // Any msg containing the text "uuid" is parsed as a JSON object. If that parse
                // fails or the object has no "uuid" key, the JSONException is only printed, mUUID
                // keeps its earlier value and status handling continues.
                if (!TextUtils.isEmpty(respModel.msg) && respModel.msg.contains("uuid")) {
                    try {
                        JSONObject jsonObject = new JSONObject(respModel.msg);
                        mUUID = jsonObject.getString("uuid");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Status 0 carries data, 2 carries a JSON error object in msg, 3 carries a Status
                // constant name in msg, and any other value is an unknown error.
                switch (respModel.status) {
                    case 0:
                        result.mSuccessMsg = respModel.msg;
                        // A task typed with Void skips parsing data entirely and succeeds with a
                        // null object.
                        if (Void.class.equals(mType)) {
                            result.mResult = 0;
                            result.mObject = null;
                        } else {
                            T t = JsonUtil.fromJson(respModel.data, mType);
                            // In compatible mode, data that parses to null still counts as success
                            // and onSuccess receives null; otherwise it becomes JSON_ERROR.
                            if (t != null || isUseCompatibleMode()) {
                                result.mResult = 0;
                                result.mObject = t;
                            } else {
                                result.mResult = 2;
                                result.mStatus = WlqqTaskResult.Status.JSON_ERROR;
                            }
                        }
                        break;
                    case 2: {
                        JSONObject obj;
                        try {
                            result.mResult = 1;
                            // msg must be a JSON object; a missing "errorCode" or "errorMsg" key
                            // gives "" through optString rather than failing.
                            obj = new JSONObject(respModel.msg);
                            result.mErrorCode = obj.optString("errorCode");
                            result.mErrorMsg = obj.optString("errorMsg");
                        } catch (JSONException e) {
                            result.mResult = 2;
                            result.mStatus = WlqqTaskResult.Status.JSON_ERROR;
                        }
                        break;
                    }
                    case 3:
                        result.mResult = 2;
                        try {
                            // valueOf needs the exact constant name, e.g. "TIMEOUT_ERROR" gives
                            // TIMEOUT_ERROR. Any other text, and a null msg, which throws
                            // NullPointerException, fall back to UNKNOWN_ERROR.
                            result.mStatus = WlqqTaskResult.Status.valueOf(respModel.msg);
                        } catch (Exception e) {
                            result.mStatus = WlqqTaskResult.Status.UNKNOWN_ERROR;
                        }
                        break;
                    default:
                        result.mResult = 2;
                        result.mStatus = WlqqTaskResult.Status.UNKNOWN_ERROR;
                        break;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(@NonNull ParseResult<T> result) {
            // Runs on the main thread and reads mListener at delivery time, so a listener set
            // through setTaskListener after execute() still receives the result; a code outside 0
            // to 2 triggers no callback.
            switch (result.mResult) {
                case 0:
                    mListener.onSuccess(result.mObject);
                    // The message listener is told only on success, and only after onSuccess has
                    // returned.
                    if (mMsgListener != null) {
                        mMsgListener.getMsg(result.mSuccessMsg);
                    }
                    break;
                case 1:
                    mListener.onError(result.mErrorCode, result.mErrorMsg);
                    break;
                case 2:
                    // Builds the failure text from the status; this needs AppContextHolder to
                    // already hold a context.
                    mListener.onFailure(result.mStatus, getFailureMessage(result.mStatus));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Get the installed ApplicationId of this plugin.
     *
     * @return the application id of this plugin.
     */
    public abstract String getPluginApplicationId();

    /**
     * Get the installed VersionName of this plugin.
     *
     * @return the version name of this plugin.
     */
    public abstract String getPluginVersionName();

    /**
     * Get the installed VersionCode of this plugin.
     *
     * @return the version code of this plugin.
     */
    public abstract int getPluginVersionCode();
}
