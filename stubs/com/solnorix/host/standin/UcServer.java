/*
 * Stand-in for the UC server (user centre) that the plug-in's requests reach through the host.
 * The host hands it each request in-process; it answers like the server does: status 0 with the
 * result as JSON text in data, or status 2 with {"errorCode","errorMsg"} in msg when it refuses.
 * It starts from uc-seed.json: consignor accounts in each auth state and a disabled one.
 */
package com.solnorix.host.standin;

import android.util.Log;

import com.solnorix.picture.PictureResources;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class UcServer {

    private static final String TAG = "UcServer";
    private static final int AUTH_DOING = 1;

    private final List<JSONObject> consignors = new ArrayList<JSONObject>();
    private final Map<String, String> verifyCodes = new HashMap<String, String>();
    private final List<String> requests = new ArrayList<String>();
    private final File fileStore;
    private final Random random = new Random();
    private long nextId = 6001;

    UcServer(String seedJson, File fileStore) throws JSONException {
        JSONArray seed = new JSONObject(seedJson).getJSONArray("consignors");
        for (int i = 0; i < seed.length(); i++) {
            consignors.add(seed.getJSONObject(i));
        }
        this.fileStore = fileStore;
    }

    /**
     * Each request the server took, as its path followed by its parameters.
     */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public synchronized JSONObject findConsignor(long id) {
        for (JSONObject consignor : consignors) {
            if (consignor.optLong("id") == id) {
                return consignor;
            }
        }
        return null;
    }

    /**
     * Answers one request; path may carry a query string.
     */
    synchronized String handle(String path, JSONObject params) {
        int queryStart = path.indexOf('?');
        String api = queryStart < 0 ? path : path.substring(0, queryStart);
        requests.add(api + " " + params);
        try {
            if (api.equals("/mobile/user/send-verify-code")) {
                return sendVerifyCode(params);
            } else if (api.equals("/mobile/consignor/register/quick")) {
                return registerQuick(params);
            } else if (api.equals("/mobile/user/consignor/ap/get-by-bindmobile")) {
                return consignorsOf(params.getString("bindMobile"));
            } else if (api.equals("/mobile/user/consignor/check-icno")) {
                return ok(String.valueOf(isIcNoFree(params.getString("icNo"), -1, params.getString("realname"))));
            } else if (api.equals("/mobile/user/check-icno")) {
                return ok(String.valueOf(isIcNoFree(params.getString("icNo"), params.getLong("userId"), null)));
            } else if (api.equals("/mobile/user/supplier/submit-auth-info")) {
                return submitAuthInfo(params);
            } else if (api.equals("/mobile/user/supplier/upload-picture")) {
                return uploadPicture(params);
            }
            return refuse("NOT_FOUND", "接口不存在");
        } catch (JSONException e) {
            return refuse("PARAM_ERROR", "参数错误：" + e.getMessage());
        }
    }

    private String sendVerifyCode(JSONObject params) throws JSONException {
        String mobile = params.getString("mobile");
        // The code is four digits, zero-padded, and is only written to the log, so read it from
        // logcat; no SMS is sent.
        String code = String.format("%04d", random.nextInt(10000));
        verifyCodes.put(mobile + "|" + params.getString("smsType"), code);
        Log.i(TAG, "SMS to " + mobile + ": 您的验证码是" + code);
        return ok("true");
    }

    /**
     * A code is good once: checking it uses it up.
     */
    private boolean useVerifyCode(String mobile, String type, String code) {
        String key = mobile + "|" + type;
        if (code.equals(verifyCodes.get(key))) {
            verifyCodes.remove(key);
            return true;
        }
        return false;
    }

    private String registerQuick(JSONObject params) throws JSONException {
        String mobile = params.getString("bindMobile");
        if (!useVerifyCode(mobile, params.getString("verifyCodeTypeName"), params.getString("verifyCode"))) {
            return refuse("VERIFY_CODE_ERROR", "验证码错误");
        }
        for (JSONObject consignor : consignors) {
            // Only a master account with this mobile blocks registration; other accounts on the
            // same number don't.
            if (mobile.equals(consignor.optString("bindMobile")) && consignor.optBoolean("master")) {
                return refuse("MOBILE_REGISTERED", "该手机号已注册");
            }
        }
        JSONObject consignor = new JSONObject()
                .put("id", nextId++)
                .put("username", "u" + mobile)
                .put("bindMobile", mobile)
                .put("master", true)
                .put("enabled", 1)
                .put("type", params.getInt("type"))
                .put("source", params.optInt("source"))
                .put("domainId", 1)
                .put("authStatus", 0);
        consignors.add(consignor);
        return ok(new JSONObject().put("userId", consignor.getLong("id")).toString());
    }

    private String consignorsOf(String mobile) {
        JSONArray list = new JSONArray();
        for (JSONObject consignor : consignors) {
            if (mobile.equals(consignor.optString("bindMobile"))) {
                list.put(consignor);
            }
        }
        return ok(list.toString());
    }

    /**
     * True when the ID number is held by no consignor but the given user (-1: none), or, when a
     * name is given, by none of another name.
     */
    private boolean isIcNoFree(String icNo, long userId, String realname) {
        for (JSONObject consignor : consignors) {
            // ID numbers compare without case, so a final "x" matches "X".
            if (icNo.equalsIgnoreCase(consignor.optString("icNo")) && consignor.optLong("id") != userId
                    && (realname == null || !realname.equals(consignor.optString("realname")))) {
                return false;
            }
        }
        return true;
    }

    private String submitAuthInfo(JSONObject params) throws JSONException {
        JSONObject consignor = findConsignor(params.getLong("userId"));
        if (consignor == null) {
            return refuse("USER_NOT_FOUND", "用户不存在");
        }
        if (params.has("verifyCode") && !useVerifyCode(params.getString("mobile"),
                params.getString("verifyCodeTypeName"), params.getString("verifyCode"))) {
            return refuse("VERIFY_CODE_ERROR", "验证码错误");
        }
        // Each listed field is replaced or, when the request leaves it out, removed, so a
        // resubmission doesn't keep old values.
        String[] fields = {"realname", "icNo", "companyName", "provinceId", "cityId", "countyId",
                "companyAddress", "supplierType", "companyLicenseNo", "domainId"};
        for (String field : fields) {
            consignor.remove(field);
            if (params.has(field)) {
                consignor.put(field, params.get(field));
            }
        }
        consignor.put("authType", params.optString("authSource"));
        consignor.put("authStatus", AUTH_DOING);
        return ok("true");
    }

    private String uploadPicture(JSONObject params) throws JSONException {
        long userId = params.getLong("userId");
        JSONObject consignor = findConsignor(userId);
        if (consignor == null) {
            return refuse("USER_NOT_FOUND", "用户不存在");
        }
        String fileType = params.getString("fileType");
        File source = new File(params.getString("file").replaceFirst("^file://", ""));
        File stored = new File(fileStore, userId + "-" + fileType + ".jpg");
        fileStore.mkdirs();
        if (!source.isFile() || !PictureResources.copyFile(source.getPath(), stored.getPath())) {
            return refuse("FILE_NOT_FOUND", "文件不存在");
        }
        String url = "file://" + stored.getAbsolutePath();
        JSONObject urls = consignor.optJSONObject("attachmentUrls");
        if (urls == null) {
            urls = new JSONObject();
            consignor.put("attachmentUrls", urls);
        }
        urls.put(fileType, url);
        return ok(JSONObject.quote(url));
    }

    private static String ok(String data) {
        try {
            return new JSONObject().put("status", 0).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String refuse(String errorCode, String errorMsg) {
        try {
            String msg = new JSONObject().put("errorCode", errorCode).put("errorMsg", errorMsg).toString();
            return new JSONObject().put("status", 2).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
